package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 转账请求数据
 *
 */
public final class RedPacketTransferRequestPo {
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
	 * 业务总单号；
	 */
	@JSONField(name = "out_biz_no")
	public String outBizNo;

	/**
	 * 业务单号；
	 */
	@JSONField(name = "order_id")
	public String orderId;

	/**
	 * 请求时间
	 */
	public String timestamp;

	/**
	 * 系统标识
	 */
	@JSONField(name = "os")
	public String os;

	/**
	 * 签名信息验签
	 */
	public String sign;
}
