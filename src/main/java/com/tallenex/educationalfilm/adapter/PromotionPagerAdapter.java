/*
 * Supplies a pager with one fragment per promotion, built fresh by
 * DetailPromotionItemFragment.newInstance for each position. As a FragmentStatePagerAdapter, it
 * destroys pages that leave view and saves their state, and the page count tracks the list's
 * current size.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tallenex.educationalfilm.fragment.DetailPromotionItemFragment;
import com.tallenex.educationalfilm.model.PromotionalContainer;

import java.util.List;

public class PromotionPagerAdapter extends FragmentStatePagerAdapter {

    List<PromotionalContainer> promotions;

    public PromotionPagerAdapter(FragmentManager fm, List<PromotionalContainer> promotions) {
        super(fm);
        this.promotions = promotions;
    }

    @Override
    public Fragment getItem(int position) {
        return DetailPromotionItemFragment.newInstance(promotions.get(position));
    }

    @Override
    public int getCount() {
        return promotions.size();
    }
}
