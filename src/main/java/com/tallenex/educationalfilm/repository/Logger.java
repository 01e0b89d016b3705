/*
 * Sends video-watching records to the server in the background when a user is signed in, and only
 * logs the outcome. logVideo reads the token from UserRepository, builds an API service with it
 * and enqueues the call. ResponseBodyCallback writes the status code or the failure to the debug
 * log. Nothing is retried or returned to the caller.
 */
package com.tallenex.educationalfilm.repository;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.VideoLog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Logger {

    private static final String TAG = Logger.class.getSimpleName();

    public void logVideo(VideoLog log) {

        Log.d(TAG, "logVideo() called with: log = [" + log + "]");

        // Without a stored token the record is dropped silently and no request is queued.
        if(UserRepository.hasApiToken()) {

            // DO logging video
            ApiService apiService = ServiceGenerator
                    .createService(ApiService.class, UserRepository.getApiToken());
            apiService.logVideo(log.getType(), log.getId(), log.getWatchedLength())
                    .enqueue(new ResponseBodyCallback());
        }
    }

    private class ResponseBodyCallback implements Callback<ResponseBody> {

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");

            t.printStackTrace();
        }
    }
}
