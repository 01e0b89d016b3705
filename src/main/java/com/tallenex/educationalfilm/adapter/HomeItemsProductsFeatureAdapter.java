/*
 * Binds a list of SimpleProduct entries to feature cards inside one home row. Each card loads the
 * product's hdpi feature image with Glide and shows its name and a special badge. Whether the row
 * is a single item is decided once, when each holder is created, from the list size: a lone
 * product gets a full-width card with square corners. Taps go straight to the shared
 * ProductSelectListener with the product now at the clicked position.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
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

public class HomeItemsProductsFeatureAdapter extends RecyclerView.Adapter<HomeItemsProductsFeatureAdapter.ProductViewHolder> {
    private List<SimpleProduct> simpleProducts;
    private final HomeProductsContract.ProductSelectListener selectListener;

    public HomeItemsProductsFeatureAdapter(List<SimpleProduct> simpleProducts, HomeProductsContract.ProductSelectListener selectListener) {
        this.selectListener = selectListener;
        this.simpleProducts = simpleProducts;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The size is read when each holder is made, so the full-width flag follows the list this
        // adapter was built with; HomeItemsAdapter builds a new adapter on each bind.
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product_feature, parent, false), simpleProducts.size() == 1);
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
        TextView tvSpecialBadge;

        ProductViewHolder(View itemView, boolean isSingleSized) {
            super(itemView);
            ivProductAvatar = itemView.findViewById(R.id.product_feature_avatar);
            tvProductName = itemView.findViewById(R.id.product_feature_name);
            tvSpecialBadge = itemView.findViewById(R.id.product_feature_special);
            if (isSingleSized) {
                // MATCH_PARENT width stretches the lone card across the row instead of using the
                // layout's own width.
                RecyclerView.LayoutParams itemLayoutParam = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(itemLayoutParam);
                ((CardView) itemView).setRadius(0);
            }
            itemView.setOnClickListener(new OnProductClickListener());
        }

        void bind(SimpleProduct simpleProduct) {
            GlideApp.with(ivProductAvatar.getContext()).load(simpleProduct.getFeatureAvatar().getHdpiUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivProductAvatar);
            tvProductName.setText(simpleProduct.getName());
            if (simpleProduct.isSpecial()) {
                tvSpecialBadge.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space reserved, so the card layout
                // does not shift between special and ordinary products.
                tvSpecialBadge.setVisibility(View.INVISIBLE);
            }
        }

        private class OnProductClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Reads the product at the holder's current adapter position when the tap happens.
                selectListener.onProductSelected(simpleProducts.get(getAdapterPosition()));
            }
        }
    }
}
