/*
 * Saves the ticket under key "ticket" in the private "CH_SDK" preferences and reads it back.
 * getTicket gives null until a ticket is set, and setTicket writes asynchronously through apply.
 */
package net.melsafen.jhub.util;

import android.content.Context;
import android.content.SharedPreferences;

import net.melsafen.jhub.CharkhoneSdkApp;

/** The signed-in store account's ticket, kept in the SDK's preferences. */
public class AccountUtil {

	/**
	 * Needs CharkhoneSdkApp.onCreate to have run first; this is the same file PrefUtil writes to.
	 */
	private static SharedPreferences prefs() {
		return CharkhoneSdkApp.getContext().getSharedPreferences("CH_SDK", Context.MODE_PRIVATE);
	}

	public static String getTicket() {
		return prefs().getString("ticket", null);
	}

	public static void setTicket(String ticket) {
		prefs().edit().putString("ticket", ticket).apply();
	}
}
