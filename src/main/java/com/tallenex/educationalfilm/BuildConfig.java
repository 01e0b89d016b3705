package com.tallenex.educationalfilm;

/**
 * The build's settings (Gradle generated this class; the Maven build keeps it as a source). One flavor is built:
 * the MCI operator's base app.
 */
public final class BuildConfig {
    public static final String FLAVOR = "mciBase";
    public static final int VERSION_CODE = 1;
    public static final String operator = "mci";
}
