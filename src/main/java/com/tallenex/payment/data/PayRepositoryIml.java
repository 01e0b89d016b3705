/*
 * Implements the repository over Retrofit. Each request is built from its arguments and sent with
 * enqueue. Its outcome goes through the shared GetPayCallback, which turns every HTTP or transport
 * result into exactly one LoadPayCallback call. apiService is created in the constructor through
 * refreshData, so it is set before any request is made.
 */
package com.tallenex.payment.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.payment.model.ErrorResponse;
import com.tallenex.payment.model.Pay;
import com.tallenex.payment.utils.PaymentUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayRepositoryIml implements PayRepository {
    private static final String TAG = PayRepositoryIml.class.getSimpleName();

    private ApiService apiService;

    public PayRepositoryIml() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // Called from the constructor; calling it again swaps the service that later requests use.
        apiService = ServiceGenerator.createService(ApiService.class);
    }

    @Override
    public void startPay(String token, String invoice, String ciphertext, final LoadPayCallback callback) {
        // The ciphertext is sent unchanged as a text/plain body, not wrapped in JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), ciphertext);
        apiService.startPay(PaymentUtils.getAuthToken(token), invoice, requestBody)
                .enqueue(new GetPayCallback(callback));
    }

    @Override
    public void getPayData(String token, String referenceCode, int amount, LoadPayCallback callback) {
        // Builds the body {"reference_code": ..., "amount": ...}, with amount as a JSON number.
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("reference_code", referenceCode);
        paramObject.addProperty("amount", amount);

        apiService.getCards(PaymentUtils.getAuthToken(token), paramObject)
                .enqueue(new GetPayCallback(callback));
    }

    /**
     * Adapts Retrofit's Callback to LoadPayCallback so that every failure reaches the caller as an
     * ErrorResponse whose code is never zero.
     */
    private class GetPayCallback implements Callback<Pay> {
        private LoadPayCallback callback;

        GetPayCallback(LoadPayCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<Pay> call, Response<Pay> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");

            // Non-2xx path: any exception while reading or parsing the error body is caught and
            // logged, which leaves errorResponse null.
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = null;
                try {
                    String errorBody = response.errorBody().string();
                    Log.d(TAG, "onResponse() returned: errorBody:" + errorBody);
                    errorResponse = new Gson().fromJson(errorBody, ErrorResponse.class);
                } catch (Throwable e) {
                    Log.wtf(TAG, "onResponse: ", e);
                }
                // Falls back to an empty ErrorResponse so onLoadPayFailed never receives null.
                if (errorResponse == null) {
                    errorResponse = new ErrorResponse();
                }
                // A code of 0 is treated as absent and replaced by the HTTP status; for example, a
                // 404 whose body parses without a code reports 404.
                if (errorResponse.getCode() == 0) {
                    errorResponse.setCode(response.code());
                }
                callback.onLoadPayFailed(errorResponse);
            } else {
                Pay pay = response.body();
                // A 2xx response with no parseable body is reported as a failure with code -1, the
                // same code used for transport errors.
                if (pay == null) {
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setCode(-1);
                    callback.onLoadPayFailed(errorResponse);
                } else
                    callback.onPayDataLoaded(pay);
            }

        }

        @Override
        public void onFailure(Call<Pay> call, Throwable t) {
            // Network or conversion failures carry no HTTP status, so -1 is reported.
            Log.wtf(TAG, "onFailure: ", t);
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setCode(-1);
            callback.onLoadPayFailed(errorResponse);
        }
    }
}
