/*
 * Reply to an authorisation lookup that carries the result, the bound Alipay user ID, the
 * nickname, the avatar and a sign, each read by fastjson from its JSON key.
 */
package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 快捷授权关系获取返回
 *
 */
public final class AuthGetResponsePo {
	
	/**
	 * Read from the req_id key, the same key the request classes use for their call serial number.
	 */
	@JSONField(name = "req_id")
	public String reqID;
	
	/**
	 * 查询授权结果
	 */
	public String result;
	
	/**
	 * 支付宝绑定用户 ID
	 */
	@JSONField(name = "payer_binded_alipay_uid")
	public String payerBindedAlipayUid;
	
	/**
	 * 用户昵称
	 */
	@JSONField(name = "nick_name")
	public String nickName;
	
	/**
	 * 用户头像
	 */
	public String avatar;
	
	/**
	 * 返回的 sign 签名信息
	 */
	@JSONField(name = "sign")
	public String sign;
}
