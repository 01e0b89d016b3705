/*
 * Keeps the SDK's display and request settings in one private SharedPreferences file, with a
 * static setter and getter for each value. Every method first calls initPrefs with the caller's
 * Context to assign the shared static handle. It then either writes one key through an editor
 * committed with apply(), or reads that key with a built-in default. Keys that were never written
 * fall back to the DEFAULT constants declared below. No call order is required, because any getter
 * can run before any setter.
 */
package com.dallero.sdk.inadvideo.Store;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {
    /**
     * Shared by every method, but reassigned by initPrefs at the start of each call, so no method
     * here reads it before it is set. Within one process getSharedPreferences returns the same
     * instance for a given name, so reassigning the handle does not discard values written
     * earlier.
     */
    private static SharedPreferences mConfigPrefs;
    /**
     * This file name differs from the one DataStore uses, so the two classes never collide on
     * keys. Renaming it leaves all saved values unreachable, and every getter then returns its
     * default.
     */
    private static final String CONFIG_SHARED_PREFERENCES_NAME = "vod_config_stored_prefs";

    /**
     * These key strings are what is written to disk. Changing any of them orphans the stored
     * value, and its getter returns the default until the value is set again.
     */
    private static final String SDK_BASE_URL = "SDK_BASE_URL";
    private static final String VAST_BASE_URL = "VAST_BASE_URL";
    private static final String SDK_FONT = "SDK_FONT";
    /**
     * The constant name says IMG but the stored key is LOADING_WEB_URL. Keep the string as it is,
     * or URLs saved earlier are no longer found.
     */
    private static final String LOADING_IMG_URL = "LOADING_WEB_URL";
    /**
     * Cache and track times are stored as plain ints with no unit or range check, so zero or
     * negative values are saved and returned unchanged.
     */
    private static final String CACHE_TIME = "CACHE_TIME";
    private static final String TRACK_TIME = "TRACK_TIME";

    /**
     * Size keys hold the int given to their setter, with no scaling or clamping in this class.
     */
    private static final String SIZE_IC_PLAY = "SIZE_IC_PLAY";
    private static final String SIZE_IMG_ACTION = "SIZE_IMG_ACTION";
    private static final String SIZE_STROKE = "SIZE_STROKE";
    private static final String SIZE_MG_2 = "SIZE_MG_2";
    private static final String SIZE_MG_10 = "SIZE_MG_10";
    private static final String SIZE_MG_20 = "SIZE_MG_20";
    private static final String SIZE_MG_30 = "SIZE_MG_30";
    private static final String SIZE_PD_7 = "SIZE_PD_7";
    private static final String SIZE_LAYER_INSET_1 = "SIZE_LAYER_INSET_1";
    private static final String SIZE_LAYER_INSET_6 = "SIZE_LAYER_INSET_6";

    /**
     * Text values are stored as Strings, and their defaults are returned only when the key is
     * absent.
     */
    private static final String TXT_TIMER_SKIP = "TXT_TIMER_SKIP";
    private static final String TXT_CALL_TO_ACTION = "TXT_CALL_TO_ACTION";
    private static final String TXT_SKIP = "TXT_SKIP";

    /**
     * Color settings are packed ints, stored and returned bit for bit with the alpha byte
     * included.
     */
    private static final String COLOR_BG_SKIP_TIMER = "COLOR_BG_SKIP_TIMER";
    private static final String COLOR_BG_SKIP = "COLOR_BG_SKIP";
    private static final String COLOR_BG_ACTION = "COLOR_BG_ACTION";
    private static final String COLOR_BG_CONTROLLER = "COLOR_BG_CONTROLLER";
    private static final String COLOR_TEXTS = "COLOR_TEXTS";
    private static final String COLOR_STROKE_LAYER = "COLOR_STROKE_LAYER";
    private static final String COLOR_PROGRESS_BAR = "COLOR_PROGRESS_BAR";

    /**
     * Request time and date are kept as Strings rather than numbers, and both read as the text 0
     * until first written.
     */
    private static final String REQUEST_TIME = "REQUEST_TIME";
    private static final String REQUEST_DATE = "REQUEST_DATE";

    //Default base url of the sdk server
    private static final String DEFAULT_SDK_BASE_URL = "https://api.vodsdk.example/";
    //Default base url for vast tag request
    private static final String DEFAULT_VAST_URL = "https://api.vodsdk.example/api/vast/";
    //Default Font of the current sdk
    private static final String DEFAULT_SDK_FONT = "https://api.vodsdk.example/resource/IRANSans.ttf";
    //Default loading url
    private static final String DEFAULT_LOADING_IMG_URL = "https://panel.vodsdk.example/assets/endpics/start.html";
    //Default default cache time
    private static final int DEFAULT_CACHE_TIME = 15;
    //Default tracking time
    private static final int DEFAULT_TRACK_TIME = 10;
    //Default icon play size
    private static final int DEFAULT_SIZE_IC_PLAY = 40;
    //Default button's icon size
    private static final int DEFAULT_SIZE_IMG_ACTION = 40;
    //Default color bg
    private static final int DEFAULT_COLOR_BG_SKIP_TIMER = 0xAF000000;
    /**
     * This default equals the skip-timer default. Read as ARGB, the top byte 0xAF gives alpha 175
     * of 255, about 69 percent opaque black.
     */
    private static final int DEFAULT_COLOR_BG_SKIP = 0xAF000000;
    /**
     * The skip, skip-timer and action backgrounds all default to 0xAF000000, so they start out
     * identical until a setter changes one of them.
     */
    private static final int DEFAULT_COLOR_BG_ACTION = 0xAF000000;
    //Default Color bg controller
    private static final int DEFAULT_COLOR_BG_CONTROLLER = 0xAA000000;
    //Default Color Texts
    private static final int DEFAULT_COLOR_TEXTS = 0xFFFFFFFF;
    //Default Color Stroke Layer
    private static final int DEFAULT_COLOR_STROKE_LAYER = 0xAF696969;
    //Default Color Progress Bar
    private static final int DEFAULT_COLOR_PROGRESS_BAR = 0xFFFFFFFF;
    //Default size stroke
    private static final int DEFAULT_SIZE_STROKE = 2;
    //Default size mg 2
    private static final int DEFAULT_SIZE_MG_2 = 2;
    //Default size mg 10
    private static final int DEFAULT_SIZE_MG_10 = 10;
    //Default size mg 20
    private static final int DEFAULT_SIZE_MG_20 = 20;
    //Default size mg 30
    private static final int DEFAULT_SIZE_MG_30 = 30;
    //Default size pd 7
    private static final int DEFAULT_SIZE_PD_7 = 7;
    //Default size layer inset 1
    private static final int DEFAULT_SIZE_LAYER_INSET_1 = 1;
    //Default size layer inset 6
    private static final int DEFAULT_SIZE_LAYER_INSET_6 = -6;
    //Text of the timer skip button
    private static final String DEFAULT_TXT_TIMER_SKIP = "رد کردن تپلیغ\nبعد از 8 ثانیه";
    //Text of the call to action button
    private static final String DEFAULT_TXT_CALL_TO_ACTION = "تپلیغ . . .";
    //Text of the skip button
    private static final String DEFAULT_TXT_SKIP = "رد کردن تپلیغ";
    //Default request time
    private static final String DEFAULT_REQUEST_TIME = "0";
    //Default request date
    private static final String DEFAULT_REQUEST_DATE = "0";


    /**
     * Every public method calls this first so the static handle is ready on the next line. A null
     * Context throws a NullPointerException here, before any key is read or written.
     */
    private static void initPrefs(Context mContext) {
        mConfigPrefs = mContext.getSharedPreferences(CONFIG_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() changes the in-memory value at once, so getCacheTime sees the new value immediately.
     * The disk write runs in the background and reports no result.
     */
    public static void setCacheTime(Context mContext, int time) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(CACHE_TIME, time).apply();
    }

    /**
     * Returns 15 when no cache time has been saved, and otherwise the last stored int, even if
     * that int is 0.
     */
    public static int getCacheTime(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(CACHE_TIME, DEFAULT_CACHE_TIME);
    }

    public static void setTrackTime(Context mContext, int time) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(TRACK_TIME, time).apply();
    }

    /**
     * Returns 10 until setTrackTime has stored a value.
     */
    public static int getTrackTime(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(TRACK_TIME, DEFAULT_TRACK_TIME);
    }

    public static void setColorBgSkipTimer(Context mContext, int color) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(COLOR_BG_SKIP_TIMER, color).apply();
    }

    /**
     * Falls back to 0xAF000000 when the key is missing.
     */
    public static int getColorBgSkipTimer(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(COLOR_BG_SKIP_TIMER, DEFAULT_COLOR_BG_SKIP_TIMER);
    }

    public static void setColorBgSkip(Context mContext, int color) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(COLOR_BG_SKIP, color).apply();
    }

    public static int getColorBgSkip(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(COLOR_BG_SKIP, DEFAULT_COLOR_BG_SKIP);
    }

    public static void setColorBgAction(Context mContext, int color) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(COLOR_BG_ACTION, color).apply();
    }

    public static int getColorBgAction(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(COLOR_BG_ACTION, DEFAULT_COLOR_BG_ACTION);
    }

    public static void setColorBgController(Context mContext, int color) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(COLOR_BG_CONTROLLER, color).apply();
    }

    /**
     * The controller background defaults to 0xAA000000, alpha 170 of 255, which is a little more
     * transparent than the 0xAF skip and action backgrounds.
     */
    public static int getColorBgController(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(COLOR_BG_CONTROLLER, DEFAULT_COLOR_BG_CONTROLLER);
    }

    public static void setColorTexts(Context mContext, int color) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(COLOR_TEXTS, color).apply();
    }

    /**
     * The text and progress-bar colors both default to 0xFFFFFFFF, fully opaque white when read as
     * ARGB.
     */
    public static int getColorTexts(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(COLOR_TEXTS, DEFAULT_COLOR_TEXTS);
    }

    public static void setColorStrokeLayer(Context mContext, int color) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(COLOR_STROKE_LAYER, color).apply();
    }

    public static int getColorStrokeLayer(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(COLOR_STROKE_LAYER, DEFAULT_COLOR_STROKE_LAYER);
    }

    public static void setColorProgressBar(Context mContext, int color) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(COLOR_PROGRESS_BAR, color).apply();
    }

    public static int getColorProgressBar(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(COLOR_PROGRESS_BAR, DEFAULT_COLOR_PROGRESS_BAR);
    }

    public static void setSizeIcPlay(Context mContext, int size) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(SIZE_IC_PLAY, size).apply();
    }

    /**
     * Returns 40 by default, the same as getSizeImgAction, so both sizes start out equal.
     */
    public static int getSizeIcPlay(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(SIZE_IC_PLAY, DEFAULT_SIZE_IC_PLAY);
    }

    public static void setSizeImgAction(Context mContext, int size) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(SIZE_IMG_ACTION, size).apply();
    }

    public static int getSizeImgAction(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(SIZE_IMG_ACTION, DEFAULT_SIZE_IMG_ACTION);
    }

    public static void setSizeStroke(Context mContext, int size) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(SIZE_STROKE, size).apply();
    }

    public static int getSizeStroke(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(SIZE_STROKE, DEFAULT_SIZE_STROKE);
    }

    public static void setSizeMg2(Context mContext, int size) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(SIZE_MG_2, size).apply();
    }

    public static int getSizeMg2(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(SIZE_MG_2, DEFAULT_SIZE_MG_2);
    }

    public static void setSizeMg10(Context mContext, int size) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(SIZE_MG_10, size).apply();
    }

    public static int getSizeMg10(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(SIZE_MG_10, DEFAULT_SIZE_MG_10);
    }

    public static void setSizeMg20(Context mContext, int size) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(SIZE_MG_20, size).apply();
    }

    public static int getSizeMg20(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(SIZE_MG_20, DEFAULT_SIZE_MG_20);
    }

    public static void setSizeMg30(Context mContext, int size) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(SIZE_MG_30, size).apply();
    }

    public static int getSizeMg30(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(SIZE_MG_30, DEFAULT_SIZE_MG_30);
    }

    public static void setSizePd7(Context mContext, int size) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(SIZE_PD_7, size).apply();
    }

    public static int getSizePd7(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(SIZE_PD_7, DEFAULT_SIZE_PD_7);
    }

    public static void setSizeLayerInset1(Context mContext, int size) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(SIZE_LAYER_INSET_1, size).apply();
    }

    public static int getSizeLayerInset1(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(SIZE_LAYER_INSET_1, DEFAULT_SIZE_LAYER_INSET_1);
    }

    public static void setSizeLayerInset6(Context mContext, int size) {
        initPrefs(mContext);
        mConfigPrefs.edit().putInt(SIZE_LAYER_INSET_6, size).apply();
    }

    /**
     * Unlike the other size getters, this one defaults to a negative value, -6, so a negative
     * result is normal when nothing has been stored.
     */
    public static int getSizeLayerInset6(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getInt(SIZE_LAYER_INSET_6, DEFAULT_SIZE_LAYER_INSET_6);
    }

    /**
     * Stores whatever string is given. Passing null removes the key, after which getRequestTime
     * returns the text 0 again.
     */
    public static void setRequestTime(Context mContext, String lastTime) {
        initPrefs(mContext);
        mConfigPrefs.edit().putString(REQUEST_TIME, lastTime).apply();
    }

    /**
     * When nothing was saved this returns the text 0, not an empty string, and that text parses as
     * the number zero.
     */
    public static String getRequestTime(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getString(REQUEST_TIME, DEFAULT_REQUEST_TIME);
    }

    public static void setRequestDate(Context mContext, String day) {
        initPrefs(mContext);
        mConfigPrefs.edit().putString(REQUEST_DATE, day).apply();
    }

    public static String getRequestDate(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getString(REQUEST_DATE, DEFAULT_REQUEST_DATE);
    }

    public static void setSdkFont(Context mContext, String sdkFont) {
        initPrefs(mContext);
        mConfigPrefs.edit().putString(SDK_FONT, sdkFont).apply();
    }

    public static String getSdkFont(Context mContext) {
        initPrefs(mContext);
        // Returns the stored font location, or the default font URL when none was saved. No
        // download or check of the location happens here.
        return mConfigPrefs.getString(SDK_FONT, DEFAULT_SDK_FONT);
    }

    public static void setTxtCallToAction(Context mContext, String text) {
        initPrefs(mContext);
        mConfigPrefs.edit().putString(TXT_CALL_TO_ACTION, text).apply();
    }

    public static String getTxtCallToAction(Context mContext) {
        initPrefs(mContext);
        // A stored value, even an empty string, replaces the fixed default text declared above.
        return mConfigPrefs.getString(TXT_CALL_TO_ACTION, DEFAULT_TXT_CALL_TO_ACTION);
    }

    public static void setTxtSkip(Context mContext, String text) {
        initPrefs(mContext);
        mConfigPrefs.edit().putString(TXT_SKIP, text).apply();
    }

    public static String getTxtSkip(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getString(TXT_SKIP, DEFAULT_TXT_SKIP);
    }

    public static void setTxtTimerSkip(Context mContext, String text) {
        initPrefs(mContext);
        mConfigPrefs.edit().putString(TXT_TIMER_SKIP, text).apply();
    }

    public static String getTxtTimerSkip(Context mContext) {
        initPrefs(mContext);
        // The default timer-skip text contains a newline, so it holds two lines of text. A stored
        // value is returned exactly as it was saved.
        return mConfigPrefs.getString(TXT_TIMER_SKIP, DEFAULT_TXT_TIMER_SKIP);
    }

    /**
     * Any string is accepted as the base URL, with no format or trailing-slash check, so
     * getSdkBaseUrl returns exactly what was saved here.
     */
    public static void setSdkBaseUrl(Context mContext, String sdkBaseUrl) {
        initPrefs(mContext);
        mConfigPrefs.edit().putString(SDK_BASE_URL, sdkBaseUrl).apply();
    }

    //Get base url of the sdk server
    public static String getSdkBaseUrl(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getString(SDK_BASE_URL, DEFAULT_SDK_BASE_URL);
    }

    //Set base url for vast tag
    public static void setVastBaseUrl(Context mContext, String vastBaseUrl) {
        initPrefs(mContext);
        // The write reaches disk asynchronously but is visible to getVastBaseUrl in this process
        // straight away.
        mConfigPrefs.edit().putString(VAST_BASE_URL, vastBaseUrl).apply();
    }

    //Get base url for vast tag request
    public static String getVastBaseUrl(Context mContext) {

        initPrefs(mContext);
        // The VAST default is kept separately from the SDK base URL, so changing one setting does
        // not move the other.
        return mConfigPrefs.getString(VAST_BASE_URL, DEFAULT_VAST_URL);

    }

    //Set url of the loading web view
    public static void setLoadingImgUrl(Context mContext, String loadingImgUrl) {
        initPrefs(mContext);
        // Passing null removes the key, so getLoadingImgUrl falls back to its default URL again.
        mConfigPrefs.edit().putString(LOADING_IMG_URL, loadingImgUrl).apply();
    }

    //Get url of the loading web view
    public static String getLoadingImgUrl(Context mContext) {
        initPrefs(mContext);
        return mConfigPrefs.getString(LOADING_IMG_URL, DEFAULT_LOADING_IMG_URL);
    }

}
