/*
 * Integer codes for Handler messages: 1 to 5 cover recording, playback, volume and received
 * messages, and 16 switches the contact tab.
 */
package com.dradebex.config;

public class HandlerConstant {
    public static final int HANDLER_RECORD_FINISHED   = 1;
    public static final int HANDLER_STOP_PLAY    = 2;
    public static final int RECEIVE_MAX_VOLUME      = 3;
    public static final int RECORD_AUDIO_TOO_LONG   = 4;
    public static final int MSG_RECEIVED_MESSAGE = 5;

    public static final int  HANDLER_CHANGE_CONTACT_TAB = 16;  // 切换tab
}
