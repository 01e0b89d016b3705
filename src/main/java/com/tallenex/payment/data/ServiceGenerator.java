/*
 * Builds Retrofit services with Gson conversion against a base URL that can be changed while the
 * app runs.
 */
package com.tallenex.payment.data;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static String baseUrl = "https://api.paygate.example/";

    /** The payment server; runs and tests point it at the replacement server. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * A new Retrofit is built on each call, so setBaseUrl affects only services created after it.
     * Retrofit requires the base URL to end with '/'.
     */
    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
