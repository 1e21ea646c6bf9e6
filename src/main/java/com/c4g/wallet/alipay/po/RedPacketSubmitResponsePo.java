package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 红包提交返回
 *
 */
public final class RedPacketSubmitResponsePo {
	/**
	 * 请求 ID
	 */
	@JSONField(name = "req_id")
	public String reqID;
	
	/**
	 * 请求是否成功
	 */
	public Boolean result;
}
