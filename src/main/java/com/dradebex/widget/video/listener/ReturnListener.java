/*
 * A single no-argument callback for a return action, with no data.
 */
package com.dradebex.widget.video.listener;

public interface ReturnListener {
    void onReturn();
}
