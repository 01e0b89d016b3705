/*
 * Binds SimpleProduct entries to magazine-style items, each showing the product's xhdpi feature
 * image, its name as the title and its short description. Each item view reports a tap to the
 * ProductSelectListener with the product now at that position. When no listener was supplied, the
 * tap does nothing. The product list is held by reference, so counts and positions come from
 * whatever that list holds when the RecyclerView asks.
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

public class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.MagazineViewHolder> {
    private List<SimpleProduct> simpleProducts;
    private HomeProductsContract.ProductSelectListener productSelectListener;

    public MagazineAdapter(List<SimpleProduct> simpleProducts, HomeProductsContract.ProductSelectListener productSelectListener) {
        this.simpleProducts = simpleProducts;
        this.productSelectListener = productSelectListener;
    }

    @NonNull
    @Override
    public MagazineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item_magazine layout must contain the avatar, title and description views that the
        // holder looks up.
        return new MagazineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magazine, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MagazineViewHolder holder, int position) {
        holder.bind(simpleProducts.get(position));
    }

    @Override
    public int getItemCount() {
        return simpleProducts.size();
    }

    class MagazineViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvTitle;
        private TextView tvDescription;

        MagazineViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.magazine_avatar);
            tvTitle = itemView.findViewById(R.id.magazine_title);
            tvDescription = itemView.findViewById(R.id.magazine_description);
            // One listener is created per holder and reused across rebinding, so the product is
            // resolved only at tap time.
            itemView.setOnClickListener(new OnProductClickListener());
        }

        void bind(SimpleProduct simpleProduct) {
            // Uses the xhdpi URL, while the home row adapters load hdpi. Glide caches both the
            // fetched and the transformed image on disk.
            GlideApp.with(ivAvatar.getContext()).load(simpleProduct.getFeatureAvatar().getXhdpiUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar);
            tvTitle.setText(simpleProduct.getName());
            tvDescription.setText(simpleProduct.getShortDescription());
        }

        private class OnProductClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // The null check lets this adapter be built without a listener, in which case taps
                // have no effect.
                if (productSelectListener != null) {
                    productSelectListener.onProductSelected(simpleProducts.get(getAdapterPosition()));
                }
            }
        }
    }
}
