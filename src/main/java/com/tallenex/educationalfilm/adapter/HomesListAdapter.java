/*
 * Lists the visible Home entries as title rows and reports a tapped one to the
 * ParentSelectListener. The constructor filters the incoming list into a new list of its own.
 * Positions used for binding and for clicks refer to that filtered list, not to the caller's list.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.HomeListContract;
import com.tallenex.educationalfilm.model.Home;

import java.util.ArrayList;
import java.util.List;

public class HomesListAdapter extends RecyclerView.Adapter<HomesListAdapter.HomeViewHolder> {
    private List<Home> homes;
    HomeListContract.ParentSelectListener listener;

    public HomesListAdapter(List<Home> homes, HomeListContract.ParentSelectListener listener) {
        this.listener = listener;
        setHomes(homes);
    }

    private void setHomes(List<Home> newHomes) {
        // A fresh list is built, so hidden homes never take a position. For example, input [A
        // visible, B hidden, C visible] gives two rows: A at 0 and C at 1. newHomes must not be
        // null or the loop throws.
        homes = new ArrayList<>();
        for(Home home: newHomes ){
            if( home.isVisible() ){
                homes.add( home );
            }
        }
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the sub-category item layout; only its item_home_category_name text view is used.
        return new HomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_sub_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        holder.bind(homes.get(position));
    }

    @Override
    public int getItemCount() {
        return homes.size();
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {
        TextView tvHomeTitle;

        HomeViewHolder(View itemView) {
            super(itemView);
            tvHomeTitle = itemView.findViewById(R.id.item_home_category_name);
            // Unlike HomeSubCategoryAdapter, the listener is set on the whole item view.
            itemView.setOnClickListener(new OnParentItemClickListener());
        }

        void bind(Home home){
            tvHomeTitle.setText(home.getTitle());
        }

        private class OnParentItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Has no null check, so a listener must be supplied before any row is tapped. It
                // reads from the filtered list so the position matches the row shown.
                listener.onHomeSelected(homes.get(getAdapterPosition()));
            }
        }
    }
}
