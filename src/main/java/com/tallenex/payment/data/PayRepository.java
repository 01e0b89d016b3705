/*
 * Contract for loading payment data and starting a payment; both calls report back asynchronously
 * through LoadPayCallback, which receives either a Pay or an ErrorResponse.
 */
package com.tallenex.payment.data;

import com.tallenex.payment.model.ErrorResponse;
import com.tallenex.payment.model.Pay;

public interface PayRepository {

    void refreshData();

    void startPay(String authToken, String invoice, String ciphertext, LoadPayCallback callback);

    void getPayData(String authToken, String referenceCode, int amount, LoadPayCallback callback);

    interface LoadPayCallback {

        void onPayDataLoaded(Pay pay);

        void onLoadPayFailed(ErrorResponse errorResponse);

    }

}
