/*
 * Retrofit declarations for the two payment POST calls: one sends a JSON body to the base payment
 * path, the other sends a raw body to a path that includes the invoice.
 */
package com.tallenex.payment.data;

import com.google.gson.JsonObject;
import com.tallenex.payment.model.Pay;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {
    @POST("/api/payment/")
    Call<Pay> getCards(@Header("Authorization") String authorization, @Body JsonObject body);

    @POST("/api/payment/{invoice}/")
    Call<Pay> startPay(@Header("authorization") String authorization,
                          @Path("invoice") String invoice,
                          @Body RequestBody startPayPost);

}
