package com.dradebex.beans.message;

import android.content.Context;

/**
 * Call clock: ticks once a second after start() and keeps the elapsed time as minutes and the
 * seconds within the current minute; stop() sets it back to "00:00".
 */
public class TimerViewWrapper extends TimeoutControllerClass {

    /**
     * Whole minutes since start().
     */
    public int min = 0;
    /**
     * Seconds within the current minute, 0..59. Hides the total kept by the parent.
     */
    public int sec = 0;

    public TimerViewWrapper(Context context) {
        super(context, 1000);
    }

    @Override
    protected void timerChanged() {
        min = super.sec / 60;
        sec = super.sec % 60;
    }

    @Override
    protected void resetDuration() {
        super.resetDuration();
        min = 0;
        sec = 0;
    }

    @Override
    public void stop() {
        super.stop();
        resetDuration();
    }

    /**
     * @return the elapsed time as "mm:ss", e.g. "01:05"
     */
    public String getRes() {
        return int2Time(min) + ":" + int2Time(sec);
    }

    /**
     * Two digits at least: 5 gives "05", 65 gives "65".
     */
    public static String int2Time(int time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }
}
