/*
 * Drives a payment screen by reading a payment from the repository and then submitting the card
 * details for it. validateData checks the token, reference code and price, then calls getPayData,
 * whose GetPayCallback either ends the flow through sendResult or shows the pay data and saved
 * cards. startPayment needs a Pay carrying a public key and trace number, such as the one the
 * first callback hands to the view. It builds a JSON body, encrypts it with that key and sends it
 * through startPay, and PaymentPayCallback maps the reply onto the view.
 */
package com.tallenex.payment.main;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;
import com.tallenex.payment.YaraPayment;
import com.tallenex.payment.data.PayRepository;
import com.tallenex.payment.model.Card;
import com.tallenex.payment.model.ErrorResponse;
import com.tallenex.payment.model.Pay;
import com.tallenex.payment.model.PaymentStatus;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PaymentPresenter implements PaymentContract.Action {

    private static final String TAG = PaymentPresenter.class.getSimpleName();
    private PaymentContract.View mView;
    private PayRepository mPayRepository;

    PaymentPresenter(PaymentContract.View view, PayRepository payRepository) {
        mView = view;
        mPayRepository = payRepository;
    }

    /**
     * Returns true as soon as the load request is sent, before any reply arrives; the outcome
     * comes later through GetPayCallback.
     */
    @Override
    public boolean validateData(String token, String referenceCode, int price) {
        Log.d(TAG, "validateData() called with: referenceCode = [" + referenceCode + "], price = [" + price + "]");
        boolean ret = true;

        // An empty or null token or reference code, or a price of zero or less (for example 0 or
        // -500), ends the flow with INVALID_PARAMETERS and sends no request.
        if (TextUtils.isEmpty(token)
                || TextUtils.isEmpty(referenceCode)
                || price <= 0) {
            mView.sendResult(PaymentStatus.INVALID_PARAMETERS);
            ret = false;

        } else {

            // The custom font is applied only when one is configured on the YaraPayment instance.
            if (!TextUtils.isEmpty(YaraPayment.getInstance().getFontPath())) {
                mView.setFont(YaraPayment.getInstance().getFontPath());
            }

            getPayData(token, referenceCode, price);
        }
        return ret;
    }

    @Override
    public void getPayData(String token, String referenceCode, int price) {

        // Every branch of both callbacks turns this indicator off again.
        mView.setProgressIndicator(true);
        mPayRepository.getPayData(token, referenceCode, price, new GetPayCallback());
    }

    @Override
    public void startPayment(String token, Pay pay, Card selectedCard, String cardPan, String cardPin) {

        Log.d(TAG, "startPayment() called with: pay = [" + pay + "], selectedCard = [" + selectedCard + "]");
        try {

            JsonObject bodyJson = new JsonObject();
            //Add card pin
            bodyJson.addProperty("card_pin", cardPin);

            //check card
            if (selectedCard != null && selectedCard.getCardNumber().equals(cardPan)) {
                //card id
                bodyJson.addProperty("card_id", selectedCard.getId());
                // Both card_id and card_pan are always present in the body, with the unused one
                // set to JSON null.
                bodyJson.addProperty("card_pan", (String) null);
            } else {
                // The Number cast picks the addProperty overload that takes a Number, so the key
                // is written as JSON null.
                bodyJson.addProperty("card_id", (Number) null);
                //card pan
                bodyJson.addProperty("card_pan", Long.valueOf(cardPan.replace("-", "")));
            }

            //encrypt data
            String encData = encryptData(pay.getPublicKey(), bodyJson);
            Log.d(TAG, "startPayment() returned: " + encData);

            // encryptData returns an empty string when encryption fails, and then no request is
            // sent.
            if (!TextUtils.isEmpty(encData)) {
                mView.setProgressIndicator(true);
                mPayRepository.startPay(token, pay.getTraceNumber(), encData, new PaymentPayCallback());
            }

        } catch (Exception e) {
            // Any exception here, such as a null pay or an unparsable pan, is shown to the view as
            // INVALID_PARAMETERS.
            Log.wtf(TAG, "startPayment: ", e);
            mView.showError(PaymentStatus.INVALID_PARAMETERS);
        }
    }

    /**
     * Shows the pay data first, then the card list, which is shown only when it is non-null and
     * non-empty.
     */
    private void attemptShowPay(Pay pay) {
        //show pay
        mView.showPayData(pay);
        //show cards
        if (pay.getCards() != null && !pay.getCards().isEmpty())
            mView.showCards(pay.getCards());
    }

    /**
     * Expects the key as Base64 of an X.509-encoded RSA public key. It encrypts the UTF-8 bytes of
     * the JSON text and returns the ciphertext as Base64 in DEFAULT mode, which wraps lines. It
     * returns an empty string on any failure.
     */
    private String encryptData(String publicKey, JsonObject bodyJson) {

        byte[] sourceBytes = Base64.decode(publicKey, Base64.DEFAULT);
        String encryptedBytes = "";
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(sourceBytes);

            KeyFactory kf = KeyFactory.getInstance("RSA");
            RSAPublicKey pubKey = (RSAPublicKey) kf.generatePublic(spec);

            Cipher encryptCipher = Cipher.getInstance("RSA");
            encryptCipher.init(Cipher.ENCRYPT_MODE, pubKey);
            encryptedBytes = Base64.encodeToString(encryptCipher.doFinal(bodyJson.toString().getBytes("UTF-8")), Base64.DEFAULT);
            Log.d(TAG, "encryptData() returned: " + encryptedBytes);

        } catch (Exception e) {
            Log.wtf(TAG, "encryptData: ", e);
        }
        return encryptedBytes;
    }

    /**
     * Get pay callback
     */
    private class GetPayCallback implements PayRepository.LoadPayCallback {

        /**
         * Paid and verified is checked first because a plain isPaid test would also match it and
         * report success instead of DUPLICATE_PAYMENT. An unpaid pay is shown so the user can pay
         * it.
         */
        @Override
        public void onPayDataLoaded(Pay pay) {
            mView.setProgressIndicator(false);
            //check payment status
            if (pay.isPaid() && pay.isVerified()) {

                mView.sendResult(PaymentStatus.DUPLICATE_PAYMENT);

            } else if (pay.isPaid()) {

                mView.sendResult(PaymentStatus.SUCCESSFUL_PAYMENT);

            } else
                attemptShowPay(pay);
        }

        /**
         * The status from the repository's error is passed to sendResult as is.
         */
        @Override
        public void onLoadPayFailed(ErrorResponse errorResponse) {

            mView.setProgressIndicator(false);
            Log.d(TAG, "onLoadPayFailed() called with: errorResponse = [" + errorResponse + "]");
            mView.sendResult(errorResponse.getPaymentStatus());
        }
    }

    /**
     * Payment pay callback
     */
    private class PaymentPayCallback implements PayRepository.LoadPayCallback {
        /**
         * Handles the reply to startPay: paid and verified gives DUPLICATE_PAYMENT, unpaid gives
         * SERVER_GENERAL_ERROR through showError, and paid alone shows the result.
         */
        @Override
        public void onPayDataLoaded(Pay pay) {
            Log.d(TAG, "onPayDataLoaded() called with: pay = [" + pay + "]");
            mView.setProgressIndicator(false);

            //check payment status
            if (pay.isPaid() && pay.isVerified()) {

                mView.sendResult(PaymentStatus.DUPLICATE_PAYMENT);

            } else if (!pay.isPaid()) {
                //pay is not paid
                mView.showError(PaymentStatus.SERVER_GENERAL_ERROR);

            } else {
                //show result
                mView.showPayResult(pay);
            }
        }

        /**
         * Errors after submitting go to showError, while load errors in GetPayCallback go to
         * sendResult.
         */
        @Override
        public void onLoadPayFailed(ErrorResponse errorResponse) {
            mView.setProgressIndicator(false);
            mView.showError(errorResponse.getPaymentStatus());
        }
    }
}
