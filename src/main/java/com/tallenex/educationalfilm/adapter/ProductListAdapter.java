/*
 * Shows products as wide cards, each with an avatar loaded by Glide, a name, a view count and a
 * rank, and shows the price label only for products marked special. Each holder installs one click
 * listener at creation. On a click, that listener looks up the product at the holder's current
 * adapter position and passes it to the selection listener.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.HomeProductsContract;
import com.tallenex.educationalfilm.model.SimpleProduct;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {
    /**
     * The list is used as given, so its size drives getItemCount directly.
     */
    private List<SimpleProduct> simpleProducts;
    private HomeProductsContract.ProductSelectListener productSelectListener;

    public ProductListAdapter(List<SimpleProduct> products, HomeProductsContract.ProductSelectListener selectListener) {
        this.productSelectListener = selectListener;
        this.simpleProducts = products;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_wide, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.bind(simpleProducts.get(position));
    }

    @Override
    public int getItemCount() {
        return simpleProducts.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvView;
        private TextView tvRank;

        ProductViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.product_avatar);
            tvName = (TextView) itemView.findViewById(R.id.product_name);
            tvPrice = (TextView) itemView.findViewById(R.id.product_price);
            tvRank = (TextView) itemView.findViewById(R.id.product_rank);
            tvView = (TextView) itemView.findViewById(R.id.product_view);
            itemView.setOnClickListener(new OnProductClickListener());
        }

        void bind(SimpleProduct simpleProduct) {
            // Requires the product to have a feature avatar, whose hdpi URL is the one loaded.
            Glide.with(ivAvatar.getContext()).load(simpleProduct.getFeatureAvatar().getHdpiUrl()).into(ivAvatar);
            tvName.setText(simpleProduct.getName());
            tvView.setText(simpleProduct.getTotalView());
            // The rank number is converted to text so that setText does not treat it as a string
            // resource id.
            tvRank.setText(String.valueOf(simpleProduct.getRank()));
            // Visibility is set in both branches because recycled holders may carry another
            // product's state; INVISIBLE keeps the label's space in the layout.
            if (simpleProduct.isSpecial()) {
                tvPrice.setVisibility(View.VISIBLE);
            } else {
                tvPrice.setVisibility(View.INVISIBLE);
            }
        }

        private class OnProductClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (productSelectListener != null) {
                    // The position is read at click time, so one listener per holder serves
                    // whichever product is bound to it.
                    productSelectListener.onProductSelected(simpleProducts.get(getAdapterPosition()));
                }
            }
        }
    }
}
