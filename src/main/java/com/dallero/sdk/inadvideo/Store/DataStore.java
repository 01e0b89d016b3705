/*
 * Persists runtime SDK state such as device id, token, test mode, last location and ad-show
 * counters in its own private SharedPreferences file. Each static method reassigns the shared
 * handle from the given Context, then reads one key with a default or writes one key with apply().
 * The ad counter methods work together: setAdShowPassed increments a stored count, and
 * setAdInterval stores a new interval and then zeroes that count.
 */
package com.dallero.sdk.inadvideo.Store;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStore {
    private static SharedPreferences mConfigPrefs;

    private static final String CONFIG_SHARED_PREFERENCES_NAME = "vod_data_stored_prefs";
    private static final String KEY_DEVICE_ID = "key_device_id";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String KEY_LAT = "KEY_LAT";
    private static final String KEY_LON = "KEY_LON";
    private static final String KEY_SHOW_AD = "KEY_SHOW_AD";
    private static final String KEY_AD_INTERVAL = "KEY_INTERVAL";
    private static final String KEY_NUMBER_PASSED = "KEY_NUMBER_PASSED";
    private static final String KEY_TEST_MODE = "KEY_TEST_MODE";
    private static final String KEY_INITIALIZING = "KEY_INITIALIZING";
    private static final String KEY_ENABLE_DEBUGGING = "KEY_ENABLE_DEBUGGING";
    // Default show interval
    private static final int DEFAULT_AD_SHOW_INTERVAL = 5;
    //Empty String
    private static final String EMPTY_TOKEN = "";

    private static void initPrefs(Context mContext) {
        mConfigPrefs = mContext.getSharedPreferences(CONFIG_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setDeviceId(Context mContext, int deviceId) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * Returns -1 until a device id has been stored, so -1 marks the unset case.
     */
    public static int getDeviceId(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(KEY_DEVICE_ID, -1);
    }

    public static void setToken(Context mContext, String token) {
        initPrefs(mContext);
        mConfigPrefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken(Context mContext) {
        initPrefs(mContext);
        // Returns EMPTY_TOKEN when no token is stored. Passing null to setToken removes the key
        // and brings that default back.
        return mConfigPrefs.getString(KEY_TOKEN, EMPTY_TOKEN);
    }

    public static void setTestMode(Context mContext, boolean isTestMode) {
        initPrefs(mContext);
        mConfigPrefs.edit().putBoolean(KEY_TEST_MODE, isTestMode).apply();
    }

    public static boolean getTestMode(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getBoolean(KEY_TEST_MODE, false);
    }

    /**
     * Makes two separate apply() edits: the interval is saved first, then resetAdShowInterval sets
     * the passed count to 0, so each new interval starts counting from zero.
     */
    public static void setAdInterval(Context mContext, int adInterval) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(KEY_AD_INTERVAL, adInterval).apply();
        resetAdShowInterval(mContext);
    }

    /**
     * Defaults to 5 when no interval has been saved.
     */
    public static int getAdInterval(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(KEY_AD_INTERVAL, DEFAULT_AD_SHOW_INTERVAL);
    }

    public static void resetAdShowInterval(Context mContext) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(KEY_NUMBER_PASSED, 0).apply();
    }

    /**
     * Reads the count through getAdShowPassed, adds one and writes it back. A stored count of 3
     * becomes 3 + 1 = 4, and with no key the count starts from 0 and becomes 1.
     */
    public static void setAdShowPassed(Context mContext) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(KEY_NUMBER_PASSED, getAdShowPassed(mContext) + 1).apply();
    }

    public static int getAdShowPassed(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(KEY_NUMBER_PASSED, 0);
    }

    /**
     * Longitude and latitude are kept as strings, and the unset value is the text -1, not a
     * number.
     */
    public static String getLastLonRead(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getString(KEY_LON, "-1");
    }

    public static void setLastLonRead(Context mContext, String lon) {
        initPrefs(mContext);
        mConfigPrefs.edit().putString(KEY_LON, lon).apply();
    }

    public static String getLastLatRead(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getString(KEY_LAT, "-1");
    }

    public static void setLastLatRead(Context mContext, String lat) {
        initPrefs(mContext);
        mConfigPrefs.edit().putString(KEY_LAT, lat).apply();
    }

    /**
     * The show-ad, initializing and test-mode flags all read false until they are set.
     */
    public static boolean getAdIsShow(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getBoolean(KEY_SHOW_AD, false);
    }

    public static void setAdIsShow(Context mContext, boolean isShow) {
        initPrefs(mContext);
        mConfigPrefs.edit().putBoolean(KEY_SHOW_AD, isShow).apply();
    }

    public static boolean getInitializing(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getBoolean(KEY_INITIALIZING, false);
    }

    public static void setInitializing(Context mContext, boolean isInitialize) {
        initPrefs(mContext);
        mConfigPrefs.edit().putBoolean(KEY_INITIALIZING, isInitialize).apply();
    }
}
