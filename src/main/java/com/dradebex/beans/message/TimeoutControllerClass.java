/*
 * Runs a self-rescheduling Handler callback that counts elapsed time. start() cancels pending
 * posts, zeroes the seconds counter and posts the runnable after timeout ms. Each run adds
 * timeout/1000 to sec, calls the timerChanged() hook that subclasses override, and posts itself
 * again until stop() removes it.
 */
package com.dradebex.beans.message;

import android.content.Context;
import android.os.Handler;

/**
 * Repeating timer that fires every {@code timeout} milliseconds once started.
 * Use { @link start | stop | isKeepAliveRunning } to control it.
 */
public class TimeoutControllerClass {

	public static final int AUDIO_CALL_TIMEOUT = 15 * 1000;

	protected int sec = 0;
	protected boolean keepAliveRunning = false;

	protected Handler handler = null;
	protected Runnable runnable = null;

	protected Context context = null;
	protected int timeout;

	public TimeoutControllerClass(Context context , int timeout) {
		this.context = context;
		this.timeout = timeout;
		init(timeout);
	}

	protected void init(final int timeout) {
		// A Handler built with no arguments binds to the constructing thread's Looper, so every
		// tick runs on that thread.
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				runImpl(timeout);
			}
		};
	}

	protected void runImpl(final int timeout) {

		// This is integer division: a timeout of 1500 ms adds 1 second per tick, and a timeout
		// under 1000 ms adds 0.
		sec += timeout / 1000;

		timerChanged();

		handler.postDelayed(runnable, timeout);
	}

	protected void timerChanged() {
	}

	protected void timerChanged(String mm_ssStr) {
	}

	protected void resetDuration() {
		sec = 0;
	}
	
	public void start() {
		// Stopping first means repeated start() calls cannot leave two chains of posts running.
		stop();
		resetDuration();
		handler.postDelayed(runnable, timeout);
		keepAliveRunning = true;
	}
	
	public void stop() {
		handler.removeCallbacks(runnable);
		keepAliveRunning = false;
	}
	
	public boolean isKeepAliveRunning() {
		return keepAliveRunning;
	}
}
