/*
 * Reply to a transfer request, holding req_id, a body JSON string, a Boolean result and the
 * amount. The nested classes lay out a transfer response with its code, message, fund order ID,
 * status, date and business numbers, plus a sign and a certificate serial number.
 */
package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 转账返回
 *
 */
public final class RedPacketTransferResponsePo {

	/**
	 * 请求 ID
	 */
	@JSONField(name = "req_id")
	public String reqID;

	/**
	 * 业务内容（json 字符串）
	 */
	public String body;

	/**
	 * Boxed, so it stays null rather than false when the key is absent.
	 */
	public Boolean result;

	/**
	 * The key is the camelCase transAmount, not the trans_amount used in other classes.
	 */
	@JSONField(name = "transAmount")
	public String transAmount;

	public static class Body {

		@JSONField(name = "alipay_fund_trans_uni_transfer_response")
		private AlipayFundTransUniTransferResponse alipayFundTransUniTransferResponse;
		/**
		 * alipay sign
		 */
		private String sign;

		@JSONField(name = "alipay_cert_sn")
		private String alipayCertSn;//支付宝证书序列号


	}

	public static class AlipayFundTransUniTransferResponse {
		private String code;
		private String msg;

		/**
		 * 支付宝付款单号
		 */
		@JSONField(name = "pay_fund_order_id")
		private String payFundOrderId;

		/**
		 * 转账状态
		 */
		private String status;

		/**
		 * 转账时间
		 */
		@JSONField(name = "trans_date")
		private String transDate;

		/**
		 * Mapped to the snake_case order_id key, unlike the camelCase orderId in
		 * RedPacketQueryResponsePo.
		 */
		@JSONField(name = "order_id")
		private String orderId;

		/**
		 * 平台给支付宝的付款交易号
		 */
		@JSONField(name = "out_biz_no")
		private String outBizNo;
	}
}
