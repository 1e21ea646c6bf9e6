/*
 * A single click callback that carries no view or event data.
 */
package com.dradebex.widget.video.listener;

public interface ClickListener {
    void onClick();
}
