/*
 * Lists credit packages as single-choice radio rows, sorted by ascending price, and exposes the
 * chosen package to the caller. All holders share one selected position. Tapping a row moves that
 * position and asks the adapter to rebind the old and new rows, so only one radio shows as
 * checked. The caller reads the choice through getSelectedItem.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.model.CreditItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CreditUnitsAdapter extends RecyclerView.Adapter<CreditUnitsAdapter.CreditViewHolder> {

    private List<CreditItem> creditItems;

    /**
     * Starts at 0, so after sorting the cheapest package is preselected.
     */
    private int selectedRadioPosition = 0;

    public CreditUnitsAdapter(List<CreditItem> creditItems) {
        this.creditItems = creditItems;
        // Sorting happens once, before any binding, and reorders the caller's list in place.
        // Selection positions therefore refer to this sorted order.
        sort();
    }

    private void sort() {
        if (creditItems != null) {

            Collections.sort(creditItems, new Comparator<CreditItem>() {
                @Override
                public int compare(CreditItem u1, CreditItem u2) {
                    // Orders packages by ascending price. For example, prices 300, 100 and 200 end
                    // up as 100, 200 and 300.
                    return u1.getPrice() - u2.getPrice();
                }
            });
        }
    }

    public CreditItem getSelectedItem() {
        // On an empty list this throws IndexOutOfBoundsException, because position 0 is selected
        // by default.
        return creditItems.get(selectedRadioPosition);
    }

    @Override
    public CreditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreditViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_credit, parent, false));
    }

    @Override
    public void onBindViewHolder(CreditViewHolder holder, int position) {
        holder.bind(creditItems.get(position));
    }

    @Override
    public int getItemCount() {
        return creditItems.size();
    }

    class CreditViewHolder extends RecyclerView.ViewHolder {

        private final RadioButton mRadioButton;
        private final TextView tvTitle;

        CreditViewHolder(View itemView) {
            super(itemView);

            mRadioButton = (RadioButton) itemView.findViewById(R.id.item_credit_radio);
            tvTitle = (TextView) itemView.findViewById(R.id.item_credit_title);

            itemView.setOnClickListener(new OnCreditClickListener());
        }

        void bind(CreditItem creditItem) {
            tvTitle.setText(creditItem.getTitle());
            // The radio state is rebuilt from the shared position on every bind, so a recycled
            // holder never keeps the check from the row it showed before.
            if (selectedRadioPosition == getAdapterPosition()) {
                mRadioButton.setChecked(true);
            } else {
                mRadioButton.setChecked(false);
            }
        }

        void itemSelected() {
            int previous = selectedRadioPosition;
            selectedRadioPosition = getAdapterPosition();
            // Both rows are refreshed: the previous one to clear its radio and the new one to set
            // it. Tapping the already selected row refreshes that same position twice.
            notifyItemChanged(previous);
            notifyItemChanged(selectedRadioPosition);
        }

        private class OnCreditClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                itemSelected();
            }
        }

        private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                itemSelected();
            }
        }
    }
}
