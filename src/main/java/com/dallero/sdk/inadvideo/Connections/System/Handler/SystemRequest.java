/*
 * Sends one system request to the server and applies its answer to local storage. The caller sets
 * a request type and, as that type needs, the JSON parameters, a package item or sync ids, then
 * calls run, which starts the work only after CheckInternetAccess reports access. An AsyncTask
 * asks for the location, then sends a GET to the item's send URL or POSTs the parameters to the
 * type's URL, and hands the body back on the UI thread. handleResponse picks a handler by the same
 * type, which may store a device id in DataStore or mark, sync or delete rows through
 * MySqliteHandler.
 */
package com.dallero.sdk.inadvideo.Connections.System.Handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.inadvideo.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.Network.CheckInternetAccess;
import com.dallero.sdk.inadvideo.Connections.Network.MainConnection;
import com.dallero.sdk.inadvideo.Connections.Network.NetworkStateListener;
import com.dallero.sdk.inadvideo.Connections.System.DefaultRequest;
import com.dallero.sdk.inadvideo.Connections.System.InitResponse;
import com.dallero.sdk.inadvideo.Connections.System.LocationService;
import com.dallero.sdk.inadvideo.Connections.System.PublicResponse;
import com.dallero.sdk.inadvideo.Store.DataStore;
import com.dallero.sdk.inadvideo.Store.MySqliteHandler;
import com.dallero.sdk.inadvideo.Store.PackageTableItem;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemRequest extends DefaultRequest {

    /**
     * Used for the internet check, both connection calls, the location read, DataStore and every
     * MySqliteHandler created here; the AsyncTask keeps it reachable until it ends.
     */
    private Context mContext;

    /**
     * Read twice per request: in doInBackground to choose GET or POST and the URL, and in
     * handleResponse to choose the handler, so it must be set before run and stay the same while
     * the task runs.
     */
    private int mRequestType;
    private JSONObject mParameters;

    /**
     * Required for SET_INSTALL_STAT, whose send URL and id are read, and for REMOVE_STAT, whose id
     * keys the row update and delete; other types do not touch it.
     */
    private PackageTableItem item;

    /**
     * Passed to db.syncErrors, and only after a SEND_LOG request gets a success code.
     */
    private String[] syncIds;

    /**
     * Only the context is set; the type stays 0 and the other fields null until the setters are
     * called.
     */
    SystemRequest(Context context) {
        mContext = context;
    }

    public int getmRequestType() {
        return mRequestType;
    }

    void setmRequestType(int mRequestType) {
        this.mRequestType = mRequestType;
    }

    public JSONObject getmParameters() {
        return mParameters;
    }

    void setmParameters(JSONObject mParameters) {
        this.mParameters = mParameters;
    }

    public PackageTableItem getItem() {
        return item;
    }

    public void setItem(PackageTableItem item) {
        this.item = item;
    }

    public String[] getSyncIds() {
        return syncIds;
    }

    void setSyncIds(String[] syncIds) {
        this.syncIds = syncIds;
    }

    /**
     * When the check reports any state other than CODE_HAS_INTERNET_ACCESS, nothing is sent and
     * nothing is reported back, with no retry.
     */
    void run() {
        CheckInternetAccess.checkInternetAccess(mContext, new NetworkStateListener() {
            @Override
            public void onInternetResponse(int connectionState) {
                if (connectionState == ErrorCodes.CODE_HAS_INTERNET_ACCESS)
                    runRequest();
            }
        });
    }

    /**
     * The anonymous AsyncTask holds an implicit reference to this request, and so to mContext,
     * until it finishes, which is what the lint warning is about.
     */
    @SuppressLint("StaticFieldLeak")
    private void runRequest() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground starts, so the location lookup is
                // triggered ahead of the connection.
                LocationService.getLocation(mContext);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String result;
                switch (mRequestType) {
                    case RequestTypes.SET_INSTALL_STAT:
                        // this request type is sent as GET to the item's own URL
                        result = MainConnection.tryToGetConnect(mContext, item.getSendUrl());
                        break;
                    default:
                        // Every type other than SET_INSTALL_STAT is POSTed with mParameters to the
                        // URL that RequestTypes.getUrl returns for that type.
                        result = MainConnection.tryToPostConnect(mContext, mParameters, RequestTypes.getUrl(mContext, mRequestType));
                        break;
                }
                return result;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                MrLog.printLog("SYSTEM RESPONSE->" + response);
                // onPostExecute runs on the UI thread, so all response handlers and their database
                // writes run there.
                handleResponse(response);

            }
        }.execute();
    }

    private void handleResponse(String response) {
        // A null or empty body gets no handling at all; only DEVICE_ID logs a warning for it.
        if (response != null && !"".equals(response)) {
            String result = response;

            switch (mRequestType) {
                case RequestTypes.DEVICE_ID:
                    handleDeviceIdResponse(result);
                    break;
                case RequestTypes.SET_INSTALL_STAT:
                    handleInstallResponse(result);
                    break;
                case RequestTypes.SEND_LOG:
                // Both types share the PublicResponse parsing and success check;
                // handleStatResponse branches on the type afterwards.
                case RequestTypes.REMOVE_STAT:
                    handleStatResponse(result);
                    break;
                // Responses for any other type are only logged.
                default:
                    break;
            }
        } else {
            if (mRequestType == RequestTypes.DEVICE_ID)
                MrLog.dalleroLog("Initiate has error", Log.WARN);
        }
    }


    private void handleInstallResponse(String response) {
        // Only the exact text true after trimming counts, so true followed by a newline marks the
        // item's row as sent, while TRUE or 1 leaves it unmarked.
        if ("true".equals(response.trim()))
            new MySqliteHandler(mContext).updateAppSent(item.getId());
    }


    private void handleDeviceIdResponse(String result) {
        int responseType, responseCode;
        InitResponse response = new InitResponse();
        // The object returned by parse is the one read from, replacing the empty instance created
        // above.
        response = response.parse(mContext, result);
        responseCode = response.getResponseCode();
        // ErrorCodes maps the server code to a response type; only RESPONSE_SUCCESS stores the
        // device id, any other type just logs a warning.
        responseType = ErrorCodes.serverResponseType(responseCode);
        if (responseType == ErrorCodes.RESPONSE_SUCCESS) {
            MrLog.dalleroLog("Initiate successful", Log.VERBOSE);
            DataStore.setDeviceId(mContext, response.getDeviceId());
        } else {
            MrLog.dalleroLog("Initiate has error", Log.WARN);
        }
    }


    private void handleStatResponse(String response) {
        MySqliteHandler db = new MySqliteHandler(mContext);
        PublicResponse publicResponse = new PublicResponse();
        int responseType;
        int responseCode = publicResponse.parse(mContext, response).getResponseCode();
        responseType = ErrorCodes.serverResponseType(responseCode);
        // A non-success code leaves the database untouched for both types, so the logs stay
        // unsynced and the removal unmarked.
        if (responseType == ErrorCodes.RESPONSE_SUCCESS) {
            if (mRequestType == RequestTypes.SEND_LOG) {
                db.syncErrors(syncIds);
            } else if (mRequestType == RequestTypes.REMOVE_STAT) {
                // The removal is marked as sent first and the package row is deleted after, both
                // keyed by the item's id.
                db.updateAppRemoveSent(item.getId());
                db.deletePackageName(item.getId());
            }
        }
    }

    @Override
    public String toString() {
        String result;
        try {
            // toString(4) pretty-prints the parameters with an indent of 4 and can throw
            // JSONException; the catch builds the same text with the plain toString instead.
            result = "SystemRequest{" +
                    "mContext=" + mContext +
                    ", mRequestType=" + mRequestType +
                    ", mParameters=" + (mParameters != null ? mParameters.toString(4) : null) +
                    ", item=" + item +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    "}";
        } catch (JSONException e) {
            e.printStackTrace();
            result = "SystemRequest{" +
                    "mContext=" + mContext +
                    ", mRequestType=" + mRequestType +
                    ", mParameters=" + mParameters.toString() +
                    ", item=" + item +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    "}";
        }
        return result;
    }
}
