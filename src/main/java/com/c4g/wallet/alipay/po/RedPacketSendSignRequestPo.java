package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 签名请求
 *
 */
public final class RedPacketSendSignRequestPo {
	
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
	 * 单红包交易金额
	 */
	@JSONField(name = "trans_amount")
	public String transAmount;
	
	/**
	 * 最大领取人数
	 */
	@JSONField(name = "max_payee_user")
	public int maxPayeeUser;
	
	/**
	 * 红包类型
	 */
	@JSONField(name = "transfer_type")
	public String transferType;
	
	/**
	 * 红包标题
	 */
	public String title;
	
	/**
	 * 备注信息
	 */
	public String remark;
	
	/**
	 * 请求时间
	 */
	public String timestamp;
	
	/**
	 * 签名
	 */
	@JSONField(name = "sign")
	public String sign;

	/**
	 * 操作系统编号
	 */
	@JSONField(name = "os")
	public String os;
}
