/*
 * Renders the home screen as a vertical list of rows built from a list of HomeItem entries. Each
 * position is either a full-width banner row or a titled row that holds its own horizontal
 * RecyclerView of products. getItemViewType picks the row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder passes either the whole item or just its banner to the
 * holder. The item list and the three listeners are held by reference and read again when a tap
 * happens. Product taps are handled by the nested adapters, while banner and more-button taps are
 * handled here.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallenex.educationalfilm.GlideApp;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.HomeProductsContract;
import com.tallenex.educationalfilm.model.Banner;
import com.tallenex.educationalfilm.model.HomeItem;
import com.tallenex.educationalfilm.model.SimpleProduct;

import java.util.List;

public class HomeItemsAdapter extends RecyclerView.Adapter {
    private static final String TAG = HomeItemsAdapter.class.getSimpleName();
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_HOME_ITEM = 1;
    private static final float BANNER_HEIGHT_PERCENT = .5f;

    /**
     * Held by reference, not copied; getItemCount, binding and every click lookup read this same
     * list.
     */
    private List<HomeItem> homeItems;
    private HomeProductsContract.ProductSelectListener selectListener;
    private HomeProductsContract.BannerSelectListener bannerSelectListener;
    private HomeProductsContract.MoreClickListener moreClickListener;

    public HomeItemsAdapter(List<HomeItem> items, HomeProductsContract.ProductSelectListener listener,
                            HomeProductsContract.BannerSelectListener bannerListener, HomeProductsContract.MoreClickListener moreClickListener) {
        selectListener = listener;
        bannerSelectListener = bannerListener;
        this.moreClickListener = moreClickListener;
        homeItems = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only TYPE_BANNER or TYPE_HOME_ITEM, so one of the two cases
        // always assigns this before it is returned.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_BANNER:
                viewHolder
                        = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_banner, parent, false));
                break;
            case TYPE_HOME_ITEM:
                viewHolder
                        = new HomeItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_items, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type. A banner holder receives only the
        // Banner part of the item, which getItemViewType has already checked is non-null.
        if (holder instanceof HomeItemViewHolder) {
            ((HomeItemViewHolder) holder).bind(homeItems.get(position));
        } else if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind(homeItems.get(position).getBanner());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // All three conditions must hold. For example, a row-mode-5 item whose banner has an empty
        // action URL falls through to TYPE_HOME_ITEM, and HomeItemViewHolder.bind then hides it
        // through its default branch.
        Banner banner = homeItems.get(position).getBanner();
        // Row mode 5 with a banner that has an action URL is shown as a banner
        if (banner != null && !TextUtils.isEmpty(banner.getActionUrl()) && homeItems.get(position).getRowMode() == 5) {
            return TYPE_BANNER;
        } else {
            return TYPE_HOME_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return homeItems.size();
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        FrameLayout layout;
        ImageView ivBanner;

        BannerViewHolder(View itemView) {
            super(itemView);

            // The banner layout's root must be a FrameLayout or this cast throws; bind sets its
            // background colour from the banner.
            layout = (FrameLayout) itemView;
            ivBanner = itemView.findViewById(R.id.banner_avatar);

            // One listener is created per holder. It looks the item up on each click because the
            // holder is later rebound to other positions.
            itemView.setOnClickListener(new OnBannerClickListener());
        }

        void bind(Banner banner) {
            layout.setBackgroundColor(banner.getBackgroundColorInt());
            // DiskCacheStrategy.ALL keeps both the fetched and the transformed image in Glide's
            // disk cache.
            GlideApp.with(ivBanner.getContext()).load(banner.getBackgroundImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivBanner);
        }

        private class OnBannerClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                if (bannerSelectListener != null) {
                    // Reads the banner from the list at the holder's current adapter position
                    // instead of keeping the one passed to bind.
                    bannerSelectListener.onBannerSelected(homeItems.get(getAdapterPosition()).getBanner());
                }
            }
        }
    }

    private class HomeItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView listHomeItem;
        TextView tvHomeItemTitle;
        TextView btnMore;
        /**
         * 12dp is converted to pixels once per holder. For example, at a display density of 2.0
         * this is 24px, and the int cast truncates any fraction.
         */
        int defaultMargin;

        HomeItemViewHolder(View itemView) {
            super(itemView);
            listHomeItem = itemView.findViewById(R.id.item_home_product_list);
            tvHomeItemTitle = itemView.findViewById(R.id.item_home_title);
            btnMore = itemView.findViewById(R.id.item_home_more_btn);
            btnMore.setOnClickListener(new OnMoreClickListener());
            defaultMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, itemView.getContext().getResources().getDisplayMetrics());
        }

        void bind(HomeItem homeItem) {
            tvHomeItemTitle.setText(homeItem.getTitle());
            // A new horizontal LinearLayoutManager is set on every bind, replacing the one left
            // from whatever item this recycled holder showed before.
            listHomeItem.setLayoutManager(new LinearLayoutManager(listHomeItem.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Keeps the inner horizontal list from taking part in the outer list's nested
            // scrolling.
            listHomeItem.setNestedScrollingEnabled(false);
            // Must be non-null even for rows the switch below hides, because size() is called
            // before the row mode is checked.
            List<SimpleProduct> simpleProducts = homeItem.getSimpleProducts();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listHomeItem.getLayoutParams();
            // A row with exactly one product drops its title and start margin. Two or more
            // products, or none, show the title with a defaultMargin start inset. Modes 3 and 4
            // hide the title again below, whatever the count.
            if (simpleProducts.size() == 1) {
                tvHomeItemTitle.setVisibility(View.GONE);
                layoutParams.setMarginStart(0);
            } else {
                tvHomeItemTitle.setVisibility(View.VISIBLE);
                layoutParams.setMarginStart(defaultMargin);
            }
            // Setting the params again makes the list lay out with the changed margin.
            listHomeItem.setLayoutParams(layoutParams);
            Log.d(TAG, "bind() called with: homeItem = [" + homeItem.getRowMode() + "]");
            // Each visible branch sets itemView back to VISIBLE and sets btnMore explicitly. This
            // matters because a recycled holder may last have shown a hidden default row or a mode
            // 7 row with the button showing.
            switch (homeItem.getRowMode()) {
                case 1:
                case 2: {
                    btnMore.setVisibility(View.GONE);
                    itemView.setVisibility(View.VISIBLE);
                    HomeItemsProductsNormalAdapter productsNormalAdapter = new HomeItemsProductsNormalAdapter(homeItem.getSimpleProducts(), selectListener);
                    listHomeItem.setAdapter(productsNormalAdapter);
                }
                break;

                // Modes 3 and 4 use the feature card adapter. Modes 1, 2 and 7 share the normal
                // product adapter and differ only in whether the more button shows.
                case 3:
                case 4:
                    btnMore.setVisibility(View.GONE);
                    itemView.setVisibility(View.VISIBLE);
                    tvHomeItemTitle.setVisibility(View.GONE);
                    HomeItemsProductsFeatureAdapter productsFeatureAdapter = new HomeItemsProductsFeatureAdapter(homeItem.getSimpleProducts(), selectListener);
                    listHomeItem.setAdapter(productsFeatureAdapter);
                    break;

                case 7: {
                    btnMore.setVisibility(View.VISIBLE);
                    itemView.setVisibility(View.VISIBLE);
                    HomeItemsProductsNormalAdapter moreAdapter = new HomeItemsProductsNormalAdapter(homeItem.getSimpleProducts(), selectListener);
                    listHomeItem.setAdapter(moreAdapter);
                }
                break;

                // Any other row mode hides the whole row, including mode 5 when it did not qualify
                // as a banner. No nested adapter is set in this case.
                default: {
                    Log.d(TAG, "bind: default " + homeItem.getRowMode());
                    itemView.setVisibility(View.GONE);
                }
            }
        }

        private class OnMoreClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                if (moreClickListener != null) {
                    // Passes only the module and title of the row now at this position, not its
                    // products.
                    HomeItem homeItem = homeItems.get(getAdapterPosition());
                    moreClickListener.onMoreClicked(homeItem.getModule(), homeItem.getTitle());
                }
            }
        }
    }
}
