/*
 * Writes one long under the given key to the SDK's private "CH_SDK" preferences, applied
 * asynchronously; CharkhoneSdkApp must already be created.
 */
package net.melsafen.jhub.util;

import android.content.Context;

import net.melsafen.jhub.CharkhoneSdkApp;

public class PrefUtil {

	public static void put(String key, long value) {
		CharkhoneSdkApp.getContext().getSharedPreferences("CH_SDK", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
	}
}
