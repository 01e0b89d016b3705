package com.dallero.sdk.inadvideo.Connections.System.Handler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.AD.UnitHandler;
import com.dallero.sdk.inadvideo.Connections.System.Collector;
import com.dallero.sdk.inadvideo.Connections.System.DownloadHandler;
import com.dallero.sdk.inadvideo.Connections.System.SdkInitialize;
import com.dallero.sdk.inadvideo.Store.ConfigStore;
import com.dallero.sdk.inadvideo.Store.DataStore;
import com.dallero.sdk.inadvideo.Store.FileHandler;
import com.dallero.sdk.inadvideo.Store.PackageTableItem;

/**
 * Static entry points that build requests and run them in turn.
 */
public class RequestHandler
{
	/*
	* this method is the entry of our sdk, we first store the token then
	* start the data collecting steps unless a process or an initialization is already running
	*/
	public static void initData(final Activity context, String token)
	{
		// The token is stored even when the steps below are skipped.
		DataStore.setToken(context, token.trim());
        boolean isProcess = MainProcessor.getInstance(context).isProcessRun();

		if(!isProcess)
        {
            if(!DataStore.getInitializing(context))
            {
                // The flag is set before the steps and cleared after them, so a call arriving in
                // between skips them.
                DataStore.setInitializing(context, true);
                getIcons(context);
                MrLog.printLog("Init Data , key->" + DataStore.getInitializing(context));

                // Device registration is started before SDK initialization.
                Collector.getSystemData(context, token);

                initializeData(context, token);
                DataStore.setInitializing(context, false);
            }
        }
	}

	/**
	 * Resumes with the stored token and does nothing until a token has been stored.
	 */
	public static void checkIn(Activity activity)
	{
		String token = DataStore.getToken(activity);
		if(!"".equals(token))
			RequestHandler.initData(activity,token);
	}

	private static void initializeData(final Activity context, String token)
	{
		SdkInitialize.initialize(context, token);
	}

	public static void setDeviceData(Activity context,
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
		SystemRequest request = new SystemRequest(context);
		request.setmRequestType(RequestTypes.DEVICE_ID);
		request.setmParameters(ParamHandler.createDeviceParams(context,
				brand,
				model,
				serial,
				version,
				sdkVersion,
				width,
				height,
				screenSize,
				operatorName));

		request.run();
	}

	/**
	 * Requests the resource archive only when the stored one cannot be used. The download itself
	 * still waits for a connectivity check.
	 */
	private static void getIcons(Context context)
	{
		if(!FileHandler.canGetZipFile(context))
		{
			String baseLink = ConfigStore.getSdkBaseUrl(context);
			String link = baseLink + NetworkAddresses.DOWNLOAD_ADDRESS;
            DownloadHandler.getIcons(context, link);
		}
	}

	public static void setApps(Context context,String packageName)
	{
	}

	public static void requestAd(Context context,String unit,MainProcessor main)
	{
		// Ads need both a registered device id and a token. Without them, or on any exception
		// while creating or running the unit request, the ad state is set to false.
		if(DataStore.getDeviceId(context) != -1 && !"".equals(DataStore.getToken(context)))
		{
			try {
			    UnitHandler request = new UnitHandler(context,unit,main);
                MrLog.printLog("Request Unit",Log.INFO);
			    request.run();
            } catch (Exception e)
            {
                main.changeAdState(false);
            }
		}else
        {
            Log.e("Dallero","SDK Not Initialized!");
            main.changeAdState(false);
        }
	}

	/**
	 * Only the item is attached here, with no parameter body, unlike setRemovedApp.
	 */
	public static void setInstalledApp(Context context,PackageTableItem item)
	{
		SystemRequest request = new SystemRequest(context);
		request.setmRequestType(RequestTypes.SET_INSTALL_STAT);
		request.setItem(item);
		request.run();

	}

	public static void sendErrorLogs(Context context,String string,String[] syncIds)
	{
		SystemRequest request = new SystemRequest(context);
		request.setmRequestType(RequestTypes.SEND_LOG);
		request.setSyncIds(syncIds);
		request.setmParameters(ParamHandler.createErrorLogParams(context,string));
		request.run();
	}

    public static void setRemovedApp(Context context,PackageTableItem item)
    {
        SystemRequest request = new SystemRequest(context);
        request.setmRequestType(RequestTypes.REMOVE_STAT);
        request.setItem(item);
        request.setmParameters(ParamHandler.createRemoveStatParams(context, item));
        request.run();
    }

	/**
	 * Always passes isStore as true.
	 */
	public static void requestImage(Context context, String url, ImageView imageView,ProgressBar progressBar,boolean isImageLoaded)
	{
		DownloadHandler.loadImage(context,url,imageView,true,progressBar,isImageLoaded);

	}

	public static String generateVastURL(Context context, String unitId, final boolean isTestMode, final String vastVersion)
    {
		return VastParamHandler.createURL(context, unitId, isTestMode, vastVersion);
	}

}
