package com.tallenex.educationalfilm.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its current page (a "WrappingViewPager").
 */
public class CustomViewPager extends ViewPager {

    private View currentPage;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewPager's own measure makes the pages, so the current page may be known only after it
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentPage != null) {
            // An UNSPECIFIED height lets the page report its full content height.
            currentPage.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The pager is measured again at exactly that height. Until onPageChanged is first
            // called, it measures like a plain ViewPager.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(currentPage.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public void onPageChanged(View currentPage) {
        this.currentPage = currentPage;
        // Triggers a new measure, so the pager takes the new page's height.
        requestLayout();
    }
}
