/*
 * Fields sent to add an authorisation; fastjson maps each field to a snake_case JSON key, while
 * timestamp and sign keep their field names as keys.
 */
package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

public final class AuthAddRequestPo {
	
	@JSONField(name = "platform_id")
	public String platformId;
	
	@JSONField(name = "req_id")
	public String reqID;
	
	@JSONField(name = "platform_user_id")
	public String platformUserId;
	
	@JSONField(name = "payer_binded_alipay_uid")
	public String payerBindedAlipayUid;
	
	@JSONField(name = "auth_code")
	public String authCode;
	
	public String timestamp;
	
	public String sign;
}
