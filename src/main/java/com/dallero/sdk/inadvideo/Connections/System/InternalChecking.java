package com.dallero.sdk.inadvideo.Connections.System;

import android.content.Context;

import com.dallero.sdk.inadvideo.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.inadvideo.Connections.Tracker.TrackerHandler;
import com.dallero.sdk.inadvideo.Store.ErrorLogItem;
import com.dallero.sdk.inadvideo.Store.MySqliteHandler;
import com.dallero.sdk.inadvideo.Store.TrackerTableItem;

import java.util.HashMap;
import java.util.Vector;

public class InternalChecking
{
	/*
	* the device is registered already: send again the trackers that were kept when their ad was
	* destroyed, and upload the stored error logs
	* */
	public static void internalChecking(Context context)
	{
		sendUnsentTrackers(context);
		sendErrorLogs(context);
	}

	/*
	* the host leaves its player: upload the error logs stored meanwhile
	* */
	public static void doOnBackPressed(Context context)
	{
		sendErrorLogs(context);
	}

	// one tracker queue an ad, as when it played; each sent tracker's row is deleted
	private static void sendUnsentTrackers(Context context)
	{
		// One handler per ad id: all stored trackers of an ad share one queue.
		HashMap<String, TrackerHandler> handlers = new HashMap<>();
		for (TrackerTableItem item : new MySqliteHandler(context).getUnsentTrackers())
		{
			TrackerHandler handler = handlers.get(item.getAdId());
			if (handler == null)
			{
				handler = new TrackerHandler(context, null, false);
				// The unit id comes from the first row seen for that ad.
				handler.setAdItems(item.getAdId(), item.getUnitId(), "");
				handlers.put(item.getAdId(), handler);
			}
			// The row id goes with the tracker so that its row can be deleted once sent.
			handler.addTrackerToList(item.getTrackerLink(), item.getTrackerType(), item.getId());
		}
		for (TrackerHandler handler : handlers.values())
			handler.startTracking();
	}

	// the rows are deleted when the server accepts them
	private static void sendErrorLogs(Context context)
	{
		Vector<ErrorLogItem> logs = new MySqliteHandler(context).getAllLogs();
		// Nothing stored, no request.
		if (logs.isEmpty())
			return;
		StringBuilder text = new StringBuilder();
		String[] ids = new String[logs.size()];
		for (int i = 0; i < logs.size(); i++)
		{
			// One line per log, "date error"; trimming keeps an error's trailing newline from
			// leaving a blank line.
			text.append(logs.get(i).getDate()).append(' ').append(logs.get(i).getError().trim()).append('\n');
			// Ids in the same order as the lines, to delete these rows once the server accepts
			// them.
			ids[i] = String.valueOf(logs.get(i).getId());
		}
		RequestHandler.sendErrorLogs(context, text.toString(), ids);
	}
}
