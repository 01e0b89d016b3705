/*
 * Keeps the single stored user row in a static cache and runs the login requests that fill it.
 * checkUserInstance reloads the row, creates an empty one if none exists, and asks AHelp for
 * missing device and push ids. The handlers write these ids back through updateDbUser, which saves
 * the row and reloads the cache. Most getters call getDbUser(false), so they query the database
 * only while the cache is empty. The login methods send JSON bodies built from the cached ids and
 * hand a LoginResponse and a ResponseStatus to the caller's LoginCallback.
 */
package com.tallenex.educationalfilm.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import app.ahelp.AHelp;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.MainApplication;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.DaoSession;
import com.tallenex.educationalfilm.model.DbUser;
import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.model.ResponseStatus;
import com.tallenex.educationalfilm.util.AppConstants;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRepository {

    private static final String TAG = UserRepository.class.getSimpleName();
    /**
     * Cached copy of the one user row. It is null until loaded, or when no DAO session exists, and
     * every static method reads or writes this same field.
     */
    private static DbUser dbUser;

    public static void checkUserInstance(Context context) {

        Log.d(TAG, "checkUserInstance() called with: context = [" + context + "]");

        // Forces a fresh read so that a row changed or removed elsewhere is seen before deciding
        // whether to create one.
        getDbUser(true);

        if (dbUser == null) {

            insertNewInstance();
        }

        // Checked again because insertNewInstance leaves dbUser null when no DAO session is
        // available, and then no id requests are made.
        if (dbUser != null) {

            if (!hasDeviceId()) {

                AHelp.getInstance().idsAvailable(new LoadDeviceIdListener());
            }

            if (!hasGcmId()) {

                AHelp.getInstance().idsAvailable(new OneSignalIdsAvailableHandler());
            }
        }
    }

    /**
     * Clears the user table before inserting a blank DbUser, so at most one row exists. The cache
     * is then reloaded by the getDbUser(true) call inside the log statement, and that reload is
     * what sets dbUser to the new row.
     */
    private static void insertNewInstance() {

        Log.d(TAG, "insertNewInstance() called");

        DaoSession daoSession = MainApplication.getDaoSession();
        if (daoSession != null && daoSession.getDbUserDao() != null) {

            daoSession.getDbUserDao().deleteAll();

            DbUser newUser = new DbUser();
            daoSession.getDbUserDao().insert(newUser);

            Log.d(TAG, "insertNewInstance() returned: " + getDbUser(true));

        } else {

            Log.d(TAG, "insertNewInstance: dao session is null");

            dbUser = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static void loadDeviceId(final Context context, final GetDeviceIdListener listener) {

        Log.d(TAG, "loadDeviceId() called ");

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                String advertisingId = null;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    if (info != null) {
                        advertisingId = info.getId();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return advertisingId;
            }

            @Override
            protected void onPostExecute(String id) {
                super.onPostExecute(id);

                listener.onDeviceIdLoaded(id);
            }

        }.execute();
    }

    /**
     * Returns the cached row and goes to the database only when the cache is null or refreshData
     * is true. For example, getDbUser(false) after a successful load runs no query.
     */
    public static DbUser getDbUser(boolean refreshData) {

        if(dbUser == null || refreshData) {

            loadDbUser();
        }

        return dbUser;
    }

    private static void loadDbUser() {

        DaoSession daoSession = MainApplication.getDaoSession();
        if (daoSession != null && daoSession.getDbUserDao() != null) {

            // limit(1) keeps unique() to at most one result, and an empty table leaves the cache
            // null.
            dbUser = daoSession.getDbUserDao().queryBuilder().limit(1).unique();

            Log.d(TAG, "loadDbUser() returned: " + dbUser);
        } else {

            dbUser = null;
        }
    }

    public static boolean hasApiToken() {

        getDbUser(false);
        return dbUser != null && dbUser.hasToken();
    }

    public static String getApiToken() {

        DbUser user = getDbUser(false);
        // Returns an empty string rather than null when no row exists.
        return user == null ? "" : user.getToken();
    }

    /**
     * Reads the cache directly without loading it, so it returns false until another call has
     * filled dbUser.
     */
    public static boolean hasFinoToken() {

        return dbUser != null && dbUser.hasFinoToken();
    }

    public static String getFinoToken() {

        getDbUser(false);
        return dbUser != null ? dbUser.getFinoToken() : "";
    }

    /**
     * Like hasFinoToken, this does not load the row first.
     */
    public static boolean hasMobile() {
        return dbUser != null && dbUser.hasMobile();
    }

    /**
     * Both a null and an empty id count as no id, through TextUtils.isEmpty.
     */
    public static boolean hasDeviceId() {

        return !TextUtils.isEmpty(getDeviceId());
    }

    public static String getDeviceId() {

        getDbUser(false);
        return dbUser != null ? dbUser.getDeviceId() : "";
    }

    public static boolean hasGcmId() {
        return !TextUtils.isEmpty(getGcmId());
    }

    public static String getGcmId() {

        getDbUser(false);
        return dbUser != null ? dbUser.getGcmId() : "";
    }

    /**
     * Clears the account fields but keeps the row with its device and push ids, so a later login
     * body can still include them. The change is saved through updateDbUser.
     */
    public static void logout() {

        getDbUser(false);
        if(dbUser != null) {

            dbUser.setUserId(0);
            dbUser.setNickname("");
            dbUser.setToken("");
            dbUser.setEmail("");
            dbUser.setMobile("");
            dbUser.setFinoToken("");

            updateDbUser(dbUser);
        }

    }

    /**
     * Synchronized on the class so that calls to this method run one at a time. After the update
     * it reloads the cache with getDbUser(true), and without a DAO session it clears the cache
     * instead.
     */
    public static synchronized void updateDbUser(DbUser user) {

        DaoSession daoSession = MainApplication.getDaoSession();
        if (daoSession != null && daoSession.getDbUserDao() != null) {

            daoSession.getDbUserDao().update(user);

            getDbUser(true);

            Log.d(TAG, "updateDbUser() returned: " + user);
        } else {

            dbUser = null;
        }
    }

    public void loginWithMobile(String mobile, LoginCallback callback) {

        Log.d(TAG, "loginWithMobile() called with: " +
                "number = [" + mobile + "], callback = [" + callback + "]");

        // No token exists before login, so the service is built with an empty one.
        ApiService apiService = ServiceGenerator.createService(ApiService.class, "");
        apiService.attemptLogin(7, getLoginRequestBody(mobile))
                .enqueue(new LoginApiCallback(callback));
    }

    public void verifyLogin(String mobile, String verifyCode, String nickName, LoginCallback callback) {

        Log.d(TAG, "verifyLogin() called with: " +
                "number = [" + mobile + "], " +
                "nickname = [" + nickName + "], " +
                "callback = [" + callback + "]");

        ApiService apiService = ServiceGenerator.createService(ApiService.class, "");
        apiService.verifyLogin(7, getVerifyRequestBody(mobile, verifyCode, nickName))
                .enqueue(new LoginApiCallback(callback));
    }

    public void loginWithGoogle(String idToken, LoginCallback callback) {

        Log.d(TAG, "loginWithGoogle() called with: callback = [" + callback + "]");

        ApiService apiService = ServiceGenerator.createService(ApiService.class, "");
        apiService.verifyGoogleLogin(7, getGoogleRequestBody(idToken))
                .enqueue(new LoginApiCallback(callback));
    }

    /**
     * Unlike the two mobile bodies, this one is built even when no row is cached, and getDeviceId
     * and getGcmId then supply empty strings.
     */
    private JsonObject getGoogleRequestBody(String idToken) {

        JsonObject body = new JsonObject();
        body.addProperty("token_id", idToken);
        body.addProperty("device_id", getDeviceId());
        body.addProperty("device_os", AppConstants.getDeviceOs());
        body.addProperty("device_model", AppConstants.getDeviceModel());
        body.addProperty("gcm_id", getGcmId());

        Log.d(TAG, "getGoogleLoginBody: device_id = [" + getDeviceId() + "]");

        return body;
    }

    private JsonObject getVerifyRequestBody(String mobile, String verifyCode, String nickName) {

        JsonObject body = new JsonObject();
        getDbUser(false);
        // Without a cached row the body stays empty, so the request carries {}.
        if(dbUser != null) {

            body.addProperty("mobile", mobile);
            body.addProperty("device_id", getDeviceId());
            body.addProperty("nickname", nickName);
            body.addProperty("verification_code", verifyCode);

            Log.d(TAG, "getVerifyBody: mobile = [" + mobile + "], nickname = [" + nickName + "]");
        }
        return body;
    }

    private JsonObject getLoginRequestBody(String mobile) {

        JsonObject loginBody = new JsonObject();
        getDbUser(false);
        if(dbUser != null) {

            // The number passes through AppConstants.toDecimal here, while the verify body sends
            // it as given.
            loginBody.addProperty("mobile", AppConstants.toDecimal(mobile));
            loginBody.addProperty("device_id", getDeviceId());
            loginBody.addProperty("gcm", getGcmId());
            loginBody.addProperty("device_model", AppConstants.getDeviceModel());
            loginBody.addProperty("device_os", AppConstants.getDeviceOs());

            Log.d(TAG, "getLoginRequestBody: " + loginBody.toString());
        }

        return loginBody;
    }

    /**
     * Saves the id delivered by AHelp as the push id. A null or empty id is ignored and the row
     * stays unchanged.
     */
    private static class OneSignalIdsAvailableHandler implements AHelp.IdsAvailableHandler {

        @Override
        public void idsAvailable(String gcmId) {

            Log.d(TAG, "idsAvailable() called with: deviceId = [" + gcmId + "]");

            if (!TextUtils.isEmpty(gcmId)) {

                dbUser.setGcmId(gcmId);
                updateDbUser(dbUser);
            }
        }

        @Override
        public void idsUnAvailable() {

        }
    }

    /**
     * Saves the id delivered by AHelp as the device id and ignores null or empty ids. Both
     * handlers expect dbUser to have been loaded by checkUserInstance.
     */
    private static class LoadDeviceIdListener implements AHelp.IdsAvailableHandler {

        @Override
        public void idsAvailable(String deviceId) {

            Log.d(TAG, "idsAvailable() called with: deviceId = [" + deviceId + "]");

            if (!TextUtils.isEmpty(deviceId)) {

                dbUser.setDeviceId(deviceId);
                updateDbUser(dbUser);
            }
        }

        @Override
        public void idsUnAvailable() {

        }
    }

    interface GetDeviceIdListener {
        void onDeviceIdLoaded(String deviceId);
    }

    /**
     * Receives every login outcome. loginResponse is null whenever status is NO_CONNECTION or
     * BAD_RESPONSE.
     */
    public interface LoginCallback {

        void onLoginFinished(LoginResponse loginResponse, ResponseStatus status);
    }

    private class LoginApiCallback implements Callback<LoginResponse> {

        private LoginCallback callback;

        LoginApiCallback(LoginCallback callback) {

            this.callback = callback;
        }

        @Override
        public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            // For error codes the JSON error body is parsed as a LoginResponse. For example, a 401
            // with a parsable JSON body gives RECEIVED with that object, while a 500 with no body,
            // or one that fails to parse, gives BAD_RESPONSE with null.
            if(!response.isSuccessful()) {

                LoginResponse loginResponse = null;
                try {

                    ResponseBody body = response.errorBody();
                    if(body != null) {

                        String strBody = body.string();
                        Log.d(TAG, "onResponse: errorBody : " + strBody);

                        // Any exception from reading or parsing is caught below, which leaves
                        // loginResponse null.
                        loginResponse = new Gson().fromJson(strBody, LoginResponse.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onLoginFinished(loginResponse,
                        (loginResponse == null) ? ResponseStatus.BAD_RESPONSE : ResponseStatus.RECEIVED);
            } else {

                // A successful code reports RECEIVED even when the body itself is null.
                callback.onLoginFinished(response.body(), ResponseStatus.RECEIVED);
            }
        }

        @Override
        public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {

            // Network errors and response conversion errors both reach the caller as NO_CONNECTION
            // with no response.
            t.printStackTrace();

            callback.onLoginFinished(null, ResponseStatus.NO_CONNECTION);
        }
    }
}
