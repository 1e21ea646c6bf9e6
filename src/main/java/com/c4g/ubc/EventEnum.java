package com.c4g.ubc;

/**
 * User actions counted by UbcUtil.
 */
public enum EventEnum {
    EVENT_单聊发送文本消息,
    EVENT_单聊发送图片消息,
    EVENT_单聊发送视频消息,
    EVENT_单聊发送语音消息,
    EVENT_单聊语音通话,
    EVENT_群聊发送文本消息,
    EVENT_群聊发送图片消息,
    EVENT_群聊发送视频消息,
    EVENT_群聊发送语音消息
}
