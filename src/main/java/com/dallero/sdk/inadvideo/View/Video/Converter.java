/*
 * Turns integer codes for data types, track types and track-selection reasons into their constant
 * names as readable text; a code no switch matches yields an empty string.
 */
package com.dallero.sdk.inadvideo.View.Video;

public class Converter {
    /**
     * Codes 6 to 9999 and anything above 10000 are unmatched; for example getDataType(7) returns
     * "".
     */
    public static String getDataType(int dataType) {
        String str = "";
        switch (dataType) {
            case 0:
                str = "DATA_TYPE_UNKNOWN";
                break;
            case 1:
                str = "DATA_TYPE_MEDIA";
                break;
            case 2:
                str = "DATA_TYPE_MEDIA_INITIALIZATION";
                break;
            case 3:
                str = "DATA_TYPE_DRM";
                break;
            case 4:
                str = "DATA_TYPE_MANIFEST";
                break;
            case 5:
                str = "DATA_TYPE_TIME_SYNCHRONIZATION";
                break;
            case 10000:
                str = "DATA_TYPE_CUSTOM_BASE";
                break;
        }
        return str;
    }

    /**
     * Here -1 is a valid code and maps to the unknown name, unlike the other two lookups, where
     * unknown is 0.
     */
    public static String getTrackType(int trackType) {
        String str = "";
        switch (trackType) {
            case -1:
                str = "TRACK_TYPE_UNKNOWN";
                break;
            case 0:
                str = "TRACK_TYPE_DEFAULT";
                break;
            case 1:
                str = "TRACK_TYPE_AUDIO";
                break;
            case 2:
                str = "TRACK_TYPE_VIDEO";
                break;
            case 3:
                str = "TRACK_TYPE_TEXT";
                break;
            case 4:
                str = "TRACK_TYPE_METADATA";
                break;
            case 10000:
                str = "TRACK_TYPE_CUSTOM_BASE";
                break;
        }
        return str;
    }

    public static String getTrackSelectionReason(int trackSelectionReason) {
        String str = "";
        switch (trackSelectionReason) {
            case 0:
                str = "SELECTION_REASON_UNKNOWN";
                break;
            case 1:
                str = "SELECTION_REASON_INITIAL";
                break;
            case 2:
                str = "SELECTION_REASON_MANUAL";
                break;
            case 3:
                str = "SELECTION_REASON_ADAPTIVE";
                break;
            case 4:
                str = "SELECTION_REASON_TRICK_PLAY";
                break;
            case 10000:
                str = "SELECTION_REASON_CUSTOM_BASE";
                break;
        }
        return str;
    }
}
