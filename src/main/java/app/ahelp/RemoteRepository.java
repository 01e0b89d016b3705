/*
 * registerUser and sendEventsToServer each build a JSON body and hand it to post, which sends it
 * asynchronously with OkHttp to baseUrl plus a path. post turns the answer into a result through a
 * per-call ResponseParser and ends in exactly one of onSuccess or onFailure. A body that cannot be
 * built fails as REQUEST_ERROR, an unreachable server as NETWORK_ERROR, and a non-2xx status or an
 * unreadable answer as SERVER_ERROR. The client and the base URL are static, so every instance
 * shares them.
 */
package app.ahelp;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AHelp's server: POST register (this device: answers its user id and token) and POST events (a batch of events,
 * with the user token in the Authorization header: answers success). The callbacks run on the main thread, once.
 */
public class RemoteRepository {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single client for all instances, so every call shares its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static String baseUrl = "https://api.ahelp.app/";

    private String packageName;
    private String appId;
    private int appVersionCode;
    private String appVersionName;

    public RemoteRepository(Context context, String appId, int appVersionCode, String appVersionName) {
        this.packageName = context.getPackageName();
        this.appId = appId;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    /**
     * Points AHelp at another server (e.g. "http://127.0.0.1:8080/").
     */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /**
     * Registers the user with the server; on success the user has the user id (as its device uid) and the token
     * that the server gave.
     */
    void registerUser(final User user, String senderId, ResultCallback<User> callback) {
        JSONObject body = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a user without a device uid,
            // FCM token or OneSignal id is sent without that field.
            body.put("app_id", appId).put("sender_id", senderId).put("package_name", packageName)
                    .put("version_code", appVersionCode).put("version_name", appVersionName)
                    .put("device_id", user.getDeviceUid()).put("fcm_token", user.getFcmToken())
                    .put("onesignal_userid", user.getOneSignalUserId());
        } catch (JSONException e) {
            callback.onFailure(ResultStatus.REQUEST_ERROR);
            return;
        }
        post("register", null, body, new ResponseParser<User>() {
            @Override
            public User parse(JSONObject response) throws JSONException {
                // Writes the server's user id and token into the same User that was passed in and
                // returns it. A missing field throws JSONException, and the call fails as
                // SERVER_ERROR.
                user.setDeviceUid(response.getString("user_id"));
                user.setToken(response.getString("token"));
                return user;
            }
        }, callback);
    }

    public void sendEventsToServer(List<Event> eventList, String userToken, ResultCallback<Boolean> callback) {
        JSONObject body = new JSONObject();
        try {
            JSONArray events = new JSONArray();
            // Each event's value must itself be JSON object text. One that does not parse fails
            // the whole batch as REQUEST_ERROR before anything is sent.
            for (Event event : eventList)
                events.put(new JSONObject().put("uuid", event.getUuid()).put("create_at", event.getCreatedAt())
                        .put("value", new JSONObject(event.getValue())));
            body.put("app_id", appId).put("version_code", appVersionCode).put("version_name", appVersionName)
                    .put("events", events);
        } catch (JSONException e) {
            fail(callback, ResultStatus.REQUEST_ERROR);
            return;
        }
        post("events", userToken, body, new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JSONObject response) {
                // optBoolean gives false when "success" is missing, so a 2xx answer without it
                // still reaches onSuccess, with false.
                return response.optBoolean("success");
            }
        }, callback);
    }

    private <T> void post(String path, String userToken, JSONObject body, final ResponseParser<T> parser, final ResultCallback<T> callback) {
        Request.Builder request = new Request.Builder().url(baseUrl + path).post(RequestBody.create(JSON, body.toString()));
        // Only the events call passes a token, so register goes without the header.
        if (userToken != null)
            request.header("Authorization", userToken);
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AHelpLog.Log(AHelpLog.LOG_LEVEL.WARN, "AHelp server not reached", e);
                fail(callback, ResultStatus.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    String answer = responseBody.string();
                    // The body is read before the status check so that a failing answer can be
                    // logged with its text.
                    if (!response.isSuccessful()) {
                        AHelpLog.LogHttpError("AHelp " + path + " failed", response.code(), null, answer);
                        fail(callback, ResultStatus.SERVER_ERROR);
                        return;
                    }
                    // Parsing runs on OkHttp's worker thread, and only the finished result is
                    // posted to the main thread.
                    final T result = parser.parse(new JSONObject(answer));
                    AHelpUtils.runOnMainUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (IOException | JSONException e) {
                    AHelpLog.Log(AHelpLog.LOG_LEVEL.WARN, "AHelp " + path + " answer not read", e);
                    fail(callback, ResultStatus.SERVER_ERROR);
                }
            }
        });
    }

    /**
     * Posts the failure to the main thread, as post does for success.
     */
    private static void fail(final ResultCallback<?> callback, final ResultStatus resultStatus) {
        AHelpUtils.runOnMainUIThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(resultStatus);
            }
        });
    }

    private interface ResponseParser<T> {
        T parse(JSONObject response) throws JSONException;
    }

    public enum ResultStatus {
        REQUEST_ERROR,
        NETWORK_ERROR,
        SERVER_ERROR
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure(ResultStatus resultStatus);
    }
}
