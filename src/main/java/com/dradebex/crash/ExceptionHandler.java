package com.dradebex.crash;

/**
 * Told by Cockroach about uncaught exceptions.
 */
public abstract class ExceptionHandler {

    /**
     * Any thread's uncaught exception, before Cockroach decides what happens next.
     */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /**
     * An exception of a worker thread that was kept from ending the app.
     */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    /**
     * The app goes on in a degraded state after a crash it could not bandage.
     */
    protected abstract void onEnterSafeMode();

    final void uncaughtExceptionHappened(Thread thread, Throwable throwable) {
        onUncaughtExceptionHappened(thread, throwable);
    }

    final void bandageExceptionHappened(Throwable throwable) {
        onBandageExceptionHappened(throwable);
    }
}
