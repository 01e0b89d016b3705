/*
 * Calls the SDK's static utilities with Robolectric's application context and prints each result.
 * It covers device data and fingerprint, stored settings, LZ4 compression and an XOR round trip of
 * the device payload, XML building, environment queries and logging. ShadowLog is routed to stdout
 * first, so log entries appear among the prints. Nothing is asserted.
 */
package ir.pellalia.monolyticsdk;

import android.content.Context;
import android.util.Pair;
import com.google.gson.Gson;
import ir.pellalia.monolyticsdk.Models.CHelper;
import ir.pellalia.monolyticsdk.Utils.AppUtils;
import ir.pellalia.monolyticsdk.Utils.DeviceInfo;
import ir.pellalia.monolyticsdk.Utils.Logger2;
import ir.pellalia.monolyticsdk.Utils.PrefsStore;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The Monolytic SDK's example (README): uses its utilities in Robolectric and prints their results. */
@RunWith(RobolectricTestRunner.class)
public class MonolyticExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before any utility runs, so their Log calls show up in the output.
        ShadowLog.stream = System.out;

        System.out.println("device profile: " + new Gson().toJson(DeviceInfo.collectDeviceData(context)));
        System.out.println("fingerprint: " + DeviceInfo.getDeviceFingerprint(context).trim());

        // Two settings are written, then read back alongside the others, which keep their stored
        // or default values.
        PrefsStore.setRegisterMainDomain(context, "http://127.0.0.1:8080");
        PrefsStore.setTimeoutMillis(context, 5000);
        System.out.println("settings: register=" + PrefsStore.getRegisterMainDomain(context)
                + " mirrors=" + Arrays.toString(PrefsStore.getRegisterMirrorAddresses(context))
                + " log=" + PrefsStore.getLogMainDomain(context)
                + " timeout=" + PrefsStore.getTimeoutMillis(context)
                + " interval=" + PrefsStore.getIntervalMillis(context));

        // The device data is serialised again and used as the payload for compression and the
        // cipher.
        String payload = new Gson().toJson(DeviceInfo.collectDeviceData(context));
        CHelper compressed = AppUtils.compressLz4(payload);
        // The returned CHelper carries both the input length and the output length.
        System.out.println("lz4: " + compressed.getInputLength() + " bytes -> " + compressed.getOutputLength() + " bytes");
        String ciphered = AppUtils.xorCipher(payload, "secret");
        // Applies xorCipher a second time with the same key and prints whether that gives the
        // payload back.
        System.out.println("xor: deciphers back = " + payload.equals(AppUtils.xorCipher(ciphered, "secret")));
        ArrayList<Pair<String, String>> rows = new ArrayList<>();
        rows.add(new Pair<>("sdk", String.valueOf(AppUtils.getSdkVersion())));
        rows.add(new Pair<>("version", AppUtils.getVersionName(context)));
        // buildXml takes a root name and an ordered list of name/value pairs.
        System.out.println("xml: " + AppUtils.buildXml("device", rows));

        System.out.println("environment: network=" + AppUtils.getNetworkType(context)
                + " memory=" + AppUtils.getAvailableMemory(context)
                + " gsf=" + AppUtils.isGoogleServicesInstalled(context)
                + " apps=" + AppUtils.getInstalledApplications2(context).size()
                + " permissions=" + Arrays.toString(AppUtils.getRequestedPermissions(context)));

        System.out.println("image loader ready: " + AppUtils.getImageLoader(context).isInited());
        System.out.println("logs enabled: " + AppUtils.isLogEnabled(context));
        // Any entry this writes reaches stdout through ShadowLog.
        Logger2.logVerboseIfEnabled(context, "a verbose log, shown because the manifest allows it");
    }
}
