/*
 * Keeps one process-wide instance over the "wallet" preferences file. init must run before
 * getInstance, and setBoolean writes in the background through apply.
 */
package com.c4g.wallet.alipay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wallet's own preferences (whether the Alipay account is authorised).
 */
public class WalletSharedPreferences {
    private static WalletSharedPreferences sInstance;
    private final SharedPreferences preferences;

    private WalletSharedPreferences(Context context) {
        // The application context keeps the singleton from holding on to an activity passed to
        // init.
        preferences = context.getApplicationContext().getSharedPreferences("wallet", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Each call replaces the instance, and each instance reads the same file.
        sInstance = new WalletSharedPreferences(context);
    }

    /**
     * Null before init.
     */
    public static WalletSharedPreferences getInstance() {
        return sInstance;
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
