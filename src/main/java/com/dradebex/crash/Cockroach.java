package com.dradebex.crash;

import android.content.Context;
import android.os.Looper;

/**
 * Crash guard: reports every uncaught exception to the handler; one of a worker thread is
 * bandaged (that thread ends, the app goes on), one of the main thread goes on to the default
 * handler, which ends the app. Installed once; a later install replaces the handler.
 */
public final class Cockroach {
    private static ExceptionHandler sExceptionHandler;
    private static Thread.UncaughtExceptionHandler sDefaultHandler;
    private static boolean sInstalled;

    private Cockroach() {
    }

    public static synchronized void install(Context ctx, ExceptionHandler exceptionHandler) {
        sExceptionHandler = exceptionHandler;
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (sExceptionHandler != null) {
                sExceptionHandler.uncaughtExceptionHappened(thread, throwable);
            }
            if (thread == Looper.getMainLooper().getThread()) {
                if (sDefaultHandler != null) {
                    sDefaultHandler.uncaughtException(thread, throwable);
                }
            } else if (sExceptionHandler != null) {
                sExceptionHandler.bandageExceptionHappened(throwable);
            }
        });
    }
}
