/*
 * Holds the SDK version string as a single public constant.
 */
package com.dallero.sdk.inadvideo.Store;

public class Configs {
    public static final String DalleroSDKVersion = "2.1.1.0.1";
}
