/*
 * Shows child categories as rows with a name and reports a tapped row's category to an optional
 * selection listener. The adapter keeps the list it is given and inflates one row layout per
 * holder. Each bind writes only the category title. Clicks are wired once per holder and look up
 * the category when the tap happens.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.CategoryListContract;
import com.tallenex.educationalfilm.model.Category;

import java.util.List;

public class CategoryChildAdapter extends RecyclerView.Adapter<CategoryChildAdapter.ChildViewHolder> {


    /**
     * May be null, in which case taps on rows are ignored.
     */
    CategoryListContract.CategorySelectListener categorySelectListener;
    private List<Category> categories;

    public CategoryChildAdapter(List<Category> categories, CategoryListContract.CategorySelectListener categorySelectListener) {
        this.categories = categories;
        this.categorySelectListener = categorySelectListener;
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cateogry_child, parent, false));
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        // The holder reads the title from the category at this position, so the list must still
        // contain that index when the row is bound.
        holder.bind(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        ChildViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.category_child_name);

            // The listener is attached once per holder, not on each bind, so it has to find its
            // item from the holder's current position rather than from whatever was last bound.
            itemView.setOnClickListener(new OnChildClickListener());
        }

        void bind(Category category) {
            tvName.setText(category.getTitle());
        }

        private class OnChildClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (categorySelectListener != null) {
                    // The position is read from the holder at click time, and the category comes
                    // from the same list that supplies binding, so the reported item matches the
                    // row as it now stands.
                    categorySelectListener.onChildCategorySelected(categories.get(getAdapterPosition()));
                }
            }
        }
    }
}
