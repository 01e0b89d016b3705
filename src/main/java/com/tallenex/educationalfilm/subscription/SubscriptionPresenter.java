/*
 * Drives the subscription screen: loads the gateways a subscription can be paid with, filters
 * them, and starts the payment flow for the gateway the user picks. Requests go to the repository,
 * which answers asynchronously through GatewaysCallback, MyHamrahCardCallback, or this presenter
 * itself as the payment callback. Each call that reaches the repository first turns the progress
 * indicator on, and each callback turns it off before showing a result or error. Fino payments
 * take two steps: a request that yields an order id for the view, then a verification by reference
 * code.
 */
package com.tallenex.educationalfilm.subscription;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tallenex.educationalfilm.model.Collection;
import com.tallenex.educationalfilm.model.DbUser;
import com.tallenex.educationalfilm.model.Gateway;
import com.tallenex.educationalfilm.model.PurchaseResponse;
import com.tallenex.educationalfilm.model.ResponseStatus;
import com.tallenex.educationalfilm.repository.UserRepository;

import java.util.List;

public class SubscriptionPresenter implements SubscriptionContract.ActionListener, SubscriptionRepository.PaymentCallback {
    private static final String TAG = SubscriptionPresenter.class.getSimpleName();
    private SubscriptionContract.ViewListener mViewListener;
    private SubscriptionRepository mRepository;

    public SubscriptionPresenter(SubscriptionContract.ViewListener viewListener, SubscriptionRepository repository) {
        mViewListener = viewListener;
        mRepository = repository;
    }

    @Override
    public void loadGateways(Long itemId) {
        Log.d(TAG, "loadGateways() called with: subId = [" + itemId + "]");
        mViewListener.setProgressIndicator(true);
        // The result arrives in GatewaysCallback, which passes only a RECEIVED list on to
        // checkGateways.
        mRepository.getGateways(itemId, new GatewaysCallback());
    }

    @Override
    public void checkGateways(List<Gateway> gateways) {
        // The switch runs on this value, so the "full" branch is the one taken: a loaded list
        // [SHAPARAK, CHARKHUNE, FINO] is shown as [SHAPARAK, FINO].
        String type = "full".toLowerCase();

        Log.d(TAG, "checkGateways: " + type);
        switch (type) {
            case "full":
                // List.remove(Object) changes the caller's list in place, drops only the first
                // equal element and does nothing if none matches.
                gateways.remove(Gateway.CHARKHUNE);
                break;
            case "irancell":
                gateways.remove(Gateway.CAFEBAZAAR);
                gateways.remove(Gateway.SHAPARAK);
                gateways.remove(Gateway.FINO);
                gateways.remove(Gateway.MCI_SMS);
                gateways.remove(Gateway.MCI_VAS);
                gateways.remove(Gateway.MTN_SMS);
                gateways.remove(Gateway.TCT);
                gateways.remove(Gateway.HAMRAHCARD);
                break;
            case "cafebazaar":
                gateways.remove(Gateway.CHARKHUNE);
                gateways.remove(Gateway.MTN_SMS);
                gateways.remove(Gateway.SHAPARAK);
                gateways.remove(Gateway.FINO);
                gateways.remove(Gateway.MCI_VAS);
                gateways.remove(Gateway.MCI_SMS);
                gateways.remove(Gateway.TCT);
                gateways.remove(Gateway.HAMRAHCARD);
                break;
            case "mci":
                gateways.remove(Gateway.MTN_SMS);
                gateways.remove(Gateway.CHARKHUNE);
                break;
            case "tct":
                gateways.remove(Gateway.CHARKHUNE);
                gateways.remove(Gateway.CAFEBAZAAR);
                gateways.remove(Gateway.SHAPARAK);
                gateways.remove(Gateway.FINO);
                gateways.remove(Gateway.MCI_SMS);
                gateways.remove(Gateway.MCI_VAS);
                gateways.remove(Gateway.MTN_SMS);
                gateways.remove(Gateway.HAMRAHCARD);
                break;
            default:
                break;
        }
        // Filtering can empty a list the repository reported as non-empty, so emptiness is checked
        // again after removal.
        if (gateways.isEmpty()) {
            mViewListener.noGatewaysReceived();
        } else {
            mViewListener.showGateways(gateways);
        }
    }

    @Override
    public void attemptPay(Collection selectedSub, Gateway selectedGateway) {
        Log.d(TAG, "attemptPay() called with: selectedGateway = [" + selectedGateway + "]");
        // Gateways are matched by equals in a fixed order; a gateway that matches none of them
        // does nothing.
        if (selectedGateway.equals(Gateway.SHAPARAK)) {
            // The bank payment address is built from the subscription's SKU and the gateway's
            // value, then opened by the view.
            String url = "https://api.paygate.example/bank_payment/" + selectedSub.getSku() + "/" + Gateway.SHAPARAK.getValue();
            mViewListener.startShaparakPayment(Uri.parse(url));
        } else if (selectedGateway.equals(Gateway.FINO)) {
            attemptFinoPay(selectedSub);
        } else if (selectedGateway.equals(Gateway.CHARKHUNE)) {
            mViewListener.startCharkhunePayment();
        } else if (selectedGateway.equals(Gateway.TCT)) {
            attemptTctPay(selectedSub);
        } else if (selectedGateway.equals(Gateway.CAFEBAZAAR)) {
            mViewListener.startCafebazaarPayment();
        } else if (selectedGateway.equals(Gateway.MCI_SMS) || selectedGateway.equals(Gateway.MTN_SMS)) {
            // SMS gateways carry their data in the description as parts separated by '#': "A#B"
            // starts an SMS payment with "A" and "B", "A" alone shows a BAD_RESPONSE error, and an
            // empty description does nothing.
            if (!TextUtils.isEmpty(selectedGateway.getDescription())) {
                String[] array = selectedGateway.getDescription().split("#");
                if (array.length < 2) {
                    mViewListener.showError(ResponseStatus.BAD_RESPONSE, false);
                } else {
                    mViewListener.startSmsPayment(array[0], array[1]);
                }
            }
        } else if (selectedGateway.equals(Gateway.HAMRAHCARD)) {
            mViewListener.getHamrahCardNumber();
        }
    }

    @Override
    public void attemptFinoPay(Collection selectedSub) {
        // Without a stored Fino token the view is asked to verify a mobile number, and the request
        // is sent only once the token exists.
        if (!UserRepository.hasFinoToken()) {
            mViewListener.showMobileVerifyDialog("mobile");
        } else {
            mViewListener.setProgressIndicator(true);
            // This presenter receives the reply in onFinoRequested.
            mRepository.requestFinoPay(selectedSub.getSku(), this);
        }
    }

    @Override
    public void verifyFinoPay(String referenceCode) {
        Log.d(TAG, "verifyFinoPay() called with: referenceCode = [" + referenceCode + "]");
        mViewListener.setProgressIndicator(true);
        mRepository.verifyFino(referenceCode, this);
    }

    @Override
    public void refreshData() {
        mRepository.refreshData();
    }

    @Override
    public void attemptTctPay(Collection selectedSub) {
        // With no stored user nothing happens; without a landline the view is asked to verify one
        // before the purchase call is made.
        DbUser user = UserRepository.getDbUser(false);
        if (user != null) {
            if (!user.hasLandLine()) {
                mViewListener.showMobileVerifyDialog("landline");
            } else {
                mViewListener.setProgressIndicator(true);
                mRepository.callVasApi(selectedSub, this);
            }
        }
    }

    @Override
    public void attemptHamrahCardPayment(String mobile, String sku) {
        mViewListener.setProgressIndicator(true);
        mRepository.attemptHamrahcardPay(sku, mobile, new MyHamrahCardCallback());
    }

    @Override
    public void onFinoRequested(String orderId, ResponseStatus status) {
        mViewListener.setProgressIndicator(false);
        // Only a RECEIVED status carries a usable order id; on other statuses the repository
        // passes an empty string.
        if (status != ResponseStatus.RECEIVED) {
            mViewListener.showError(status, false);
        } else {
            mViewListener.startFinoPay(orderId);
        }
    }

    @Override
    public void finoVerifyFailed(ResponseStatus status) {
        mViewListener.setProgressIndicator(false);
        mViewListener.showError(status, false);
    }

    @Override
    public void finoVerified() {
        mViewListener.setProgressIndicator(false);
        mViewListener.paymentSucceed();
    }

    @Override
    public void onVasPaymentFinished(PurchaseResponse purchaseResponse, ResponseStatus responseStatus) {
        mViewListener.setProgressIndicator(false);
        // A RECEIVED reply may still not be a successful payment: its message is always shown, but
        // paymentSucceed is called only when the response says the payment succeeded.
        if (responseStatus != ResponseStatus.RECEIVED) {
            mViewListener.showError(responseStatus, false);
        } else {
            mViewListener.showMessage(purchaseResponse.getMessage());
            if (purchaseResponse.isPaymentSuccessful()) {
                mViewListener.paymentSucceed();
            }
        }
    }

    private class GatewaysCallback implements SubscriptionRepository.LoadGatewaysCallback {
        @Override
        public void onGatewaysLoaded(List<Gateway> gateways, ResponseStatus responseStatus) {
            mViewListener.setProgressIndicator(false);
            if (responseStatus != ResponseStatus.RECEIVED) {
                // Gateway loading errors pass true as the second argument, while payment errors in
                // this class pass false.
                mViewListener.showError(responseStatus, true);
            } else {
                checkGateways(gateways);
            }
        }
    }

    private class MyHamrahCardCallback implements SubscriptionRepository.HamrahCardCallback {
        @Override
        public void onOrderCreated(String message) {
            // The repository sends both server messages and its own error texts through this one
            // method, so every outcome ends as a shown message.
            mViewListener.setProgressIndicator(false);
            mViewListener.showMessage(message);
        }
    }
}
