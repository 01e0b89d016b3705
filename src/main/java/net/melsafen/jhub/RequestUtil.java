package net.melsafen.jhub;

import net.melsafen.jhub.json.ReqGeneric;

public class RequestUtil {

	/** Fills the fields every account request carries: the host app's package. */
	public static void prepare(ReqGeneric request) {
		// Needs the SDK app created first; before that getInstance is null and this throws.
		request.setPackageName(CharkhoneSdkApp.getInstance().getPackageName());
	}
}
