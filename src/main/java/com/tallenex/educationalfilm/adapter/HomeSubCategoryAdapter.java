/*
 * Shows Category titles as tappable text items. A tap is forwarded to the sub-category listener,
 * tagged with the category request type of ProductListFragment. The list is held by reference, and
 * the clicked category is read from it at the holder's current adapter position.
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
import com.tallenex.educationalfilm.fragment.ProductListFragment;
import com.tallenex.educationalfilm.model.Category;

import java.util.List;

public class HomeSubCategoryAdapter extends RecyclerView.Adapter<HomeSubCategoryAdapter.CategoryViewHolder> {
    private List<Category> categories;
    private HomeListContract.HomeSubCategorySelectListener subCategorySelectListener;

    public HomeSubCategoryAdapter(List<Category> categories, HomeListContract.HomeSubCategorySelectListener subCategorySelectListener) {
        this.categories = categories;
        this.subCategorySelectListener = subCategorySelectListener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated layout must contain item_home_category_name, which the holder looks up.
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_sub_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Binding sets only the title text; the click listener was attached once, in the holder
        // constructor.
        holder.onBind(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        CategoryViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_home_category_name);
            // The listener is on the name TextView rather than the whole item view, so a tap
            // counts only within the TextView's bounds.
            tvName.setOnClickListener(new OnCategoryClickListener());
        }

        private void onBind(Category category) {
            tvName.setText(category.getTitle());
        }

        private class OnCategoryClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // With no listener supplied, taps are ignored.
                if (subCategorySelectListener != null) {
                    // Always passes RequestType.category, whichever entry was tapped.
                    subCategorySelectListener.onSubCategorySelected(categories.get(getAdapterPosition()), ProductListFragment.RequestType.category);
                }
            }
        }
    }
}
