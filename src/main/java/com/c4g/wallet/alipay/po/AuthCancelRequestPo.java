package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 快捷授权关系取消请求
 *
 */
public final class AuthCancelRequestPo {
	/**
	 * 平台唯一标识
	 */
	@JSONField(name = "platform_id")
	public String platformId;
	
	/**
	 * 调用流水号
	 */
	@JSONField(name = "req_id")
	public String reqID;
	
	/**
	 * 平台用户 ID
	 */
	@JSONField(name = "platform_user_id")
	public String platformUserId;
	
	/**
	 * 支付宝绑定用户 ID
	 */
	@JSONField(name = "payer_binded_alipay_uid")
	public String payerBindedAlipayUid;
	
	/**
	 * 请求时间
	 */
	public String timestamp;
	
	/**
	 * 签名信息
	 */
	public String sign;
}
