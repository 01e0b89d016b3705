/*
 * Wraps the Retrofit API calls behind the subscription screen: loading payment gateways,
 * requesting and verifying Fino payments, purchasing through the VAS endpoint and creating Hamrah
 * card orders. Each request method builds a request and enqueues it with a private Callback class
 * that turns the HTTP outcome into a result for the caller's interface. In the status-based
 * callbacks, non-2xx responses map to BAD_RESPONSE, transport failures to NO_CONNECTION, and
 * missing or empty bodies, where checked, to EMPTY_RESPONSE. The shared apiService is built from
 * the current API token and must be rebuilt through refreshData for later calls to use a new
 * token.
 */
package com.tallenex.educationalfilm.subscription;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.Collection;
import com.tallenex.educationalfilm.model.Gateway;
import com.tallenex.educationalfilm.model.PurchaseResponse;
import com.tallenex.educationalfilm.model.ResponseStatus;
import com.tallenex.educationalfilm.model.TargetType;
import com.tallenex.educationalfilm.repository.UserRepository;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionRepository {
    private static final String TAG = SubscriptionRepository.class.getSimpleName();
    /**
     * Replaced as a whole by refreshData; calls already enqueued keep the service they were made
     * with.
     */
    private ApiService apiService;

    SubscriptionRepository() {
        // Built here so that apiService is set before the first request.
        refreshData();
    }

    void refreshData() {
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
    }

    void getGateways(Long id, LoadGatewaysCallback callback) {
        // The same platform number is sent by callVasApi.
        int platform = 7;
        apiService.getAvailableGateways(platform, id).enqueue(new GatewayListCallback(callback));
    }

    void requestFinoPay(String sku, PaymentCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("sku", sku);
        Log.d(TAG, "attemptRequestFinoPay: body: " + body.toString());
        // The SKU is sent as a JSON object with the single key "sku".
        apiService.requestFinoPay(body).enqueue(new RequestFinoCallback(callback));
    }

    void verifyFino(String referenceCode, PaymentCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("order_id", referenceCode);
        // The reference code is sent under the key "order_id"; the reply arrives as finoVerified
        // or finoVerifyFailed.
        apiService.verifyFinaPay(body).enqueue(new VerifyFinoCallback(callback));
    }

    public void callVasApi(Collection sub, PaymentCallback callback) {
        JsonObject body = new JsonObject();
        // The body always sends can_debt as false, and the product is identified by the
        // collection's id together with the Product target type name and the device id.
        body.addProperty("can_debt", false);
        int platform = 7;
        apiService.purchase(platform, UserRepository.getDeviceId(), sub.getId(), TargetType.Product.name(), body)
                .enqueue(new VasResponseCallback(callback));
    }

    void attemptHamrahcardPay(String sku, String mobile, HamrahCardCallback callback) {
        apiService.attemptHamrahcard(sku, mobile).enqueue(new AttemptHamrahCardCallback(callback));
    }

    interface LoadGatewaysCallback {
        void onGatewaysLoaded(List<Gateway> gateways, ResponseStatus status);
    }

    private class GatewayListCallback implements Callback<JsonObject> {
        private LoadGatewaysCallback callback;

        GatewayListCallback(LoadGatewaysCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            if (!response.isSuccessful()) {
                try {
                    Log.d(TAG, "onResponse: errorBody: " + response.errorBody().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The error body is read only for logging; the caller gets a null list with
                // BAD_RESPONSE.
                callback.onGatewaysLoaded(null, ResponseStatus.BAD_RESPONSE);
            } else {
                Gson gson = new Gson();
                JsonObject object = response.body();
                // A TypeToken keeps the List<Gateway> element type, which the generic list type
                // alone would lose at runtime, so Gson builds Gateway objects.
                Type type = new TypeToken<List<Gateway>>() {
                }.getType();
                // Only the "payments" member of the body is parsed; if it is absent Gson returns
                // null, which is reported as EMPTY_RESPONSE just like an empty array.
                List<Gateway> gateways = gson.fromJson(object.get("payments"), type);
                if (gateways == null || gateways.isEmpty()) {
                    callback.onGatewaysLoaded(null, ResponseStatus.EMPTY_RESPONSE);
                } else {
                    callback.onGatewaysLoaded(gateways, ResponseStatus.RECEIVED);
                }
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            Log.wtf(TAG, "onFailure: ", t);
            callback.onGatewaysLoaded(null, ResponseStatus.NO_CONNECTION);
        }
    }

    interface PaymentCallback {
        void onFinoRequested(String orderId, ResponseStatus status);

        void finoVerifyFailed(ResponseStatus status);

        void finoVerified();

        void onVasPaymentFinished(PurchaseResponse response, ResponseStatus status);
    }

    private class RequestFinoCallback implements Callback<ResponseBody> {
        private PaymentCallback callback;

        RequestFinoCallback(PaymentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            if (!response.isSuccessful()) {
                try {
                    Log.d(TAG, "onResponse: errorBody : " + response.errorBody().string());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The order id is an empty string on every non-RECEIVED path, so callers must
                // check the status first.
                callback.onFinoRequested("", ResponseStatus.BAD_RESPONSE);
            } else {
                try {
                    // ResponseBody.string() consumes the body, so it is read once and then parsed;
                    // a missing "order_id" or malformed JSON falls into the catch and becomes
                    // BAD_RESPONSE.
                    String responseString = response.body().string();
                    Gson gson = new Gson();
                    JsonObject object = gson.fromJson(responseString, JsonObject.class);
                    String codeRef = object.get("order_id").getAsString();
                    callback.onFinoRequested(codeRef, ResponseStatus.RECEIVED);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFinoRequested("", ResponseStatus.BAD_RESPONSE);
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Log.wtf(TAG, "onFailure: ", t);
            callback.onFinoRequested("", ResponseStatus.NO_CONNECTION);
        }
    }

    private class VerifyFinoCallback implements Callback<ResponseBody> {
        private PaymentCallback callback;

        VerifyFinoCallback(PaymentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");

            if (!response.isSuccessful()) {
                try {
                    Log.d(TAG, "onResponse: errorBody : " + response.errorBody().string());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                callback.finoVerifyFailed(ResponseStatus.BAD_RESPONSE);
            } else {
                // Any 2xx status counts as verified; the body is not read.
                callback.finoVerified();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Log.wtf(TAG, "onFailure: ", t);
            callback.finoVerifyFailed(ResponseStatus.NO_CONNECTION);
        }
    }

    private class VasResponseCallback implements Callback<PurchaseResponse> {
        private PaymentCallback callback;

        VasResponseCallback(PaymentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<PurchaseResponse> call, Response<PurchaseResponse> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            if (!response.isSuccessful()) {
                // The error body is parsed as a PurchaseResponse and its message is set on the
                // BAD_RESPONSE status; the caller gets that status with a null response, and a
                // parse failure is only printed.
                ResponseStatus status = ResponseStatus.BAD_RESPONSE;
                try {
                    Gson gson = new Gson();
                    PurchaseResponse purchase = gson.fromJson(response.errorBody().string(), PurchaseResponse.class);
                    Log.d(TAG, "onResponse: " + purchase);
                    status.setMessage(purchase.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onVasPaymentFinished(null, ResponseStatus.BAD_RESPONSE);
            } else {
                PurchaseResponse purchase = response.body();
                // A 2xx reply with no body becomes EMPTY_RESPONSE, so a RECEIVED status always
                // comes with a non-null response.
                if (purchase == null) {
                    callback.onVasPaymentFinished(null, ResponseStatus.EMPTY_RESPONSE);
                } else {
                    callback.onVasPaymentFinished(purchase, ResponseStatus.RECEIVED);
                }
            }
        }

        @Override
        public void onFailure(Call<PurchaseResponse> call, Throwable t) {
            Log.wtf(TAG, "onFailure: ", t);
            callback.onVasPaymentFinished(null, ResponseStatus.NO_CONNECTION);
        }
    }

    /**
     * Carries only a message: success, server errors and local failures all arrive through
     * onOrderCreated.
     */
    interface HamrahCardCallback {
        void onOrderCreated(String message);
    }

    private class AttemptHamrahCardCallback implements Callback<JsonObject> {
        private final HamrahCardCallback callback;

        public AttemptHamrahCardCallback(HamrahCardCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            if (!response.isSuccessful()) {
                try {

                    String responseJson = response.errorBody().string();
                    Gson gson = new Gson();
                    JsonObject object = gson.fromJson(responseJson, JsonObject.class);

                    // A server error message is passed on as if it were a result; if the body has
                    // no "message" or is not JSON, the exception is caught and a fixed error text
                    // is sent instead.
                    String message = object.get("message").getAsString();
                    if (!TextUtils.isEmpty(message)) {
                        callback.onOrderCreated(message);
                        return;
                    }

                    Log.d(TAG, "onResponse: errorBody: " + responseJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached when the message is empty or reading the error body failed.
                callback.onOrderCreated("خطا در دریافت اطلاعات");

            } else {
                Log.d(TAG, "onResponse: body: " + String.valueOf(response.body()));
                String message = response.body().get("message").getAsString();
                callback.onOrderCreated(message);
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            t.printStackTrace();
            // Transport failures send a different fixed text from the one used for unreadable
            // error responses.
            callback.onOrderCreated("خطا در برقراری ارتباط");
        }
    }
}
