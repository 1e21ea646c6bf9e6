/*
 * Builds the chat session list for the chat and friend fragments by merging recent IM sessions
 * with locally stored official notices. reqGetComeonOfficialMsg pulls notices newer than the last
 * stored end time over the IM connection and saves them with their time range.
 * comeonOfficialMsgCallback then reloads the list through getSessionLocalData. That load fetches
 * user info over HTTP when needed and caches it in the IMUnreadMsgManager avatar map. For a
 * FriendFragment view it also filters sessions by a relation lookup, whose result replaces the
 * manager's shared recent list; map and unReadComeonCount are rewritten by each load and passed to
 * the view.
 */
package com.dradebex.ui.fragment.chat;

import android.text.TextUtils;

import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMMessage;
import com.google.protobuf.CodedInputStream;
import com.dradebex.beans.BaseSubscriber;
import com.dradebex.beans.ChatUser;
import com.dradebex.beans.message.RecentInfo;
import com.dradebex.db.ComeonOfficialMsgUtils;
import com.dradebex.db.entity.ComeonofficialMessageInfo;
import com.dradebex.db.entity.ComeonofficialMessageTimeInfo;
import com.dradebex.events.LoginEvent;
import com.dradebex.events.UserInfoEvent;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.imservice.manager.IMSessionManager;
import com.dradebex.imservice.manager.IMUnreadMsgManager;
import com.dradebex.mvp.BasePresenterImpl;
import com.dradebex.net.RetrofitClient;
import com.dradebex.net.exception.ResponseThrowable;
import com.dradebex.utils.AESCrypt;
import com.dradebex.utils.HandlerUtils;
import com.dradebex.utils.ListDataSortUtils;
import com.dradebex.utils.Logger;
import com.dradebex.utils.SPUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import com.dradebex.net.ServerSetting;

public class ChatRecyFragPresenter extends BasePresenterImpl<ChatRecyContract.View> implements ChatRecyContract.Presenter {
    private static Logger logger = Logger.getLogger(ChatRecyFragPresenter.class);
    /**
     * Record with the greatest end time, found by the latest reqGetComeonOfficialMsg call; it
     * stays null when none is stored, and then the next successful pull inserts a new record
     * instead of updating this one.
     */
    public ComeonofficialMessageTimeInfo msgTimeInfo;//拉取时间戳信息
    /**
     * Stored official messages grouped by the key ListDataSortUtils.groupData produces, each group
     * sorted newest first; rebuilt by setMapData, set to null when none are stored, and handed to
     * the view as is.
     */
    public Map<Integer, List<ComeonofficialMessageInfo>> map;
    /**
     * Number of stored official messages with undMessage 1 across all groups of map, recomputed on
     * every load.
     */
    public int unReadComeonCount;

    /**
     * Merges IM recent sessions with one entry per official-message group, then delivers them to
     * the view either directly or after fetching user info. With isRefresh true and a non-empty
     * list, every peer's info is fetched again. Otherwise only peers missing from the avatar cache
     * are fetched, and when all are cached the view gets the list at once.
     */
    @Override
    public void getSessionLocalData(boolean isRefresh) {
        IMUnreadMsgManager unreadMsgManager = IMUnreadMsgManager.instance();
        List<RecentInfo> recentSessionList = IMSessionManager.instance().getRecentListInfo();
        RecentInfo unreadGroupAuthMsg = null;
        int unreadGroupAuthMsgCount = 0;
        if (unreadGroupAuthMsg != null) {
            recentSessionList.add(0, unreadGroupAuthMsg);
        }

        // setMapData replaces map and unReadComeonCount. When no official messages are stored it
        // does not run, and both are reset to null and 0.
        List<ComeonofficialMessageInfo> list = ComeonOfficialMsgUtils.queryAll();
        if (list != null && list.size() > 0) {
            List<RecentInfo> recentInfos = setMapData(list);
            // Official entries are appended after the IM sessions, so they come last in the list
            // handed on.
            recentSessionList.addAll(recentInfos);
        } else {
            map = null;
            unReadComeonCount = 0;
        }
        int totalUnreadMsgCnt = unreadMsgManager.getTotalUnreadCount();
        logger.e("unread#total cnt:" + totalUnreadMsgCnt);
        logger.e("totalUnreadMsgCnt:" + totalUnreadMsgCnt + "--unReadComeonCount:" + unReadComeonCount + "--unreadGroupAuthMsgCount:" + unreadGroupAuthMsgCount);
        int i = totalUnreadMsgCnt + unReadComeonCount + unreadGroupAuthMsgCount;
        if (recentSessionList.size() > 0 && isRefresh) {
            getUsers(recentSessionList, map, unReadComeonCount);
        } else {
            // collect the peer ids whose user info is not cached yet
            String s = "";
            // Example: peers 5, 7 and 9 with only 7 cached give s = "5,9".
            for (int position = 0; position < recentSessionList.size(); position++) {
                if (!IMUnreadMsgManager.instance().getUserAvatarMap().containsKey(recentSessionList.get(position).getPeerId()))
                    if (TextUtils.isEmpty(s))
                        s = recentSessionList.get(position).getPeerId() + "";
                    else s += "," + recentSessionList.get(position).getPeerId();
            }
            if (TextUtils.isEmpty(s)) {
                // A ChatRecyFragment2 view receives every session; any other view receives only
                // those whose peer id is in the manager's recent list, which getRelation fills
                // with the peers whose relation value was 2.
                if (getView() instanceof ChatRecyFragment2)
                    ((ChatRecyContract.View) getView()).setSessionData(recentSessionList, map, unReadComeonCount);
                else {
                    List<RecentInfo> newRecentListInfo = new ArrayList<>();
                    for (int position = 0; position < recentSessionList.size(); position++) {
                        if (IMUnreadMsgManager.instance().getRecentList().contains(recentSessionList.get(position).getPeerId())) {
                            newRecentListInfo.add(recentSessionList.get(position));
                        }
                    }
                    ((ChatRecyContract.View) getView()).setSessionData(newRecentListInfo, map, unReadComeonCount);
                }
            } else
                getUsers(s, recentSessionList, map, unReadComeonCount);
        }
    }

    /**
     * Fetches user info for the comma-separated ids in s, while recentListInfo is the full session
     * list to deliver. onError does nothing, so a failed request leaves the view without an update
     * from this load.
     */
    private void getUsers(String s, List<RecentInfo> recentListInfo, Map<Integer, List<ComeonofficialMessageInfo>> map, int unReadComeonCount) {
        RetrofitClient.getInstance().createBaseApi().
                getList("https://api.chat-service.example/v2/community/ucenter/users/common/" + s,
                        ChatUser.class, SPUtil.getString("token")).subscribe(
                new BaseSubscriber<List<ChatUser>>(getView(), false, "") {
                    @Override
                    public void onError(@NotNull ResponseThrowable e) {

                    }

                    @Override
                    public void onNext(List<ChatUser> list) {
                        // Caches as many users as both the response and the session list cover,
                        // keyed by each user's own id, so the response order need not match the
                        // session order.
                        for (int position = 0; position < recentListInfo.size(); position++) {
                            if (list.size() > position) {
                                IMUnreadMsgManager.instance().getUserAvatarMap().put(list.get(position).getId(), list.get(position));
                            }
                        }
                        // Routing by view type: ChatRecyFragment2 gets the sessions directly,
                        // while FriendFragment continues to getRelation, which delivers only the
                        // sessions with relation value 2.
                        if (ChatRecyFragPresenter.this.getView() != null && ChatRecyFragPresenter.this.getView() instanceof ChatRecyFragment2)
                            ((ChatRecyContract.View) ChatRecyFragPresenter.this.getView()).setSessionData(recentListInfo, map, unReadComeonCount);
                        if (ChatRecyFragPresenter.this.getView() != null && ChatRecyFragPresenter.this.getView() instanceof FriendFragment)
                            getRelation(recentListInfo, map, unReadComeonCount);
                    }
                });
    }

    /**
     * Refresh path that requests user info for every session's peer, for example "5,7" for peers 5
     * and 7. The list must be non-empty because the first id is read unconditionally; the response
     * is handled as in the other overload.
     */
    private void getUsers(List<RecentInfo> recentListInfo, Map<Integer, List<ComeonofficialMessageInfo>> map, int unReadComeonCount) {
        String s = recentListInfo.get(0).getPeerId() + "";
        for (int position = 1; position < recentListInfo.size(); position++)
            s += "," + recentListInfo.get(position).getPeerId();

        RetrofitClient.getInstance().createBaseApi().
                getList("https://api.chat-service.example/v2/community/ucenter/users/common/" + s,
                        ChatUser.class, SPUtil.getString("token")).subscribe(
                new BaseSubscriber<List<ChatUser>>(getView(), false, "") {
                    @Override
                    public void onError(@NotNull ResponseThrowable e) {

                    }

                    @Override
                    public void onNext(List<ChatUser> list) {
                        for (int position = 0; position < recentListInfo.size(); position++) {
                            if (list.size() > position) {
                                IMUnreadMsgManager.instance().getUserAvatarMap().put(list.get(position).getId(), list.get(position));
                            }
                        }
                        if (ChatRecyFragPresenter.this.getView() != null && ChatRecyFragPresenter.this.getView() instanceof ChatRecyFragment2)
                            ((ChatRecyContract.View) ChatRecyFragPresenter.this.getView()).setSessionData(recentListInfo, map, unReadComeonCount);
                        if (ChatRecyFragPresenter.this.getView() != null && ChatRecyFragPresenter.this.getView() instanceof FriendFragment)
                            getRelation(recentListInfo, map, unReadComeonCount);
                    }
                });
    }

    /**
     * Asks the relation endpoint about every session peer and delivers the sessions whose value is
     * 2. Both callers pass a non-empty list, which the unconditional read of the first id needs;
     * the call is asynchronous through OkHttp.
     */
    private void getRelation(List<RecentInfo> recentListInfo, Map<Integer, List<ComeonofficialMessageInfo>> map, int unReadComeonCount) {
        String s = recentListInfo.get(0).getPeerId() + "";
        for (int position = 1; position < recentListInfo.size(); position++)
            s += "," + recentListInfo.get(position).getPeerId();

        OkHttpClient mOkHttpClient = ServerSetting.client();
        // The Token header carries the stored login token, the same value the Retrofit calls pass.
        Request request = new Request.Builder().url("https://api.chat-service.example/v2/community/ucenter/relation/" + s).addHeader("Token", SPUtil.getString("token")).addHeader("Platform", "android").get().build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    // The body is decrypted with AESCrypt before parsing; a JSONException from the
                    // decrypted text is caught below, and then nothing is delivered.
                    JSONObject object = new JSONObject(AESCrypt.INSTANCE.decrypt(string));
                    JSONArray array = object.getJSONArray("data");
                    // keep only the sessions whose relation value is 2
                    List<RecentInfo> newRecentListInfo = new ArrayList<>();
                    // Each element of data is an object keyed by peer id. A session is kept when
                    // any element maps its id to 2, and break stops after the first match so each
                    // session is added once. Example: data [{"5":2},{"9":1}] with peers 5 and 9
                    // keeps only 5.
                    for (int k = 0; k < recentListInfo.size(); k++) {
                        for (int i = 0; i < array.length(); i++)
                            if (array.getJSONObject(i).has(recentListInfo.get(k).getPeerId() + "")) {
                                if (array.getJSONObject(i).getInt(recentListInfo.get(k).getPeerId() + "") == 2) {
                                    newRecentListInfo.add(recentListInfo.get(k));
                                    break;
                                }
                            }
                    }
                    // The manager's recent list is cleared and refilled with the kept peer ids;
                    // the cached path of getSessionLocalData later filters sessions by it for
                    // views other than ChatRecyFragment2.
                    IMUnreadMsgManager.instance().getRecentList().clear();
                    for (RecentInfo friend : newRecentListInfo) IMUnreadMsgManager.instance().getRecentList().add(friend.getPeerId());
                    // The update is posted through the HandlerUtils handler because OkHttp runs
                    // this callback on a background thread, and the view is rechecked since it may
                    // have detached meanwhile.
                    HandlerUtils.getHandler().post(() -> {
                        if (getView() != null)
                            ((ChatRecyContract.View) getView()).setSessionData(newRecentListInfo, map, unReadComeonCount);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pulls official notices from the end time of the newest stored time record, or from 0 when
     * none exists. Each notice is stored as unread, the pulled time range is saved, and the list
     * is reloaded; an empty reply stores nothing and does not reload.
     */
    @Override
    public void reqGetComeonOfficialMsg() {
        int dataTime = 0;
        List<ComeonofficialMessageTimeInfo> infoTimeList = ComeonOfficialMsgUtils.queryMessageTimeInfoAll();
        if (infoTimeList != null && infoTimeList.size() > 0) {
            // Sorting descending by end time puts the newest record first; it is kept in
            // msgTimeInfo for the update after a successful pull.
            ListDataSortUtils.sortByEndTimeDesc(infoTimeList);
            msgTimeInfo = infoTimeList.get(0);
            dataTime = msgTimeInfo.getEndTime();//最后一条的时间
        }
        logger.d("dataTime==" + dataTime);
        IMSessionManager.instance().reqGetComeonOfficialMsg(dataTime, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The listener hands over a CodedInputStream, which is parsed as
                    // IMGetNoticeRsp; an IOException from parsing is only logged.
                    IMMessage.IMGetNoticeRsp imPushLikeRsp = IMMessage.IMGetNoticeRsp.parseFrom((CodedInputStream) response);
                    List<IMBaseDefine.NoticeInfo> noticeList = imPushLikeRsp.getNoticeListList();
                    logger.d("noticeListList==" + noticeList.size());
                    List<ComeonofficialMessageInfo> msgTimeList = new ArrayList<>();
                    if (noticeList != null && noticeList.size() > 0) {
                        for (int i = 0; i < noticeList.size(); i++) {
                            ComeonofficialMessageInfo info = new ComeonofficialMessageInfo();
                            IMBaseDefine.NoticeInfo noticeInfo = noticeList.get(i);
                            info.setNick_name(noticeInfo.getNickName());
                            info.setText(noticeInfo.getText());
                            info.setUrl_photo(noticeInfo.getUrlPhoto());
                            info.setTime(noticeInfo.getTime());
                            info.setIntroduce(noticeInfo.getIntroduce());
                            info.setUel_headportrait(noticeInfo.getUrlHeadportrait());
                            info.setManager_id(noticeInfo.getManagerId());
                            // undMessage 1 marks the notice unread, and setMapData counts these
                            // entries into the unread totals.
                            info.setUndMessage(1);
                            msgTimeList.add(info);
                            // Each notice is stored as soon as it is converted, before the time
                            // range is written.
                            ComeonOfficialMsgUtils.insertShop(info);
                        }
                        if (msgTimeList.size() > 0) {
                            //插入拉取官方消息成功时间戳信息
                            ListDataSortUtils.sortByTimeDesc(msgTimeList);
                            // After sorting newest first, the last entry holds the oldest time and
                            // the first the newest. Example: times 100, 300 and 200 sort to 300,
                            // 200, 100, giving startTime 100 and endTime 300, so the next pull
                            // starts from 300 unless a stored record ends later.
                            int startTime = msgTimeList.get(msgTimeList.size() - 1).getTime();
                            int endTime = msgTimeList.get(0).getTime();
                            // Without a stored record a new one is inserted; otherwise the record
                            // read at the start of this call is overwritten with the new range.
                            if (msgTimeInfo == null) {
                                ComeonofficialMessageTimeInfo timeInfo = new ComeonofficialMessageTimeInfo();
                                timeInfo.setStartTime(startTime);
                                timeInfo.setEndTime(endTime);
                                ComeonOfficialMsgUtils.insertMsgTimeInfo(timeInfo);
                            } else {
                                msgTimeInfo.setStartTime(startTime);
                                msgTimeInfo.setEndTime(endTime);
                                ComeonOfficialMsgUtils.updateMsgTimeInfo(msgTimeInfo);
                            }
                        }
                        // Reached only when the reply held at least one notice.
                        comeonOfficialMsgCallback();
                    }
                } catch (IOException e) {
                    logger.d("官方通知e==" + e.getMessage());
                }
            }

            @Override
            public void onFaild() {
                logger.d("官方通知onFaild==");
            }

            @Override
            public void onTimeout() {
                logger.d("官方通知onTimeout==");
            }
        });
    }

    /**
     * Nothing is done when no view is attached. The false flag means only peers missing from
     * the avatar cache are fetched.
     */
    @Override
    public void comeonOfficialMsgCallback() {
        if (getView() == null)
            return;
        // The view is told of success before the list is rebuilt.
        getView().showSuccessData();
        getSessionLocalData(false);
    }

    @Override
    public void loginFaild(LoginEvent loginMsgServerAddrsFailed) {

    }

    /**
     * Rebuilds map from the given stored messages and returns one session entry per group, built
     * from the group's newest message with session type 3. It also resets and recomputes
     * unReadComeonCount, so callers read that field only after this returns. Example: a group of
     * three messages, two with undMessage 1, yields an entry with unread count 2 and adds 2 to the
     * total.
     */
    public List<RecentInfo> setMapData(List<ComeonofficialMessageInfo> infoList) {
        RecentInfo recentInfo;
        List<RecentInfo> recentSessionList = new ArrayList<>();
        int count;
        unReadComeonCount = 0;
        map = ListDataSortUtils.groupData(infoList);
        Set<Integer> keys = map.keySet();
        for (Integer key : keys) {
            logger.d("key==" + key);
            List<ComeonofficialMessageInfo> arrayList = map.get(key);
            ListDataSortUtils.sortByTimeDesc(arrayList);
            if (arrayList != null && arrayList.size() > 0) {
                count = 0;
                // The newest message supplies the entry's text, time, name and manager id, and its
                // head portrait is the only avatar.
                ComeonofficialMessageInfo info = arrayList.get(0);
                recentInfo = new RecentInfo();
                recentInfo.setLatestMsgData(info.getText());//设置消息内容
                recentInfo.setUpdateTime(info.getTime());//设置时间
                recentInfo.setName(info.getNick_name());//设置名字
                recentInfo.setSessionType(3);
                recentInfo.setLatestMsgId(info.getManager_id());
                List<String> list = new ArrayList<>();
                list.add(info.getUel_headportrait());
                recentInfo.setAvatar(list);//set头像集合
                // Every message in the group is counted, not only the newest.
                for (ComeonofficialMessageInfo info2 : arrayList) {
                    if (info2.getUndMessage() == 1) {
                        count++;
                    }
                }
                recentInfo.setUnReadCnt(count);//设置未读信息
                unReadComeonCount += count;
                recentSessionList.add(recentInfo);
            }
        }
        return recentSessionList;
    }

    /**
     * Posts the event as sticky on the default EventBus, so subscribers that register later still
     * receive the latest event of this type.
     */
    public void triggerEvent(LoginEvent event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Works like the LoginEvent overload, for UserInfoEvent.
     */
    public void triggerEvent(UserInfoEvent event) {
        EventBus.getDefault().postSticky(event);
    }
}
