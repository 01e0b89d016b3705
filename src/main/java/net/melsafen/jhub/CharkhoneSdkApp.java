package net.melsafen.jhub;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import java.security.interfaces.RSAPrivateKey;

/**
 * The Charkhone SDK's application: the host app's Application is this class or extends it, so the SDK has its
 * context from the start.
 */
public class CharkhoneSdkApp extends Application {
	public static final String TAG = "CharkhoneSdk";

	/** Set by the host to serve billing from this SDK even when the Charkhone store app is installed. */
	public static boolean forceToUseSDK = false;

	/** The host's request-signing key; without one, requests go with an empty signature. */
	public static RSAPrivateKey privateKey;

	/**
	 * Null until onCreate runs: getInstance and getContext answer null before that.
	 */
	private static CharkhoneSdkApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set straight after super.onCreate, before any SDK code can ask for the context.
		instance = this;
	}

	/**
	 * The same object as getContext. As an Application, it lives as long as the process.
	 */
	public static CharkhoneSdkApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/** The SDK's branded widgets' face: the brand font is not part of this tree, so the platform's default face stands in. */
	public static Typeface getTypeface() {
		return Typeface.DEFAULT;
	}
}
