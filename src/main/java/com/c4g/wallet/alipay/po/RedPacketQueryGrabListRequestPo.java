package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 查询领取列表请求
 */
public class RedPacketQueryGrabListRequestPo{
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
     * 红包id
     */
    @JSONField(name = "order_id")
    public String orderId;

    /**
     * 查询类型
     */
    @JSONField(name = "query_type")
    public long queryType;



    /**
     * 当前页数
     */
    @JSONField(name = "page")
    public int page;

    /**
     * 订单分页大小
     */
    @JSONField(name = "size")
    public int size;


    /**
     * 请求时间
     */
    public String timestamp;

    /**
     * 签名信息
     */
    public String sign;


}
