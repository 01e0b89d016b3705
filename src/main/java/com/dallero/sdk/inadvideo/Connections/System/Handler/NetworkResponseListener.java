package com.dallero.sdk.inadvideo.Connections.System.Handler;

/**
 * Callback that receives no data about the response.
 */
public interface NetworkResponseListener
{
	void onMethodResponse();
}
