package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 红包提交请求
 *
 */
public final class RedPacketSubmitRequestPo {
	/**
	 * 平台唯一标识
	 */
	@JSONField(name = "platform_id")
	public String platformId;
	
	/**
	 * 平台用户 ID
	 */
	@JSONField(name = "platform_user_id")
	public String platformUserId;
	
	/**
	 * 调用请求流水号
	 */
	@JSONField(name = "req_id")
	public String reqID;
	
	/**
	 * 平台生成订单号
	 */
	@JSONField(name = "order_id")
	public String orderId;
	
	/**
	 * 平台生成交易号
	 */
	@JSONField(name = "out_biz_no")
	public String outBizNo;
	
	/**
	 * 交易状态
	 */
	public String status;
	
	/**
	 * 交易返回码
	 */
	public String code;
	
	/**
	 * 请求时间
	 */
	public String timestamp;
	
	/**
	 * 签名信息
	 */
	@JSONField(name = "sign")
	public String sign;

	/**
	 * 操作系统编号
	 */
	@JSONField(name = "os")
	public String os;


}
