package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 红包发送签名接口返回
 *
 */
public final class RedPacketSendSignResponsePo {
	/**
	 * 请求 ID
	 */
	@JSONField(name = "req_id")
	public String reqID;

	/**
	 * 业务请求单号
	 */
	@JSONField(name = "out_biz_no")
	public String outBizNo;

	/**
	 * 签名类型
	 */
	@JSONField(name = "sign_type")
	public String signType;

	/**
	 * 签名
	 */
	@JSONField(name = "sign")
	public String sign;
}
