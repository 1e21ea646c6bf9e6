package com.dradebex.utils;

import android.util.Log;

/**
 * Log facade of the IM code: one logger per class, tagged with the class's simple name, printf
 * style messages ("%s", "%d") filled from the arguments when there are any.
 */
public class Logger {
    private final String tag;
    /**
     * Lowest android.util.Log priority that is printed; Log.VERBOSE prints everything.
     */
    private int level = Log.VERBOSE;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void d(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public void i(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public void w(String format, Object... args) {
        print(Log.WARN, format, args);
    }

    public void e(String format, Object... args) {
        print(Log.ERROR, format, args);
    }

    public void error(Throwable t) {
        if (level <= Log.ERROR) {
            Log.e(tag, String.valueOf(t.getMessage()), t);
        }
    }

    private void print(int priority, String format, Object... args) {
        if (priority < level) {
            return;
        }
        String msg = String.valueOf(format);
        if (args != null && args.length > 0) {
            msg = String.format(msg, args);
        }
        Log.println(priority, tag, msg);
    }
}
