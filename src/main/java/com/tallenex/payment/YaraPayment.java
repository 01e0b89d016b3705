/*
 * Keeps one shared instance that holds a font path and the listener of the payment in progress.
 * startPayment stores the listener and starts PaymentActivity from the fragment. The fragment's
 * onActivityResult must pass its arguments to getResult, which calls the listener once and then
 * drops it. A second startPayment replaces the waiting listener, so only one payment can wait at a
 * time.
 */
package com.tallenex.payment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.tallenex.payment.main.PaymentActivity;
import com.tallenex.payment.model.PaymentStatus;

/**
 * The card-payment module's entry: starts the payment screen for an order and hands its result to the caller's
 * listener.
 */
public class YaraPayment {
    public static final String EXTRA_KEY_STATUS = "yarapayment_extra_key_status";
    public static final String EXTRA_KEY_REFERENCE_CODE = "yarapayment_extra_key_reference_code";
    /**
     * The support library's Fragment.startActivityForResult accepts only request codes that fit in
     * 16 bits; this one does.
     */
    private static final int PAYMENT_REQUEST_CODE = 1370;
    private static YaraPayment instance;

    private String fontPath;
    private PaymentResultListener listener;

    public static YaraPayment getInstance() {
        if (instance == null) {
            instance = new YaraPayment();
        }
        return instance;
    }

    public String getFontPath() {
        return fontPath;
    }

    public YaraPayment setFontPath(String fontPath) {
        this.fontPath = fontPath;
        return this;
    }

    public void startPayment(Fragment fragment, String authToken, String referenceCode, int amount,
                             PaymentResultListener listener) {
        this.listener = listener;
        Intent intent = new Intent(fragment.getContext(), PaymentActivity.class);
        // The auth-token and amount keys are the same literals PaymentFragment uses for its
        // arguments.
        intent.putExtra("yarapayment_extra_key_auth_token", authToken);
        intent.putExtra(EXTRA_KEY_REFERENCE_CODE, referenceCode);
        intent.putExtra("yarapayment_extra_key_amount", amount);
        fragment.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    public void getResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results that arrive with no waiting listener, are ignored, so a
        // repeated call does nothing.
        if (requestCode != PAYMENT_REQUEST_CODE || listener == null) {
            return;
        }
        PaymentResultListener resultListener = listener;
        // The listener is cleared before the call-out, so each payment gets one callback even if
        // the listener starts another payment.
        listener = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            resultListener.onSuccess(data.getStringExtra(EXTRA_KEY_REFERENCE_CODE));
        } else {
            // Without data or without a status extra, as when the user backs out, the failure is
            // reported as CANCELED.
            PaymentStatus status = data != null ? (PaymentStatus) data.getSerializableExtra(EXTRA_KEY_STATUS) : null;
            resultListener.onFailure(status != null ? status : PaymentStatus.CANCELED);
        }
    }

    public interface PaymentResultListener {
        void onSuccess(String referenceCode);

        void onFailure(PaymentStatus status);
    }
}
