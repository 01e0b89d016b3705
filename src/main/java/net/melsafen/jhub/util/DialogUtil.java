/*
 * Shows a one-button AlertDialog with a title and a message, and hands its dismissal to the given
 * listener.
 */
package net.melsafen.jhub.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface.OnDismissListener;

public class DialogUtil {

	public static void showDialog(Activity activity, String title, String message, OnDismissListener listener) {
		// The short form uses the platform's OK text and stays cancelable, so the back key or a
		// tap outside also closes the dialog.
		showDialog(activity, title, message, activity.getString(android.R.string.ok), true, listener);
	}

	public static void showDialog(Activity activity, String title, String message, String button, boolean cancelable,
			OnDismissListener listener) {
		// The button has no click listener, so pressing it only dismisses the dialog, and every
		// way of closing it reaches the dismiss listener.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, null)
				.setCancelable(cancelable).setOnDismissListener(listener).show();
	}
}
