package com.dallero.sdk.inadvideo.Connections.System.Handler;

import android.content.Context;

import com.dallero.sdk.inadvideo.Store.ConfigStore;

/**
 * Relative endpoint paths with no leading slash. Each is appended to the configured base URL, so
 * that base needs a trailing slash.
 */
public class NetworkAddresses
{

	/*
	* here we set some constant directions for our sdk to access the server sides for collecting and
	* sending data
	* */


	protected static final String DOWNLOAD_ADDRESS = "img/vodResources.zip";

	/*
	* versioned addresses
	* */
	private static final String BACKEND_PREFIX = "api/v1/";

	/**
	 * Versioned paths carry the "api/v1/" prefix. The token check, ad and validity paths do not.
	 */
	public static final String INITIALIZE = BACKEND_PREFIX + "initialize-vod";

	public static final String SET_DEVICE_ID = BACKEND_PREFIX + "setdeviceid";

	public static final String SEND_APPS = BACKEND_PREFIX + "sendinstallapp";

	public static final String SYNC_ERROR_LOGS = BACKEND_PREFIX + "setsdklog";

    public static final String NETWORK_CHECK = BACKEND_PREFIX + "getinternetaccess";

	public static final String GET_PRIZE = BACKEND_PREFIX + "getprize";

	public static final String TOKEN_VALID_ADDRESS = "api/token-valid";

	public static final String SEND_INSTALLED_APP = BACKEND_PREFIX + "setinstallstat";

	public static final String SEND_REMOVED_APP = BACKEND_PREFIX + "setremovestat";

    public static final String SEND_STATS = BACKEND_PREFIX + "setstat";

	/*
	* ad addresses
	* */
	private static final String GET_ADV = "api/getad";

	private static final String GET_ADV_UNIT = "api/getunitad";

	private static final String CHECK_VALIDITY = "api/checkValidity";

	/*
	* this method will return the full address of the given api method
	* */
	public static String getBackendLink(Context context, String method)
	{
		/*
		* first we must pick the first part of the url
		* then we should add the current address to access the server
		* */
		String backendAddress = ConfigStore.getSdkBaseUrl(context);
		// Plain concatenation: a base of B/ with SET_DEVICE_ID gives B/api/v1/setdeviceid.
		return backendAddress + method;
	}

	/*
	* here we build the ad address, or the validity check address when isForCheck is set
	* */
	public static String getAdAddress(Context context,boolean isForCheck)
	{
		// The base URL is read again on each call, so a changed configuration takes effect
		// immediately.
		return isForCheck ? ConfigStore.getSdkBaseUrl(context) + CHECK_VALIDITY : ConfigStore.getSdkBaseUrl(context) + GET_ADV;
	}

	public static String getAdUnit(Context context)
	{
		return ConfigStore.getSdkBaseUrl(context) + GET_ADV_UNIT;
	}
}
