/*
 * Persists SDK settings in one private SharedPreferences file through a process-wide singleton.
 * The static accessors all go through getInstance, which binds the store to the first context it
 * sees. Every write goes through a single shared editor and commits synchronously. Getters supply
 * defaults when nothing is stored: built-in server addresses with a trailing slash, a 30000 ms
 * timeout, a half-hour interval, and 0 or "" for the other values.
 */
package ir.pellalia.monolyticsdk.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public class PrefsStore {
    private static final String PREFS_NAME = "ir.pellalia.monolyticsdk.SETTING_monolytic";

    private static final String KEY_EMPTY_1 = "";
    private static final String KEY_EMPTY_2 = "";

    private static final String KEY_EMPTY_3 = "";
    private static final String KEY_EMPTY_4 = "";

    private static final String KEY_APP_VERSION_CODE = "APP_VERSION_CODE";

    private static final String KEY_REGISTER_MAIN_DOMAIN = "REGISTER_MAIN_DOMAIN";
    private static final String KEY_LOG_MIRROR_ADDRESS = "LOG_MIRROR_ADDRESS";


    private static final String KEY_SUURT = "SUURT";
    private static final String KEY_SULUT = "SULUT";

    private static final String KEY_EMPTY_5 = "";

    private static final String KEY_HASH_CONF = "HASH_CONF";

    private static final String KEY_HASH_CALL_API = "HASH_CALL_API";

    private static final String KEY_TIMEOUT_CONF = "TIMEOUT_CONF";

    private static final String KEY_LOG_MAIN_DOMAIN = "LOG_MAIN_DOMAIN";
    private static final String KEY_REGISTER_MIRROR_ADDRESS = "REGISTER_MIRROR_ADDRESS";


    /**
     * Created lazily by getInstance and kept for the process lifetime; every static accessor
     * shares this one object.
     */
    private static PrefsStore instance;
    private SharedPreferences prefs;
    /**
     * One editor is reused for every put, so each put followed by commit writes all changes
     * pending on it so far.
     */
    public SharedPreferences.Editor editor;

    private PrefsStore(Context context, String prefsName) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Only the first context passed is used to open the preferences file; later contexts are
     * ignored.
     */
    private static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context, PREFS_NAME);
        }
        return instance;
    }

    public void clearAll() {
        try {
            instance.editor.clear();
            instance.editor.commit();
        } catch (Exception e) {
        }
    }

    private boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    /**
     * commit writes synchronously on the calling thread; every put helper below follows the same
     * put-then-commit order.
     */
    private void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    private String getString(String key) {
        return prefs.getString(key, null);
    }

    private void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    private int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns 0 when the key is absent, so an unset value cannot be told apart from a stored 0.
     */
    private Long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    private Long getLongWithDefault(String key, long value) {
        return prefs.getLong(key, value);
    }

    private void putLong(String key, Long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    private float getFloat(String key) {
        return prefs.getFloat(key, 0);
    }

    private void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void setStoredString(Context context, String value) {
        getInstance(context).putString(KEY_EMPTY_5, value);
    }

    public static String getStoredString(Context context) {
        return getInstance(context).getString(KEY_EMPTY_5);
    }

    public static void setStoredLong(Context context, long value) {
        getInstance(context).putLong(KEY_EMPTY_1, value);
    }

    public static long getStoredLong(Context context) {
        return getInstance(context).getLong(KEY_EMPTY_1);
    }

    public static void setStoredText(Context context, String value) {
        getInstance(context).putString(KEY_EMPTY_1, value);
    }

    public static String getStoredText(Context context) {
        return getInstance(context).getString(KEY_EMPTY_1);
    }

    public static void setRegisterMainDomain(Context context, String value) {
        getInstance(context).putString(KEY_REGISTER_MAIN_DOMAIN, value);
    }

    public static String getRegisterMainDomain(Context context) {
        String s = getInstance(context).getString(KEY_REGISTER_MAIN_DOMAIN);
        if (TextUtils.isEmpty(s))
            s = "https://api.sdk-backend.example/";

        if (!s.endsWith("/"))
            return s + "/";
        return s;
    }

    /**
     * Stores the array as a JSON string; a serialization failure only prints the stack trace and
     * leaves the stored value untouched.
     */
    public static void setRegisterMirrorAddresses(Context context, String[] addresses) {
        try {
            getInstance(context).putString(KEY_REGISTER_MIRROR_ADDRESS, (new Gson()).toJson(addresses));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When nothing is stored, Gson returns null for the null JSON string, and that case or an
     * empty array falls back to two built-in addresses.
     */
    public static String[] getRegisterMirrorAddresses(Context context) {
        String json = getInstance(context).getString(KEY_REGISTER_MIRROR_ADDRESS);
        String[] s = (new Gson()).fromJson(json, String[].class);

        if (s == null || s.length < 1) {
            s = new String[]{"https://mirror1.mirror-backend.example/", "https://api.sdk-backend.example/"};
        }

        return s;
    }


    public static void setLogMainDomain(Context context, String value) {
        getInstance(context).putString(KEY_LOG_MAIN_DOMAIN, value);
    }

    /**
     * Same fallback and trailing-slash rule as getRegisterMainDomain, using the log server
     * default.
     */
    public static String getLogMainDomain(Context context) {
        String s = getInstance(context).getString(KEY_LOG_MAIN_DOMAIN);
        if (TextUtils.isEmpty(s))
            s = "https://log.api.sdk-backend.example:12391/";

        if (!s.endsWith("/"))
            return s + "/";
        return s;
    }

    public static void setLogMirrorAddresses(Context context, String[] addresses) {
        try {
            getInstance(context).putString(KEY_LOG_MIRROR_ADDRESS, (new Gson()).toJson(addresses));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null or empty stored arrays fall back to a single built-in log mirror address.
     */
    public static String[] getLogMirrorAddresses(Context context) {
        String json = getInstance(context).getString(KEY_LOG_MIRROR_ADDRESS);
        String[] s = (new Gson()).fromJson(json, String[].class);
        if (s == null || s.length < 1) {
            s = new String[]{"https://m1.log.api.sdk-backend.example:12391/"};
        }

        return s;
    }

    /**
     * A missing value reads as "" rather than null; getHashCallApi follows the same rule.
     */
    public static String getHashConf(Context context) {
        String str = getInstance(context).getString(KEY_HASH_CONF);
        if (str == null)
            str = "";

        return str;
    }

    public static void setHashConf(Context context, String value) {
        getInstance(context).putString(KEY_HASH_CONF, value);
    }

    public static String getHashCallApi(Context context) {
        String str = getInstance(context).getString(KEY_HASH_CALL_API);
        if (str == null)
            str = "";

        return str;
    }

    public static void setHashCallApi(Context context, String value) {
        getInstance(context).putString(KEY_HASH_CALL_API, value);
    }

    /**
     * An unset value reads as 0 and becomes 30000 ms, so storing 0 also yields 30000.
     */
    public static int getTimeoutMillis(Context context) {
        int x = getInstance(context).getInt(KEY_TIMEOUT_CONF);
        if (x == 0)
            x = 30000;
        return x;
    }

    public static void setTimeoutMillis(Context context, int value) {
        getInstance(context).putInt(KEY_TIMEOUT_CONF, value);
    }

    public static void setStoredValue(Context context, String value) {
        getInstance(context).putString(KEY_EMPTY_1, value);
    }

    /**
     * Same stored text as getStoredText, but null becomes "".
     */
    public static String getStoredValue(Context context) {
        String s = getInstance(context).getString(KEY_EMPTY_1);
        if (s == null)
            s = "";
        return s;
    }


    public static void setSuurtValue(Context context, long value) {
        getInstance(context).putLong(KEY_SUURT, value);
    }

    /**
     * Returns 0 when nothing is stored; getSulutValue behaves the same way.
     */
    public static long getSuurtValue(Context context) {
        return getInstance(context).getLong(KEY_SUURT);
    }

    public static void setSulutValue(Context context, long value) {
        getInstance(context).putLong(KEY_SULUT, value);
    }

    public static long getSulutValue(Context context) {
        return getInstance(context).getLong(KEY_SULUT);
    }

    public static void setIntervalMillis(Context context, long value) {
        getInstance(context).putLong(KEY_EMPTY_1, value);
    }

    /**
     * Any stored value below 1 falls back to 1,800,000 ms (30 * 60 * 1000).
     */
    public static long getIntervalMillis(Context context) {
        long x = getInstance(context).getLong(KEY_EMPTY_1);
        if (x < 1)
            x = 30 * 60 * 1000; // half an hour
        return x;
    }

    public static void setAppVersionCode(Context context, int value) {
        getInstance(context).putInt(KEY_APP_VERSION_CODE, value);
    }

    /**
     * Returns 0 when no version code has been stored.
     */
    public static int getAppVersionCode(Context context) {
        return getInstance(context).getInt(KEY_APP_VERSION_CODE);
    }
}
