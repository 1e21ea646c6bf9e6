/*
 * Shares one Handler bound to the main Looper, created when the class loads, so callers can post
 * work to the main thread.
 */
package com.dradebex.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static Handler handler;

    static {
        handler = new Handler(Looper.getMainLooper());
    }

    public HandlerUtils() {
    }

    public static Handler getHandler() {
        return handler;
    }
}
