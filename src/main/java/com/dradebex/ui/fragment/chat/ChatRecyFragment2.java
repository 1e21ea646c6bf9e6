/*
 * Shows the user's recent chat sessions in a RecyclerView, with three shortcut buttons for praise,
 * follow and comment notices above it. onCreate binds to the IM service. Once the service
 * connects, the fragment asks the presenter to load the session list, requests official messages,
 * and then subscribes to EventBus. Most events only ask the presenter to reload. The presenter
 * answers through setSessionData, which keeps the official-message map and pushes the list into
 * the adapter. Single-session events instead edit the adapter's list in place, and the EventBus
 * subscription ends on service disconnect or in onDestroy.
 */
package com.dradebex.ui.fragment.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fish.tudou.R;
import com.dradebex.adapter.ChatRecyAdapter;
import com.dradebex.app.IMApplication;
import com.dradebex.beans.ChatUser;
import com.dradebex.beans.NotifyNum;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.RecentInfo;
import com.dradebex.db.ComeonOfficialMsgUtils;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.ComeonofficialMessageInfo;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.dialog.CommonDialog;
import com.dradebex.events.LoginEvent;
import com.dradebex.events.MessageEvent;
import com.dradebex.events.ReconnectEvent;
import com.dradebex.events.SessionEvent;
import com.dradebex.events.SingleUpdateSessionEvent;
import com.dradebex.events.SocketEvent;
import com.dradebex.events.UnreadEvent;
import com.dradebex.events.UserEvent;
import com.dradebex.events.UserInfoEvent;
import com.dradebex.events.UserInfoUpdataEvent;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.manager.IMSessionManager;
import com.dradebex.imservice.manager.IMUnreadMsgManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.imservice.support.IMServiceConnector;
import com.dradebex.mvp.MVPBaseFragment;
import com.dradebex.ui.activity.chat.evaluate.MsgEvaluateActivity;
import com.dradebex.ui.activity.chat.praise.PraiseActivity;
import com.dradebex.ui.activity.main.MainActivity;
import com.dradebex.ui.activity.mine.fans.MyFansActivity;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.utils.ListDataSortUtils;
import com.dradebex.utils.Logger;
import com.dradebex.utils.SPUtil;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.popup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Is both the fragment and the View half of ChatRecyContract: mPresenter, from the base class,
 * does the loading and reports back through setSessionData and showSuccessData.
 */
public class ChatRecyFragment2 extends MVPBaseFragment<ChatRecyContract.View, ChatRecyFragPresenter> implements ChatRecyContract.View {
    protected static Logger logger = Logger.getLogger(ChatRecyFragment2.class);

    private View curView = null;
    private ChatRecyAdapter contactAdapter;
    /**
     * Gates the failure toasts: onLoginFailure and onSocketFailure do nothing unless it is true,
     * and each clears it, so one manual attempt gives at most one message; LOGIN_OK also clears
     * it.
     */
    private volatile boolean isManualMConnect = false;
    private View noChatView;
    public UserEntity UserEntity;
    public List<UserEntity> userList = new ArrayList<>();

    private IMService imService;
    private static final int MIN_CLICK_DELAY_TIME = 1500;
    private static long lastClickTime;
    /**
     * Only read when CONNECT_MSG_SERVER_SUCCESS arrives, which removes any pending runnable from
     * this handler if the handler exists.
     */
    private Handler handler;
    private Runnable runnable;
    private Context context;


    /**
     * Ties the EventBus subscription to the service binding: it starts once the service is
     * available and ends when the binding is lost.
     */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onServiceDisconnected() {
            // Guarded because onDestroy unregisters as well, so whichever runs second does
            // nothing.
            if (EventBus.getDefault().isRegistered(ChatRecyFragment2.this)) {
                EventBus.getDefault().unregister(ChatRecyFragment2.this);
            }
        }

        @Override
        public void onIMServiceConnected() {
            logger.d("chatfragment#recent#onIMServiceConnected");
            imService = imServiceConnector.getIMService();
            // With no service nothing is loaded and no subscription is made, so this screen stays
            // empty until a later connect.
            if (imService == null) {
                return;
            }
            // Loads before subscribing, so the first list comes from the session manager's current
            // state rather than from an event.
            onRecentContactDataReady();
            logger.e("onIMServiceConnected---------");
            mPresenter.reqGetComeonOfficialMsg();
            // registerSticky delivers the last sticky event of each subscribed type at once, so
            // session or login state posted before this point is still handled.
            EventBus.getDefault().registerSticky(ChatRecyFragment2.this);
        }
    };
    private RecyclerView recyclerView;
    private ProgressBar progress_bar;
    private Context ctx;
    private TextView tv_praise;
    private TextView tv_attention;
    private TextView tv_evaluate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is made in onCreate and released in onDestroy, so it survives view recreation
        // between those calls.
        imServiceConnector.connect(getActivity());
        logger.d("ChatRecyFragment==onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.d("ChatRecyFragment==onResume");
        onRefreshNotify();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the badge icons each time the fragment is reported visible, in addition to
        // onResume.
        if (isVisibleToUser) {
            onRefreshNotify();
        }
    }

    /**
     * Reads the saved NotifyNum counters and gives each shortcut its "_notify" icon when its
     * counter is above zero, else the plain icon. For example, praiseNum 3 and followNum 0 light
     * only the praise icon. It returns early when nothing is saved or when the views are not yet
     * found; checking tv_praise is enough because initView assigns all three TextViews together.
     */
    public void onRefreshNotify() {
        NotifyNum notifyNum = SPUtil.getData(NotifyNum.class);
        if (notifyNum == null || tv_praise == null) {
            return;
        }
        if (notifyNum.getPraiseNum() > 0) {
            tv_praise.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_chat_praise_notify, 0, 0);
        } else {
            tv_praise.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_chat_praise, 0, 0);
        }
        if (notifyNum.getFollowNum() > 0) {
            tv_attention.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_chat_attention_notify, 0, 0);
        } else {
            tv_attention.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_chat_attention, 0, 0);
        }
        if (notifyNum.getCommentNum() > 0) {
            tv_evaluate.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_chat_evaluate_notify, 0, 0);
        } else {
            tv_evaluate.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_chat_evaluate, 0, 0);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        isRefreshing(false);
        boolean isSessionData = false;
        // imService is checked here because a refresh can come before the service has connected.
        if (imService != null && imService.getSessionManager() != null) {
            isSessionData = imService.getSessionManager().isSessionListReady();
        }
        if (!isSessionData) {
            return;
        }
        mPresenter.getSessionLocalData(true);
    }

    @Override
    public boolean isRefresh() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.tt_fragment_chat_recy;
    }

    @Override
    public void initView() {
        curView = getView();
        noChatView = curView.findViewById(R.id.layout_no_chat);
        progress_bar = curView.findViewById(R.id.progress_bar);
        tv_praise = curView.findViewById(R.id.tv_praise);
        tv_attention = curView.findViewById(R.id.tv_attention);
        tv_evaluate = curView.findViewById(R.id.tv_evaluate);

        initTitleView();
        initRecyView();
    }

    @Override
    public void initData() {
        // Each of the three listeners follows the same steps: zero its counter in the saved
        // NotifyNum, save it, store the click time, ask the host to recount unread items, then
        // open the matching screen. The cast requires the host to be MainActivity. If no NotifyNum
        // is saved, only the screen opens.
        tv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyNum notifyNum = SPUtil.getData(NotifyNum.class);
                if (notifyNum != null) {
                    notifyNum.setPraiseNum(0);
                    SPUtil.putData(notifyNum);
                    // The timestamps are stored under separate keys: "praiseTime", "followTime"
                    // and "commentTime".
                    SPUtil.putLong("praiseTime", System.currentTimeMillis());
                    ((MainActivity) getActivity()).showUnreadMessageCount();
                }
                Intent intent = new Intent(getActivity(), PraiseActivity.class);
                startActivity(intent);
            }
        });
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyNum notifyNum = SPUtil.getData(NotifyNum.class);
                if (notifyNum != null) {
                    notifyNum.setFollowNum(0);
                    SPUtil.putData(notifyNum);
                    SPUtil.putLong("followTime", System.currentTimeMillis());
                    ((MainActivity) getActivity()).showUnreadMessageCount();
                }
                Intent intent = new Intent(getActivity(), MyFansActivity.class);
                // The "type" extra is passed as 0; its meaning is defined by MyFansActivity.
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        tv_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyNum notifyNum = SPUtil.getData(NotifyNum.class);
                if (notifyNum != null) {
                    notifyNum.setCommentNum(0);
                    SPUtil.putData(notifyNum);
                    SPUtil.putLong("commentTime", System.currentTimeMillis());
                    ((MainActivity) getActivity()).showUnreadMessageCount();
                }
                Intent intent = new Intent(getActivity(), MsgEvaluateActivity.class);
                startActivity(intent);
            }
        });
    }


    private void initTitleView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.e("从扫一扫界面返回到添加朋友界面，返回扫描结果");
        super.onActivityResult(requestCode, resultCode, data);
    }


    //设置窗口透明度0.0f-1.0f
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 初始化控件
     */
    private void initRecyView() {
        recyclerView = (RecyclerView) curView.findViewById(R.id.recyview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        contactAdapter = new ChatRecyAdapter(getActivity());

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        // Setting the animator to null removes item animations entirely, so the frequent
        // notifyDataSetChanged calls redraw rows without any fade or move.
        recyclerView.setItemAnimator(null);
        // Must come before setAdapter: RecyclerView refuses to change stable-id mode once the
        // adapter has registered observers.
        contactAdapter.setHasStableIds(true);
        recyclerView.setAdapter(contactAdapter);

        // Listeners are attached here because the adapter has only just been created.
        onAdaterMessageItemClick();
    }

    /**
     * @param sessionEvent
     * @Description 处理session变化的事件
     */
    public void onEventMainThread(SessionEvent sessionEvent) {
        logger.d("chatfragment#SessionEvent# -> %s", sessionEvent);
        switch (sessionEvent) {
            case RECENT_SESSION_LIST_UPDATE:
            case RECENT_SESSION_LIST_SUCCESS:
                onRecentContactDataReady();
                logger.e("onIMServiceConnected--------283-");
                break;

            case SET_SESSION_SHIELD:
            case SET_SESSION_TOP:
                onRecentContactDataReady();
                logger.e("onIMServiceConnected--------289-");
                break;
        }
    }

    /**
     * A user-info change only redraws the existing rows; it does not reload the session list.
     */
    public void onEventMainThread(UserInfoUpdataEvent userInfoUpdataEvent) {
        UserInfoUpdataEvent.Event event = userInfoUpdataEvent.getEvent();
        switch (event) {
            case USER_INFO_UPDATE_NEW:
                contactAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * Adding or removing someone on the blacklist reloads the list, so that session's row is
     * rebuilt.
     */
    public void onEventMainThread(UserEvent event) {
        switch (event.getEvent()) {
            case BLACK_LIST_ADD:
            case BLACK_LIST_REMOVE:
                onRecentContactDataReady();
                break;
        }
    }


    /**
     * Received or read messages reload the list so the unread counts change. ON_REFRESH_NOTIFY
     * only updates the three shortcut icons.
     */
    public void onEventMainThread(UnreadEvent event) {
        logger.e("onIMServiceConnected--------339-" + event.event);

        switch (event.event) {
            case UNREAD_MSG_RECEIVED:
                onRecentContactDataReady();
                break;
            case SESSION_READED_UNREAD_MSG:
                onRecentContactDataReady();
                logger.e("onIMServiceConnected--------339-");
                break;

            case ON_REFRESH_NOTIFY:
                onRefreshNotify();
                break;
            default:
                break;
        }
    }


    /**
     * These four user-info changes reload the full list, unlike UserInfoUpdataEvent, which only
     * redraws.
     */
    public void onEventMainThread(UserInfoEvent event) {
        switch (event) {
            case USER_INFO_UPDATE:
            case USER_INFO_AVATAR:
            case USER_INFO_OK:
            case USER_INFO_COMMMENT:
                onRecentContactDataReady();
                logger.e("onIMServiceConnected--------351-");
                break;
        }
    }

    @android.annotation.SuppressLint("WrongConstant")
    public void onEventMainThread(LoginEvent loginEvent) {
        logger.d("chatfragment#LoginEvent# -> %s", loginEvent);
        switch (loginEvent) {
            case LOGIN_OK: {
                isManualMConnect = false;
                logger.d("chatfragment#loginOk");
                IMLoginManager.instance().setUserBackRunning(IMApplication.isAPPrunBackground());
            }
            break;
            case LOGIN_MSG_SERVER_ADDRS_FAILED:
            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED: {
                onLoginFailure(loginEvent);
            }
            break;
            case KICK_PC_FAILED: {
                Toast.makeText(getActivity(), getString(R.string.kick_pc_failed), Toast.LENGTH_SHORT).show();
            }
            break;
            default:
                break;
        }
    }

    /**
     * The two connection failures may show a toast through onSocketFailure. A successful connect
     * cancels the pending runnable on handler.
     */
    public void onEventMainThread(SocketEvent socketEvent) {

        switch (socketEvent) {
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED: {
                onSocketFailure(socketEvent);
            }
            break;
            case CONNECT_MSG_SERVER_SUCCESS://连接成功，取消请求成功倒计时
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                break;
        }
    }

    public void onEventMainThread(ReconnectEvent reconnectEvent) {
        reconnectEvent.ordinal();
    }


    @android.annotation.SuppressLint("WrongConstant")
    private void onLoginFailure(LoginEvent event) {
        if (!isManualMConnect) {
            return;
        }
        isManualMConnect = false;
    }

    @android.annotation.SuppressLint("WrongConstant")
    private void onSocketFailure(SocketEvent event) {
        if (!isManualMConnect) {
            return;
        }
        isManualMConnect = false;
        String errorTip = getString(IMUIHelper.getSocketErrorTip(event));
        logger.d("login#errorTip:%s", errorTip);
        Toast.makeText(getActivity(), errorTip, Toast.LENGTH_SHORT).show();
    }


    /**
     * Asks the adapter to recompute its group-audit data, then updates the unread display.
     */
    private void onGroupAuditConunt() {
        contactAdapter.updateRecentInfoByGroupAudit();
        showUnreadCount();
    }

    @android.annotation.SuppressLint("WrongConstant")
    private void onShieldFail() {
        Toast.makeText(getActivity(), R.string.req_msg_failed, Toast.LENGTH_SHORT).show();

    }

    /**
     * A cancelled message is written to the local database with insertOrUpdate, so the stored copy
     * matches. The list itself is not reloaded here.
     */
    public void onEventMainThread(MessageEvent event) {
        MessageEvent.Event type = event.getEvent();
        switch (type) {
            case MSG_CANCEL:
                MessageEntity messageEntity = event.getMessageEntity();
                DBInterface.instance().insertOrUpdateMessage(messageEntity);
                break;
        }
    }

    /**
     * Edits the adapter's list directly instead of reloading. getTopSessionLenght gives the number
     * of pinned sessions, and new or moved unpinned entries go just after that block. For example,
     * with 2 pinned sessions, RECENT_SINGLE_ADD inserts at index 2. Insertions need that count to
     * be no larger than the list size. Removal depends on how RecentInfo defines equals.
     */
    public void onEventMainThread(SingleUpdateSessionEvent event) {

        switch (event.event) {
            case RECENT_SINGLE_REMOVE: {
                RecentInfo recentInfo=(RecentInfo)event.object;
                logger.e("SingleUpdateSessionEvent---RECENT_SINGLE_REMOVE:"+recentInfo.toString());
                int index = IMSessionManager.instance().getTopSessionLenght();
                List<RecentInfo> data = contactAdapter.getData();
                data.remove(recentInfo);
                contactAdapter.notifyDataSetChanged();
            }
            break;
            case RECENT_SINGLE_ADD: {
                RecentInfo recentInfo=(RecentInfo)event.object;
                logger.e("SingleUpdateSessionEvent---RECENT_SINGLE_ADD:"+recentInfo.toString());
                int index = IMSessionManager.instance().getTopSessionLenght();
                List<RecentInfo> data = contactAdapter.getData();
                data.add(index,recentInfo);
                contactAdapter.notifyDataSetChanged();
            }
            break;
            case RECENT_SINGLE_UPDATE: {
                RecentInfo recentInfo=(RecentInfo)event.object;
                logger.e("SingleUpdateSessionEvent---RECENT_SINGLE_UPDATE:"+recentInfo.toString());
                int index = IMSessionManager.instance().getTopSessionLenght();
                List<RecentInfo> data = contactAdapter.getData();
                // Only entries already in the list are moved. A pinned one goes to position 0; any
                // other goes to the index of the first unpinned slot, taken before the removal. An
                // absent entry is not added, but the list is still redrawn.
                if (data.contains(recentInfo)){
                    logger.e("RECENT_SINGLE_UPDATE:包含recentInfo");
                    data.remove(recentInfo);
                    if (recentInfo.isTop()) {
                        data.add(0, recentInfo);
                    } else {
                        data.add(index, recentInfo);
                    }
                }else {
                    logger.e("RECENT_SINGLE_UPDATE:不不不包含recentInfo");
                }
                contactAdapter.notifyDataSetChanged();
            }
            break;
            // Pins by moving the entry to the top. If it was not in the list, remove does nothing
            // and the entry is still inserted at 0.
            case RECENT_SINGLE_TOP: {
                logger.e("SingleUpdateSessionEvent---RECENT_SINGLE_TOP");
                RecentInfo recentInfo=(RecentInfo)event.object;
                List<RecentInfo> data = contactAdapter.getData();
                data.remove(recentInfo);
                data.add(0,recentInfo);
                contactAdapter.notifyDataSetChanged();
            }
            break;
        }

    }


    /**
     * unread cnt 都ok啦
     */
    private void onRecentContactDataReady() {
        isRefreshing(false);
        boolean isSessionData = false;
        if (imService.getSessionManager() != null) {
            isSessionData = imService.getSessionManager().isSessionListReady();
        }
        if (!isSessionData) {
            return;
        }
        mPresenter.getSessionLocalData(false);
    }

    /**
     * A list of size 0 shows the empty-chat placeholder; any other size hides it.
     */
    private void setNoChatView(List<RecentInfo> recentSessionList) {
        if (recentSessionList.size() == 0) {
            noChatView.setVisibility(View.VISIBLE);
        } else {
            noChatView.setVisibility(View.GONE);
        }
    }

    /**
     * Official messages grouped by an integer key, which is matched against
     * RecentInfo.getLatestMsgId(). setSessionData replaces it together with unReadComeonCount.
     */
    public Map<Integer, List<ComeonofficialMessageInfo>> map;
    public int unReadComeonCount;

    /**
     * Handles a tap on a type-3 session. It finds the map entry whose key equals the session's
     * latestMsgId, sorts that list by time ascending, and zeroes the session's unread count. It
     * then marks each stored message with that id as read and opens the official chat with the
     * sorted list. For example, with latestMsgId 7 and keys {3, 7}, the list under 7 is used; if
     * no key matches, the chat opens with an empty list. map must already be set by
     * setSessionData.
     */
    public void setUnMessageCount(RecentInfo recentInfo) {
        int latestMsgId = recentInfo.getLatestMsgId();

        List<ComeonofficialMessageInfo> arrayList = new ArrayList<>();
        Set<Integer> keys = map.keySet();
        for (Integer key : keys) {
            logger.d("key==" + key);
            if (latestMsgId == key) {
                arrayList = map.get(key);
                ListDataSortUtils.sortByTimeAsc(arrayList);
            }
        }

        recentInfo.setUnReadCnt(0);
        List<ComeonofficialMessageInfo> infoList = ComeonOfficialMsgUtils.queryMsgId(latestMsgId);
        for (int i = 0; i < infoList.size(); i++) {
            ComeonofficialMessageInfo info = infoList.get(i);
            info.setUndMessage(0);
            ComeonOfficialMsgUtils.updateShop(info);
        }
        IMUIHelper.openChatComeonActivity(getActivity(), recentInfo.getLatestMsgId(), arrayList);
        contactAdapter.notifyDataSetChanged();
        showUnreadCount();
    }

    /**
     * Taps open chats by session type. Type 1 opens a one-to-one chat, type 3 goes to
     * setUnMessageCount, and any other type does nothing on tap. The delete callback opens the
     * confirmation dialog.
     */
    public void onAdaterMessageItemClick() {
        contactAdapter.setOnItemRenderClickListener(new ChatRecyAdapter.OnItemtemRenderClickListener() {
            @Override
            public void onItemRenderClick(final int position,final  RecentInfo recentInfo) {
                if (recentInfo == null) {
                    logger.e("recent#null recentInfo -> position:%d", position);
                    return;
                }

                if (recentInfo.getSessionType() == 1) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setId(recentInfo.getPeerId());
                    // The peer id is always set. Nickname, avatar and anchor are copied only when
                    // the cached avatar map holds that peer.
                    ChatUser chatUser = (ChatUser) IMUnreadMsgManager.instance().getUserAvatarMap().get(recentInfo.getPeerId());
                    if (chatUser != null) {
                        userInfo.setNick(chatUser.getNick());
                        userInfo.setAvatar(chatUser.getAvatar());
                        userInfo.setAnchor(chatUser.getAnchor());
                    }
                    IMUIHelper.openChatActivity(getActivity(), recentInfo.getSessionKey(), userInfo);
                } else if (recentInfo.getSessionType() == 3) {
                    setUnMessageCount(recentInfo);
                }
            }

            @Override
            public void OnItemDeleta(RecentInfo recentInfo) {
                deleteSessionDialog(recentInfo);
            }
        });

        contactAdapter.setOnItemLongClickListener(new ChatRecyAdapter.OnItemLongComeonOffClickListener() {

            @Override
            public void onItemLongClick(final XPopup.Builder builder, final int position, final RecentInfo recentInfo) {
                if (recentInfo == null) {
                    return;
                }

                if (recentInfo.getSessionType() == 1) {
                    handleContactItemLongClick(builder, getActivity(), recentInfo);
                } else if (recentInfo.getSessionType() == 2) {
                    handleGroupItemLongClick(builder, getActivity(), recentInfo);
                } else if (recentInfo.getSessionType() == 3) {
                    handleComeonOfItemLongClick(builder, position, recentInfo);
                } else if (recentInfo.getSessionType() == 4) {
                    handleComeonOfItemLongClick(builder, position, recentInfo);
                }
            }
        });

    }

    /**
     * The menu has a single entry, so every selection opens the delete confirmation.
     */
    private void handleComeonOfItemLongClick(final XPopup.Builder builder, final int position, final RecentInfo recentInfo) {
        String[] items = {getString(R.string.delete_session)};
        builder.asAttachList2(items, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                deleteSessionDialog(recentInfo);
            }
        }).show();
    }

    // 联系人
    private void handleContactItemLongClick(final XPopup.Builder builder, final Context ctx, final RecentInfo recentInfo) {
        boolean isTop = imService.getConfigSp().isTopSession(recentInfo.getSessionKey());
        int topMessageRes = isTop ? R.string.cancel_top_message : R.string.top_message;

        String[] items = new String[]{ctx.getString(R.string.check_profile), ctx.getString(R.string.delete_session)
                , ctx.getString(topMessageRes)};
        builder.asAttachList2(items, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                switch (position) {
                    case 0: {
                        IMUIHelper.openUserProfileActivity(ctx, recentInfo.getPeerId());
                    }
                    break;
                    case 2: {//top message
                        imService.getConfigSp().setSessionTop(recentInfo.getSessionKey(), !isTop);
                    }
                    break;
                    case 1: {
                        deleteSessionDialog(recentInfo);
                    }
                    break;
                }
            }
        }).show();

    }

    // 群组
    private void handleGroupItemLongClick(final XPopup.Builder builder, final Context ctx, final RecentInfo recentInfo) {
        boolean isTop = imService.getConfigSp().isTopSession(recentInfo.getSessionKey());
        boolean isForbidden = recentInfo.isForbidden();

        int topMessageRes = isTop ? R.string.cancel_top_message : R.string.top_message;

        int forbidMessageRes = isForbidden ? R.string.cancel_forbid_group_message
                : R.string.forbid_group_message;
        String[] items = new String[]{ctx.getString(R.string.delete_session), ctx.getString(topMessageRes)
                , ctx.getString(forbidMessageRes)};
        builder.asAttachList2(items, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                switch (position) {
                    case 0: {
                        deleteSessionDialog(recentInfo);
                    }
                    break;
                    case 1: {//top message
                        imService.getConfigSp().setSessionTop(recentInfo.getSessionKey(), !isTop);

                    }
                    break;
                }
            }
        }).show();
    }

    /**
     * Cancelling does nothing. On confirm, types 1 and 2 ask the session manager to remove the
     * session. Type 3 is removed locally along with its stored official messages, and type 4 is
     * only taken out of the adapter's list.
     */
    public void deleteSessionDialog(final RecentInfo recentInfo) {


        CommonDialog.getInstance()
                .init(getActivity())
                .setTitle(getString(R.string.delete_message_tip))
                .setMessage("")
                .setCancel(getString(R.string.cancel))
                .setDone(getString(R.string.confirm))
                .setOnDoneClickListener(new CommonDialog.OnDoneClickListener() {
                    @Override
                    public void onDone(AlertDialog dialog) {

                        if (recentInfo.getSessionType() == 1) {
                            imService.getSessionManager().reqRemoveSession(recentInfo);
                        } else if (recentInfo.getSessionType() == 2) {
                            imService.getSessionManager().reqRemoveSession(recentInfo);
                        } else if (recentInfo.getSessionType() == 3) {
                            DeleteComeonSession(recentInfo);
                        } else if (recentInfo.getSessionType() == 4) {
                            List<RecentInfo> data = contactAdapter.getData();
                            data.remove(recentInfo);
                            contactAdapter.notifyDataSetChanged();
                        }

                    }
                });

    }

    /**
     * Removes the row and redraws first, then deletes every stored official message whose id
     * equals the session's latestMsgId.
     */
    private void DeleteComeonSession(RecentInfo recentInfo) {
        List<RecentInfo> data = contactAdapter.getData();
        data.remove(recentInfo);
        contactAdapter.notifyDataSetChanged();
        List<ComeonofficialMessageInfo> infoList = ComeonOfficialMsgUtils.queryMsgId(recentInfo.getLatestMsgId());
        for (int i = 0; i < infoList.size(); i++) {
            ComeonofficialMessageInfo info = infoList.get(i);
            ComeonOfficialMsgUtils.deleteInfo(info);
        }
    }


    public void scrollToUnreadPosition() {
    }

    @Override
    public void showSuccessData() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRecentContactDataReady();
                logger.e("onIMServiceConnected--------950-");
            }
        });
    }

    /**
     * Same pattern as showSuccessData: it skips when detached and shows the toast on the UI
     * thread.
     */
    public void showFaileToast() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getString(R.string.get_official_notice_fail));
            }
        });
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        imServiceConnector.disconnect(getActivity());
        super.onDestroy();
    }


    @Override
    public void setSessionData(final List<RecentInfo> recentSessionList, Map<Integer, List<ComeonofficialMessageInfo>> map, int unReadComeonCount) {
        this.map = map;
        this.unReadComeonCount = unReadComeonCount;
        showUnreadCount();
        setNoChatView(recentSessionList);
        logger.d("recentSessionList.size()聊天消息===" + recentSessionList.size());
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    contactAdapter.setData(recentSessionList);
                }
            });
        } else {
            contactAdapter.setData(recentSessionList);
        }

        // The progress bar is hidden straight away, even when the adapter update was posted to run
        // later.
        hideProgressBar();

    }


    public void showProgressBar() {
        progress_bar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progress_bar.setVisibility(View.GONE);
    }

    public void showSearchView() {

    }

    public void showUnreadCount() {

    }
}
