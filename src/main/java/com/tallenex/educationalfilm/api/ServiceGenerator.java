/*
 * Builds a Retrofit implementation of an API interface against the current base URL, with Gson
 * converting bodies and a custom deserializer for Store. Every call creates a new OkHttpClient and
 * Retrofit, so a base URL changed by setBaseUrl affects only services created afterwards.
 */
package com.tallenex.educationalfilm.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tallenex.educationalfilm.model.Store;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * Read each time createService runs.
     */
    private static String baseUrl = "https://api.service.example/";

    /** The API host; runs and tests point it at the replacement server. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static <S> S createService(Class<S> serviceClass, final String authToken) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // An empty or null token sends requests without an Authorization header.
        if (!TextUtils.isEmpty(authToken)) {
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    // Each request carries "Authorization: TOKEN <token>"; header() replaces any
                    // existing value.
                    Request request = chain.request().newBuilder()
                            .header("Authorization", "TOKEN " + authToken)
                            .build();
                    return chain.proceed(request);
                }
            });
        }

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Store.class, new StoreDeserializer())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(serviceClass);
    }
}
