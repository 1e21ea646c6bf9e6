/*
 * Reply to a red-packet claim-list query. It holds packet-level data (amounts, payee limit, title,
 * remark and transfer type) and a list of Grab entries, one for each claim with its user, time,
 * amount and best-hand flag. Amounts stay strings exactly as received, and total is a separate
 * count from the list itself.
 */
package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 查询红包领取列表返回
 */
public class RedPacketQueryGrabListResponsePo {


    /**
     * 请求 ID
     */
    @JSONField(name = "req_id")
    public String reqID;

    /**
     * 平台用户 ID
     */
    @JSONField(name = "platform_user_id")
    public String platformUserId;

    /**
     * 订单号
     */
    @JSONField(name = "order_id")
    public String orderId;

    /**
     * 交易总金额
     */
    @JSONField(name = "trans_amount")
    public String transAmount;

    /**
     * 退款金额
     */
    @JSONField(name = "refund_amount")
    public String refundAmount;

    /**
     * Declared as a String here, while RedPacketSendSignRequestPo sends the same max_payee_user
     * key as an int, so a numeric JSON value is read as text.
     */
    @JSONField(name = "max_payee_user")
    public String maxPayeeUser;

    /**
     * 领取总数
     */
    public int total;

    /**
     * 领取列表
     */
    public List<Grab> grabs;

    /**
     * 领取用户id
     */
    @JSONField(name = "grab_user_id")
    public String grabUserId;

    /**
     * title, remark and timestamp carry no annotation, so their JSON keys equal the field names.
     */
    public String title;

    public String remark;


    /**
     * A String, matching the transfer_type key sent in RedPacketSendSignRequestPo.
     */
    @JSONField(name = "transfer_type")
    public String transferType;

    /**
     * The key is plain timestamp, kept as text with no parsing.
     */
    public String timestamp;

    /**单个领取的信息*/
    public static class Grab {

        /**
         * 头像 URL
         */
        @JSONField(name = "avatar")
        public String avatar;

        /**
         * 用户昵称
         */
        @JSONField(name = "nick")
        public String nick;


        /**
         * 平台绑定用户id
         */
        @JSONField(name = "grab_bind_user_id")
        public String grabBindUserId;

        /**领取用户id*/
        @JSONField(name = "grab_user_id")
        public String grabUserId;

        /**领取时间*/
        @JSONField(name = "grab_time")
        public String grabTime;


        /**是否手气最佳*/
        @JSONField(name = "is_best_hand")
        public int isbesthand;


        /**领取金额*/
        @JSONField(name = "grab_amount")
        public String grabAmount;


    }


}
