/*
 * Binds a list of Collection items into cards showing avatar, name, price and HTML description,
 * and reports taps back to a PurchaseListener. The list is the caller's own object: the caller
 * adds items and calls notifyDataSetChanged, and the adapter only reads it.
 */
package com.tallenex.educationalfilm.subscription;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

public class SubsAdapter extends RecyclerView.Adapter<SubsAdapter.PurchaseViewHolder> {

    /**
     * Not copied, so size and items reflect whatever the owner has put in this list.
     */
    private List<Collection> collections;
    private ProductDetailContract.PurchaseListener purchaseListener;

    public SubsAdapter(List<Collection> collections, ProductDetailContract.PurchaseListener purchaseListener) {
        this.collections = collections;
        this.purchaseListener = purchaseListener;
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the item view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_sub, parent, false);
        return new PurchaseViewHolder(v);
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
        private TextView tvDescription;

        PurchaseViewHolder(View itemView) {
            super(itemView);

            ivAvatar = (ImageView) itemView.findViewById(R.id.sub_avatar);
            tvTitle = (TextView) itemView.findViewById(R.id.sub_title);
            tvPrice = (TextView) itemView.findViewById(R.id.sub_price);
            tvDescription = (TextView) itemView.findViewById(R.id.sub_description);

            itemView.setOnClickListener(new OnPurchaseClickListener());
        }

        void bindCollection(Collection collection) {
            // When a collection has no avatar, an empty string is loaded instead of calling
            // getHdpiUrl on null.
            Glide.with(ivAvatar.getContext())
                    .load(collection.getAvatar() != null ? collection.getAvatar().getHdpiUrl() : "")
                    .into(ivAvatar);
            tvTitle.setText(collection.getName());
            tvPrice.setText(collection.getFormattedPrice());
            // The description is treated as HTML markup and rendered as styled text.
            tvDescription.setText(Html.fromHtml(collection.getDescription()));
        }

        private class OnPurchaseClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                if (purchaseListener != null) {
                    // getAdapterPosition is read at click time, so the item sent is the one this
                    // holder shows now, not the one it was first bound to.
                    purchaseListener.onSelectSubscribe(collections.get(getAdapterPosition()));
                }
            }
        }
    }
}
