package com.tallenex.educationalfilm.contract;

import com.tallenex.educationalfilm.fragment.ProductListFragment;
import com.tallenex.educationalfilm.model.Category;

/**
 * Is implemented by the main activity to handle requests of its fragments
 *
 */
public interface MainContract {

    /**
     * Contains function to create and show list of product which are belong to a category
     * in [ProductListFragment]
     *
     * @param category is selected [Category] by user
     * @param requestMode is type of [ProductListFragment]
     */
    void showProductList(Category category, ProductListFragment.RequestType requestMode);

    /**
     * Is called when closing the search box is requested
     */
    void closeSearchBox();

    /**
     * when user logged out information will be transfer to main activity
     */
    void onUserLoggedOut();
}
