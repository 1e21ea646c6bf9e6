/*
 * Reply to a red-packet statistics request. It holds the packet count, the best-hand count, the
 * total amount as a string, and a list of Packets, where each entry gives one packet's title,
 * amount, payee limit, allocation rule, best-hand flag and order ID. code and err_msg report the
 * call's return status beside req_id and platform_user_id.
 */
package com.c4g.wallet.alipay.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 红包记录统计返回
 */
public class RedPacketStatisticsResponsePo {

    /**
     * 红包个数
     */
    public int count;

    /**
     * 手气最佳次数
     */
    @JSONField(name = "best_hand_count")
    public int bestHandCount;


    /**
     * Held as an int, unlike the String date of RedPacketStatisticsRequestPo, so it needs a
     * whole-number JSON value and defaults to 0 when the key is absent.
     */
    public int date;

    /**
     * 红包总金额
     */

    @JSONField(name = "total_amount")
    public String totalAmount;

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
     * 日期红包列表
     */
    public List<Packets>  packets;





    /**
     * Has no annotation, so its JSON key is code.
     */
    public String code;
    /**
     * Mapped to the snake_case err_msg key, as in AuthCancelResponsePo.
     */
    @JSONField(name = "err_msg")
    public String errMsg;




    /**
     * Only the entries are Serializable; the enclosing response class does not implement
     * Serializable.
     */
    public static class Packets  implements Serializable {
        /**
         * 红包标题
         */
        public String title;

        /**
         * 备注信息
         */
        public String remark;

        /**
         * 交易金额
         */
        public String amount;


        /**
         * 最大领取人数
         */
        @JSONField(name = "max_payee_user")
        public int maxPayeeUser;


        /**
         * 红包模式
         */
        @JSONField(name = "allocate_rule")
        public String allocateRule;

        /**
         * 平台绑定用户 ID
         */
        @JSONField(name = "platform_bind_user_id")
        public String platformBindUserId;

        /**
         * 是否手气最佳
         */
        @JSONField(name = "is_best_hand")
        public int isBesthand;


        /**
         * 平台生成订单号
         */
        @JSONField(name = "order_id")
        public String orderId;


        /**
         * 平台用户ID
         */
        @JSONField(name = "platform_user_id")
        public String platformUserId;

        /**
         * 生成时间
         */
        public String timestamp;

    }
}
