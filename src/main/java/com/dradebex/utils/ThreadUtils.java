/*
 * Starts each Runnable on a new, unpooled thread and returns without waiting.
 */
package com.dradebex.utils;

public class ThreadUtils {
    public static void run(final Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
