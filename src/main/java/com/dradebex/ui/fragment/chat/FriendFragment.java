/*
 * Shows the user's recent chat sessions in a RecyclerView and keeps that list current. onCreate
 * binds to the IM service; when the service connects, imServiceConnector reloads the session data
 * through the presenter, requests the official messages and registers this fragment on EventBus.
 * Session, unread, user-info and blacklist events all go through onRecentContactDataReady, which
 * asks the presenter for the list again. setSessionData, the view callback, stores the
 * official-message map and hands the list to the adapter. Single-session events edit the adapter's
 * list in place, and taps and long presses are routed by the session type.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fish.tudou.R;
import com.dradebex.adapter.ChatRecyAdapter;
import com.dradebex.app.IMApplication;
import com.dradebex.beans.ChatUser;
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
import com.dradebex.utils.IMUIHelper;
import com.dradebex.utils.ListDataSortUtils;
import com.dradebex.utils.Logger;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.popup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendFragment extends MVPBaseFragment<ChatRecyContract.View, ChatRecyFragPresenter> implements ChatRecyContract.View {


    protected static Logger logger = Logger.getLogger(ChatRecyFragment2.class);
    private View curView = null;
    private View noChatView;
    /**
     * Read by onLoginFailure and onSocketFailure, which act only while it is true and reset it to
     * false; LOGIN_OK also clears it.
     */
    private volatile boolean isManualMConnect = false;
    private RecyclerView recyclerView;
    private ChatRecyAdapter contactAdapter;
    private LinearLayout ll_title;
    private ProgressBar progress_bar;
    /**
     * Used only when the message server connects: any pending runnable posted on this handler is
     * then cancelled, and only if the handler has been set.
     */
    private Handler handler;
    private Runnable runnable;
    private Context context;
    public UserEntity UserEntity;
    public List<UserEntity> userList = new ArrayList<UserEntity>();
    /**
     * Official messages grouped by an integer key, replaced on each setSessionData call;
     * setUnMessageCount matches the key against a session's latest message id, so it needs this
     * map to be set first.
     */
    public Map<Integer, List<ComeonofficialMessageInfo>> map;
    private Context ctx;

    /*-------------------------------Lifecycle start-----------------------------------------------*/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding here means service-dependent work (loading data, registering for events) starts
        // only in onIMServiceConnected, not in the view setup.
        imServiceConnector.connect(getActivity());
        logger.d("ChatRecyFragment==onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.d("ChatRecyFragment==onResume");
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // The pull-to-refresh indicator is cleared first, so it stops even when no reload follows.
        isRefreshing(false);
        boolean sessionReady = false;
        // imService is null until the connector's callback runs, so a refresh before binding just
        // returns.
        if (imService != null && imService.getSessionManager() != null) {
            sessionReady = imService.getSessionManager().isSessionListReady();
        }

        if (sessionReady == false) {
            return;
        }

        // Loads only once the session manager reports its list ready, and always passes true here,
        // unlike onRecentContactDataReady which picks the flag.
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
        this.curView = getView();
        noChatView = curView.findViewById(R.id.layout_no_chat);
        progress_bar = (ProgressBar) curView.findViewById(com.c4g.ubc.R.id.progress_bar);
        ll_title = (LinearLayout) curView.findViewById(R.id.ll_title);
        // The title bar in the shared layout stays hidden for this screen.
        ll_title.setVisibility(View.GONE);
        initTitleView();
        initRecyView();
    }

    @Override
    public void initData() {

    }

    private void initTitleView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.e("从扫一扫界面返回到添加朋友界面，返回扫描结果");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dims the host activity's window: bgAlpha is written to the window attributes (for example
     * 0.5f for half dim, 1f for none), and FLAG_DIM_BEHIND is added each call.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initRecyView() {
        recyclerView = (RecyclerView) curView.findViewById(R.id.recyview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // setHasStableIds must be called before setAdapter, because RecyclerView refuses to change
        // it once the adapter has registered observers.
        contactAdapter = new ChatRecyAdapter(getActivity());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The cast on the line above relies on the default animator still being installed; after
        // this line getItemAnimator returns null, so row updates are drawn without any animation.
        recyclerView.setItemAnimator(null);
        contactAdapter.setHasStableIds(true);
        recyclerView.setAdapter(contactAdapter);
        // Listeners are attached after the adapter exists, because onAdaterMessageItemClick calls
        // methods on contactAdapter.
        onAdaterMessageItemClick();
    }

    //实时监听当前Session变化
    public void onEventMainThread(SessionEvent sessionEvent) {
        logger.d("chatfragment#SessionEvent# -> %s", sessionEvent);

        // All four session cases, whether the list arrived, changed, or a session was shielded or
        // pinned, lead to the same full reload rather than a row edit.
        switch (sessionEvent) {
            case RECENT_SESSION_LIST_SUCCESS:
            case RECENT_SESSION_LIST_UPDATE:
                onRecentContactDataReady();

                logger.e("onIMServiceConnected" + "--------" + 283 + "-");
                break;
            case SET_SESSION_SHIELD:
            case SET_SESSION_TOP:
                onRecentContactDataReady();

                logger.e("onIMServiceConnected" + "--------" + 289 + "-");

                break;
        }
    }


    public void onEventMainThread(UserInfoUpdataEvent event) {

        UserInfoUpdataEvent.Event event2 = event.getEvent();
        switch (event2) {
            case USER_INFO_UPDATE_NEW:
                // A user-info update only redraws the rows from the data the adapter already
                // holds; no reload is requested.
                contactAdapter.notifyDataSetChanged();
                break;
        }
    }

    public void onEventMainThread(UserEvent event) {
        switch (event.getEvent()) {
            case BLACK_LIST_ADD:
            case BLACK_LIST_REMOVE:
                // Adding or removing a blacklisted user changes which sessions are shown, so the
                // whole list is requested again.
                onRecentContactDataReady();
                break;
        }
    }

    public void onEventMainThread(UnreadEvent event) {

        logger.e("onIMServiceConnected" + "--------" + 339 + "-" + event.event);
        // Both a newly received unread message and a session marked as read reload the list so the
        // unread badges match.
        switch (event.event) {
            case UNREAD_MSG_RECEIVED:

                onRecentContactDataReady();

                break;
            case SESSION_READED_UNREAD_MSG:

                onRecentContactDataReady();
                logger.e("onIMServiceConnected" + "--------" + 339 + "-");
                break;
        }
    }

    public void onEventMainThread(UserInfoEvent event) {
        switch (event) {
            case USER_INFO_AVATAR:
            case USER_INFO_COMMMENT:
            case USER_INFO_UPDATE:
            case USER_INFO_OK:
                onRecentContactDataReady();
                logger.e("onIMServiceConnected" + "--------" + 351 + "-");


                break;
        }
    }


    @SuppressLint("WrongConstant")
    public void onEventMainThread(LoginEvent event) {
        logger.d("chatfragment#LoginEvent# -> %s", event);

        switch (event) {
            case LOGIN_OK:
                isManualMConnect = false;
                logger.d("chatfragment#loginOk");
                // After login the login manager is told whether the app is running in the
                // background at that moment.
                boolean isBackground = IMApplication.isAPPrunBackground();
                IMLoginManager.instance().setUserBackRunning(isBackground);
                break;
            case LOGIN_AUTH_FAILED:
            case LOGIN_MSG_SERVER_ADDRS_FAILED:
            case LOGIN_INNER_FAILED:

                // The three failure kinds share one handler that does nothing unless a manual
                // connect was under way.
                onLoginFailure(event);
                break;
            case KICK_PC_FAILED:
                Toast.makeText(getActivity(), getString(R.string.kick_pc_failed), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void onEventMainThread(SocketEvent event) {
        switch (event) {
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED:

                onSocketFailure(event);
                break;
            case CONNECT_MSG_SERVER_SUCCESS:
                // handler can still be null here, since nothing shown assigns it, hence the check
                // before cancelling.
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                break;
        }
    }

    public void onEventMainThread(ReconnectEvent event) {
        switch (event) {
            // Both reconnect outcomes are received but do nothing here.
            case USER_RECONNECT_COMPLETE:

                break;
            case USER_RECONNECT_FAILURE:

                break;
        }
    }

    /**
     * 原有的登陆失败
     *
     * @param event
     */
    @SuppressLint("WrongConstant")
    private void onLoginFailure(LoginEvent event) {
        // A failure during an automatic connect is ignored; only a manual attempt is reset.
        if (!isManualMConnect) {
            return;
        }
        isManualMConnect = false;
    }

    /**
     * 原有的端连接失败
     *
     * @param event
     */
    @SuppressLint("WrongConstant")
    private void onSocketFailure(SocketEvent event) {
        // Like onLoginFailure, but a manual attempt also gets a toast whose text IMUIHelper picks
        // from the kind of socket event.
        if (!isManualMConnect) {
            return;
        }
        isManualMConnect = false;
        String errorTip = getString(IMUIHelper.getSocketErrorTip(event));
        logger.d("login#errorTip:%s", errorTip);
        Toast.makeText(getActivity(), errorTip, Toast.LENGTH_SHORT).show();
    }

    //群严签的数量更新，从界面上
    private void onGroupAuditConunt() {

        // Has the adapter refresh its group-audit data and then calls showUnreadCount, which has
        // an empty body in this class.
        contactAdapter.updateRecentInfoByGroupAudit();
        showUnreadCount();
    }

    @SuppressLint("WrongConstant")
    private void onShieldFail() {
        Toast.makeText(getActivity(), R.string.req_msg_failed, Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(MessageEvent event) {
        MessageEvent.Event event2 = event.getEvent();
        switch (event2) {
            case MSG_CANCEL:
                MessageEntity messageEntity = event.getMessageEntity();
                // The cancelled message is written back to the database through
                // insertOrUpdateMessage; this handler does not reload or redraw the list.
                DBInterface.instance().insertOrUpdateMessage(messageEntity);
                break;
        }
    }

    //实时更新每个item
    public void onEventMainThread(SingleUpdateSessionEvent event) {
        switch (event.event) {
            case RECENT_SINGLE_ADD://添加item
                RecentInfo recentInfo = (RecentInfo) event.object;
                logger.e("SingleUpdateSessionEvent---RECENT_SINGLE_ADD:" + recentInfo.toString());

                //置顶会话的长度
                int topsessionlenght = IMSessionManager.instance().getTopSessionLenght();
                List<RecentInfo> dataAdd = contactAdapter.getData();
                //在置顶会话的后面添加
                dataAdd.add(topsessionlenght, recentInfo);
                contactAdapter.notifyDataSetChanged();
                break;
            case RECENT_SINGLE_UPDATE://刷新单条
                RecentInfo recentInfoUp = (RecentInfo) event.object;
                logger.e("SingleUpdateSessionEvent---RECENT_SINGLE_UPDATE:" + recentInfoUp.toString());

                //置顶会话的长度
                int topsessionlenght2 = IMSessionManager.instance().getTopSessionLenght();
                List<RecentInfo> dataUp = contactAdapter.getData();
                if (dataUp.contains(recentInfoUp)) {
                    logger.e("RECENT_SINGLE_UPDATE:包含recentInfo");
                    // The row is removed and reinserted to move it: pinned sessions go to index 0,
                    // others to just after the pinned block. With one pinned row, an updated
                    // unpinned session ends up at index 1.
                    dataUp.remove(recentInfoUp);

                    if (recentInfoUp.isTop()) {
                        dataUp.add(0, recentInfoUp);
                    } else {
                        //在置顶会话的后面添加
                        dataUp.add(topsessionlenght2, recentInfoUp);
                    }
                } else {
                    // A session not in the list is not added; the list is only redrawn.
                    logger.e("RECENT_SINGLE_UPDATE:不不不包含recentInfo");
                }

                contactAdapter.notifyDataSetChanged();
                break;

            case RECENT_SINGLE_REMOVE://移除单条
                RecentInfo recentInfoRemove = (RecentInfo) event.object;
                logger.e("SingleUpdateSessionEvent---RECENT_SINGLE_REMOVE:" + recentInfoRemove.toString());

                //置顶会话的长度
                int removeTopsessionlenght = IMSessionManager.instance().getTopSessionLenght();
                List<RecentInfo> dataRemove = contactAdapter.getData();
                // Removes by equality; if no row matches, the list is unchanged but is still
                // redrawn.
                dataRemove.remove(recentInfoRemove);

                contactAdapter.notifyDataSetChanged();
                break;

            case RECENT_SINGLE_TOP://置顶单条
                logger.e("SingleUpdateSessionEvent---RECENT_SINGLE_TOP");

                RecentInfo recentInfoTop = (RecentInfo) event.object;
                List<RecentInfo> dataTop = contactAdapter.getData();
                // remove returning false does not stop the add, so a session not already shown is
                // still inserted at the top.
                dataTop.remove(recentInfoTop);
                dataTop.add(0, recentInfoTop);

                contactAdapter.notifyDataSetChanged();
                break;

        }

    }


    /**
     * Called on the main thread by the event handlers and showSuccessData, and by the connector
     * once imService is set.
     */
    private void onRecentContactDataReady() {

        isRefreshing(false);
        boolean sessionReady = false;
        if (imService.getSessionManager() != null) {
            sessionReady = imService.getSessionManager().isSessionListReady();
        }

        if (sessionReady == false) {
            return;
        }


        // The flag depends on the unread manager's recent list: when it has 0 entries the
        // presenter is called with true, otherwise with false.
        if (IMUnreadMsgManager.instance().getRecentList().size()==0){
            mPresenter.getSessionLocalData(true);
        }else {
            mPresenter.getSessionLocalData(false);
        }

    }

    private void setNoChatView(List<RecentInfo> recentSessionList) {
        // The empty-state view is shown only for a list of size 0 and hidden for any other size.
        if (recentSessionList.size() == 0) {
            noChatView.setVisibility(View.VISIBLE);
        } else {
            noChatView.setVisibility(View.GONE);
        }
    }

    public  void setUnMessageCount(final RecentInfo recentInfo){
        int latestMsgId = recentInfo.getLatestMsgId();
        List<ComeonofficialMessageInfo> infoList = new ArrayList<>();
        // Scans every key for one equal to the session's latest message id; the Integer key is
        // unboxed for the comparison. If none matches, infoList stays an empty list.
        Set<Integer> keys = map.keySet();
        Iterator<Integer> iterator = keys.iterator();
        while (iterator.hasNext()){
            Integer key = iterator.next();
            logger.d("key==" + key);
            if (latestMsgId == key){
                infoList = map.get(key);
                // Sorts the list stored in the map in place, in ascending time order, so the map's
                // copy stays sorted afterwards.
                ListDataSortUtils.sortByTimeAsc(infoList);

            }
        }

        // Unread state is cleared both on the in-memory session and on each stored row with this
        // message id, with each row saved back through updateShop, before the screen opens.
        recentInfo.setUnReadCnt(0);
        List<ComeonofficialMessageInfo> messgelist = ComeonOfficialMsgUtils.queryMsgId(latestMsgId);
        for (int i = 0;i<messgelist.size();i++){

            ComeonofficialMessageInfo comeonofficialMessageInfo = messgelist.get(i);
            comeonofficialMessageInfo.setUndMessage(0);
            ComeonOfficialMsgUtils.updateShop(comeonofficialMessageInfo);
        }

        // The official-message screen gets the session's message id and the matched, sorted list.
        IMUIHelper.openChatComeonActivity(getActivity(),recentInfo.getLatestMsgId(),infoList);
        contactAdapter.notifyDataSetChanged();
        showUnreadCount();
    }

    public void onAdaterMessageItemClick() {

        contactAdapter.setOnItemRenderClickListener(new ChatRecyAdapter.OnItemtemRenderClickListener() {
            @Override
            public void onItemRenderClick(int position, final RecentInfo recentInfo) {
                // The adapter can report a null session for a position; it is logged and ignored.
                if(recentInfo == null){
                    logger.e("recent#null recentInfo -> position:%d", position);
                    return;
                }
                // Type 1 opens a one-to-one chat, type 3 the official-message flow; taps on other
                // types do nothing here.
                if (recentInfo.getSessionType() == 1){
                    UserInfo user = new UserInfo();
                    user.setId(recentInfo.getPeerId());
                    // Nick, avatar and anchor come from the unread manager's cached map; when the
                    // peer is not cached, the chat opens with only the peer id set.
                    ChatUser chatUser = (ChatUser) IMUnreadMsgManager.instance().getUserAvatarMap().get(recentInfo.getPeerId());
                    if (chatUser!=null){
                        user.setNick(chatUser.getNick());
                        user.setAvatar(chatUser.getAvatar());
                        user.setAnchor(chatUser.getAnchor());
                    }

                    IMUIHelper.openChatActivity(getActivity(),recentInfo.getSessionKey(),user);
                }else if (recentInfo.getSessionType() == 3){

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
            public void onItemLongClick(XPopup.Builder xPopup , final int position, final RecentInfo recentInfo) {
                if(recentInfo == null){
                    return;
                }
                // Long press picks a menu by session type; types 3 and 4 share the single-entry
                // delete menu.
                if(recentInfo.getSessionType() == 1){
                    handleContactItemLongClick(xPopup ,getActivity(), recentInfo);
                }else if(recentInfo.getSessionType() == 2){
                    handleGroupItemLongClick(xPopup ,getActivity(), recentInfo);
                }else if (recentInfo.getSessionType() == 3){
                    handleComeonOfItemLongClick(xPopup ,position, recentInfo);
                }else if (recentInfo.getSessionType() == 4){
                    handleComeonOfItemLongClick(xPopup ,position, recentInfo);
                }
            }
        });
    }



    private void handleComeonOfItemLongClick(XPopup.Builder builder, final int position, final RecentInfo recentInfo) {

            // A one-entry menu, so any selection means delete; the listener's position parameter
            // hides the method's own position.
            String[] items = new String[1];
            items[0] = getString(R.string.delete_session);
            builder.asAttachList2(items, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    deleteSessionDialog(recentInfo);
                }
            }).show();
    }

    private void handleContactItemLongClick(XPopup.Builder builder , final Context ctx, final RecentInfo recentInfo) {
        // The pinned state is read once when the menu is built, so picking the third entry writes
        // the opposite of that value.
        final boolean isTop = imService.getConfigSp().isTopSession(recentInfo.getSessionKey());

        int topMessageRes;
        if(isTop){
            topMessageRes = R.string.cancel_top_message;
        }else{
            topMessageRes = R.string.top_message;
        }

        // The array order fixes the positions the listener switches on: 0 profile, 1 delete, 2 pin
        // toggle.
        String[] items = new String[3];
        items[0] = ctx.getString(R.string.check_profile);
        items[1] = ctx.getString(R.string.delete_session);
        items[2] = ctx.getString(topMessageRes);

        builder.asAttachList2(items, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                switch (position) {
                    case 0:
                        IMUIHelper.openUserProfileActivity(ctx,recentInfo.getPeerId());
                        break;
                    case 1:
                        deleteSessionDialog(recentInfo);
                        break;
                    case 2:
                        imService.getConfigSp().setSessionTop(recentInfo.getSessionKey(),!isTop);
                        break;
                }
            }
        }).show();
    }

    private void handleGroupItemLongClick(XPopup.Builder builder , final Context ctx, final RecentInfo recentInfo) {
        // Same pin lookup as for contacts; the forbidden state only picks the label of the third
        // entry.
        final boolean isTop = imService.getConfigSp().isTopSession(recentInfo.getSessionKey());
        final boolean isForbidden =recentInfo.isForbidden();

        int topMessageRes;
        int NoMessageRes ;
        if(isTop){
            topMessageRes = R.string.cancel_top_message;
        }else{
            topMessageRes = R.string.top_message;
        }

        if(isForbidden){
            NoMessageRes = R.string.cancel_forbid_group_message;
        }else{
            NoMessageRes = R.string.forbid_group_message;
        }

        String[] items = new String[3];
        items[0] = ctx.getString(R.string.delete_session);
        items[1] = ctx.getString(topMessageRes);
        items[2] = ctx.getString(NoMessageRes);
        builder.asAttachList2(items, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                // Position 0 deletes and position 1 flips the pinned flag stored in the config
                // preferences.
                switch (position) {
                    case 0:
                        deleteSessionDialog(recentInfo);
                        break;
                    case 1:
                        imService.getConfigSp().setSessionTop(recentInfo.getSessionKey(), !isTop);
                        break;
                }
            }
        }).show();

    }

    /**
     * 删除会话
     */
    public void deleteSessionDialog(final RecentInfo recentInfo) {
        // Builds a confirmation dialog; the removal itself runs only in onDone, and which removal
        // runs depends on the session type.
        CommonDialog.getInstance().init(getActivity())
                .setTitle(getString(R.string.delete_message_tip))
                .setMessage("")
                .setCancel(getString(com.c4g.ubc.R.string.cancel))
                .setDone(getString(com.c4g.ubc.R.string.confirm))
                .setOnDoneClickListener(new CommonDialog.OnDoneClickListener() {
                    @Override
                    public void onDone(AlertDialog alertDialog) {
                        if(recentInfo.getSessionType() == 1){
                            // Chat and group sessions (types 1 and 2) are removed through the
                            // session manager, which handles the list update.
                            imService.getSessionManager().reqRemoveSession(recentInfo);
                        }else if(recentInfo.getSessionType() == 2){
                            imService.getSessionManager().reqRemoveSession(recentInfo);
                        } else if(recentInfo.getSessionType() == 3){
                            DeleteComeonSession(recentInfo);

                        }else if (recentInfo.getSessionType() == 4){
                            // Type 4 rows are only removed from the adapter's list; nothing is
                            // deleted from storage.
                            List<RecentInfo> datas = contactAdapter.getData();
                            datas.remove(recentInfo);
                            contactAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    private void DeleteComeonSession(RecentInfo recentInfo) {

        // The row is removed from the screen first; then every stored official message with the
        // session's latest message id is deleted one by one.
        List<RecentInfo> datas = contactAdapter.getData();
        datas.remove(recentInfo);
        contactAdapter.notifyDataSetChanged();

        int latestMsgId = recentInfo.getLatestMsgId();
        List<ComeonofficialMessageInfo> infoList = ComeonOfficialMsgUtils.queryMsgId(latestMsgId);
        for (int i = 0;i<infoList.size();i++){
            ComeonofficialMessageInfo message = infoList.get(i);
            ComeonOfficialMsgUtils.deleteInfo(message);
        }
    }

    public void scrollToUnreadPosition() {
    }

    /*-------------------------------view interface start-----------------------------------------------*/
    public void showSearchView() {

    }

    public void showUnreadCount() {
    }

    @Override
    public void showSuccessData() {

        // Presenter callbacks may arrive off the main thread, so work is posted to the UI thread,
        // and the method returns if the fragment has no activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRecentContactDataReady();
                logger.e("onIMServiceConnected" + "--------" + 950 + "-");
            }
        });

    }

    public void showFaileToast() {

        // Same guard and thread hop as showSuccessData, so the toast is only shown while the
        // fragment is attached.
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

    /*-------------------------------lifecycle start-----------------------------------------------*/
    @Override
    public void onDestroy() {

        // Unregisters only if registered, since the subscription is made only after the service
        // connects.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Disconnecting during onDestroy stops further service callbacks from reaching this
        // fragment.
        imServiceConnector.disconnect(getActivity());
        super.onDestroy();
    }
    /*-------------------------------lifecycle end---------------------------------------*/

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            logger.d("chatfragment#recent#onIMServiceConnected");
            // The connector supplies the bound service; a null result leaves imService unset and
            // skips all the work below.
            imService = imServiceConnector.getIMService();
            if (imService == null) {
                return;
            }
            onRecentContactDataReady();
            logger.e("onIMServiceConnected" + "---------");

            // After the first session reload, the presenter is asked for the official messages,
            // whose results reach setSessionData as the map.
            mPresenter.reqGetComeonOfficialMsg();
            // Sticky registration also delivers the latest posted sticky event of each type this
            // fragment handles, so state posted before binding is not lost.
            EventBus.getDefault().registerSticky(FriendFragment.this);
        }

        @Override
        public void onServiceDisconnected() {
            // Unsubscribes when the service goes away so events do not reload a list with no
            // service behind it.
            if (EventBus.getDefault().isRegistered(FriendFragment.this)) {
                EventBus.getDefault().unregister(FriendFragment.this);
            }
        }
    };
    private IMService imService;
    public int unReadComeonCount;
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1500;


    @Override
    public void setSessionData(final List<RecentInfo> recentSessionList, Map<Integer, List<ComeonofficialMessageInfo>> comeonMessage, int unReadComeonCount) {
        // The map replaces the previous one and is what later taps on type 3 sessions search.
        this.map = comeonMessage;
        this.unReadComeonCount = unReadComeonCount;
        showUnreadCount();
        setNoChatView(recentSessionList);

        logger.d("recentSessionList.size()" + "聊天消息" + "===" + recentSessionList.size());

        // Adapter data is not changed while the RecyclerView is computing a layout; in that case
        // the update is posted to run afterwards.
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
        // The progress bar is hidden at once, even when the data update was posted to run later.
        hideProgressBar();
    }


    public void showProgressBar() {
        progress_bar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progress_bar.setVisibility(View.GONE);
    }
}
