/*
 * Pairs the two halves of the subscription checkout screen. ActionListener holds the requests the
 * view makes, such as loading gateways and starting each payment. ViewListener holds what the view
 * can show or launch in return. SubscriptionFragment implements ViewListener and builds a
 * SubscriptionPresenter as its ActionListener.
 */
package com.tallenex.educationalfilm.subscription;

import android.net.Uri;
import android.view.View;

import com.tallenex.educationalfilm.model.Collection;
import com.tallenex.educationalfilm.model.Gateway;
import com.tallenex.educationalfilm.model.ResponseStatus;

import java.util.List;

public interface SubscriptionContract {

    interface ActionListener {
        void refreshData();

        /**
         * SubscriptionFragment passes the selected collection's id here.
         */
        void loadGateways(Long id);

        void checkGateways(List<Gateway> gateways);

        void attemptPay(Collection collection, Gateway gateway);

        void attemptHamrahCardPayment(String mobile, String sku);

        void attemptFinoPay(Collection collection);

        void verifyFinoPay(String referenceCode);

        void attemptTctPay(Collection collection);
    }

    interface ViewListener {
        void setProgressIndicator(boolean active);

        void findViews(View root);

        void showSubscription(Collection sub);

        void startCharkhunePayment();

        void startCafebazaarPayment();

        void startSmsPayment(String receiver, String message);

        void startShaparakPayment(Uri paymentUri);

        void attemptPrepareGateways();

        void showGateways(List<Gateway> gateways);

        void getHamrahCardNumber();

        void showMobileVerifyDialog(String action);

        void showMessage(String message);

        /**
         * When exitAfterClose is true, SubscriptionFragment finishes its host activity after
         * showing the message.
         */
        void showError(ResponseStatus error, boolean exitAfterClose);

        void startFinoPay(String orderId);

        void paymentSucceed();

        void noGatewaysReceived();
    }
}
