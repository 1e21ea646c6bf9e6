/*
 * Integer codes and display labels for sessions, groups, messages, favorites, users and
 * departments, declared in an interface so every field is implicitly public, static and final.
 * Values are unique only within their own prefix group, and the same number appears in several
 * groups, so a stored code must be read against the group that wrote it.
 */
package com.dradebex.config;

public interface DBConstant {
    /**
     * Session kinds run from 1 to 4; the GROUP_TYPE values below are a separate scale where 1 is
     * normal and 2 is temporary.
     */
    public int SESSION_TYPE_SINGLE          = 1;
    public int SESSION_TYPE_GROUP           = 2;
    public int SESSION_TYPE_COMEON_OFFICIAL = 3;
    public int SESSION_TYPE_MANAGER         = 4;
                                            
    public int GROUP_TYPE_TEMP              = 2;
    public int GROUP_TYPE_NORMAL            = 1;

    /**
     * Single-chat message types use 0x0_ and group types use 0x1_, so the high hex digit separates
     * the two, e.g. 0x01 versus 0x11 for text.
     */
    public int MSG_TYPE_SINGLE_TEXT         = 0x01;  // 单人文本消息.
    public int MSG_TYPE_SINGLE_AUDIO        = 0x02;  // 单人音频消息.
    
    public int MSG_TYPE_GROUP_TEXT          = 0x11;  // 群组文本消息.
    public int MSG_TYPE_GROUP_AUDIO         = 0x12;  // 群组音频消息.
    public int MSG_TYPE_GROUP_LOCATION      = 0x13;  // 群组地理位置
    public int MSG_TYPE_DRAFT               = 0x14;  // 草稿
    /**
     * SHOW_ codes cover each value from 0x1 to 0x12 exactly once, though they are listed out of
     * order; SHOW_OTHER_JOIN equals MSG_TYPE_GROUP_TEXT numerically, but the two belong to
     * separate scales.
     */
    public int SHOW_ORIGIN_TEXT_TYPE        = 0x1;   // 显示原始文本.
    public int SHOW_IMAGE_TYPE              = 0x2;   // 显示图片.
    public int SHOW_AUDIO_TYPE              = 0x3;   // 音频
    public int SHOW_MIX_TEXT                = 0x4;   // 文字和表情混排
    public int SHOW_GIF_TYPE                = 0x5;   // gif表情
    public int SHOW_LOCATION_TYPE           = 0x6;   // 地理位置
    public int SHOW_NO_FRIEND               = 0xD;   // 不是好友
    public int SHOW_NO_UNREAD_CNT           = 0xE;   // 被屏蔽或者被删除
    public int SHOW_HONGBAO_TYPE            = 0x7;   // 红包消息
    public int SHOW_TRANSFER_TYPE           = 0x8;   // 转账消息
    public int SHOW_VIDEO_TYPE              = 0x9;   // 视频消息
    public int SHOW_FILE_TYPE               = 0xA;   // 文件消息
    public int SHOW_AUDIOCALL_TYPE          = 0xB;   // 语音通话
    public int SHOW_VIDEOCALL_TYPE          = 0xC;   // 视频通话
    public int SHOW_VISITING_TYPE           = 0xF;   // 个人名片
    public int SHOW_EXPRESSION_TYPE         = 0x10;   // 表情
    public int SHOW_OTHER_JOIN              = 0x11;   // 别人入群申请
    /**
     * The missing modifier changes nothing, because interface fields are public static final
     * regardless.
     */
    int SHOW_GIFT    = 0x12;  // 礼物
    public int FAVORITE_TYPE_TEXT =  0x1;   // 文本.
    public int FAVORITE_TYPE_AUTO =  0x2;   // 音频.
    public int FAVORITE_TYPE_VIDEO =  0x3;   // 视频.
    public int FAVORITE_TYPE_FILE =  0x4;
    public int FAVORITE_TYPE_IMG =  0x5;
    public int FAVORITE_TYPE_LOCATION =   0x6;   // 地图

    public int SESSION_TYPE_ERROR    =  3;
    public int SEX_MALE             = 1;    // 男
    public int SEX_FEMALE           = 2;    // 女
    
    public int USER_STATUS_PROBATION    = 0x1;  // 试用期
    public int USER_STATUS_OFFICIAL     = 0x2;  // 正式
    public int USER_STATUS_LEAVE        = 0x3;  // 离职
    public int USER_STATUS_INTERNSHIP   = 4;  // 实习


    public int DEPT_STATUS_OK       = 0;    // 正常
    public int DEPT_STATUS_DELETE  = 1;     // 已经删除

    public int GROUP_STATUS_ONLINE  = 0;    // 在线
    public int GROUP_STATUS_SHIELD  = 1;    // 已屏蔽

    public int GROUP_MODIFY_TYPE_ADD = 0;	 //群组成员变更，添加
    public int GROUP_MODIFY_TYPE_DEL = 1;	 //群组成员变更，移除

    /**
     * Bracketed Chinese labels, one per message kind, with DISPLAY_FOR_ERROR reading as unknown
     * message; only DISPLAY_FOR_HONGBAO carries text after its bracket.
     */
    String DISPLAY_FOR_ERROR = "[未知消息]";
    String DISPLAY_FOR_TRANSFER = "[转账]";
    String DISPLAY_FOR_HONGBAO = "[红包]恭喜发财,大吉大利";
    String DISPLAY_FOR_AUDIO   = "[语音]";
    String DISPLAY_FOR_IMAGE   = "[图片]";
    String DISPLAY_FOR_LOCATION = "[地图]";
    String DISPLAY_FOR_GIFT     = "[礼物]";
    String DISPLAY_FOR_AUDIO_CALL = "[语音通话]";
    String DISPLAY_FOR_VIDEO_CALL = "[视频通话]";
    String DISPLAY_FOR_GIF       = "[牙牙表情]";
    String DISPLAY_FOR_VIDEO      = "[视频]";
    String DISPLAY_FOR_FILE      = "[文件]";
    String DISPLAY_FOR_VISITING  = "[个人名片]";
    String DISPLAY_FOR_MIX  = "[图文消息]";
}
