/*
 * Manifest meta-data key for the boolean that AppUtils.isLogEnabled reads.
 */
package ir.pellalia.monolyticsdk.Utils;

public class MetaKeys {
    public static final String SHOW_LOGS_META_KEY = "META_DATA_SHOWSLOGSDG";
}
