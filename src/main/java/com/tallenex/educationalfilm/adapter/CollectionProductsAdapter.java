/*
 * Shows product summaries as clickable rows with an image, rank, view count, name and price, and
 * passes the tapped product to an optional listener. Each holder finds its five views once. On
 * bind, the holder fills them from the product at that position and starts an image load through
 * the app's Glide entry point. Clicks resolve the product by the holder's current adapter position
 * in the same list used for binding.
 */
package com.tallenex.educationalfilm.adapter;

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

public class CollectionProductsAdapter extends RecyclerView.Adapter<CollectionProductsAdapter.CollectionViewHolder> {


    /**
     * Null is allowed, and a tap then does nothing.
     */
    private HomeProductsContract.ProductSelectListener productSelectListener;
    private List<SimpleProduct> simpleProducts;

    public CollectionProductsAdapter(List<SimpleProduct> simpleProducts, HomeProductsContract.ProductSelectListener listener) {
        this.productSelectListener = listener;
        this.simpleProducts = simpleProducts;
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collection_product, parent, false));
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        holder.bind(simpleProducts.get(position));
    }

    @Override
    public int getItemCount() {
        return simpleProducts.size();
    }

    class CollectionViewHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;
        /**
         * These views are looked up once in the constructor and reused on every bind of this
         * recycled holder.
         */
        TextView tvRank, tvView, tvName, tvPrice;

        CollectionViewHolder(View itemView) {
            super(itemView);

            this.ivAvatar = (ImageView) itemView.findViewById(R.id.product_normal_avatar);
            this.tvRank = (TextView) itemView.findViewById(R.id.product_normal_rank);
            this.tvView = (TextView) itemView.findViewById(R.id.product_normal_view);
            this.tvName = (TextView) itemView.findViewById(R.id.product_normal_name);
            this.tvPrice = (TextView) itemView.findViewById(R.id.product_normal_price);

            // Set once per holder, so the product is looked up when the row is clicked, not when
            // it is bound.
            itemView.setOnClickListener(new OnProductClickListener());
        }

        void bind(SimpleProduct simpleProduct) {


            // The load is tied to the image view's context, and the image is cached on disk in
            // both its source and transformed forms, so rebinding a recycled row for the same
            // product can reuse the cache.
            GlideApp.with(ivAvatar.getContext())
                    .load(simpleProduct.getFeatureAvatar().getHdpiUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar);

            tvPrice.setText(simpleProduct.getFormattedPrice());
            tvName.setText(simpleProduct.getName());
            // The rank is turned into a String first because TextView.setText with an int treats
            // it as a string resource id instead of showing the number.
            tvRank.setText(String.valueOf(simpleProduct.getRank()));
            tvView.setText(simpleProduct.getTotalView());
        }

        private class OnProductClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (productSelectListener != null) {
                    // The product comes from the list by current adapter position, so it is the
                    // one this row shows now.
                    productSelectListener.onProductSelected(simpleProducts.get(getAdapterPosition()));
                }
            }
        }
    }
}
