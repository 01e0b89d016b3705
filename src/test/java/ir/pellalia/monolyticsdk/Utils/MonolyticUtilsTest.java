/*
 * Checks the SDK's device and environment helpers under Robolectric, with the test application as
 * context. DeviceInfo supplies a profile serialised with short JSON keys and a Base64 fingerprint,
 * and PrefsStore keeps server addresses, mirror lists and a timeout, with defaults until they are
 * set. AppUtils compresses with LZ4, XOR-ciphers strings, builds escaped XML, reads network type,
 * installed packages, permissions, version and memory, and hands out one shared image loader.
 * Logger2 writes verbose lines only while a manifest meta-data flag is on. Each test sets the
 * shadowed platform state first, so the expected results follow from it.
 */
package ir.pellalia.monolyticsdk.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import ir.pellalia.monolyticsdk.Models.CHelper;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import net.jpountz.lz4.LZ4Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MonolyticUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceProfileUsesShortKeysAndPackageNameAsId() {
        // Gson writes the profile under its serialised field names, so the short keys checked here
        // are what the JSON carries and the long name brand must not appear.
        JsonObject json = new Gson().toJsonTree(DeviceInfo.collectDeviceData(context)).getAsJsonObject();
        assertEquals(Build.BRAND, json.get("br").getAsString());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), json.get("av").getAsString());
        // Version code and package come from the running test application.
        assertEquals("1", json.get("vc").getAsString());
        assertEquals("com.tallenex.educationalfilm", json.get("ai").getAsString());
        assertFalse(json.has("brand"));
    }

    @Test
    public void fingerprintIsBase64OfBrandModelAndroidIdSerial() {
        // The Android ID is set first so the expected string is known; Build.SERIAL is whatever
        // Robolectric reports.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        String decoded = new String(Base64.decode(DeviceInfo.getDeviceFingerprint(context), Base64.DEFAULT));
        // The fingerprint is plain concatenation without separators, so brand X, model Y, id a1b2
        // and serial Z give XYa1b2Z before encoding.
        assertEquals(Build.BRAND + Build.MODEL + "a1b2" + Build.SERIAL, decoded);
    }

    @Test
    public void settingsStoreKeepsHostsMirrorsAndTimeouts() {
        // Defaults before anything is set; each address ends with a slash.
        assertEquals("https://api.sdk-backend.example/", PrefsStore.getRegisterMainDomain(context));
        assertEquals("https://log.api.sdk-backend.example:12391/", PrefsStore.getLogMainDomain(context));
        assertEquals("https://m1.log.api.sdk-backend.example:12391/", PrefsStore.getLogMirrorAddresses(context)[0]);
        assertEquals("https://mirror1.mirror-backend.example/", PrefsStore.getRegisterMirrorAddresses(context)[0]);
        PrefsStore.setRegisterMainDomain(context, "http://127.0.0.1:8080");
        // A host saved without a trailing slash reads back with one added.
        assertEquals("http://127.0.0.1:8080/", PrefsStore.getRegisterMainDomain(context));
        PrefsStore.setLogMirrorAddresses(context, new String[]{"http://127.0.0.1:1/", "http://127.0.0.1:2/"});
        // Mirror arrays read back with the same entries in the same order.
        assertArrayEquals(new String[]{"http://127.0.0.1:1/", "http://127.0.0.1:2/"}, PrefsStore.getLogMirrorAddresses(context));
        // The timeout defaults to 30000 ms until set.
        assertEquals(30000, PrefsStore.getTimeoutMillis(context));
        PrefsStore.setTimeoutMillis(context, 5000);
        assertEquals(5000, PrefsStore.getTimeoutMillis(context));
    }

    @Test
    public void payloadIsLz4CompressedXorCipheredAndXmlBuilt() {
        // Repeated text gives LZ4 something to shrink, and the Persian words make the UTF-8 byte
        // count larger than the character count.
        String text = "سلام monolytic سلام monolytic سلام monolytic";
        CHelper helper = AppUtils.compressLz4(text);
        byte[] original = text.getBytes(StandardCharsets.UTF_8);
        // The input length counts UTF-8 bytes, not characters: each Persian letter takes two
        // bytes.
        assertEquals(original.length, helper.getInputLength());
        // The expected output length comes from LZ4's high compressor, not the fast one.
        assertEquals(LZ4Factory.fastestInstance().highCompressor().compress(original).length, helper.getOutputLength());

        String ciphered = AppUtils.xorCipher("payload", "key");
        // The first character is paired with 'y', the last key character, not 'k': 'p' (0x70) XOR
        // 'y' (0x79) gives 0x09.
        assertEquals((char) ('p' ^ 'y'), ciphered.charAt(0));
        // XOR with the same key twice gives back the input.
        assertEquals("payload", AppUtils.xorCipher(ciphered, "key"));
        // An empty key gives null rather than the input.
        assertNull(AppUtils.xorCipher("payload", ""));

        ArrayList<Pair<String, String>> rows = new ArrayList<>();
        rows.add(new Pair<>("id", "7"));
        rows.add(new Pair<>("name", "a<b"));
        // Each pair becomes an element named by its first value inside the root tag, and '<' in a
        // value is escaped to &lt;.
        assertEquals("<device><id>7</id><name>a&lt;b</name></device>", AppUtils.buildXml("device", rows));
        ArrayList<Pair<Integer, String>> dataRows = new ArrayList<>();
        dataRows.add(new Pair<>(3, "a<b"));
        // Only the tail is checked: each pair's integer becomes the type attribute of a data
        // element, with its text escaped.
        assertTrue(AppUtils.buildDataXml(dataRows).endsWith("<device><data type=\"3\">a&lt;b</data></device>"));
    }

    @Test
    public void environmentInfoReadsNetworkPackagesAndPermissions() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // WiFi maps to 330.
        assertEquals(330, AppUtils.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // Mobile maps to 400 plus the radio subtype, so LTE (13) gives 413.
        assertEquals(400 + TelephonyManager.NETWORK_TYPE_LTE, AppUtils.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the result is -1.
        assertEquals(-1, AppUtils.getNetworkType(context));

        // False until a package named com.google.android.gsf is installed in the shadow package
        // manager.
        assertFalse(AppUtils.isGoogleServicesInstalled(context));
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(context.getPackageManager()).installPackage(gsf);
        assertTrue(AppUtils.isGoogleServicesInstalled(context));

        assertTrue(java.util.Arrays.asList(AppUtils.getRequestedPermissions(context)).contains("android.permission.INTERNET"));
        assertEquals("1.0", AppUtils.getVersionName(context));
        // Only a non-negative value is required, since the shadowed memory figure is not set here.
        assertTrue(AppUtils.getAvailableMemory(context) >= 0);
    }

    @Test
    public void imageLoaderIsSetUpOnceWithDefaultOptions() {
        assertTrue(AppUtils.getImageLoader(context).isInited());
        // Each call returns the same instance, already initialised.
        assertTrue(AppUtils.getImageLoader(context) == AppUtils.getImageLoader(context));
        // Default display options cache in memory but not on disk.
        assertTrue(AppUtils.getDefaultDisplayOptions().isCacheInMemory());
        assertFalse(AppUtils.getDefaultDisplayOptions().isCacheOnDisk());
    }

    @Test
    public void verboseLogsFollowTheManifestMetaData() throws Exception {
        // Logged while the manifest meta-data flag is still true.
        Logger2.logVerboseIfEnabled(context, "shown");
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
        assertTrue(metaData.getBoolean(MetaKeys.SHOW_LOGS_META_KEY));
        metaData.putBoolean(MetaKeys.SHOW_LOGS_META_KEY, false);
        // The changed bundle is written back into the shadow package info so the next read of the
        // application info sees false.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        Logger2.logVerboseIfEnabled(context, "hidden");
        int shown = 0;
        // Only lines under the BaasLog tag are counted; each must be verbose, "hidden" must be
        // absent and "shown" must appear exactly once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaasLog")) {
            assertEquals(Log.VERBOSE, item.type);
            assertFalse(item.msg.equals("hidden"));
            shown += item.msg.equals("shown") ? 1 : 0;
        }
        assertEquals(1, shown);
    }
}
