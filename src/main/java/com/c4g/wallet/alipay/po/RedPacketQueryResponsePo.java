/*
 * Reply to a transfer query. The business content arrives as a JSON string in body, next to req_id
 * and a top-level sign. The nested classes describe a typed form of that content: a query
 * response, its own sign, and a certificate serial number.
 */
package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 查询转账
 *
 */
public final class RedPacketQueryResponsePo {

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
	 * A top-level sign, separate from the sign field inside Body.
	 */
	public String sign;


	/**
	 * Has no annotation, so its JSON key is bodyBean, and it stays null unless a value is set.
	 */
	public Body bodyBean;

	public static class Body {

		@JSONField(name = "alipay_fund_trans_common_query_response")
		public AlipayFundTransCommonQueryResponse alipayFundTransCommonQueryResponse;

		/**
		 * alipay sign
		 */
		@JSONField(name = "sign")
		public String sign;

		@JSONField(name = "alipay_cert_sn")
		public String alipayCertSn;//支付宝证书序列号

	}

	public static class AlipayFundTransCommonQueryResponse {

		/**
		 * The key is the camelCase orderId, unlike the snake_case keys of the other fields in this
		 * class.
		 */
		@JSONField(name = "orderId")
		public String orderId;

		/**
		 * 平台给支付宝的付款交易号
		 */
		@JSONField(name = "out_biz_no")
		public String outBizNo;

		/**
		 * 支付宝付款单号
		 */
		@JSONField(name = "pay_fund_order_id")
		public String payFundOrderId;

		/**
		 * 转账状态
		 */
		@JSONField(name = "status")
		public String status;

		/**
		 * 转账金额
		 */
		@JSONField(name = "trans_amount")
		public String transAmount;

		/**
		 * 支付时间
		 */
		@JSONField(name = "pay_date")
		public String payDate;
	}
}
