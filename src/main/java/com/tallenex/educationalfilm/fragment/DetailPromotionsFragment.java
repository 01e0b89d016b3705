/*
 * Hosts a swipeable pager of promotions that opens on a chosen one. newInstance stores the list,
 * wrapped by Parceler under its runtime class, and the start position in the arguments. onCreate
 * reads both back, and onViewCreated hands the list to PromotionPagerAdapter and moves to that
 * position.
 */
package com.tallenex.educationalfilm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.adapter.PromotionPagerAdapter;
import com.tallenex.educationalfilm.model.PromotionalContainer;

import java.util.List;

import org.parceler.Parcels;

public class DetailPromotionsFragment extends Fragment {

    public static final String CLASS_NAME = DetailPromotionsFragment.class.getName();
    private static final String TAG = DetailPromotionsFragment.class.getSimpleName();

    private static final String KEY_POSITION_EXTRA = "key_position_extra";

    private ViewPager mViewPager;

    private List<PromotionalContainer> promotions;
    private int selectedPosition;

    public static DetailPromotionsFragment newInstance(List<PromotionalContainer> promotions, int position) {

        Bundle args = new Bundle();
        args.putInt(KEY_POSITION_EXTRA, position);
        // Using the list's runtime class lets Parceler find a wrapper for that collection type.
        args.putParcelable(PromotionalContainer.class.getName(), Parcels.wrap(promotions.getClass(), promotions));
        DetailPromotionsFragment fragment = new DetailPromotionsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            promotions = Parcels.unwrap(getArguments().getParcelable(PromotionalContainer.class.getName()));
            // Falls back to 0 if the key is absent.
            selectedPosition = getArguments().getInt(KEY_POSITION_EXTRA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_detail_promotions, container, false);

        mViewPager = root.findViewById(R.id.promotions_pager);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without promotions the pager gets no adapter and stays empty.
        if(promotions == null) {
            Log.d(TAG, "onViewCreated: promotions is null");
            return;
        }

        // The child fragment manager nests the page fragments under this fragment, so they follow
        // its lifecycle.
        PromotionPagerAdapter adapter = new PromotionPagerAdapter(getChildFragmentManager(), promotions);

        mViewPager.setAdapter(adapter);
        // Called after setAdapter, because the pager has no items to select before that.
        mViewPager.setCurrentItem(selectedPosition);
    }
}
