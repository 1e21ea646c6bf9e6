/*
 * Holds the shared constants of the red-packet wallet: display and request identifiers, intent and
 * preference keys, and the integer codes that WalletAsyncTool places in Message.what.
 */
package com.c4g.wallet.alipay;

/**
 * 红包常量表
 */
public final class WalletConstant
{
    public static final String TITLE = "Come On红包";
    public static final String OS = "android";
    public static final String PLATFORM_ID = "01";
    public static final String BIZ_SCENE_PERSONAL_COLLECTION = "PERSONAL_COLLECTION";
    public static final String BIZ_SCENE_PERSONAL_PAY = "PERSONAL_PAY";
    public static final String BIZ_SCENE_DIRECT_TRANSFER = "DIRECT_TRANSFER";
    public static final String BIZ_SCENE_REFUND = "REFUND";

    public static final String INTENT_KEY_HONEBAO_MESSAGE = "INTENT_KEY_HONEBAO_MESSAGE";
    public static final String INTENT_KEY_PAY_RESULT = "INTENT_KEY_PAY_RESULT";

    /**
     * Preference key for the stored authorization flag, set to true by WalletAsyncTool.authAdd and
     * to false by authCancel after a successful server answer.
     */
    public static final String SP_AUTHED = "SP_AUTHED";

    /**
     * Handler message codes, each distinct from 0 to 12, so a single Handler can switch on
     * Message.what for every wallet step.
     */
    public static final int WALLET_MSG_EXCEPTION = 0; //服务异常
    public static final int WALLET_MSG_REQUIRE_AUTH = 1; //判断是否需要获取支付宝鉴权返回
    public static final int WALLET_MSG_NON_REQUIRE_AUTH = 2;//已经获取支付宝鉴权返回
    public static final int WALLET_MSG_REQUIRE_SEND = 3;//下单
    public static final int WALLET_MSG_FINISH_APP_AUTH = 4;//APP鉴权返回
    public static final int WALLET_MSG_FINISH_APP_SEND = 5;//APP支付返回
    public static final int WALLET_MSG_FINISH_SERVER_SUBMIT = 6;//提交红包信息返回
    public static final int WALLET_MSG_FINISH_SERVER_AUTH_ADD = 7;//添加授权返回
    public static final int WALLET_MSG_FINISH_SERVER_TRANSFER = 8;//下单前请求转账返回
    public static final int WALLET_MSG_FINISH_SERVER_QUERY = 9;//查询红包信息返回
    public static final int WALLET_MSG_FINISH_SERVER_QUERY_GRAB_LIST = 10;//查询红包领取列表返回
    public static final int WALLET_MSG_FINISH_SERVER_STATISTICS = 11;//个人统计返回
    public static final int WALLET_MSG_FINISH_SERVER_AUTH_CANCEL = 12;//解除授权返回

    /**
     * Used as Message.what by the three-argument startStatistics and numbered after the WALLET_MSG
     * codes so the two sets never collide.
     */
    public static final int WALLET_RPT_TYPE_MY_SELF = 13;
    public static final int WALLET_RPT_TYPE_OTHER = 14;

    public static final int WALLET_QUERY_TYPE_SELF = 0;
    public static final int WALLET_QUERY_TYPE_ALL = 1;

    public static final int RED_PACKET_GRAB_INIT = 0; //初始化
    public static final int RED_PACKET_GRAB_DONE = 1;//领取成功
    public static final int RED_PACKET_GRAB_TIMEOUT = 2;//已经过期
    public static final int RED_PACKET_GRAB_ALREADY = 3;//已经被抢

    public static final boolean RED_PACKET_DEBUG_MODE = false;
    public static final boolean SIGN_DEBUG_MODE = false;

    /**
     * String forms of the report type, following the same 0 for self and 1 for other convention as
     * the mySelf argument of startStatistics.
     */
    public static final String WALLET_STATISTICS_RPT_TYPE_SELF = "0";
    public static final String WALLET_STATISTICS_RPT_TYPE_OTHER = "1";

}
