/*
 * Reports connectivity to a NetworkStateListener as an ErrorCodes value. checkInternetAccess
 * answers synchronously from the ConnectivityManager's active network. tryToConnect instead
 * queries the backend's network-check address on a background AsyncTask and answers when that
 * finishes.
 */
package com.dallero.sdk.inadvideo.Connections.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.inadvideo.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.System.Handler.NetworkAddresses;
import com.dallero.sdk.inadvideo.Store.Utils;

public class CheckInternetAccess {
    private static final String TAG = "Check Internet Access";


    /*
     * checkInternetAccess
     * This method checks device internet connection state and reports it to the listener
     *
     * @param context:Context, listener:NetworkStateListener
     *
     * */

    public static void checkInternetAccess(final Context context, final NetworkStateListener listener) {
        // Only the presence of an active network is checked, not whether it reaches the internet,
        // so a connected network with no route still reports CODE_HAS_INTERNET_ACCESS.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (connectivityManager.getActiveNetworkInfo() == null) {
                listener.onInternetResponse(ErrorCodes.CODE_NO_NETWORK_CONNECT);
                return;
            }
        } catch (SecurityException se) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 10100 ------>>>", Log.WARN);
            listener.onInternetResponse(ErrorCodes.CODE_NO_NETWORK_CONNECT);
            Utils.registerErrors(context, se);
            return;
        } catch (Exception ex) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15102 ------>>>", Log.WARN);
            listener.onInternetResponse(ErrorCodes.CODE_NO_NETWORK_CONNECT);
            Utils.registerErrors(context, ex);
            return;
        }
        listener.onInternetResponse(ErrorCodes.CODE_HAS_INTERNET_ACCESS);
    }

    /*
     * tryToConnect
     * This method tries to connect to Get internet Access url and checks connection stat
     *
     * @param context:Context, listener:NetworkStateListener
     *
     * */
    private static void tryToConnect(final Context context, final NetworkStateListener listener) {
        // run the api call in background
        AsyncTask<Void, Void, String> connectionTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // tryToGetConnect returns null on any HTTP or I/O failure, which onPostExecute
                // treats as no internet access.
                return MainConnection.tryToGetConnect(context, NetworkAddresses.getBackendLink(context, NetworkAddresses.NETWORK_CHECK));
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs on the main thread; a body containing the substring ok
                // anywhere counts as reachable.
                if (s == null || !s.contains("ok"))
                    listener.onInternetResponse(ErrorCodes.CODE_NO_INTERNET_ACCESS);
                else
                    listener.onInternetResponse(ErrorCodes.CODE_HAS_INTERNET_ACCESS);
            }
        };
        connectionTask.execute();
    }
}
