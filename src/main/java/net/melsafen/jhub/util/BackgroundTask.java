package net.melsafen.jhub.util;

import android.os.AsyncTask;

import net.melsafen.jhub.json.SonSuccess;

/** A web service call off the main thread: its reply goes to onResult, or to onError when it carries an error code. */
public abstract class BackgroundTask<P, Q, R extends SonSuccess> extends AsyncTask<P, Q, R> {

	@Override
	protected void onPostExecute(R result) {
		// The result must not be null. A null or 0 errorCode goes to onResult.
		if (result.getErrorCode() == null || result.getErrorCode() == 0)
			onResult(result);
		else
			onError(result);
	}

	protected abstract void onResult(SonSuccess result);

	protected abstract void onError(SonSuccess result);
}
