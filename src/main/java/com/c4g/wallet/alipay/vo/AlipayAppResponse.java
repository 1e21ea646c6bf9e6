/*
 * Turns a payment SDK result into typed objects. The constructor copies memo and status from a
 * PayResult, then parses its result string with fastjson into the nested Result and
 * AlipayFundTransAppPayResponse classes, whose @JSONField names bind snake_case keys to camelCase
 * fields. The red-packet sign request passed in is stored unchanged beside them.
 */
package com.c4g.wallet.alipay.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.c4g.wallet.alipay.PayResult;
import com.c4g.wallet.alipay.po.RedPacketSendSignRequestPo;

public class AlipayAppResponse {

	public String memo;
	public Result result;
	public String resultStatus;
	public RedPacketSendSignRequestPo redPacketSendSignRequestPo;

	/**
	 * No-argument constructor leaves every field null, ready to be filled field by field.
	 */
	public AlipayAppResponse() {
	}

	public AlipayAppResponse(PayResult payResult, RedPacketSendSignRequestPo redPacketSendSignRequestPo) {
		this.memo = payResult.getMemo();
		this.resultStatus = payResult.getResultStatus();
		this.result = JSON.parseObject(payResult.getResult(), Result.class);
		this.redPacketSendSignRequestPo = redPacketSendSignRequestPo;
	}

	public static class Result {

		@JSONField(name = "signType")
		public String signType;
		public String sign;
		@JSONField(name = "alipay_fund_trans_app_pay_response")
		public AlipayFundTransAppPayResponse alipayFundTransAppPayResponse;
	}

	public static class AlipayFundTransAppPayResponse {

		public String code;
		public String msg;
		@JSONField(name = "auth_app_id")
		public String authAppId;
		public String charset;
		@JSONField(name = "order_id")
		public String orderId;
		@JSONField(name = "out_biz_no")
		public String outBizNo;
		public String status;
		@JSONField(name = "app_id")
		public String appId;
		public String timestamp;
	}
}
