/*
 * fastjson-mapped record of a sent red packet: @JSONField binds snake_case keys such as
 * trans_amount to camelCase fields, and an absent max_payee_user leaves 0.
 */
package com.c4g.wallet.alipay.vo;

import com.alibaba.fastjson.annotation.JSONField;

public class SendRedPacketResult {

	public String title;
	public String remark;
	@JSONField(name = "trans_amount")
	public String transAmount;
	@JSONField(name = "order_id")
	public String orderId;
	@JSONField(name = "out_biz_no")
	public String outBizNo;
	@JSONField(name = "transfer_type")
	public String transferType;
	@JSONField(name = "max_payee_user")
	public int maxPayeeUser;
	
}
