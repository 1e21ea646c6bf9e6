/*
 * Reports a general error, or a separate audio permission error.
 */
package com.dradebex.widget.video.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
