/*
 * Sends the wallet's authorization and red-packet requests to one HTTP server and turns each
 * answer back into a typed object. Each public call method joins API_URL with its own path,
 * serialises the request object to JSON with fastjson, passes both to callServer, and parses the
 * returned text into the matching response class. callServer performs a blocking POST, so these
 * methods must run off the Android main thread, and WalletAsyncTool calls them from worker
 * threads. paramToMap is a separate helper that splits an ampersand-separated key=value string
 * into a map.
 */
package com.c4g.wallet.alipay;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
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
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil
{

    /**
     * Base address for every endpoint; each path below is appended with no separator, so the paths
     * start with a slash and this value must not end with one.
     */
    private static final String API_URL = "https://redpacket-api.example";

    /**
     * Endpoint paths, each used by exactly one public call method.
     */
    private static final String AUTH_GET_API_NAME = "/api/v0/alipay/auth/get";
    private static final String AUTH_ADD_API_NAME = "/api/v0/alipay/auth/add";
    private static final String AUTH_CANCEL_API_NAME = "/api/v0/alipay/auth/cancel";
    private static final String RED_PACKET_SIGN_API_NAME = "/api/v0/alipay/packet/send/sign";
    private static final String RED_PACKET_TRANSFER_API_NAME = "/api/v0/alipay/packet/transfer";
    private static final String RED_PACKET_SUBMIT_API_NAME = "/api/v0/alipay/packet/send/submit";
    private static final String RED_PACKET_QUERY_API_NAME = "/api/v0/alipay/packet/query";
    private static final String RED_PACKET_QUERY_GRAB_LIST_API_NAME = "/api/v0/alipay/packet/query/grablist";
    private static final String RED_PACKET_STATISTICS_API_NAME = "/api/v0/alipay/packet/rpt";

    private static final String TAG = HttpUtil.class.getSimpleName();

    public static AuthGetResponsePo callAuthGet(AuthGetRequestPo authGetRequestPo) throws RedPacketServerException
    {
        String url = API_URL + AUTH_GET_API_NAME;

        String result = callServer(url, JSON.toJSONString(authGetRequestPo));

        // fastjson fills the response fields from matching JSON keys; a body that is not valid
        // JSON throws an unchecked fastjson exception, which is not turned into
        // RedPacketServerException.
        return JSON.parseObject(result, AuthGetResponsePo.class);
    }

    public static AuthAddResponsePo callAuthAdd(AuthAddRequestPo authAddRequestPo) throws RedPacketServerException
    {
        String url = API_URL + AUTH_ADD_API_NAME;

        String result = callServer(url, JSON.toJSONString(authAddRequestPo));

        return JSON.parseObject(result, AuthAddResponsePo.class);
    }

    public static AuthCancelResponsePo callAuthCancel(AuthCancelRequestPo authCancelRequestPo) throws RedPacketServerException
    {
        String url = API_URL + AUTH_CANCEL_API_NAME;

        String result = callServer(url, JSON.toJSONString(authCancelRequestPo));

        return JSON.parseObject(result, AuthCancelResponsePo.class);
    }

    /**
     * Posts to the send/sign path; WalletAsyncTool.getPaySignature branches on the response's
     * signType to pick an authorization step or a payment step.
     */
    public static RedPacketSendSignResponsePo callRedPacketPay(RedPacketSendSignRequestPo redPacketSendSignRequestPo) throws RedPacketServerException
    {
        String url = API_URL + RED_PACKET_SIGN_API_NAME;
        String result = callServer(url, JSON.toJSONString(redPacketSendSignRequestPo));

        return JSON.parseObject(result, RedPacketSendSignResponsePo.class);
    }

    public static RedPacketTransferResponsePo callRedPacketTransfer(RedPacketTransferRequestPo redPacketTransferRequestPo) throws RedPacketServerException
    {
        String url = API_URL + RED_PACKET_TRANSFER_API_NAME;
        String result = callServer(url, JSON.toJSONString(redPacketTransferRequestPo));

        return JSON.parseObject(result, RedPacketTransferResponsePo.class);
    }

    public static RedPacketSubmitResponsePo callRedPacketSubmit(RedPacketSubmitRequestPo redPacketSubmitRequestPo) throws RedPacketServerException
    {
        String url = API_URL + RED_PACKET_SUBMIT_API_NAME;
        String result = callServer(url, JSON.toJSONString(redPacketSubmitRequestPo));

        return JSON.parseObject(result, RedPacketSubmitResponsePo.class);
    }

    public static RedPacketQueryResponsePo callRedPacketQuery(RedPacketQueryRequestPo redPacketQueryRequestPo) throws RedPacketServerException
    {
        String url = API_URL + RED_PACKET_QUERY_API_NAME;
        String result = callServer(url, JSON.toJSONString(redPacketQueryRequestPo));

        return JSON.parseObject(result, RedPacketQueryResponsePo.class);
    }

    public static RedPacketQueryGrabListResponsePo callRedPacketQueryGrabList(RedPacketQueryGrabListRequestPo redPacketQueryGrabListRequestPo) throws RedPacketServerException
    {
        String url = API_URL + RED_PACKET_QUERY_GRAB_LIST_API_NAME;
        String result = callServer(url, JSON.toJSONString(redPacketQueryGrabListRequestPo));

        return JSON.parseObject(result, RedPacketQueryGrabListResponsePo.class);
    }

    public static RedPacketStatisticsResponsePo callRedPacketStatistics(RedPacketStatisticsRequestPo redPacketStatisticsRequestPo) throws RedPacketServerException
    {
        String url = API_URL + RED_PACKET_STATISTICS_API_NAME;
        String result = callServer(url, JSON.toJSONString(redPacketStatisticsRequestPo));

        return JSON.parseObject(result, RedPacketStatisticsResponsePo.class);
    }

    /**
     * Splits on & and then on =, without URL decoding. Example: "a=1&b=&c&d=2=3" gives a→"1", b→""
     * (split drops the trailing empty piece), c→"", and d→"2" with "3" lost because only the first
     * two pieces are used. A later duplicate key overwrites an earlier one, an empty input yields
     * an empty map, and a null input throws NullPointerException.
     */
    public static Map<String, String> paramToMap(String paramStr)
    {
        Map<String, String> resMap = new HashMap<String, String>();
        String[] params = paramStr.split("&");
        for (String param : params)
        {
            String[] arrSplitEqual = param.split("=");
            if (arrSplitEqual.length > 1)
            {
                resMap.put(arrSplitEqual[0], arrSplitEqual[1]);
            }
            else
            {
                // An empty segment, such as the text between "&&", is skipped, but "=x" splits
                // into an empty key and "x" and is stored under the key "".
                if (!arrSplitEqual[0].isEmpty())
                    resMap.put(arrSplitEqual[0], "");
            }
        }

        return resMap;
    }

    /**
     * Performs one synchronous POST and returns the raw response body; a non-empty body is
     * returned whatever the HTTP status code, so error replies reach the JSON parser like any
     * other answer.
     */
    private static String callServer(String url, String requestBody) throws RedPacketServerException
    {
        try
        {
            Log.e(TAG, "call server url :" + url);
            Log.e(TAG, "call server request length:" + requestBody.length());
            OkHttpClient client = new OkHttpClient();

            MediaType mediaType = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(mediaType, requestBody);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Content-Type", "application/json")
                    .build();

            // execute() blocks the calling thread until the exchange finishes or fails; network
            // failures surface as IOException and are wrapped by the catch below.
            Response response = client.newCall(request).execute();

            String res = response.body().string();

            Log.e(TAG, "call server response length:" + (res == null ? 0 : res.length()));

            // RedPacketServerException extends Throwable, not Exception, so this throw bypasses
            // the catch below and reaches the caller with its own message.
            if (TextUtils.isEmpty(res))
            {
                throw new RedPacketServerException("Empty Red Packet Server Response");
            }

            return res;

        }
        catch (Exception e)
        {
            // Any Exception from building, sending or reading is logged and rewrapped, so callers
            // only handle RedPacketServerException.
            Log.e(TAG, "getSignedAuthOrder exception:" + e);
            throw new RedPacketServerException(e);
        }
    }
}
