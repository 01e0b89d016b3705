package com.tallenex.educationalfilm.contract;

import com.tallenex.educationalfilm.model.SimpleProduct;

/**
 * Is used to request for handling a [SimpleProduct] selected as a header
 *
 */
public interface HeaderPagerContract {

    /**
     * Triggers a listener when a [SimpleProduct] shown as header is selected
     */
    interface HeaderSelectListener {

        /**
         * Is called when the header [SimpleProduct] is selected
         *
         * @param product is selected [SimpleProduct] as header
         */
        void onHeaderSelected(SimpleProduct product);
    }
}
