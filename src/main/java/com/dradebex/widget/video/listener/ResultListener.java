/*
 * A single no-argument callback that signals completion without passing a result.
 */
package com.dradebex.widget.video.listener;

public interface ResultListener {
    void callback();
}
