package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 快捷授权关系取消返回
 *
 */
public final class AuthCancelResponsePo {
	
	/**
	 * API return code
	 */
	public String code;
	
	/**
	 * 请求 ID
	 */
	@JSONField(name = "req_id")
	public String reqID;
	
	/**
	 * 接口执行结果
	 */
	public String result;
	
	/**
	 * 错误返回详细信息
	 */
	@JSONField(name = "err_msg")
	public String errMsg;
}
