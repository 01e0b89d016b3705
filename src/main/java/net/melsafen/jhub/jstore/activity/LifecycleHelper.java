package net.melsafen.jhub.jstore.activity;

import android.app.Activity;

/** Told of the SDK screen's pause and resume; nothing in this SDK reads them. */
public class LifecycleHelper {

	/**
	 * Keeps nothing from the activity; pause and resume do nothing either.
	 */
	public LifecycleHelper(Activity activity) {
	}

	public void pause(Activity activity) {
	}

	public void resume(Activity activity) {
	}
}
