package net.melsafen.jhub.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.json.SonSuccess;

public class AppUtil {

	/** The reply's own message, else the generic error with its code. */
	public static String errorMessage(Context context, SonSuccess result) {
		// An empty detail counts as none. Then comes the generic text, a space and the code, which
		// prints "null" when absent.
		if (result.getErrorDetail() != null && !result.getErrorDetail().isEmpty())
			return result.getErrorDetail();
		return context.getString(R.string.CH_SDK_error) + " " + result.getErrorCode();
	}

	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits, so LARGE and XLARGE both count as a tablet.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String formatPrice(Long cost) {
		// US grouping whatever the device locale: 1234567 gives "1,234,567".
		return cost == null ? "" : String.format(Locale.US, "%,d", cost);
	}

	/** Runtime permissions are asked for from Android 6 on, in apps that target it. */
	public static boolean isPhoneStateRequired(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** An Iranian mobile number: 9 and nine digits, after 0 or +98 or alone. */
	public static boolean isValidMobile(String mobile) {
		// 09123456789, +989123456789 and 9123456789 all match. A null number throws.
		return mobile.matches("(\\+98|0)?9\\d{9}");
	}
}
