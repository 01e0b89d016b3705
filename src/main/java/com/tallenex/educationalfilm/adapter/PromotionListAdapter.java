/*
 * Shows a list of promotions as image tiles, marking those that carry a video with a play icon.
 * getItemViewType picks the image or video type for each item from whether its video string is
 * empty, onCreateViewHolder turns that type into a holder with the play icon shown or hidden, and
 * bind only loads the image. A tap reports the promotion and its current position to the listener
 * passed in. The adapter keeps the list reference it is given, so callers that change that list
 * must notify the adapter.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallenex.educationalfilm.GlideApp;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.model.PromotionalContainer;

import java.util.List;

public class PromotionListAdapter extends RecyclerView.Adapter<PromotionListAdapter.PromotionViewHolder> {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; any other code falls back
     * to an image holder.
     */
    private final static int PROMOTION_TYPE_IMAGE = 0;
    private final static int PROMOTION_TYPE_VIDEO = 1;
    private List<PromotionalContainer> promotions;
    private ProductDetailContract.PromotionSelectListener listener;

    public PromotionListAdapter(ProductDetailContract.PromotionSelectListener listener, List<PromotionalContainer> promotions) {
        this.listener = listener;
        this.promotions = promotions;
    }

    @Override
    public PromotionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_promotion, viewGroup, false);
        PromotionViewHolder holder;
        // The play icon is fixed here rather than in bind because RecyclerView only reuses a
        // holder for items of the same view type.
        switch (i) {
            case PROMOTION_TYPE_IMAGE:
                holder = new PromotionViewHolder(v, false);
                break;
            case PROMOTION_TYPE_VIDEO:
                holder = new PromotionViewHolder(v, true);
                break;
            default:
                holder = new PromotionViewHolder(v, false);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(PromotionViewHolder viewHolder, int i) {
        viewHolder.bind(promotions.get(i));
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats both null and "" as no video, so such an item gets type 0 and
        // no play icon.
        if (TextUtils.isEmpty(promotions.get(position).getVideo())) {
            return PROMOTION_TYPE_IMAGE;
        } else {
            return PROMOTION_TYPE_VIDEO;
        }
    }

    class PromotionViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ImageView ivPlay;

        PromotionViewHolder(View item, boolean play) {
            super(item);
            ivImage = item.findViewById(R.id.item_promotion_image);
            ivPlay = item.findViewById(R.id.item_promotion_play);
            if (play) {
                ivPlay.setVisibility(View.VISIBLE);
            } else {
                ivPlay.setVisibility(View.GONE);
            }
            item.setOnClickListener(new OnPromotionClickListener());
        }

        void bind(PromotionalContainer promotion) {
            // Caches both the original and the resized image on disk, so scrolling back to a tile
            // does not download it again.
            GlideApp.with(ivImage.getContext()).load(promotion.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivImage);
        }

        private class OnPromotionClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it follows later inserts or removals.
                    listener.onPromotionSelected(promotions.get(getAdapterPosition()), getAdapterPosition());
                }
            }
        }
    }
}
