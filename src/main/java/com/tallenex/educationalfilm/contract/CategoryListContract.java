package com.tallenex.educationalfilm.contract;

import com.tallenex.educationalfilm.model.Category;

/**
 * Is used to request for showing items of a selected [Category]
 *
 */
public interface CategoryListContract {

    /**
     * Triggers a listener when a child [Category] is selected
     */
    interface CategorySelectListener {

        /**
         * Is called when the user selects [childCategory]
         *
         * @param childCategory is selected [Category] child by user
         */
        void onChildCategorySelected(Category childCategory);
    }
}
