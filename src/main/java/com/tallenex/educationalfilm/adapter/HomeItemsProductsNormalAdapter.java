/*
 * Binds SimpleProduct entries to normal product tiles in a home row, with a separate layout when
 * the row holds exactly one product. The view type comes from the list size alone, so all holders
 * of one adapter share a layout. onCreateViewHolder inflates the single or multi layout and tells
 * the holder whether to look up a description view. bind fills the image, name, rank, view count
 * and, where present, the description, and shows the price view only for special products.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallenex.educationalfilm.GlideApp;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.HomeProductsContract;
import com.tallenex.educationalfilm.model.SimpleProduct;

import java.util.List;

public class HomeItemsProductsNormalAdapter extends RecyclerView.Adapter<HomeItemsProductsNormalAdapter.ProductViewHolder> {
    /**
     * SINGLE_PRODUCT_VIEW applies when the list has exactly one entry. MULTI_PRODUCT_VIEW applies
     * otherwise, including an empty list.
     */
    public static final int SINGLE_PRODUCT_VIEW = 0;
    public static final int MULTI_PRODUCT_VIEW = 1;
    private final HomeProductsContract.ProductSelectListener selectListener;
    private List<SimpleProduct> simpleProducts;

    public HomeItemsProductsNormalAdapter(List<SimpleProduct> simpleProducts, HomeProductsContract.ProductSelectListener selectListener) {
        this.selectListener = selectListener;
        this.simpleProducts = simpleProducts;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on the size, not on position. A list of 1 gives SINGLE_PRODUCT_VIEW at
        // position 0, and a list of 3 gives MULTI_PRODUCT_VIEW at positions 0 to 2.
        if (simpleProducts.size() == 1)
            return SINGLE_PRODUCT_VIEW;
        else
            return MULTI_PRODUCT_VIEW;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ProductViewHolder viewHolder;
        switch (viewType) {
            case SINGLE_PRODUCT_VIEW:
                // The true flag makes the holder look up the description view that the single
                // layout provides.
                viewHolder = new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product_normal_single, parent, false), true);
                break;

            case MULTI_PRODUCT_VIEW:
                viewHolder = new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product_normal, parent, false), false);
                break;

            default:
                viewHolder = new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product_normal, parent, false), true);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.bind(simpleProducts.get(position));
    }

    @Override
    public int getItemCount() {
        return simpleProducts.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProductAvatar;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductRank;
        TextView tvProductView;
        TextView tvDescription;

        ProductViewHolder(View itemView, boolean isSingleView) {
            super(itemView);
            ivProductAvatar = itemView.findViewById(R.id.product_normal_avatar);
            tvProductName = itemView.findViewById(R.id.product_normal_name);
            tvProductPrice = itemView.findViewById(R.id.product_normal_price);
            tvProductRank = itemView.findViewById(R.id.product_normal_rank);
            tvProductView = itemView.findViewById(R.id.product_normal_view);
            // In the multi case tvDescription stays null, and bind skips the description on that
            // basis.
            if (isSingleView)
                tvDescription = itemView.findViewById(R.id.product_normal_description);
            itemView.setOnClickListener(new OnProductClickListener());
        }

        void bind(SimpleProduct simpleProduct) {
            // Loads the hdpi feature image with Glide's full disk caching.
            GlideApp.with(ivProductAvatar.getContext()).load(simpleProduct.getFeatureAvatar().getHdpiUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivProductAvatar);
            tvProductName.setText(simpleProduct.getName());
            // String.valueOf turns the rank into text. TextView.setText given an int would look up
            // a string resource instead.
            tvProductRank.setText(String.valueOf(simpleProduct.getRank()));
            tvProductView.setText(simpleProduct.getTotalView());
            if (tvDescription != null)
                tvDescription.setText(simpleProduct.getShortDescription());
            // When hidden, the price view uses INVISIBLE rather than GONE, so it keeps its space
            // in the tile.
            if (simpleProduct.isSpecial())
                tvProductPrice.setVisibility(View.VISIBLE);
            else
                tvProductPrice.setVisibility(View.INVISIBLE);
        }

        private class OnProductClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Reads the product at the holder's current adapter position, not the one passed
                // to bind.
                selectListener.onProductSelected(simpleProducts.get(getAdapterPosition()));
            }
        }
    }

}
