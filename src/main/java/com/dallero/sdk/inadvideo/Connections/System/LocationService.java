package com.dallero.sdk.inadvideo.Connections.System;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.dallero.sdk.inadvideo.Store.DataStore;

public class LocationService
{
	/*
	* refresh the last location sent with the requests from the last known fix of the device,
	* without waiting for a new one (it runs on the UI thread), when the host app may read it
	* */
	public static void getLocation(Context context)
	{
		// Either permission is enough; with neither, the stored location stays as it was.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;

		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Enabled providers only. The first one with a fix wins, in the manager's order, not the
		// newest or most accurate fix.
		for (String provider : manager.getProviders(true))
		{
			Location location = manager.getLastKnownLocation(provider);
			if (location != null)
			{
				// Stored as decimal text, e.g. "35.7". With no fix from any provider nothing
				// changes.
				DataStore.setLastLatRead(context, String.valueOf(location.getLatitude()));
				DataStore.setLastLonRead(context, String.valueOf(location.getLongitude()));
				return;
			}
		}
	}
}
