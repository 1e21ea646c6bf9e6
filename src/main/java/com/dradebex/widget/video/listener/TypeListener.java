/*
 * Two no-argument callbacks, one for each choice, passing no data back.
 */
package com.dradebex.widget.video.listener;

/**
 * 确认，取消监听
 */
public interface TypeListener {
    void cancel();

    void confirm();
}
