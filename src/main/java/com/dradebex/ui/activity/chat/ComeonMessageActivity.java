/*
 * Displays a read-only list of official messages handed over in the "msgConeon" intent extra.
 * initView binds the views, registers with EventBus, and sets up the pull-to-refresh list with its
 * adapter and scroll listener. initData then loads the extra's list into the adapter, titles the
 * screen with the first message's nickname and jumps to the bottom. Pulling down only closes the
 * indicator. The more icon opens ComeonInfoActivity with the same list, and back closes every
 * activity except MainActivity. Message events show a failure toast or reload the list until
 * onDestroy unregisters.
 */
package com.dradebex.ui.activity.chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.dradebex.adapter.ComeonMessageAdapter;
import com.dradebex.base.BaseActivity;
import com.dradebex.db.entity.ComeonofficialMessageInfo;
import com.dradebex.events.MessageEvent;
import com.dradebex.pulltorefresh.PullToRefreshBase;
import com.dradebex.pulltorefresh.PullToRefreshListView;
import com.dradebex.ui.activity.main.MainActivity;
import com.dradebex.utils.ImageLoaderUtil;
import com.dradebex.utils.Logger;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.CustomEditView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.whocttech.yujian.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//官方消息
public class ComeonMessageActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private static Logger logger = Logger.getLogger(ComeonMessageActivity.class);

    @BindView(com.fish.tudou.R.id.ll_title)
    LinearLayout llTitle;
    private PullToRefreshListView lvPTR;
    private CustomEditView messageEdt = null;
    private ComeonMessageAdapter adapter;
    private InputMethodManager inputManager;
    private TextView textView_new_msg_tip;
    private int msgId;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.fish.tudou.R.id.tv_user_name)
    TextView tvUserName;
    @BindView(com.fish.tudou.R.id.iv_chat_more)
    ImageView ivChatMore;
    @BindView(com.fish.tudou.R.id.message_list)
    PullToRefreshListView messageList;
    @BindView(com.fish.tudou.R.id.tt_new_msg_tip)
    TextView ttNewMsgTip;

    /**
     * Counts calls to reqHistoryLoadMsg. A HISTORY_MSG_OBTAIN event reloads the list only when the
     * count is exactly 1, so such events do nothing before the first call or after a second one.
     */
    private int historyTimes = 0;
    /**
     * The list last read from the intent extra and the one showGroupManageActivity forwards; it
     * stays null when the extra is absent.
     */
    private List<ComeonofficialMessageInfo> infos;

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Registers with priority 100, so this subscriber is delivered events ahead of
        // lower-priority subscribers. It must be matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this,100);
        msgId = getIntent().getIntExtra("chat_session_key", 0);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actFinish();
            }
        });
        ivChatMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupManageActivity();

            }
        });
        lvPTR = (PullToRefreshListView) findViewById(com.fish.tudou.R.id.message_list);
        textView_new_msg_tip = (TextView) findViewById(com.fish.tudou.R.id.tt_new_msg_tip);

        // The extra header row occupies list position 0, so ListView positions run one ahead of
        // adapter positions.
        lvPTR.getRefreshableView().addHeaderView(LayoutInflater.from(this).inflate(com.fish.tudou.R.layout.tt_messagelist_header, lvPTR.getRefreshableView(), false));
        Drawable loadingDrawable = getResources().getDrawable(com.fish.tudou.R.drawable.pull_to_refresh_indicator);
        // Converts 29 dp to pixels for the current density; for example, 29 px at density 1.0 or
        // 87 px at density 3.0.
        int topBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                29, getResources().getDisplayMetrics());

        loadingDrawable.setBounds(new Rect(0, topBottomPadding, 0, topBottomPadding));
        lvPTR.getLoadingLayoutProxy().setLoadingDrawable(loadingDrawable);
        lvPTR.getRefreshableView().setCacheColorHint(Color.WHITE);
        lvPTR.getRefreshableView().setSelector(new ColorDrawable(Color.WHITE));
        adapter = new ComeonMessageAdapter(this);
        lvPTR.setAdapter(adapter);
        lvPTR.setOnRefreshListener(this);
        // With both flags true, PauseOnScrollListener pauses image loading while the list is
        // dragged or flung. The override keeps that behaviour by calling super first and then adds
        // the tip handling.
        lvPTR.setOnScrollListener(new PauseOnScrollListener(ImageLoaderUtil.getImageLoaderInstance(), true, true) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // The tip is hidden only when scrolling has stopped and the last row, counted
                // including the header, is visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (view.getLastVisiblePosition() == view.getCount() - 1)) {
                    /**
                     * 滑动到listview最底层需要隐藏掉的我的积压来自新消息提示
                     */
                    textView_new_msg_tip.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {

        reqHistoryMsg();
    }

    private void reqHistoryMsg() {
        infos= (List<ComeonofficialMessageInfo>) getIntent().getSerializableExtra("msgConeon");
        if(infos!=null&&infos.size()>0){
            ComeonofficialMessageInfo info=infos.get(0);
            tvUserName.setText(info.getNick_name());
        }
        // An absent extra is replaced by an empty list, so pushList can log the size and hand a
        // non-null list to the adapter.
        pushList(infos != null ? infos : new ArrayList<ComeonofficialMessageInfo>());
        scrollToBottomListItem();
    }

    private List<ComeonofficialMessageInfo> reqHistoryLoadMsg(){
        historyTimes++;
        List<ComeonofficialMessageInfo> msgList = new ArrayList<>();
        for (int i=4;i<8;i++)
        {
            ComeonofficialMessageInfo msg = new ComeonofficialMessageInfo();
            msg.setNick_name(getString(com.fish.tudou.R.string.official_team));
            msg.setText("课件靠靠靠"+i);
            msg.setTime(1577263230);
            msgList.add(msg);
        }
        return msgList;
    }

    private void scrollToBottomListItem() {
        ListView lv = lvPTR.getRefreshableView();
        if (lv != null) {
            // adapter.getCount() counts messages only, and the +1 accounts for the header row,
            // aiming the selection at the end of the list. For example, 5 messages plus the header
            // make 6 rows at positions 0 to 5, and 6 is requested.
            lv.setSelection(adapter.getCount() + 1);
        }
        textView_new_msg_tip.setVisibility(View.GONE);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
// 下拉的时候不增加数据，
        refreshView.onRefreshComplete();

    }

    public void pushList(List<ComeonofficialMessageInfo> entityList) {
        logger.d("chat#pushList list:%d", entityList.size());
        adapter.loadHistoryList(entityList);

    }

    /**
     * Following EventBus's method-name convention, this runs on the main thread for each
     * MessageEvent posted to the default bus while the activity is registered.
     */
    public void onEventMainThread(MessageEvent event) {
        MessageEvent.Event error_type = event.getEvent();
        event.getMessageEntity();
        switch (error_type) {
            case ACK_SEND_MESSAGE_FAILURE://发送失败事件
                ToastUtils.showToast(com.fish.tudou.R.string.message_send_failed);
                break;
            // Re-reads the same intent extra instead of fetching anything, and only after exactly
            // one reqHistoryLoadMsg call. Other event types fall through the switch without
            // effect.
            case HISTORY_MSG_OBTAIN:
                if(historyTimes==1){
                   reqHistoryMsg();
                }

        }
    }
    private void showGroupManageActivity() {
        Intent it = new Intent(this, ComeonInfoActivity.class);
        // When infos is null the extra is stored as null, which ComeonInfoActivity's null check
        // handles.
        it.putExtra("msgConeon", (Serializable) infos);
        startActivity(it);
    }
    private void actFinish() {
        // Finishes every other activity except MainActivity before closing this one.
        ActivityUtils.finishOtherActivities(MainActivity.class);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //防止新消息来
    @Override
    protected void onDestroy() {
        // Stops events from reaching a destroyed activity and removes the bus's reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
    @Override
    public int getLayoutRes() {
        return com.fish.tudou.R.layout.tt_activity_comeon_message;
    }


}
