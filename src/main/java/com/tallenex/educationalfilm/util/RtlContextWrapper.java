/*
 * Produces a Context forced to the "fa" locale and wrapped by Calligraphy. wrap sets the JVM
 * default locale and writes the locale into the current resource configuration with the setter
 * suited to the API level. It then makes a new configuration context on API 17 and up, or updates
 * the existing resources in place on older devices, before wrapping the result.
 */
package com.tallenex.educationalfilm.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RtlContextWrapper extends ContextWrapper {
    private static final String LANGUAGE = "fa";

    @SuppressWarnings("deprecation")
    public static ContextWrapper wrap(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getSystemLocale(config);
        } else {
            getSystemLocaleLegacy(config);
        }

        Locale locale = new Locale(LANGUAGE);
        // Setting the default changes locale-dependent formatting for the whole process, not only
        // for the returned context.
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setSystemLocale(config, locale);
        } else {
            setSystemLocaleLegacy(config, locale);
        }

        // From API 17 a separate context carries the new configuration; before that, the shared
        // resources are changed in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(config);
        } else {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        return new RtlContextWrapper(context);
    }

    private RtlContextWrapper(Context base) {
        // Calligraphy wraps the localized context, so views inflated through it get its font
        // handling.
        super(CalligraphyContextWrapper.wrap(base));
    }

    @SuppressWarnings("deprecation")
    private static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.N)
    private static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    private static void setSystemLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }
}
