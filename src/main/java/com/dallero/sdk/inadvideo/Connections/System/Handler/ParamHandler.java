package com.dallero.sdk.inadvideo.Connections.System.Handler;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Store.Configs;
import com.dallero.sdk.inadvideo.Store.DataStore;
import com.dallero.sdk.inadvideo.Store.PackageTableItem;
import com.dallero.sdk.inadvideo.Store.Utils;
import com.dallero.sdk.inadvideo.View.Specs.UIHandler;

import org.json.JSONException;
import org.json.JSONObject;

class ParamHandler
{
	/*
	* collecting all device info
	* */
	@SuppressWarnings("deprecation")
	static JSONObject createDeviceParams(Activity context,
										 String brand,
										 String model,
										 String serial,
										 String version,
										 String sdkVersion,
										 int width,
										 int height,
										 double screenSize,
										 String operatorName)
	{
		JSONObject jsonObject = null;
		// Two decimals, so 4.589 becomes "4.59". The default locale may format non-Latin digits,
		// which the next step converts.
		String fixed = String.format("%.02f", screenSize);

		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		fixed = UIHandler.toLatinDigits(fixed);
		try
		{
			/*
			* finally we collect our data with initialize them into a json object
			* to use later for sending in requests
			* */
			jsonObject = new JSONObject();
			jsonObject.put("brand", brand);
			jsonObject.put("model", model);
			jsonObject.put("serial", serial);
			jsonObject.put("version", version);
			jsonObject.put("sdk", sdkVersion);
			// "os" is always sent as 0 here.
			jsonObject.put("os", 0);
			jsonObject.put("screenWidth", width);
			jsonObject.put("screenHeight", height);
			jsonObject.put("screenSize", fixed);
			jsonObject.put("androidId", androidId);
			jsonObject.put("operatorName",operatorName);
			jsonObject.put("lat", DataStore.getLastLatRead(context));
			jsonObject.put("lon", DataStore.getLastLonRead(context));
		} catch (JSONException e)
		{
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11122 ------>>>", Log.WARN);
			Utils.registerErrors(context,e);
		} catch (Exception e)
		{
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15108 ------>>>", Log.WARN);
			Utils.registerErrors(context,e);
		}
		return jsonObject;
	}
	/*
	* collecting the passed app package name and just add the compatible values for basic calculation through server
	* */
	static JSONObject createRemoveStatParams(Context context,PackageTableItem packageTableItem)
	{
		JSONObject jsonObject = null;
		int deviceId = DataStore.getDeviceId(context);
		String token = DataStore.getToken(context);
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("appPackageName", context.getPackageName());
			jsonObject.put("adId", packageTableItem.getAdvId());
			jsonObject.put("deviceId", deviceId);
			jsonObject.put("uninstallAppPack", packageTableItem.getPackageName());
			jsonObject.put("lat", DataStore.getLastLatRead(context));
			jsonObject.put("lon", DataStore.getLastLonRead(context));
		} catch (JSONException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11118 ------>>>", Log.WARN);
			Utils.registerErrors(context, e);

		} catch (Exception e)
		{
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 11119 ------>>>", Log.WARN);

			Utils.registerErrors(context,e);
		}
		return jsonObject;
	}

	/*
	* passing the log messages and exceptions inside a json structure for sending to the server
	* */
	static JSONObject createErrorLogParams(Context context,String logString)
	{
		JSONObject jsonObject = null;
		int deviceId = DataStore.getDeviceId(context);
		String token = DataStore.getToken(context);
		String appPackageName = context.getPackageName();
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put("token",token);
			jsonObject.put("packageName",appPackageName);
			jsonObject.put("deviceId",deviceId);
			jsonObject.put("sdkVersion",Configs.DalleroSDKVersion);
			jsonObject.put("errors",logString);

		} catch (Exception e)
		{
			Utils.registerErrors(context,e);

		}

		try
		{
			assert jsonObject != null;
			// log a copy without the token
			JSONObject logged = new JSONObject(jsonObject.toString());
			logged.remove("token");
			Log.v("errors",logged.toString(4));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}
}
