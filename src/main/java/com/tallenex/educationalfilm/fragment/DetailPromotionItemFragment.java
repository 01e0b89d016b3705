/*
 * Shows one promotion page: its image, loaded with Glide, and, when the promotion has a video, a
 * play icon that opens the video player. newInstance wraps the promotion with Parceler into the
 * arguments, onCreate unwraps it, and onViewCreated binds it to the two views found in
 * onCreateView.
 */
package com.tallenex.educationalfilm.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallenex.educationalfilm.GlideApp;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.VideoPlayerActivity;
import com.tallenex.educationalfilm.model.PromotionalContainer;
import com.tallenex.educationalfilm.model.VideoLog;
import com.tallenex.educationalfilm.model.VideoSource;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class DetailPromotionItemFragment extends Fragment {

    private ImageView ivImage;
    private ImageView ivPlay;

    /**
     * Null when no arguments were set; onViewCreated then leaves the image empty and the play icon
     * in its layout state.
     */
    PromotionalContainer promotion;

    public static DetailPromotionItemFragment newInstance(PromotionalContainer promotion){
        Bundle args = new Bundle();
        args.putParcelable(PromotionalContainer.class.getName(), Parcels.wrap(PromotionalContainer.class, promotion));
        DetailPromotionItemFragment fragment = new DetailPromotionItemFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            promotion = Parcels.unwrap(getArguments().getParcelable(PromotionalContainer.class.getName()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.item_promotion_pager, container, false);

        ivImage = root.findViewById(R.id.promotions_pager_image);
        ivPlay = root.findViewById(R.id.promotions_pager_play);
        return root;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(promotion != null){
            GlideApp.with(getContext())
                    .load(promotion.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivImage);

            // The image and the play icon share one listener, so a tap on either starts playback.
            // Without a video, neither view gets a listener here.
            if(promotion.hasVideo()){
                ivPlay.setVisibility(View.VISIBLE);
                OnPromotionClickListener clickListener = new OnPromotionClickListener();
                ivPlay.setOnClickListener(clickListener);
                ivImage.setOnClickListener(clickListener);
            }
        }
    }

    private class OnPromotionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            List<VideoSource> videoSources = new ArrayList<>();
            // Plays the promotion's video as a single-entry list. The index 0 and position 0L
            // passed below start at that entry from its beginning.
            videoSources.add(new VideoSource(promotion.getId(), 2, promotion.getVideo(), "", new VideoLog(promotion.getId(), "pc"), true));

            startActivity(VideoPlayerActivity.getNewIntent(getContext(), videoSources, 0, 0L));
        }
    }
}
