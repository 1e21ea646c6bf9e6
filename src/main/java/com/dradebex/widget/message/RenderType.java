package com.dradebex.widget.message;

/**
 * Ordinals follow declaration order, so inserting or moving a constant shifts the ordinal of every
 * one after it.
 */
public enum RenderType {

	// 自己发出的消息，从0开始计数
	MESSAGE_TYPE_MINE_NO_FRIEND_TEXT,/* 不是好友的文本,按类型问题依旧按文本类型判断 */
	MESSAGE_TYPE_INVALID,/*自己发的无效的消息*/
	MESSAGE_TYPE_MINE_TEXT,/* 自己的文本消息 */
	MESSAGE_TYPE_MINE_GIF,/* 自己的GIF消息 */
	MESSAGE_TYPE_MINE_IMAGE, /* 自己的图片消息 */
	MESSAGE_TYPE_MINE_VIDEO, /* 自己的视频消息 */
	MESSAGE_TYPE_MINE_GIF_IMAGE,/* 自己的表情GIF图片 */
	MESSAGE_TYPE_MINE_AUDIO,/* 自己的音频消息 */
	MESSAGE_TYPE_MINE_LOCATION,/* 自己的位置消息 */
	MESSAGE_TYPE_MINE_HONGBAO,/* 自己的红包消息 */
	MESSAGE_TYPE_MINE_GIFT,/* 自己的礼物消息 */
	MESSAGE_TYPE_MINE_FILE,/* 自己的文件消息 */
	MESSAGE_TYPE_MINE_TRANSFER,/*自己的转账消息*/
	// 别人发出的消息
	MESSAGE_TYPE_OTHER_TEXT,/* 别人的文本消息 */
	MESSAGE_TYPE_OTHER_GIF,/* 别人的GIF消息 */
	MESSAGE_TYPE_OTHER_IMAGE,/* 别人的图片消息 */
	MESSAGE_TYPE_OTHER_VIDEO,/* 别人的视频消息 */
	MESSAGE_TYPE_OTHER_GIF_IMAGE,/* 别人的表情GIF图片 */
	MESSAGE_TYPE_OTHER_AUDIO,/* 别人的音频消息 */
	MESSAGE_TYPE_OTHER_LOCATION,/* 别人的位置消息 */
	MESSAGE_TYPE_OTHER_HONGBAO,/* 别人的红包消息 */
	MESSAGE_TYPE_OTHER_GIFT,/* 别人的礼物消息 */
	MESSAGE_TYPE_OTHER_FILE,/* 别人的文件消息 */
	MESSAGE_TYPE_OTHER_TRANSFER,/*别人的转账消息*/
	// 时间戳显示通用
	MESSAGE_TYPE_TIME_TITLE,/* 时间标题 */

	//系统消息
	MESSAGE_TYPE_OTHER_JOIN,/* 加入群消息 */
	/**
	 * Kept after the system entry so the earlier constants keep their ordinals.
	 */
	MESSAGE_TYPE_MINE_AUDIO_CALL, /* 自己的语音通话消息 */
	MESSAGE_TYPE_OTHER_AUDIO_CALL, /* 别人的语音通话消息 */
	MESSAGE_TYPE_MINE_VISITING, /* 自己的求访消息 */
	MESSAGE_TYPE_OTHER_VISITING, /*别人的求访消息*/

	MESSAGE_TYPE_MINE_LOCATION2,  /* 自己的位置消息 群聊聊天界面*/
	MESSAGE_TYPE_OTHER_LOCATION2,  /* 别人的位置消息 群聊天界面*/
}
