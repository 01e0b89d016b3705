/*
 * Contract between the payment screen and the object that drives it. View lists the display,
 * progress and result operations the screen exposes. Action lists the validation, data-loading and
 * payment calls the screen can request.
 */
package com.tallenex.payment.main;

import com.tallenex.payment.model.Card;
import com.tallenex.payment.model.Pay;
import com.tallenex.payment.model.PaymentStatus;

import java.util.List;

public interface PaymentContract {
    interface View {
        void findViews(android.view.View rootView);

        void showCards(List<Card> cards);

        void showError(PaymentStatus paymentStatus);

        void showPayData(Pay pay);

        void setProgressIndicator(boolean active);

        void setFont(String fontPath);

        void attemptPayment();

        void showMessage(String message, boolean isError);

        /**
         * PaymentActivity also calls this with CANCELED when back or up is pressed.
         */
        void sendResult(PaymentStatus status);

        void showPayResult(Pay pay);
    }

    interface Action {

        void startPayment(String authToken, Pay pay, Card card,
                          String cardPan, String cardPin);

        boolean validateData(String authToken, String referenceCode, int amount);

        void getPayData(String authToken, String referenceCode, int amount);
    }
}
