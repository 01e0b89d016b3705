package com.dallero.sdk.inadvideo.Connections.System;

import com.dallero.sdk.inadvideo.Connections.System.Handler.NetworkResponseListener;

/**
 * Holds one response listener, and setting it again replaces the previous one.
 */
public class DefaultRequest
{
	private NetworkResponseListener listener;

	public NetworkResponseListener getListener()
	{
		return listener;
	}

	public void setListener(NetworkResponseListener listener)
	{
		this.listener = listener;
	}
}
