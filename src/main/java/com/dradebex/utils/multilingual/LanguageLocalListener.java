package com.dradebex.utils.multilingual;

import android.content.Context;

import java.util.Locale;

/**
 * Supplies the locale the app should show.
 */
public interface LanguageLocalListener {
    Locale getSetLanguageLocale(Context context);
}
