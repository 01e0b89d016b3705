/*
 * Builds the tabs of a product detail screen from the kinds of files the product has, and creates
 * a file-list fragment for each tab in the matching mode. It also tells a CustomViewPager when the
 * shown page changes. loadTabs runs in the constructor and fills tabItemList, which both getCount
 * and getItem read, so the tabs exist before the pager asks for pages. setPrimaryItem remembers
 * the last reported position, so the pager is told once per page change.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.tallenex.educationalfilm.fragment.DetailProductFileFragment;
import com.tallenex.educationalfilm.model.Mode;
import com.tallenex.educationalfilm.model.Movie;
import com.tallenex.educationalfilm.model.Product;
import com.tallenex.educationalfilm.model.TabItem;
import com.tallenex.educationalfilm.util.CustomViewPager;

import java.util.ArrayList;
import java.util.Collections;

public class DetailPagerAdapter<T extends Product> extends FragmentPagerAdapter {
    public static final String MUSICS = "صوتی ها";
    public static final String FILES = "فایل ها";
    public static final String MOVIES = "ویدیوها";
    private static final String TAG = DetailPagerAdapter.class.getSimpleName();
    private static final int TAB_FILE = 0;
    private static final int TAB_MUSIC = 1;
    private static final int TAB_MOVIE = 2;
    /**
     * Filled by loadTabs. Each entry pairs a tab id with its title, and the list order is the page
     * order.
     */
    public ArrayList<TabItem> tabItemList = new ArrayList<>();
    private Product product;
    /**
     * -1 means no page has been reported yet, so the first page whose view exists is always
     * reported.
     */
    private int mCurrentPosition = -1;

    public DetailPagerAdapter(FragmentManager fm, Product product) {
        super(fm);
        this.product = product;
        loadTabs();
    }

    public ArrayList<TabItem> loadTabs() {
        // Cleared first so repeated calls rebuild the list instead of adding duplicates. With a
        // null product the list stays empty, the pager has zero pages, and null is returned.
        tabItemList.clear();
        if (product == null) {
            return null;
        }

        // product type values: 1 = movie, 2 = music, 5 = generic file
        switch (product.getType().getValue()) {
            case 2:
                tabItemList.add(new TabItem(TAB_MUSIC, MUSICS));
                break;
            case 5:
                tabItemList.add(new TabItem(TAB_FILE, FILES));
                break;
            case 1:
                // Type value 1 relies on the product being a Movie instance; any other class makes
                // this cast throw ClassCastException.
                Movie movie = (Movie) product;
                Log.d(TAG, "loadTabs() called" + movie);
                if (movie.hasMovieProductFiles())
                    tabItemList.add(new TabItem(TAB_MOVIE, MOVIES));


                if (movie.hasMusicProductFiles()) {
                    tabItemList.add(new TabItem(TAB_MUSIC, MUSICS));
                }

                if (movie.hasGenericProductFiles())
                    tabItemList.add(new TabItem(TAB_FILE, FILES));

                break;
            default:
                break;
        }
        // Reversing sets the final page order. For a movie with all three kinds of files, the tabs
        // are added as Movie, Music, File and end up as File, Music, Movie.
        Collections.reverse(tabItemList);
        return tabItemList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    private TabItem getTabItem(int position) {
        return tabItemList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "getItem() called with: position = [" + position + "] Product: " + getTabItem(position));
        DetailProductFileFragment detailProductFileFragment;
        TabItem tabItem = getTabItem(position);
        // Only music and file ids are matched here. Any other id, which from loadTabs can only be
        // TAB_MOVIE, gets MOVIE mode.
        switch (tabItem.getId()) {
            case TAB_MUSIC:
                detailProductFileFragment = DetailProductFileFragment.newInstance(product, Mode.MUSIC);
                break;
            case TAB_FILE:
                detailProductFileFragment = DetailProductFileFragment.newInstance(product, Mode.FILE);
                break;
            default:
                detailProductFileFragment = DetailProductFileFragment.newInstance(product, Mode.MOVIE);
                break;
        }

        return detailProductFileFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (container instanceof CustomViewPager) {
            // The position is stored only once the fragment's view exists. If the view is not
            // ready yet, a later call for the same position still reports it to the pager.
            if (position != mCurrentPosition) {
                Fragment fragment = (Fragment) object;
                CustomViewPager pager = (CustomViewPager) container;
                if (fragment != null && fragment.getView() != null) {
                    mCurrentPosition = position;
                    pager.onPageChanged(fragment.getView());
                }
            }
        } else {
            // Any other container is rejected, because this adapter needs the pager's
            // onPageChanged callback.
            throw new UnsupportedOperationException("ViewPager is not a WrappingViewPager");
        }
    }

    @Override
    public int getCount() {
        return tabItemList.size();
    }
}
