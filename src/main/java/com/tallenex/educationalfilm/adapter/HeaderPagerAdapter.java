/*
 * Feeds a pager of header pages with one HeaderItemFragment per product summary. The page count is
 * taken from the list size.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tallenex.educationalfilm.contract.HeaderPagerContract;
import com.tallenex.educationalfilm.fragment.HeaderItemFragment;
import com.tallenex.educationalfilm.model.SimpleProduct;

import java.util.ArrayList;
import java.util.List;

public class HeaderPagerAdapter extends FragmentStatePagerAdapter {
    private List<SimpleProduct> headerItems;

    private HeaderPagerContract.HeaderSelectListener listener;

    public HeaderPagerAdapter(FragmentManager fm, HeaderPagerContract.HeaderSelectListener listener, List<SimpleProduct> headerItems) {
        super(fm);

        // A null list is swapped for an empty one, so getCount returns 0 instead of throwing.
        if (headerItems == null) {
            headerItems = new ArrayList<>();
        }

        this.listener = listener;
        this.headerItems = headerItems;
    }

    @Override
    public Fragment getItem(int position) {
        // The state-saving pager adapter calls this whenever a page's fragment must be created,
        // including again after an earlier fragment for that page was destroyed.
        return HeaderItemFragment.newInstance(headerItems.get(position));
    }

    @Override
    public int getCount() {
        return headerItems.size();
    }
}
