/*
 * Drives the client's login lifecycle over the IM socket and keeps the last login state as sticky
 * events. relogin first asks the socket manager for message-server addresses, then sends a login
 * request built from the stored user's phone and token. The reply's result code becomes a
 * LoginEvent, and every LoginEvent goes through triggerEvent, so loginStatus always matches the
 * last one posted. Logout and restart send a logout request, then clean up in a finally block
 * whether or not the send worked. The class also reports the push token and foreground state, can
 * kick the PC client, and sends AES-encrypted JSON over HTTP for token upload and task completion.
 */
package com.dradebex.imservice.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMBuddy;
import com.fish.tudou.protobuf.IMLogin;
import com.fish.tudou.protobuf.IMOther;
import com.google.protobuf.CodedInputStream;
import com.dradebex.app.IMApplication;
import com.dradebex.beans.BaseBean;
import com.dradebex.beans.UserInfo;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.events.LoginEvent;
import com.dradebex.events.PriorityEvent;
import com.dradebex.events.RegisterEvent;
import com.dradebex.events.TaskEvent;
import com.dradebex.events.UserInfoEvent;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.sp.AppSp;
import com.dradebex.sp.LoginSp;
import com.dradebex.utils.AESCrypt;
import com.dradebex.utils.Logger;
import com.dradebex.utils.SPUtil;
import com.dradebex.utils.ToastUtils;
import com.dradebex.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import com.dradebex.net.ServerSetting;

public class IMLoginManager extends IMManager {

    private static Logger logger = Logger.getLogger(IMLoginManager.class);

    /**
     * Taken from the socket manager singleton when this object is built. The login and
     * activity-report methods fetch the instance again on their own.
     */
    IMSocketManager imSocketManager = IMSocketManager.instance();
    /**
     * Built eagerly when the class loads and never reassigned, so instance() returns this one
     * object every time.
     */
    private static IMLoginManager inst = new IMLoginManager();

    public static IMLoginManager instance() {
        return inst;
    }


    @Override
    public void doOnStart() {

    }

    @Override
    public void reset() {
        loginUserName = null;
        loginPwd = null;
        countryCode = "";
        loginId = -1;
        loginInfo = null;
        identityChanged = false;
        isKickout = false;
        isPcOnline = false;
        loginStatus = LoginEvent.NONE;
        isLocalLogin = false;
    }

    public IMLoginManager() {
        logger.d("login#creating IMLoginManager");
    }

    private String token;
    private int loginId;
    // 用户登陆相关的信息
    private UserEntity loginInfo;
    private String loginUserName;
    private String loginPwd = "";
    private String countryCode = "";
    private String session = "";
    // 客户端的身份状态变化
    private boolean identityChanged = false;
    private OnLoginCallback onLoginCallback;
    private boolean isKickout = false;
    private boolean isPcOnline = false;
    private boolean isLocalLogin = false;

    // user login status
    private LoginEvent loginStatus = LoginEvent.NONE;

    /**
     * Sets loginStatus before posting so that getLoginStatus agrees with the event. Because the
     * event is sticky, a subscriber that registers later still gets the most recent login event.
     */
    public void triggerEvent(LoginEvent event) {
        loginStatus = event;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 退出
     */
    public void logOut() {
        logger.d("login#logOut");
        logger.d("login#stop reconnecting");
        // The flag is cleared before the request goes out, so it is false even if sending fails.
        isLocalLogin = false;
        //断开链接
        reqLoginOut();
    }

    /**
     * 退出
     */
    public void restartApp() {
        logger.d("login#logOut");
        logger.d("login#stop reconnecting");
        isLocalLogin = false;
        //断开链接 重新开启应用
        reqRestartAppLogin();
    }

    private void reqLoginOut() {
        IMLogin.IMLogoutReq loginOutReq = IMLogin.IMLogoutReq.newBuilder()
                .build();
        try {
            int sid = 1;
            int cid = 261;
            imSocketManager.sendRequest(loginOutReq, sid, cid);
        } catch (Exception e) {
            logger.e("#reqLoginOut#sendRequest error,cause by" + e.toString());
        } finally {
            AppSp.getInstance().clear();
            LoginSp.SpLoginIdentity loginIdentity = LoginSp.instance().getLoginIdentity();
            // The stored login name, country code and id are written back with a null password and
            // an empty session. The account can then be shown again, but no saved credential
            // remains.
            if (loginIdentity != null) {
                LoginSp.instance().setLoginInfo(loginIdentity.getLoginName(), loginIdentity.getCountryCode(), null, loginIdentity.getLoginId());
                LoginSp.instance().setLoginSession("");
            }
            logger.d("login#send logout finish message");
            // The database is closed before preferences and caches are cleared. A later successful
            // login opens it again in onRepMsgServerLogin.
            DBInterface.instance().close();
            LoginSp.instance().setEmojiUpdate(true);
            SPUtil.clear();
            Utils.clearAllCache(IMApplication.getContext());
            //断开链接
            triggerEvent(LoginEvent.LOGIN_OUT);
        }
    }

    /**
     * Sends the same logout request as reqLoginOut but clears no local data, then posts
     * LOGIN_RESTART. The stored session and database stay as they are.
     */
    private void reqRestartAppLogin() {
        IMLogin.IMLogoutReq loginOutReq = IMLogin.IMLogoutReq.newBuilder()
                .build();
        try {
            int sid = 1;
            int cid = 261;
            imSocketManager.sendRequest(loginOutReq, sid, cid);
        } catch (Exception e) {
            logger.e("#reqLoginOut#sendRequest error,cause by" + e.toString());
        } finally {
            logger.d("login#send logout finish message");
            triggerEvent(LoginEvent.LOGIN_RESTART);
        }
    }

    public void onRepLoginOut(IMLogin.IMLogoutRsp loginOutRsp) {
        loginOutRsp.getResultCode();
        logger.d("login#send logout finish message");
    }

    /**
     * ------------通讯协议 服务器地址相关信息-------------------
     */
    public void relogin() {
        // The login request is sent only after the address lookup succeeds. A failed lookup posts
        // LOGIN_MSG_SERVER_ADDRS_FAILED, and no login request is made.
        imSocketManager.reqMsgServerAddrs(new IMSocketManager.OnMsgServerAddrsListener() {
            @Override
            public void onLinkSuccre() {
                logger.d("获取服务器地址成功");
                reqLoginMsgServer();
            }

            @Override
            public void onLinkFaliure() {
                logger.d("获取服务器地址失败");
                triggerEvent(LoginEvent.LOGIN_MSG_SERVER_ADDRS_FAILED);
            }
        });
    }


    /**
     * ------------通讯协议-------------------
     */
    public void reqLoginMsgServer() {
        IMSocketManager imSocketManager = IMSocketManager.instance();
        // Needs a UserInfo and a "token" string already stored through SPUtil. Quote characters
        // are removed from the token, so a stored value "\"abc\"" is sent as abc.
        final IMLogin.IMLoginReq loginReq = IMLogin.IMLoginReq.newBuilder().setUserName(SPUtil.getData(UserInfo.class).getPhone())
                .setToken(SPUtil.getString("token").replace("\"", ""))
                .setOnlineStatus(IMBaseDefine.UserStatType.USER_STATUS_ONLINE)
                .setClientType(IMBaseDefine.ClientType.CLIENT_TYPE_ANDROID)
                .setClientVersion("1.0.0")
                .build();

        int sid = 1;
        int cid = 259;

        imSocketManager.sendRequest(loginReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    logger.e("账号密码登陆onSuccess2");
                    // The socket layer hands over the raw reply as a CodedInputStream. A parse
                    // error, a send failure and a timeout all post the same LOGIN_AUTH_FAILED, so
                    // subscribers cannot tell them apart.
                    CodedInputStream in = (CodedInputStream) response;
                    IMLogin.IMLoginRes loginRes = IMLogin.IMLoginRes.parseFrom(in);
                    // false marks this reply as coming from a normal login, not a registration.
                    onRepMsgServerLogin(loginRes, false);
                } catch (IOException e) {
                    triggerEvent(LoginEvent.LOGIN_AUTH_FAILED);
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(LoginEvent.LOGIN_AUTH_FAILED);
            }

            @Override
            public void onTimeout() {
                triggerEvent(LoginEvent.LOGIN_AUTH_FAILED);
            }
        });
    }

    public void onRepMsgServerLogin(IMLogin.IMLoginRes loginRes, boolean isRegister) {
        IMBaseDefine.ResultType code = loginRes.getResultCode();
        // Only two result codes are handled. Any other code posts nothing, so loginStatus keeps
        // its previous value.
        switch (code) {
            case REFUSE_REASON_NONE:
                // The per-user database is opened for the stored user id before LOGIN_OK is
                // posted, so handlers of that event can already use it.
                DBInterface.instance().initDbHelp(IMApplication.getContext(), SPUtil.getData(UserInfo.class).getId());
                logger.e("LOGIN_OK");
                triggerEvent(LoginEvent.LOGIN_OK);
                // This goes through the UserInfoEvent overload, which leaves loginStatus at
                // LOGIN_OK.
                triggerEvent(UserInfoEvent.USER_INFO_UPDATE);
                break;
            case REFUSE_REASON_DB_VALIDATE_FAILED:
                triggerEvent(LoginEvent.LOCAL_LOGIN_FAILED);
                break;
        }
    }

    private void setLoginSP(IMLogin.IMLoginRes loginRes, IMBaseDefine.UserInfo userInfo) {
        logger.d("登录loginRes.getSession()=" + loginRes.getSession());
        // An empty session in the reply keeps the session stored earlier instead of blanking it.
        if (!TextUtils.isEmpty(loginRes.getSession())) {
            LoginSp.instance().setLoginSession(loginRes.getSession());
        }
        LoginSp.instance().setLoginHead(userInfo.getAvatarUrl());
        LoginSp.instance().setLoginInfo(loginUserName, countryCode, loginPwd, userInfo.getUserId());
    }

    /**
     * Unlike the LoginEvent overload, these post sticky events without changing loginStatus.
     */
    public void triggerEvent(RegisterEvent event) {
        EventBus.getDefault().postSticky(event);
    }

    public void triggerEvent(UserInfoEvent event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * ---------------------提交推送Token-----------------------------
     *
     * @param token
     */
    public void reqDeviceToken(String token, final int userId) {
        // Nothing is sent for user id 0 or for an empty or null token.
        if (userId == 0 || TextUtils.isEmpty(token)) {
            return;
        }
        logger.e("reqDeviceToken");
        IMLogin.IMDeviceTokenReq deviceTokenReq = IMLogin.IMDeviceTokenReq.newBuilder()
                .setUserId(userId)
                .setClientType(IMBaseDefine.ClientType.CLIENT_TYPE_ANDROID)
                .setDeviceToken(token)
                .build();
        int sid = 1;
        int cid = 264;
        imSocketManager.sendRequest(deviceTokenReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The reply is parsed only to confirm success. Failure and timeout are
                    // ignored, and nothing is retried.
                    IMLogin.IMDeviceTokenRsp deviceTokenRsp = IMLogin.IMDeviceTokenRsp.parseFrom((CodedInputStream) response);
                    deviceTokenRsp.getUserId();
                    logger.e("reqDeviceToken success");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild() {
            }

            @Override
            public void onTimeout() {
            }
        });

    }

    public void onKickout(IMLogin.IMKickUser kickUser) {
        logger.i("login#onKickout");
        kickUser.getUserId();
        kickUser.getKickReason();
        // Set before logging out. reqLoginOut does not reset it, so isKickout stays true until
        // reset or setKickout runs.
        isKickout = true;
        reqLoginOut();
        ToastUtils.show("账号在另一台设备登录,请重新登录");
    }

    public void onLoginStatusNotify(IMBuddy.IMPCLoginStatusNotify statusNotify) {
        statusNotify.getUserId();
        logger.i("login#onLoginStatusNotify userId ≠ loginId");
    }

    /**
     * 踢掉PC端
     */
    public void reqKickPCClient() {
        // Uses the loginId field, which only setLoginId and reset change (reset sets it to -1).
        // getLoginId reads the stored UserInfo instead, so the two can differ.
        IMLogin.IMKickPCClientReq req = IMLogin.IMKickPCClientReq.newBuilder()
                .setUserId(loginId)
                .build();
        int sid = 1;
        int cid = 266;
        imSocketManager.sendRequest(req, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                // Any reply counts as success. The response body is not parsed.
                triggerEvent(LoginEvent.KICK_PC_SUCCESS);
            }

            @Override
            public void onFaild() {
                triggerEvent(LoginEvent.KICK_PC_FAILED);
            }

            @Override
            public void onTimeout() {
                triggerEvent(LoginEvent.KICK_PC_FAILED);
            }
        });
    }

    public void setUserBackRunning(boolean isBackRunning) {
        // This local shadows the field and comes from the stored UserInfo. 0 means no user is
        // stored, and then no report is sent.
        int loginId = getLoginId();
        if (loginId == 0) {
            return;
        }
        IMOther.ActiveStatus status;

        // Running in the background is reported as INACTIVE, and returning to the foreground as
        // ACTIVE.
        if (isBackRunning) {
            status = IMOther.ActiveStatus.ACTIVE_STATUS_INACTIVE;
        } else {
            status = IMOther.ActiveStatus.ACTIVE_STATUS_ACTIVE;
        }
        IMOther.ClientActiveStatusReport report = IMOther.ClientActiveStatusReport.newBuilder()
                .setUserId(loginId)
                .setActiveStatus(status)
                .build();

        int sid = 7;
        int cid = 1872;
        IMSocketManager.instance().sendRequest(report, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFaild() {

            }

            @Override
            public void onTimeout() {

            }
        });
    }

    /**
     * Posts the push token over HTTP rather than the socket. The inner map, for example client 1
     * and deviceToken "t", is turned into JSON and encrypted. The result is sent as the single
     * "params" field of the outer JSON body.
     */
    public void upLoadToken(int client, String token) {
        OkHttpClient okHttpClient = ServerSetting.client();
        //请求体的内容json格式  使用Map比较方便
        Map<String, Object> map = new HashMap<>();
        map.put("client", client);
        map.put("deviceToken", token);

        Map<String, Object> map_json = new HashMap<>();
        // JSONObject built from a HashMap does not guarantee key order, so the text that gets
        // encrypted may list the keys in any order.
        map_json.put("params", AESCrypt.INSTANCE.encrypt(new JSONObject(map).toString()));

        RequestBody body = RequestBody.create(MediaType.Companion.parse("application/json;charset=utf-8"), new JSONObject(map_json).toString());
        Request request = new Request.Builder()
                .url("https://api.appserver.example/v2/pns/api/token")
                .addHeader("Token", SPUtil.getString("token"))
                .addHeader("Platform", "android")
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read. Closing the response frees the connection. A network
                // failure is ignored.
                response.close();
            }
        });
    }

    public void task(int tid) {
        OkHttpClient client = ServerSetting.client();
        //请求体的内容json格式  使用Map比较方便
        Map<String, Object> map = new HashMap<>();
        map.put("tid", tid);

        Map<String, Object> map_json = new HashMap<>();
        map_json.put("params", AESCrypt.INSTANCE.encrypt(new JSONObject(map).toString()));

        RequestBody body = RequestBody.create(MediaType.Companion.parse("application/json;charset=utf-8"), new JSONObject(map_json).toString());
        Request request = new Request.Builder()
                .url("https://api.appserver.example/v2/mall/task")
                .addHeader("Token", SPUtil.getString("token"))
                .addHeader("Platform", "android")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // FINISH_TASK is posted for every HTTP response, before the body is read and
                // whatever the status. A network failure posts nothing.
                EventBus.getDefault().post(TaskEvent.FINISH_TASK);
                try {
                    String json = response.body().string();
                    // The whole response body is AES-decrypted before Gson maps it onto BaseBean.
                    BaseBean baseBean = GsonUtils.fromJson(AESCrypt.INSTANCE.decrypt(json), BaseBean.class);
                    // For example, code 200 with data "5" posts a TASK_FINISH PriorityEvent
                    // carrying the Integer 5. Data that is null or not a number throws, and the
                    // catch below swallows it, so no PriorityEvent is posted.
                    if (baseBean.getCode() == 200 && !TextUtils.isEmpty(baseBean.getData().toString())) {
                        PriorityEvent notifyEvent = new PriorityEvent();
                        notifyEvent.event = PriorityEvent.Event.TASK_FINISH;
                        notifyEvent.object =
                                Integer.parseInt(baseBean.getData().toString());
                        // Posted as a plain event, not a sticky one, so only subscribers
                        // registered at that moment receive it.
                        EventBus.getDefault().post(notifyEvent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

    }


    private String registerPassword = "";
    private String registerNumber = "";

    private String commond = "";

    private boolean isCodeLogin = false;

    private String verCode = "";

    private String PwdTmpe = "123888996699999999656";

    private int LoginType = 0;

    // 用户在当前设备上     loginId
    public int getLoginId() {
        // Reads the stored UserInfo on every call and returns 0 when none is stored. The loginId
        // field is never consulted.
        return SPUtil.getData(UserInfo.class) == null ? 0 : SPUtil.getData(UserInfo.class).getId();
    }

    public void setLoginId(int loginId) {
        logger.d("login#setLoginId -> loginId:%d", loginId);
        this.loginId = loginId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the stored UserInfo, not the UserEntity passed to setLoginInfo.
     */
    public UserInfo getLoginInfo() {
        return SPUtil.getData(UserInfo.class);
    }

    public void setLoginInfo(UserEntity loginInfo) {
        this.loginInfo = loginInfo;
    }

    public LoginEvent getLoginStatus() {
        return loginStatus;
    }

    public boolean isKickout() {
        return isKickout;
    }

    public void setKickout(boolean kickout) {
        isKickout = kickout;
    }

    public boolean isPcOnline() {
        return isPcOnline;
    }

    public void setPcOnline(boolean pcOnline) {
        isPcOnline = pcOnline;
    }

    public void setLoginCallback(OnLoginCallback onLoginCallback) {
        this.onLoginCallback = onLoginCallback;
    }

    /**
     * setLoginCallback stores the callback, but no method shown here calls success().
     */
    public interface OnLoginCallback {
        void success();
    }

}
