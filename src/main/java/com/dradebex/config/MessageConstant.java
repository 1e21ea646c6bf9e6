/*
 * Status codes for message sending and for loading each kind of attachment, plus paired start and
 * end markers that wrap special payloads inside message text. Statuses are plain ints, so a status
 * means something only against the group it came from; the image, video, thumbnail and file load
 * codes do not overlap, while the location and red-packet codes reuse the image numbers.
 */
package com.dradebex.config;

public interface MessageConstant {
    public int IMAGE_UNLOAD          = 0x01;
    public int IMAGE_LOADING         = 0x02;
    public int IMAGE_LOADED_SUCCESS  = 0x03;
    public int IMAGE_LOADED_FAILURE  = 0x04;

    public int THUMB_LOADED_SUCCESS  = 0x09;

    public int AUDIO_UNREAD  = 0x01;
    public int AUDIO_READED  = 0x02;

    /**
     * HONGBAO_UNLOAD and HONGBAO_SENDING share 0x01, so a stored 1 matches both in a comparison.
     */
    public int HONGBAO_UNLOAD          = 0x01;
    public int HONGBAO_SENDING         = 0x01;
    public int HONGBAO_LOADING         = 0x02;
    public int HONGBAO_LOADED_SUCCESS  = 0x03;
    public int HONGBAO_LOADED_FAILURE  = 0x04;

    public int LOCATION_UNLOAD          = 0x01;
    public int LOCATION_LOADING         = 0x02;
    public int LOCATION_LOADED_SUCCESS  = 0x03;
    public int LOCATION_LOADED_FAILURE  = 0x04;

    public int VIDEO_UNLOAD             = 0x05;
    public int VIDEO_LOADING            = 0x06;
    public int VIDEO_LOADED_SUCCESS     = 0x07;
    public int VIDEO_LOADED_FAILURE     = 0x08;

    public int FILE_UNLOAD             = 0x0B;
    public int FILE_LOADING            = 0x0C;
    public int FILE_LOADED_SUCCESS     = 0x0D;
    public int FILE_LOADED_FAILURE     = 0x0E;

    /**
     * Send states run from 0x00 to 0x06, with MSG_BEGIN_SEND at 0 listed last.
     */
    public int MSG_SENDING           = 0x01;  // 正在发送
    public int MSG_FAILURE           = 0x02;  // 发送失败
    public int MSG_SUCCESS           = 0x03;  // 发送成功
    public int MSG_BLACK             = 0x04;  // 被对方拉入黑名单
    public int MSG_WITHDRAW          = 0x05;  // 消息撤回
    public int MSG_DELETE            = 0x06;  // 消息删除
    public int MSG_BEGIN_SEND        = 0x00;  // 发送消息开始

    /**
     * Each marker pair wraps a payload as START + payload + END. Most end markers are the same
     * text, so only the start marker identifies the kind; the transfer pair alone uses "{:" and an
     * end marker containing .png.
     */
    String IMAGE_MSG_START = "&$#@~^@IMAGE[{:";
    String IMAGE_MSG_END = ":}]&$~@#@";
    String FILE_MSG_START = "&$#@~^@FILE[{:";
    String FILE_MSG_END = ":}]&$~@#@";
    String VIDEO_MSG_START = "&$#@~^@VIDEO[{:";
    String VIDEO_MSG_END = ":}]&$~@#@";
    String EXPRESSION_MSG_START = "&$#@~^@EXPRESSION[{:";
    String EXPRESSION_MSG_END = ":}]&$~@#@";
    String TRANSFER_MSG_START = "&$#@~^@转账{:";
    String TRANSFER_MSG_END = ":}.png&$~@#@";
    String HONGBAO_MSG_START = "&$#@~^@REDPACKET[{:";
    String HONGBAO_MSG_END = ":}]&$~@#@";
    String LOCATION_MSG_START = "&$#@~^@MAP[{:";
    String LOCATION_MSG_END = ":}]&$~@#@";
    String GIFT_MSG_START = "&$#@~^@CUSTOM[{:";
    String GIFT_MSG_END = ":}]&$~@#@";
    String AUDIOCALL_1TO1_MSG_START = "&$#@~^@AUDIOCALL[{:";
    String AUDIOCALL_1TO1_MSG_END = ":}]&$~@#@";
    String VIDEOCALL_1TO1_MSG_START = "&$#@~^@VIDEOCALL[{:";
    String VIDEOCALL_1TO1_MSG_END = ":}]&$~@#@";
    String VISITING_MSG_START = "&$#@~^@CARD[{:";
    String VISITING_MSG_END = ":}]&$~@#@";
}
