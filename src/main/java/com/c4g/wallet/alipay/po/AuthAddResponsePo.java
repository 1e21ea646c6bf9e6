package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 快捷授权关系增加返回
 * 
 *
 */
public final class AuthAddResponsePo {
	/**
	 * 请求 ID
	 */
	@JSONField(name = "req_id")
	public String reqID;
	
	/**
	 * 支付宝绑定用户 ID
	 */
	@JSONField(name = "payer_binded_alipay_uid")
	public String payerBindedAlipayUid;
	
	/**
	 * 授权状态
	 */
	public String result;
	
	/**
	 * 用户昵称
	 */
	@JSONField(name = "nick_name")
	public String nickName;
	
	/**
	 * 用户头像
	 */
	public String avatar;
}
