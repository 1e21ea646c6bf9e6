package com.dradebex.utils.multilingual;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Which locale the app shows: the system's, as saved on start and on each configuration change.
 */
public class LocalManageUtil {

    /**
     * Only "follow the system" (0) exists; nothing in the app chooses another language.
     */
    public static Locale getSetLanguageLocale(Context context) {
        return SPUtil.getInstance(context).getSystemCurrentLocal();
    }

    public static void saveSystemCurrentLanguage(Context context) {
        saveSystemCurrentLanguage(context, context.getResources().getConfiguration());
    }

    public static void saveSystemCurrentLanguage(Context context, Configuration newConfig) {
        SPUtil.getInstance(context).setSystemCurrentLocal(MultiLanguage.getSystemLocal(newConfig));
    }
}
