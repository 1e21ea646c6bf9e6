package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 红包记录统计请求
 */
public class RedPacketStatisticsRequestPo{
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
     * 查询日期
     */
    public String date;

    /**
     * 当前页数
     */
    public int page;

    /**
     * 订单分页大小
     */
    public int size;

    /**
     * 统计类型
     */
    @JSONField(name = "rpt_type")
    public String rptType;

    /**
     * 签名信息
     */
    public String sign;

}
