/*
 * Static helpers for an Android SDK: package-manager lookups (installed packages, permissions,
 * version code and name, a manifest logging flag), XML string building, color parsing, dp/px
 * conversion, network-type and free-memory codes, URL encoding, a character XOR transform and LZ4
 * compression into a CHelper. The image loader and its display options are held in two static
 * fields that are created on first request and reused afterwards, so the first caller's context
 * configures the loader for the whole process. Most helpers catch their own exceptions and return
 * a fixed fallback such as -1, 0, "" or null instead of throwing.
 */
package ir.pellalia.monolyticsdk.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;

import ir.pellalia.monolyticsdk.Models.CHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import net.jpountz.lz4.LZ4Factory;

import java.io.File;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AppUtils {
    static private ImageLoader imageLoader;
    static private DisplayImageOptions displayOptions;

    /**
     * Scans every installed package for the exact package name com.google.android.gsf and stops at
     * the first match; an empty package list returns false.
     */
    public static boolean isGoogleServicesInstalled(Context context) {
        boolean isGoogleServicesInstalled = false;
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);

        for (PackageInfo info : packageInfos) {
            if (info.packageName.equals("com.google.android.gsf")) {
                isGoogleServicesInstalled = true;
                break;
            }
        }
        return isGoogleServicesInstalled;
    }

    /**
     * Builds a root element named parentEl with one child per pair, the pair's first value as the
     * tag and its second as the text, and serializes it without an XML declaration; for example,
     * root "r" with ("a","1") gives <r><a>1</a></r>. A null list yields an empty root element, and
     * a parser or transformer failure returns "".
     */
    @Deprecated
    public static String buildXml(String parentEl, ArrayList<Pair<String, String>> elements) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            // root elements
            Document doc = dBuilder.newDocument();
            Element rootElement = doc.createElement(parentEl);
            doc.appendChild(rootElement);

            //child elements
            if (elements != null)
                for (Pair<String, String> el : elements) {
                    Element eachElement = doc.createElement(el.first);

                    eachElement.appendChild(doc.createTextNode(el.second));
                    rootElement.appendChild(eachElement);
                }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            doc.setXmlStandalone(true);
            DOMSource source = new DOMSource(doc);
            StringWriter str = new StringWriter();
            StreamResult result = new StreamResult(str);
            transformer.transform(source, result);

            return str.toString();

        } catch (ParserConfigurationException | TransformerException e) {
            return "";
        }
    }

    /**
     * Serializes the rows under a "device" root, each as <data type="N">text</data>; for example,
     * (3,"x") becomes <data type="3">x</data>. Unlike buildXml, the declaration is left on, so the
     * output starts with an XML declaration. A null list gives an empty device element, and any
     * parser or transform failure returns "".
     */
    @Deprecated
    public static String buildDataXml(ArrayList<Pair<Integer, String>> dataRows) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            // root elements
            Document doc = dBuilder.newDocument();
            Element rootElement = doc.createElement("device");
            doc.appendChild(rootElement);

            //child elements
            if (dataRows != null)
                for (Pair<Integer, String> el : dataRows) {
                    Element eachDataElement = doc.createElement("data");
                    eachDataElement.setAttribute("type", String.valueOf(el.first));

                    eachDataElement.appendChild(doc.createTextNode(el.second));
                    rootElement.appendChild(eachDataElement);
                }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(doc);
            StringWriter str = new StringWriter();
            StreamResult result = new StreamResult(str);
            transformer.transform(source, result);

            return str.toString();

        } catch (ParserConfigurationException | TransformerException e) {
            return "";
        }
    }

    /**
     * Starts with an empty list, so a failed query logs the message and returns an empty list,
     * never null.
     */
    public static List<ApplicationInfo> getInstalledApplications2(Context context) {
        List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        try {
            PackageManager packageManager = context.getPackageManager();
            apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        } catch (Exception ex) {
            Logger2.logVerboseIfEnabled(context, ex.getMessage());
        }

        return apps;
    }

    /**
     * Returns null when the package lookup fails, and also passes through whatever
     * requestedPermissions holds, so callers must be ready for null.
     */
    public static String[] getRequestedPermissions(Context context) {
        String[] permissions = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException ex) {
            // ignore
        }

        return permissions;
    }

    /**
     * Null or empty input becomes "#", "ff0000" becomes "#ff0000", and "#abc" is returned
     * unchanged.
     */
    public static String ensureHashPrefix(String str) {
        if (TextUtils.isEmpty(str))
            str = "";

        if (!str.startsWith("#"))
            str = "#" + str;

        return str;
    }

    /**
     * Any value Color.parseColor rejects, including null (which becomes "#"), falls back to
     * Color.TRANSPARENT; for example, "zz" gives transparent and "ff0000" gives opaque red.
     */
    public static int parseColorOrDefault(String color) {
        int c = Color.TRANSPARENT;

        try {
            c = Color.parseColor(ensureHashPrefix(color));
        } catch (Exception ex) {
        }

        return c;
    }


    /**
     * Configures the passed loader with LIFO task order, so the most recently requested images
     * load first, an MD5-named 50 MB disk cache and a single cached size per image in memory.
     * writeDebugLogs is switched on, but L.disableLogging then silences the library's logging
     * globally.
     */
    public static void initImageLoader(Context context, ImageLoader imageLoader) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();

        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());

        config.diskCacheSize(50 * 1024 * 1024); // 50 MB

        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        config.writeDebugLogs();

        com.nostra13.universalimageloader.utils.L.disableLogging();

        imageLoader.init(config.build());
    }

    /**
     * Built once and then shared: images are cached in memory but not on disk, EXIF orientation is
     * applied, and the transparent color resource is shown when loading fails.
     */
    public static DisplayImageOptions getDefaultDisplayOptions() {
        if (displayOptions == null) {
            int c = android.R.color.transparent;

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.considerExifParams(true);
            builder.cacheOnDisk(false);
            builder.showImageOnFail(c);

            displayOptions = builder.build();
        }
        return displayOptions;
    }

    /**
     * Scales by densityDpi / 160 and truncates toward zero; for example, 10 dp at 480 dpi gives 10
     * * 3 = 30 px, and 1.5 dp at 240 dpi gives 2.25, returned as 2.
     */
    public static int dpToPx(float dp, Context context) {
        float dpi = (float) context.getResources().getDisplayMetrics().densityDpi;
        float px = dp * (dpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }


    /**
     * Inverse of dpToPx but without truncation; for example, 30 px at 480 dpi gives 10.0 dp.
     */
    public static float pxToDp(float px, Context context) {
        float dp = 0;
        float dpi = (float) context.getResources().getDisplayMetrics().densityDpi;
        dp = px / (dpi / DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }


    /**
     * Returns the public Downloads path with a trailing separator and tries to create the folder
     * when it is missing; the result of mkdirs is not checked.
     */
    public static String getDownloadsDirectory() {

        String directoryName = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator;

        File directory = new File(directoryName);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directoryName;
    }

    /**
     * The first call initializes the library singleton with this context and attaches a default
     * listener that logs each loading phase through Logger2 using that first context. Later calls
     * return the cached loader and ignore their context argument.
     */
    public static ImageLoader getImageLoader(final Context context) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();

            AppUtils.initImageLoader(context, imageLoader);
            imageLoader.setDefaultLoadingListener(new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Logger2.logVerboseIfEnabled(context, "image loading started");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Logger2.logVerboseIfEnabled(context, "image loading failed");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Logger2.logVerboseIfEnabled(context, "image loading completed");
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Logger2.logVerboseIfEnabled(context, "image loading cancelled");
                }
            });
        }
        return imageLoader;
    }


    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Falls back to 0 when the app's own package cannot be found.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logVerboseIfEnabled(context, "Could not get package name: " + e);
            return 0;
        }
    }

    /**
     * Falls back to the string "0" on lookup failure; a successful lookup returns versionName as
     * stored, which may be null.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logVerboseIfEnabled(context, "Could not get package name: " + e);
            return "0";
        }
    }

    /**
     * Logging is on by default: the value stays true when the application has no meta-data bundle
     * or when any exception occurs. When a bundle exists but lacks the key, Bundle.getBoolean
     * returns false, so logs are off. Exceptions are swallowed here without logging, which keeps
     * Logger2 from calling back into this method.
     */
    public static boolean isLogEnabled(Context context) {
        boolean b = true;
        try {
            if (context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData != null)
                b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(MetaKeys.SHOW_LOGS_META_KEY);

        } catch (Exception ignored) {
        }
        return b;
    }

    /**
     * Returns -1 for no network, a disconnected network, a lookup failure or a connected type that
     * is neither Wi-Fi nor mobile. Wi-Fi maps to 330 and mobile maps to 400 plus the radio
     * subtype.
     */
    public static int getNetworkType(Context context) {
        int rs = -1;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        rs = mapNetworkTypeCode(info.getType());
                    } else {
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            rs = mapMobileSubtype(info.getSubtype());
                        }
                    }
                } else {
                    rs = -1;
                }
            } else {
                rs = -1;
            }
        } catch (Exception e) {
            rs = -1;
        }
        return rs;
    }

    /**
     * Offsets the subtype by 400; for example, subtype 13 gives 413.
     */
    private static int mapMobileSubtype(int subtype) {
        return subtype + 400;
    }

    /**
     * Only TYPE_MOBILE maps to 331, and every other type maps to 330; getNetworkType reaches this
     * only for Wi-Fi, so in practice it returns 330.
     */
    private static int mapNetworkTypeCode(int networkType) {
        int result = 330;
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                result = 331;
                break;
        }
        return result;
    }


    /**
     * Reports the system-wide available memory in bytes from ActivityManager; a null context or
     * any failure returns 0.
     */
    public static long getAvailableMemory(Context context) {
        long rs = 0;

        try {
            if (context != null) {
                // The MemoryInfo stores global memory information.
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mi);

                rs = mi.availMem;
            }
        } catch (Exception ex) {
        }

        return rs;
    }

    /**
     * Encodes in application/x-www-form-urlencoded form, so spaces become "+"; for example, "a
     * b&c" gives "a+b%26c". If UTF-8 were unsupported, the input would be returned unchanged.
     */
    public static String urlEncode(String str) {
        try {
            return str = URLEncoder.encode(str, "UTF-8");

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return str;
    }

    /**
     * Reverses the secret and XORs each data char with the key char at index i % key length; for
     * example, with secret "ab" the key is "ba", so even positions use 'b' and odd ones use 'a'.
     * Running it again with the same secret restores the input, because XOR undoes itself. Null
     * data or a null secret returns null, and an empty secret makes the modulo throw, which is
     * caught, so that case also returns null.
     */
    public static String xorCipher(String data, String secret) {
        String rs = null;
        try {

            if (data == null || secret == null) {
                return null;
            }

            StringBuilder sb = new StringBuilder(secret);
            String key = sb.reverse().toString();

            char[] k = key.toCharArray();
            char[] c = data.toCharArray();

            int klength = k.length;
            int clength = c.length;

            char[] o = new char[clength];

            for (int i = 0; i < clength; i++) {
                o[i] = (char) (c[i] ^ k[i % klength]);
            }

            rs = new String(o);
        } catch (Exception ex) {
        }

        return rs;
    }


    /**
     * Compresses the UTF-8 bytes with LZ4's high-compression mode and records both byte lengths.
     * The original length is kept because LZ4 block output does not carry it and decompression
     * needs it. If encoding fails, an empty array is compressed.
     */
    public static CHelper compressLz4(String strToCompress) {
        CHelper cHelper = new CHelper();
        // compress using lz4 algorithm

        byte[] data = new byte[0];
        LZ4Factory factory = LZ4Factory.fastestInstance();

        try {
            data = strToCompress.getBytes("utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        cHelper.setInputLength(data.length);

        byte[] compressed = factory.highCompressor().compress(data);

        cHelper.setOutputLength(compressed.length);

        cHelper.setBytes(compressed);

        return cHelper;
    }
}
