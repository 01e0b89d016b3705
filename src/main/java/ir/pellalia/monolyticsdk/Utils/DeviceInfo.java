/*
 * Gathers build, package and device identifiers into a Gson-serializable DeviceData, with short
 * JSON keys, and derives a Base64 device fingerprint. Each probe sits in its own try block, so one
 * failure only logs through Logger2 and leaves that field unset. Every getter except getCarrier
 * passes its value through escapeHtml, so null fields read back as "" and markup characters are
 * stripped or turned into entities.
 */
package ir.pellalia.monolyticsdk.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    /**
     * Gson maps each field to the two-letter key in its SerializedName annotation, for example
     * brand to "br". Setters store raw values, and escaping happens only on read.
     */
    public static class DeviceData {
        @SerializedName("br")
        private String brand;
        @SerializedName("mf")
        private String manufacturer;
        @SerializedName("mo")
        private String model;
        @SerializedName("se")
        private String serial;
        @SerializedName("im")
        private String imei;
        @SerializedName("av")
        private String androidVersion;
        @SerializedName("vn")
        private String versionName;
        @SerializedName("vc")
        private String versionCode;
        @SerializedName("ai")
        private String androidId;
        @SerializedName("ca")
        private String carrier;

        public String getBrand() {
            return escapeHtml(brand);
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getManufacturer() {
            return escapeHtml(manufacturer);
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getModel() {
            return escapeHtml(model);
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getSerial() {
            return escapeHtml(serial);
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getImei() {
            return escapeHtml(imei);
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getAndroidVersion() {
            return escapeHtml(androidVersion);
        }

        public void setAndroidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
        }

        public String getVersionName() {
            return escapeHtml(versionName);
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionCode() {
            return escapeHtml(versionCode);
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getAndroidId() {
            return escapeHtml(androidId);
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }

        /**
         * Returns the stored value without escaping, unlike the other getters, so it can be null.
         */
        public String getCarrier() {
            return carrier;
        }

        public void setCarrier(String carrier) {
            this.carrier = carrier;
        }
    }

    /**
     * Fills the fields one by one; imei and carrier are always set to "". The androidId field
     * holds the package name, not Settings.Secure.ANDROID_ID.
     */
    public static DeviceData collectDeviceData(Context context) {
        DeviceData data = new DeviceData();

        try {
            data.setAndroidVersion(String.valueOf(Build.VERSION.SDK_INT));
        } catch (Exception ex) {
            Logger2.logVerboseIfEnabled(context, ex.getMessage());
        }

        try {
            data.setBrand(Build.BRAND == null ? "" : Build.BRAND);
        } catch (Exception ex) {
            Logger2.logVerboseIfEnabled(context, ex.getMessage());
        }

        try {
            data.setImei("");
            try {
                data.setCarrier("");
            } catch (Exception ex) {
                Logger2.logVerboseIfEnabled(context, ex.getMessage());
            }
        } catch (Exception ex) {
            Logger2.logVerboseIfEnabled(context, ex.getMessage());
        }

        // A null serial is stored as ""; below Gingerbread a non-null serial is not stored, so the
        // field stays null and getSerial reads it as "".
        try {
            if (Build.SERIAL == null)
                data.setSerial("");
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                data.setSerial(Build.SERIAL);
            }
        } catch (Exception ex) {
            Logger2.logVerboseIfEnabled(context, ex.getMessage());
        }

        try {
            data.setManufacturer(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER);
        } catch (Exception ex) {
            Logger2.logVerboseIfEnabled(context, ex.getMessage());
        }

        try {
            data.setModel(Build.MODEL == null ? "" : Build.MODEL);
        } catch (Exception ex) {
            Logger2.logVerboseIfEnabled(context, ex.getMessage());
        }

        // Version name, version code and package name come from a single lookup, so if it fails
        // all three stay unset.
        try {
            String packageName = context.getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String versionName = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            data.setVersionName(versionName == null ? "" : versionName);
            data.setVersionCode(String.valueOf(versionCode));
            data.setAndroidId(packageName == null ? "" : packageName);

        } catch (Exception ex) {
            Logger2.logVerboseIfEnabled(context, ex.getMessage());
        }

        return data;
    }

    /**
     * Null becomes "". Removing & first means the &quot; and &#39; entities added later are not
     * stripped again; for example, A&B "x" becomes AB &quot;x&quot;.
     */
    private static String escapeHtml(String input) {
        String text = input;
        if (text == null)
            text = "";

        try {
            text = text.replace("&", "");
            text = text.replace("<", "");
            text = text.replace(">", "");
            text = text.replace("\"", "&quot;");
            text = text.replace("'", "&#39;");
        } catch (Exception ex) {
            // ignore
        }

        return text;
    }


    /**
     * Each source falls back to "" when it is null or throws.
     */
    public static String getDeviceFingerprint(Context context) {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id == null) {
                android_id = "";
            }
        } catch (Exception e) {
            Logger2.logVerboseIfEnabled(context, e.getMessage());
        }

        String model = "";
        try {
            model = Build.MODEL;
            if (model == null) {
                model = "";
            }
        } catch (Exception e) {
            Logger2.logVerboseIfEnabled(context, e.getMessage());
        }

        String brand = "";
        try {
            brand = Build.BRAND;
            if (brand == null) {
                brand = "";
            }
        } catch (Exception e) {
            Logger2.logVerboseIfEnabled(context, e.getMessage());
        }

        String serial = "";
        try {
            serial = Build.SERIAL;
            if (serial == null) {
                serial = "";
            }
        } catch (Exception e) {
            Logger2.logVerboseIfEnabled(context, e.getMessage());
        }

        // Concatenates without separators, so the Base64 string only changes when the joined text
        // does; for example, "ab"+"c" and "a"+"bc" give the same fingerprint.
        String deviceString = brand + model + android_id + serial;
        String base64Guid = encodeBase64(deviceString);

        Logger2.logVerboseIfEnabled(context, "" + base64Guid);

        return base64Guid;
    }


    /**
     * Uses the platform default charset. Base64.DEFAULT wraps long output and ends it with a
     * newline, so callers get a trailing line break.
     */
    private static String encodeBase64(String uniqueGUID) {
        byte[] uniqueGUIDBytes = Base64.encode(uniqueGUID.getBytes(), Base64.DEFAULT);
        return new String(uniqueGUIDBytes);
    }

}
