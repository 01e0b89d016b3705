package com.dallero.sdk.inadvideo.Connections.System.Handler;

import android.content.Context;

/**
 * Numeric request types and the backend endpoints they map to.
 */
class RequestTypes
{
	static final int DEVICE_ID = 1;

	static final int SET_INSTALL_STAT = 3;

	static final int SEND_LOG = 4;

	static final int REMOVE_STAT = 6;

	/**
	 * Types without a case, such as 2 or 5, return null.
	 */
	static String getUrl(Context context,int requestType)
	{
		String url = null;
		switch (requestType)
		{
			case DEVICE_ID:
				url = NetworkAddresses.getBackendLink(context, NetworkAddresses.SET_DEVICE_ID);
				break;

			case SET_INSTALL_STAT:
				url = NetworkAddresses.getBackendLink(context,NetworkAddresses.SEND_INSTALLED_APP);
				break;

			case REMOVE_STAT:
				url = NetworkAddresses.getBackendLink(context, NetworkAddresses.SEND_REMOVED_APP);
				break;

			case SEND_LOG:
                url = NetworkAddresses.getBackendLink(context,NetworkAddresses.SYNC_ERROR_LOGS);
                break;

        }
		return url;
	}
}
