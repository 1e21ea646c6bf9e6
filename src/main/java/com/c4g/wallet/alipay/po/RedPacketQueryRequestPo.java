package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 查询转账请求数据
 *
 */
public final class RedPacketQueryRequestPo {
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
	 * 业务场景
	 */
	@JSONField(name = "biz_scene")
	public String bizScene;

	/**
	 * 平台自生成的业务请求单号
	 */
	@JSONField(name = "out_biz_no")
	public String outBizNo;

	/**
	 * 平台交易号
	 */
	@JSONField(name = "order_id")
	public String orderId;


	/**
	 * 请求时间
	 */
	public String timestamp;

	/**
	 * 签名信息
	 */
	public String sign;
}
