/*
 * Applies the locale that the listener passed to init returns, in two ways. setLocal wraps a
 * context around a copy of its configuration, and setApplicationLanguage rewrites the
 * application's resources and the default Locale. Until init runs, both calls leave everything
 * unchanged.
 */
package com.dradebex.utils.multilingual;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Applies the locale given by the listener to the application's resources and to new contexts.
 */
public class MultiLanguage {
    private static LanguageLocalListener languageLocalListener;

    public static void init(LanguageLocalListener listener) {
        languageLocalListener = listener;
    }

    /**
     * A context showing the chosen locale; context itself before init.
     */
    public static Context setLocal(Context context) {
        if (languageLocalListener == null) {
            return context;
        }
        // Copying the configuration leaves the given context's own resources untouched, so only
        // the returned context uses the listener's locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(languageLocalListener.getSetLanguageLocale(context));
        return context.createConfigurationContext(configuration);
    }

    public static void setApplicationLanguage(Context context) {
        if (languageLocalListener == null) {
            return;
        }
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = languageLocalListener.getSetLanguageLocale(context);
        configuration.setLocale(locale);
        // Setting the default as well makes Locale-based formatting follow the chosen language,
        // not only resource lookups.
        Locale.setDefault(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Locale getSystemLocal(Configuration configuration) {
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // system locale; earlier versions only have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * Reapplies the chosen locale to the application resources on each configuration change, and
     * does nothing before init.
     */
    public static void onConfigurationChanged(Context context) {
        setApplicationLanguage(context);
    }
}
