/*
 * Receives a video player's lifecycle events, plus start clicks, touches, control-hide timer
 * starts and progress changes.
 */
package com.dradebex.widget.video.listener;

public interface VideoStateListener {
    //空闲状态
    void onStateNormal();
    //准备中
    void onPreparing();
    //播放中
    void onPlaying();
    //暂停
    void onPause();
    //完成
    void onComplete();
    /**
     * 开始播放
     */
    void onStart();
    void onStartClick();
    void onTouch();
    //定时器开始
    void onStartDismissControlViewTimer();
    //进度改变
    void onProgressChanged(int progress);
}
