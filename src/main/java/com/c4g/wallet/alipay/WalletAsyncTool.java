/*
 * Runs each wallet step on a new background thread and reports the outcome to the caller's Handler
 * as a Message whose what field is a WalletConstant code. Two methods drive the Alipay SDK's
 * blocking authorization and payment calls; the rest call the matching HttpUtil method and turn
 * the server answer into a success code or WALLET_MSG_EXCEPTION. Every method returns at once and
 * the result arrives later on the thread that owns the Handler, so the Handler must be bound to a
 * Looper. The payload in msg.obj depends on the case: a result map, a response object, a Boolean
 * or a string, and even WALLET_MSG_EXCEPTION may carry either a string or a response object, so
 * handlers must check what and the type before casting obj. authAdd and authCancel also record the
 * authorized state in WalletSharedPreferences.
 */
package com.c4g.wallet.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.c4g.wallet.alipay.po.AuthAddRequestPo;
import com.c4g.wallet.alipay.po.AuthAddResponsePo;
import com.c4g.wallet.alipay.po.AuthCancelRequestPo;
import com.c4g.wallet.alipay.po.AuthCancelResponsePo;
import com.c4g.wallet.alipay.po.AuthGetRequestPo;
import com.c4g.wallet.alipay.po.AuthGetResponsePo;
import com.c4g.wallet.alipay.po.RedPacketQueryGrabListRequestPo;
import com.c4g.wallet.alipay.po.RedPacketQueryGrabListResponsePo;
import com.c4g.wallet.alipay.po.RedPacketQueryRequestPo;
import com.c4g.wallet.alipay.po.RedPacketQueryResponsePo;
import com.c4g.wallet.alipay.po.RedPacketSendSignRequestPo;
import com.c4g.wallet.alipay.po.RedPacketSendSignResponsePo;
import com.c4g.wallet.alipay.po.RedPacketStatisticsRequestPo;
import com.c4g.wallet.alipay.po.RedPacketStatisticsResponsePo;
import com.c4g.wallet.alipay.po.RedPacketSubmitRequestPo;
import com.c4g.wallet.alipay.po.RedPacketSubmitResponsePo;
import com.c4g.wallet.alipay.po.RedPacketTransferRequestPo;
import com.c4g.wallet.alipay.po.RedPacketTransferResponsePo;

import java.util.Map;

public class WalletAsyncTool
{
    public static final String TAG = WalletAsyncTool.class.getSimpleName();

    /**
     * Starts Alipay authorization with the given authInfo and posts the SDK's result map as
     * WALLET_MSG_FINISH_APP_AUTH. authV2 blocks until the Alipay flow returns, which is why it
     * runs on its own thread.
     */
    public static void authWithAliPay(final String authInfo, final Handler handler, final Activity activity)
    {
        Runnable payRunnable = () -> {
            AuthTask authTask = new AuthTask(activity);
            Map<String, String> result = authTask.authV2 (authInfo, true);

            Message msg = new Message();
            msg.what = WalletConstant.WALLET_MSG_FINISH_APP_AUTH;
            msg.obj = result;
            // The result map is forwarded without inspection; judging success from its entries is
            // left to the handler.
            handler.sendMessage(msg);
        };

        Thread authThread = new Thread(payRunnable);
        authThread.setName("Auth Thread");
        authThread.start();
    }

    /**
     * Same pattern as authWithAliPay for payment: payV2 blocks until the Alipay payment flow
     * returns, and its result map is posted as WALLET_MSG_FINISH_APP_SEND.
     */
    public static void sendWithAliPay(final String payInfo, String outBizNo, final Handler handler, final Activity activity)
    {
        Runnable payRunnable = () -> {

            PayTask alipay = new PayTask(activity);

            Map<String, String> payResult = alipay.payV2(payInfo, true);

            Message msg = new Message();
            msg.what = WalletConstant.WALLET_MSG_FINISH_APP_SEND;
            msg.obj = payResult;
            handler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.setName("Pay Thread");
        payThread.start();

    }

    /**
     * Asks the server whether authorization already exists. A request failure posts
     * WALLET_MSG_EXCEPTION with the exception text; otherwise the response object is always
     * posted, with the code chosen by its result field.
     */
    public static void authGet(final AuthGetRequestPo authGetRequestPo, final Handler mHandler)
    {
        Runnable authAddRunnable = () -> {

            AuthGetResponsePo authGetResponsePo;
            try
            {
                authGetResponsePo = HttpUtil.callAuthGet(authGetRequestPo);
            }
            catch (RedPacketServerException e)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = e.toString();
                mHandler.sendMessage(msg);
                return;
            }

            // result is parsed as text: only "true", in any letter case, gives NON_REQUIRE_AUTH,
            // while "false", null or any other value posts REQUIRE_AUTH so the caller goes on to
            // authorize.
            if (Boolean.parseBoolean(authGetResponsePo.result))
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_NON_REQUIRE_AUTH;
                msg.obj = authGetResponsePo;
                mHandler.sendMessage(msg);
            }
            else
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_REQUIRE_AUTH;
                msg.obj = authGetResponsePo;
                mHandler.sendMessage(msg);
            }
        };

        Thread authGetThread = new Thread(authAddRunnable);
        authGetThread.setName("Auth Add Thread");
        authGetThread.start();
    }

    /**
     * Registers an authorization with the server. On success the handler gets
     * WALLET_MSG_FINISH_SERVER_AUTH_ADD and SP_AUTHED becomes true; a refused request posts
     * WALLET_MSG_EXCEPTION carrying the response object rather than a string.
     */
    public static void authAdd(final AuthAddRequestPo authAddRequestPo, final Handler mHandler)
    {
        Runnable authAddRunnable = () -> {

            AuthAddResponsePo authAddResponsePo;
            try
            {
                authAddResponsePo = HttpUtil.callAuthAdd(authAddRequestPo);
            }
            catch (RedPacketServerException e)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = e.toString();
                mHandler.sendMessage(msg);
                return;
            }

            if (Boolean.parseBoolean(authAddResponsePo.result))
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_FINISH_SERVER_AUTH_ADD;
                msg.obj = authAddResponsePo;
                mHandler.sendMessage(msg);
                // The preference is written after the message is posted, so a handler that reads
                // SP_AUTHED right away may still see the previous value.
                WalletSharedPreferences.getInstance().setBoolean(WalletConstant.SP_AUTHED, true);
            }
            else
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = authAddResponsePo;
                mHandler.sendMessage(msg);
            }
        };

        Thread authAddThread = new Thread(authAddRunnable);
        authAddThread.setName("Auth Add Thread");
        authAddThread.start();
    }

    /**
     * Mirror of authAdd for removing authorization: success posts
     * WALLET_MSG_FINISH_SERVER_AUTH_CANCEL and sets SP_AUTHED to false, while a refusal posts
     * WALLET_MSG_EXCEPTION with the response object.
     */
    public static void authCancel(final AuthCancelRequestPo authCancelRequestPo, final Handler mHandler)
    {
        Runnable authAddRunnable = () -> {

            AuthCancelResponsePo authCancelResponsePo;
            try
            {
                authCancelResponsePo = HttpUtil.callAuthCancel(authCancelRequestPo);
            }
            catch (RedPacketServerException e)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = e.toString();
                mHandler.sendMessage(msg);
                return;
            }

            if (Boolean.parseBoolean(authCancelResponsePo.result))
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_FINISH_SERVER_AUTH_CANCEL;
                msg.obj = authCancelResponsePo;
                mHandler.sendMessage(msg);
                WalletSharedPreferences.getInstance().setBoolean(WalletConstant.SP_AUTHED, false);
            }
            else
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = authCancelResponsePo;
                mHandler.sendMessage(msg);
            }
        };

        Thread authAddThread = new Thread(authAddRunnable);
        authAddThread.setName("Auth Add Thread");
        authAddThread.start();
    }

    /**
     * Requests the signed order data for sending a red packet. The server's signType decides the
     * next step: "auth" (any case) posts WALLET_MSG_REQUIRE_AUTH so the app authorizes first, and
     * "send" posts WALLET_MSG_REQUIRE_SEND so the app can start payment.
     */
    public static void getPaySignature(final RedPacketSendSignRequestPo redPacketSendSignRequestPo, final Handler mHandler)
    {
        Runnable signRunnable = () -> {
            RedPacketSendSignResponsePo redPacketSendSignResponsePo;
            try
            {
                redPacketSendSignResponsePo = HttpUtil.callRedPacketPay(redPacketSendSignRequestPo);
            }
            catch (RedPacketServerException e)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = e.toString();
                mHandler.sendMessage(msg);
                return;
            }

            // If signType is null or any other value, neither branch runs and no message is
            // posted, so the handler hears nothing for this request.
            if ("auth".equalsIgnoreCase(redPacketSendSignResponsePo.signType))
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_REQUIRE_AUTH;
                msg.obj = redPacketSendSignResponsePo;
                mHandler.sendMessage(msg);
            }
            else if ("send".equalsIgnoreCase(redPacketSendSignResponsePo.signType))
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_REQUIRE_SEND;
                msg.obj = redPacketSendSignResponsePo;
                mHandler.sendMessage(msg);
            }
        };

        Thread signThread = new Thread(signRunnable);
        signThread.setName("Get Pay Sign Thread");
        signThread.start();
    }

    /**
     * Reports a payment outcome to the server. A true result posts WALLET_MSG_FINISH_SERVER_SUBMIT
     * with that Boolean as payload; a false result posts WALLET_MSG_EXCEPTION with a fixed failure
     * text instead of the response.
     */
    public static void submitPayResult(final RedPacketSubmitRequestPo redPacketSubmitRequestPo, final Handler handler)
    {
        Runnable payRunnable = () -> {
            RedPacketSubmitResponsePo redPacketSubmitResponsePo;
            try
            {
                redPacketSubmitResponsePo = HttpUtil.callRedPacketSubmit(redPacketSubmitRequestPo);
            }
            catch (RedPacketServerException e)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = e.toString();
                handler.sendMessage(msg);
                return;
            }

            if (redPacketSubmitResponsePo.result)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_FINISH_SERVER_SUBMIT;
                msg.obj = redPacketSubmitResponsePo.result;
                handler.sendMessage(msg);
            }
            else
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = "提交订单信息失败";
                handler.sendMessage(msg);
            }
        };

        Thread submitThread = new Thread(payRunnable);
        submitThread.setName("Submit Thread");
        submitThread.start();
    }

    /**
     * Asks the server to perform a transfer. The response object is posted as
     * WALLET_MSG_FINISH_SERVER_TRANSFER when result is true and as WALLET_MSG_EXCEPTION otherwise.
     */
    public static void startTransfer(final RedPacketTransferRequestPo redPacketTransferRequestPo, final Handler mHandler)
    {
        Runnable signRunnable = () -> {

            RedPacketTransferResponsePo redPacketTransferResponsePo;
            try
            {
                redPacketTransferResponsePo = HttpUtil.callRedPacketTransfer(redPacketTransferRequestPo);
            }
            catch (RedPacketServerException e)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = e.toString();
                mHandler.sendMessage(msg);
                return;
            }

            if (redPacketTransferResponsePo.result)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_FINISH_SERVER_TRANSFER;
                msg.obj = redPacketTransferResponsePo;
                mHandler.sendMessage(msg);
            }
            else
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = redPacketTransferResponsePo;
                mHandler.sendMessage(msg);
            }
        };

        Thread signThread = new Thread(signRunnable);
        signThread.setName("Get Transfer Sign Thread");
        signThread.start();
    }

    /**
     * Fetches a red packet's details after a fixed 500 ms pause and posts the response as
     * WALLET_MSG_FINISH_SERVER_QUERY.
     */
    public static void startQuery(final RedPacketQueryRequestPo redPacketQueryRequestPo, final Handler mHandler)
    {
        Runnable queryRunnable = () -> {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                // An interrupt only cuts the pause short; the query still runs.
                e.printStackTrace();
            }

            RedPacketQueryResponsePo redPacketQueryResponsePo;
            try
            {
                redPacketQueryResponsePo = HttpUtil.callRedPacketQuery(redPacketQueryRequestPo);

                // The details arrive as a JSON string in body and are parsed a second time into
                // bodyBean so the handler gets typed fields. A parse failure here is an unchecked
                // fastjson exception that the catch below does not handle, so the thread ends
                // without posting anything.
                redPacketQueryResponsePo.bodyBean = JSON.parseObject(redPacketQueryResponsePo.body, RedPacketQueryResponsePo.Body.class);

            }
            catch (RedPacketServerException e)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = e.toString();
                mHandler.sendMessage(msg);
                return;
            }

            Message msg = new Message();
            msg.what = WalletConstant.WALLET_MSG_FINISH_SERVER_QUERY;
            msg.obj = redPacketQueryResponsePo;
            mHandler.sendMessage(msg);
        };

        Thread queryThread = new Thread(queryRunnable);
        queryThread.setName("Red Packet Query Thread");
        queryThread.start();
    }

    /**
     * Calls the grab-list endpoint and posts the response unchanged as
     * WALLET_MSG_FINISH_SERVER_QUERY_GRAB_LIST. Unlike the auth, submit and transfer calls, no
     * result field is checked, so a server-side refusal arrives under the success code.
     */
    public static void startQueryGrabList(final RedPacketQueryGrabListRequestPo redPacketQueryGrabListRequestPo, final Handler mHandler)
    {
        Runnable queryRunnable = () -> {

            RedPacketQueryGrabListResponsePo redPacketQueryGrabListResponsePo;
            try
            {
                redPacketQueryGrabListResponsePo = HttpUtil.callRedPacketQueryGrabList(redPacketQueryGrabListRequestPo);

            }
            catch (RedPacketServerException e)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = e.toString();
                mHandler.sendMessage(msg);
                return;
            }

            Message msg = new Message();
            msg.what = WalletConstant.WALLET_MSG_FINISH_SERVER_QUERY_GRAB_LIST;
            msg.obj = redPacketQueryGrabListResponsePo;
            mHandler.sendMessage(msg);
        };

        Thread signThread = new Thread(queryRunnable);
        signThread.setName("Red Packet Query Grab List Thread");
        signThread.start();
    }

    /**
     * Fetches statistics and posts the response as WALLET_MSG_FINISH_SERVER_STATISTICS without
     * checking any result field.
     */
    public static void startStatistics(final RedPacketStatisticsRequestPo redPacketStatisticsRequestPo, final Handler mHandler)
    {
        Runnable queryRunnable = () -> {

            RedPacketStatisticsResponsePo redPacketStatisticsResponsePo;
            try
            {
                redPacketStatisticsResponsePo = HttpUtil.callRedPacketStatistics(redPacketStatisticsRequestPo);

            }
            catch (RedPacketServerException e)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = e.toString();
                mHandler.sendMessage(msg);
                return;
            }

            Message msg = new Message();
            msg.what = WalletConstant.WALLET_MSG_FINISH_SERVER_STATISTICS;
            msg.obj = redPacketStatisticsResponsePo;
            mHandler.sendMessage(msg);
        };

        Thread signThread = new Thread(queryRunnable);
        signThread.setName("Red Packet Statistics Thread");
        signThread.start();
    }

    /**
     * Same request as the two-argument form, but the success code tells the handler which report
     * was asked for: mySelf 0 posts WALLET_RPT_TYPE_MY_SELF (13), and any other value, for example
     * 1, posts WALLET_RPT_TYPE_OTHER (14). These codes lie above the WALLET_MSG range 0 to 12, so
     * one handler can receive both kinds without a clash.
     */
    public static void startStatistics(final RedPacketStatisticsRequestPo redPacketStatisticsRequestPo, final Handler mHandler, int mySelf)
    {
        Runnable queryRunnable = () -> {

            RedPacketStatisticsResponsePo redPacketStatisticsResponsePo;
            try
            {
                redPacketStatisticsResponsePo = HttpUtil.callRedPacketStatistics(redPacketStatisticsRequestPo);

            }
            catch (RedPacketServerException e)
            {
                Message msg = new Message();
                msg.what = WalletConstant.WALLET_MSG_EXCEPTION;
                msg.obj = e.toString();
                mHandler.sendMessage(msg);
                return;
            }

            Message msg = new Message();
            if (mySelf == 0)
                msg.what = WalletConstant.WALLET_RPT_TYPE_MY_SELF;
            else
                msg.what = WalletConstant.WALLET_RPT_TYPE_OTHER;
            msg.obj = redPacketStatisticsResponsePo;
            mHandler.sendMessage(msg);
        };

        Thread signThread = new Thread(queryRunnable);
        signThread.setName("Red Packet Statistics Thread");
        signThread.start();
    }
}
