package com.tallenex.educationalfilm.contract;

import com.tallenex.educationalfilm.model.Banner;
import com.tallenex.educationalfilm.model.SimpleProduct;

/**
 * Is used to request for showing an specific [Banner], a category
 * or informations of a selected product
 *
 */
public interface HomeProductsContract {

    /**
     * Notifies its listener when an specific [SimpleProduct] is clicked
     */
    interface ProductSelectListener {

        /**
         * Is called when an specific [SimpleProduct] is clicked
         *
         * @param newProduct selected [SimpleProduct] to show
         */
        void onProductSelected(SimpleProduct newProduct);
    }

    /**
     * Notifies its listener when an specific [Banner] is clicked
     */
    interface BannerSelectListener {

        /**
         * Is called when an specific [Banner] is clicked
         *
         * @param newBanner selected [Banner] to show
         */
        void onBannerSelected(Banner newBanner);
    }

    /**
     * Notifies its listener when more details is clicked
     */
    interface MoreClickListener {

        /**
         * Is called when more details icon is clicked
         *
         * @param moduleId selected row's module id, whose products to show
         * @param categoryTitle selected [Category] title
         */
        void onMoreClicked(int moduleId, String categoryTitle);
    }
}
