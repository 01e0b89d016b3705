/*
 * Sends the sdk's start-up call. initialize posts the token, package name, device id and sdk
 * version to the backend's INITIALIZE address on an AsyncTask worker thread, then checks the
 * answer on the UI thread. On success the date and time the server returns are stored in
 * ConfigStore. A null response or a code that is not success only logs a warning, and nothing is
 * stored.
 */
package com.dallero.sdk.inadvideo.Connections.System;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.inadvideo.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.Network.MainConnection;
import com.dallero.sdk.inadvideo.Connections.System.Handler.NetworkAddresses;
import com.dallero.sdk.inadvideo.Store.ConfigStore;
import com.dallero.sdk.inadvideo.Store.Configs;
import com.dallero.sdk.inadvideo.Store.DataStore;
import com.dallero.sdk.inadvideo.Store.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInitialize
{
	/*
	* tell the server that the sdk starts with this token, and keep the server's date and time of it
	* */
	@SuppressLint("StaticFieldLeak")
	public static void initialize(final Activity context, final String token)
	{
		new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... voids)
			{
				JSONObject parameters = new JSONObject();
				try
				{
					parameters.put("token", token);
					parameters.put("packageName", context.getPackageName());
					parameters.put("deviceId", DataStore.getDeviceId(context));
					parameters.put("sdkVersion", Configs.DalleroSDKVersion);
				} catch (JSONException e)
				{
					// A failed put is recorded, but the request is still posted with whatever
					// fields were put before it.
					Utils.registerErrors(context, e);
				}
				return MainConnection.tryToPostConnect(context, parameters,
						NetworkAddresses.getBackendLink(context, NetworkAddresses.INITIALIZE));
			}

			@Override
			protected void onPostExecute(String response)
			{
				super.onPostExecute(response);
				if (response == null)
				{
					MrLog.dalleroLog("Initialize has error", Log.WARN);
					return;
				}
				PublicResponse result = new PublicResponse().parse(context, response);
				// The raw code is mapped by ErrorCodes, and only RESPONSE_SUCCESS stores the
				// server's date and time.
				if (ErrorCodes.serverResponseType(result.getResponseCode()) == ErrorCodes.RESPONSE_SUCCESS)
				{
					ConfigStore.setRequestDate(context, result.getDate());
					ConfigStore.setRequestTime(context, result.getTime());
					MrLog.dalleroLog("Initialize successful", Log.VERBOSE);
				} else
				{
					MrLog.dalleroLog("Initialize has error", Log.WARN);
				}
			}
		}.execute();
	}
}
