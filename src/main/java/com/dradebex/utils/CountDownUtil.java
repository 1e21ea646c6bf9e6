package com.dradebex.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down to a moment on the main thread, once a second telling the time left in days,
 * hours, minutes and seconds, then onFinish.
 */
public class CountDownUtil {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public interface OnCountDownCallBack {
        void onProcess(int day, int hour, int minute, int second);

        void onFinish();
    }

    /** Starts counting down to endMillis (epoch milliseconds); a running count stops first. */
    public void start(final long endMillis, final OnCountDownCallBack callBack) {
        onDestroy();
        tick = new Runnable() {
            @Override
            public void run() {
                long left = (endMillis - System.currentTimeMillis()) / 1000;
                if (left <= 0) {
                    tick = null;
                    callBack.onFinish();
                    return;
                }
                callBack.onProcess((int) (left / 86400), (int) (left % 86400 / 3600), (int) (left % 3600 / 60),
                        (int) (left % 60));
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(tick);
    }

    /** Stops the count without onFinish. */
    public void onDestroy() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
