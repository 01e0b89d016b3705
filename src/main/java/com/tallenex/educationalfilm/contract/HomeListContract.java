package com.tallenex.educationalfilm.contract;

import com.tallenex.educationalfilm.fragment.ProductListFragment;
import com.tallenex.educationalfilm.model.Category;
import com.tallenex.educationalfilm.model.Home;

/**
 * Is used to request for showing an specific [Home]
 * or showing [Category] in [ProductListFragment]
 *
 */
public interface HomeListContract {

    /**
     * Notifies its listener when an specific [Home] is clicked
     */
    interface ParentSelectListener {

        /**
         * Is called when an specific [Home] is selected
         *
         * @param newHome selected [Home] to show
         */
        void onHomeSelected(Home newHome);
    }

    /**
     * Triggers a listener when the user clicks on a sub[Category]
     */
    interface HomeSubCategorySelectListener {

        /**
         * Is called when [category] is selected
         * It passes queryMode to querying responses related to [category]
         *
         * @param category is selected [Category] sub[Category] by user
         * @param queryMode is type of getting responses from server
         */
        void onSubCategorySelected(Category category, ProductListFragment.RequestType queryMode);
    }
}
