/*
 * Shows one row per collection, each with an avatar loaded by Glide, a title and a preformatted
 * price. A click hands the collection at the row's current adapter position to the purchase
 * listener, provided one is set.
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
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.model.Collection;

import java.util.List;

public class ProductPurchaseAdapter extends RecyclerView.Adapter<ProductPurchaseAdapter.PurchaseViewHolder> {
    private List<Collection> collections;
    private ProductDetailContract.PurchaseListener purchaseListener;

    public ProductPurchaseAdapter(List<Collection> collections, ProductDetailContract.PurchaseListener purchaseListener) {
        this.collections = collections;
        this.purchaseListener = purchaseListener;
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PurchaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_purchase, parent, false));
    }

    @Override
    public void onBindViewHolder(PurchaseViewHolder holder, int position) {
        holder.bindCollection(collections.get(position));
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    class PurchaseViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvTitle;
        private TextView tvPrice;

        PurchaseViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.purchase_avatar);
            tvTitle = (TextView) itemView.findViewById(R.id.purchase_title);
            tvPrice = (TextView) itemView.findViewById(R.id.purchase_price);
            itemView.setOnClickListener(new OnPurchaseClickListener());
        }

        void bindCollection(Collection collection) {
            // Collections without a feature avatar still reach Glide, with an empty string as the
            // URL, so every bind issues a load for this view.
            String avatarUrl = "";
            if (collection.getFeatureAvatar() != null) {
                avatarUrl = collection.getFeatureAvatar().getHdpiUrl();
            }

            Glide.with(ivAvatar.getContext()).load(avatarUrl).into(ivAvatar);
            tvTitle.setText(collection.getName());
            // The price text comes already formatted from the collection.
            tvPrice.setText(collection.getFormattedPrice());
        }

        /**
         * Created once per holder; getAdapterPosition is read on each click, so the listener
         * follows whatever collection the holder is currently bound to.
         */
        private class OnPurchaseClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (purchaseListener != null) {
                    purchaseListener.onSelectSubscribe(collections.get(getAdapterPosition()));
                }
            }
        }
    }
}
