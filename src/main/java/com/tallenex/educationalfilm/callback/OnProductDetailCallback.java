package com.tallenex.educationalfilm.callback;

import com.tallenex.educationalfilm.model.Product;

/**
 * Is used to request for showing information of a selected [Product]
 *
 */
public interface OnProductDetailCallback {

    /**
     * Shows detail description of selected [Product]
     * @param product selected [Product] to show its details
     */
    void showDetailDescriptionPage(Product product);
}
