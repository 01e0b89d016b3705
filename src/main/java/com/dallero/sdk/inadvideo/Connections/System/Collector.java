package com.dallero.sdk.inadvideo.Connections.System;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.inadvideo.Store.DataStore;
import com.dallero.sdk.inadvideo.Store.Utils;

public class Collector
{

	/**
	 * True for every SIM state except absent, so unknown, locked or not-ready states count as
	 * having a SIM.
	 */
	private static boolean isSimSupport(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}

	/**
	 * Registers the device only when no device id is stored (-1): it gathers hardware, carrier and
	 * screen data and sends them. Otherwise it runs the internal check. A null activity throws,
	 * and the returned value carries no meaning.
	 */
	public static int getSystemData(Activity context, String token)
	{
		/*
		* start to check if our sdk is initialized or not
		* 1 - store the token if none is stored yet
		* 2 - device id! ( if we don't have it [it means first install or clear data on application] )
		* 3 - get system info
		*/
		Activity mContext = context;
		if (mContext != null)
		{
			// Only an empty stored token is replaced, so a token saved earlier wins over the one
			// passed here.
			if ("".equals(DataStore.getToken(mContext)))
				DataStore.setToken(mContext, token);
			if (DataStore.getDeviceId(mContext) == -1)
			{

				//collect the current location
				LocationService.getLocation(mContext);

				/*
				* this method will collect system data like models and versions if our sdk has no system data
				* and send them as device data
				*/
				String myVersion = android.os.Build.VERSION.RELEASE; // e.g. myVersion := "1.6"
				int sdkVersion = android.os.Build.VERSION.SDK_INT; // e.g. sdkVersion := 8;

				String manufacturer = android.os.Build.MANUFACTURER;
				String model = android.os.Build.MODEL;
				String serial = android.os.Build.SERIAL;

				TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				String carrierName = tManager.getNetworkOperatorName();


				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				// The width and height sent to the server come from these metrics; only the
				// diagonal below uses the raw or real size.
				wm.getDefaultDisplay().getMetrics(dm);
				int widthPixels = dm.widthPixels;
				int heightPixels = dm.heightPixels;


				double diagonalInches = calculateScreenSize(context, wm);
				System.out.println("screen size ------>" + diagonalInches);

				RequestHandler.setDeviceData(context, manufacturer, model, serial, myVersion, "" + sdkVersion, widthPixels, heightPixels, diagonalInches, carrierName);
			} else
			{
				//device id already known, check the stored system status
				InternalChecking.internalChecking(mContext);
			}
		} else
		{
			throw new IllegalArgumentException("No Context Found Exception: Please see your context passed in this class");
		}
		//return number is dummy
		return 0;
	}

	/*
	* calculating the diagonal screen size in inches
	*/
	private static double calculateScreenSize(Activity context,WindowManager wm)
	{
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		// API 14 to 16 expose the raw size only through these getters, called by reflection. On
		// failure the metrics size is kept and the error is reported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Exception ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 15110 ------>>>", Log.WARN);
                Utils.registerErrors(context, ignored);
			}
		}


		// From API 17 the real size is read. If that fails, the earlier value stays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
				widthPixels = realSize.x;
				heightPixels = realSize.y;
			} catch (Exception ignored) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 15109 ------>>>", Log.WARN);
                Utils.registerErrors(context, ignored);
			}
		}

		DisplayMetrics mat = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mat);
		// Pixels over dots per inch give inches per side. 1080 x 1920 px at 480 dpi gives
		// sqrt(2.25² + 4²), about 4.59 inches.
		double x = Math.pow( widthPixels / mat.xdpi , 2);
		double y = Math.pow( heightPixels / mat.ydpi , 2);
		double diagonalInches = Math.sqrt(x + y);

		return diagonalInches;

	}
}
