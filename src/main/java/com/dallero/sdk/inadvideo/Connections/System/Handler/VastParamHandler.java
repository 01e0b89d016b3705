/*
 * Builds the VAST ad request URL from device, app and ad-unit values. createVastParams gathers
 * nine values into a JSONObject keyed by urlParts, and convertToURL appends each one, URL-encoded
 * and followed by a slash, to the base URL from ConfigStore in urlParts order.
 */
package com.dallero.sdk.inadvideo.Connections.System.Handler;

import android.content.Context;

import com.dallero.sdk.inadvideo.Store.ConfigStore;
import com.dallero.sdk.inadvideo.Store.Configs;
import com.dallero.sdk.inadvideo.Store.DataStore;
import com.dallero.sdk.inadvideo.Store.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class VastParamHandler {

    /**
     * Keys of the parameter object; their order here is the order of the path segments in the URL.
     */
    private static String[] urlParts = new String[]{
            "token",
            "packageName",
            "unitId",
            "deviceId",
            "sdkVersion",
            "vastVersion",
            "isTestMode",
            "lat",
            "lon",
    };

    public static String createURL(Context context, String unitID, boolean isTest, String vastVersion) {


        JSONObject vastParams = createVastParams(context, unitID, isTest, vastVersion);
        return convertToURL(context, vastParams);

    }

    /**
     * The object exists before any put, so it is never null; if a put throws, the error is
     * registered and the keys set so far are returned.
     */
    public static JSONObject createVastParams(Context context, String unitID, boolean isTest, String vastVersion) {
        int deviceId = DataStore.getDeviceId(context);
        String token = DataStore.getToken(context);
        context.getPackageName();
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(urlParts[0], token + "");
            // Dots become $ in the package name, SDK version, latitude and longitude; for example
            // a.b.c becomes a$b$c and 35.7 becomes 35$7.
            object.put(urlParts[1], context.getPackageName().replace(".", "$") + "");
            object.put(urlParts[2], unitID + "");
            object.put(urlParts[3], deviceId + "");
            object.put(urlParts[4], Configs.DalleroSDKVersion.replace(".", "$") + "");
            object.put(urlParts[5], vastVersion + "");
            object.put(urlParts[6], isTest ? 1 : "0");
            object.put(urlParts[7], (DataStore.getLastLatRead(context) + "").replace(".", "$"));
            object.put(urlParts[8], (DataStore.getLastLonRead(context) + "").replace(".", "$"));

        } catch (Exception ex) {
            Utils.registerErrors(context, ex);
        }

        return object;
    }

    /**
     * Each value is encoded as UTF-8, so a$b$c is written as a%24b%24c; a key that is missing or
     * fails to encode is skipped, moving later segments one place forward, and each written
     * segment is followed by a slash.
     */
    private static String convertToURL(Context context, JSONObject json) {
        // No separator is added before the first segment, so the stored base URL is used exactly
        // as is.
        String baseVastUrl = ConfigStore.getVastBaseUrl(context);
        StringBuilder builder = new StringBuilder(baseVastUrl);
        String temp;
        for (int i = 0; i < urlParts.length; i++) {
            try {
                temp = json.getString(urlParts[i]);
                builder.append(URLEncoder.encode(temp, "UTF-8")).append("/");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

}
