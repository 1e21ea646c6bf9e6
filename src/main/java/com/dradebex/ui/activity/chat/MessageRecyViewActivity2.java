/*
 * Runs a one-to-one chat screen in which a reversed RecyclerView shows the conversation with the
 * newest message at adapter position 0, and a bottom bar composes text, emoji, voice, photo, video
 * and file messages. initView wires the views, registers with EventBus and binds the IM service;
 * once the service connects, initD clears the list and loads history, and scrolling up to the
 * oldest row pages in more. Outgoing messages go to the message manager and into the adapter.
 * Events and the static uiHandler bring incoming messages, acks and upload results back. Keyboard,
 * emoji and more panels share one animation that shifts the input bar and resizes the list by
 * mKeyboardHeight.
 */
package com.dradebex.ui.activity.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ess.filepicker.FilePicker;
import com.fish.tudou.R;
import com.dradebex.adapter.EmoMenuAdapter;
import com.dradebex.adapter.MessageRecyAdapter2;
import com.dradebex.adapter.ViewPagerAdapter;
import com.dradebex.adapter.album.AlbumHelper;
import com.dradebex.adapter.album.ImageBucket;
import com.dradebex.adapter.album.ImageItem;
import com.dradebex.app.IMApplication;
import com.dradebex.beans.ConsumeBean;
import com.dradebex.beans.GiftData;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.WalletBalance;
import com.dradebex.beans.message.AudioCall1to1Message;
import com.dradebex.beans.message.AudioMessage;
import com.dradebex.beans.message.FileMessage;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.beans.message.RecentInfo;
import com.dradebex.beans.message.TextMessage;
import com.dradebex.beans.message.UnreadEntity;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.EmoBriefEntity;
import com.dradebex.db.entity.EmojiEntity;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.SessionEntity;
import com.dradebex.dialog.AvatarSelectPictureDialog;
import com.dradebex.dialog.CallDialog;
import com.dradebex.dialog.CommonDialog;
import com.dradebex.dialog.GiftDialog;
import com.dradebex.dialog.NotEnoughDialog;
import com.dradebex.dialog.UserReportDialog;
import com.dradebex.events.EmoBriefEvent;
import com.dradebex.events.LoginEvent;
import com.dradebex.events.MessageEvent;
import com.dradebex.events.PriorityEvent;
import com.dradebex.events.SelectEvent;
import com.dradebex.events.SingleUpdateSessionEvent;
import com.dradebex.events.SocketEvent;
import com.dradebex.events.UnreadEvent;
import com.dradebex.events.UserEvent;
import com.dradebex.helper.AudioPlayerHandler;
import com.dradebex.helper.AudioRecordHandler;
import com.dradebex.helper.Emoparser;
import com.dradebex.imservice.manager.IMAudioCallManager;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.manager.IMMessageManager;
import com.dradebex.imservice.manager.IMSessionManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.imservice.support.IMServiceConnector;
import com.dradebex.mvp.MVPBaseActivity;
import com.dradebex.sp.SystemConfigSp;
import com.dradebex.ui.activity.ablum.WeChatImagePicker;
import com.dradebex.ui.activity.chat.audiocall.AudioCall1to1Activity;
import com.dradebex.ui.activity.chat.common.CommonActivity;
import com.dradebex.ui.activity.chat.emoji.emojistore.EmojiStoreListActivity;
import com.dradebex.ui.activity.chat.video.VideoChatViewActivity;
import com.dradebex.ui.activity.dynamic.report.ReportActivity;
import com.dradebex.ui.fragment.chat.emoji.EmojiFragment;
import com.dradebex.ui.fragment.chat.emoji.EmojiImageFragment;
import com.dradebex.utils.CommonUtil;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.FileUtils;
import com.dradebex.utils.GetPhotoFromPhotoAlbum;
import com.dradebex.utils.HandlerUtils;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.utils.ImChatGlideEngine;
import com.dradebex.utils.Logger;
import com.dradebex.utils.QRImageUtils;
import com.dradebex.utils.SPUtil;
import com.dradebex.utils.ScreenUtil;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.CustomEditView;
import com.dradebex.widget.EmoGridView;
import com.dradebex.widget.InputMoreFragment;
import com.dradebex.widget.MGProgressbar;
import com.dradebex.widget.popup.KeyboardStatePop;
import com.dradebex.widget.video.CameraActivity;
import com.dradebex.widget.video.listener.ComeOnCallBack;
import com.dradebex.widget.video.util.ComeOnUI;
import com.luck.picture.lib.tools.DoubleUtils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.sources.Camera;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension_wechat.WechatConfigrationBuilder;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Action;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * 消息页面，使用 RecyclerView 展示消息
 */
public class MessageRecyViewActivity2 extends MVPBaseActivity<MessageRecyActContract.View, MsgRecyActPresenter> implements MessageRecyActContract.View, View.OnClickListener,
        View.OnTouchListener, SensorEventListener {
    static Logger logger = Logger.getLogger(MessageRecyViewActivity2.class);
    /**
     * Static, so it is shared by every instance through getUiHandler, and initAudioHandler
     * replaces it each time a screen is built. Code 1 carries a Float record length, 3 an int
     * volume, 4 means the recording hit its limit, and 5 carries a MessageEntity for the open
     * session. This class posts code 1 from onTouch and code 5 from onEvent(PriorityEvent).
     */
    private static Handler uiHandler = null;
    CustomEditView et_message;
    FrameLayout layout_et_message;
    LinearLayout ll_input_panel;
    MGProgressbar progressbar;
    ConstraintLayout content;
    /**
     * Running id given to each ImageItem built in openPhotos. It only grows, so items from
     * successive picks on one screen get distinct ids: picking 3 items and then 2 gives ids 1 to 3
     * and then 4 to 5.
     */
    private int imgId = 1;
    private String audioSavePath;
    private View take_photo_btn;
    private InputMoreFragment mInputMoreFragment;
    /**
     * Cleared by resetBottomPanel while an open bottom panel collapses, and set again when
     * handelPanelResetAnimator ends. While it is false, the list's touch listener swallows every
     * touch, so the list cannot be scrolled in the middle of the animation.
     */
    private boolean canScroll = true;// 是否允许列表响应触摸滚动
    private LinearLayout ll_title;
    private FragmentManager mFragmentManager;
    private ImageView iv_voice;
    private ImageView iv_keyboard;
    private Button bt_record_voice;
    //表情
    private ImageView iv_emo;
    private View takeCallBtn;
    private ImageView iv_sound_volume;
    private LinearLayout ll_sound_volume;
    private Dialog soundVolumeDialog;
    private LinearLayout ll_emo_panel;
    private LinearLayout ll_add_panel;
    private UserInfo userInfo;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MessageRecyAdapter2 adapter;
    private Thread audioRecorderThread;
    private AudioRecordHandler audioRecorderInstance;
    private TextView tv_send_msg;
    private AlbumHelper albumHelper;
    private List<ImageBucket> albumList;
    private WeChatImagePicker rxImagePicker;
    private TextView tv_new_msg_tip;
    private CallDialog callDialog;
    private GiftDialog giftDialog;
    private WalletBalance giftBalance;
    /**
     * 历史记录 下拉刷新
     */
    private ProgressBar recyclerView_bar;  //滑动到底部 请求历史消息
    /**
     * Gate for paging in older history. A page that returns fewer than 20 messages clears it and
     * ends further loads; initD sets it back when a session is loaded again.
     */
    private boolean refreshAble = true;

    /**
     * Set when pushListNoScroll adds a row without notifying the adapter. The next scroll-state
     * change runs notifyDataSetChanged once and clears it.
     */
    private boolean needNotify = false;

    /**
     * Page counter passed to the history loaders. initD, onNewIntent, onResume and onDestroy zero
     * it. Each initial request adds one, and so does each non-empty older page.
     */
    private int historyTimes = 0;

    /**
     * User ids attached as the remind list to the next text message. They are copied into that
     * message and cleared on send, and are also cleared together with remindNames whenever the
     * input becomes empty.
     */
    private ArrayList<Integer> groupRemindIdList = new ArrayList<>();
    private ArrayList<String> remindNames = new ArrayList<>();

    private TextView tv_title;
    private ImageView iv_more;
    private ImageView img_common;
    private String currentSessionKey;
    private InputMethodManager inputManager;
    private Toast mToast;

    /**
     * Reuses a single Toast, so quick repeated calls replace the text of the visible toast instead
     * of queuing new ones; each show is centered on screen.
     */
    @SuppressLint("WrongConstant")
    public void showToast(int resId) {
        String text = getResources().getString(resId);
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Before leaving, the input text is stored as the session draft when it differs from the saved
     * one, and a sticky UnreadEvent is posted so that its subscribers can refresh. The session's
     * unread messages are then marked read through the bound service. Lowering the
     * application-wide gifRunning flag undoes what initEmo and onResume set.
     */
    @Override
    public void onBackPressed() {
        IMApplication.gifRunning = false;
        cancelToast();
        SessionEntity sessionEntity = IMSessionManager.instance().findSession(currentSessionKey);
        if (sessionEntity != null) {
            if (et_message.getText().toString() != null && !et_message.getText().toString().equals(sessionEntity.getDraft())) {
                sessionEntity.setDraft(et_message.getText().toString());
                EventBus.getDefault().postSticky(new UnreadEvent(UnreadEvent.Event.UNREAD_MSG_RECEIVED));
            }
        }
        imService.getUnReadMsgManager().readUnreadSession(currentSessionKey);
        super.onBackPressed();
    }

    private EmoMenuAdapter emoMenuAdapter;

    /**
     * Becomes true once the permission check passes on a press of the record button, or once the
     * permission request succeeds. A release on the record button does nothing while it is still
     * false.
     */
    private boolean isGetPermission;
    public boolean isTanChu;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_chat;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean isShowTitle() {
        return false;
    }

    /**
     * Touches the Emoparser singleton with this context before the emoji pages need it, and raises
     * the application-wide gifRunning flag, which onBackPressed and actFinish lower again.
     */
    private void initEmo() {
        Emoparser.getInstance(this);
        IMApplication.gifRunning = true;
    }

    /**
     * 初始化相册资源
     */
    private void initAlbumHelper() {
        albumHelper = AlbumHelper.getHelper(this);
        albumList = albumHelper.getImagesBucketList(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    /**
     * 初始化语言播放相关资源
     **/
    protected void initAudioHandler() {
        // The Handler binds to the looper of the thread running initView, the main thread. Work
        // posted here from other threads, such as onEvent(PriorityEvent), therefore runs its UI
        // steps on the main thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // 录音结束，发送语音
                        float recordTime = (float) msg.obj;
                        onRecordVoiceEnd(recordTime);
                        break;
                    case 3:
                        // 录音音量变化
                        onReceiveMaxVolume((int) msg.obj);
                        break;
                    case 4:
                        // 录音达到最大时长
                        doFinishRecordAudio();
                        break;
                    case 5:
                        // 收到当前会话的消息
                        MessageEntity entity = (MessageEntity) msg.obj;
                        onMsgRecv(entity);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * y1 holds the press position on the record button and y2 the latest move or release position.
     * A value of y1 - y2 above 180 px means the finger slid far enough up to cancel the recording.
     */
    protected float x1;
    protected float x2;
    protected float y1;
    protected float y2 = 0;

    /**
     * 开启 监听器，用于扬声器播放消息的切换
     */
    private void initAudioSensor() {
        // The proximity sensor lets onSensorChanged move voice playback between speaker and
        // earpiece. The listener stays registered for the whole life of the screen and is removed
        // in onDestroy.
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Rebuilds the session view after the service binds, or after onNewIntent switches the peer.
     * The adapter and the static image and video lists are cleared before anything loads, so rows
     * from the old session cannot mix with the new one. The session's remind, unread count and
     * notifications are cleared next. A nonzero msg_id extra loads history by that message id;
     * without one the count-based first page is requested.
     */
    public void initD() {
        historyTimes = 0;
        refreshAble = true;
        adapter.clearItem();
        ImageMessage.clearImageMessageList();
        VideoMessage.clearVideoMessageList();
        setName();
        adapter.setImService(imService, currentSessionKey);
        IMSessionManager.instance().clearRemind(currentSessionKey);
        imService.getUnReadMsgManager().readUnreadSession(currentSessionKey);
        imService.getNotificationManager().cancelSessionNotifications(currentSessionKey);
        //查找历史消息
        if (getIntent().getIntExtra("msg_id", 0) == 0) {
            reqHistoryMsgForCNT();
        } else {
            reqHistoryMsgForCNTById(getIntent().getIntExtra("msg_id", 0));
        }
    }

    @Override
    public void initData() {
    }


    @Override
    public void initView() {
        // The session key and peer must be read first, because setName, the adapter's user entity
        // and the draft lookup below all depend on them.
        currentSessionKey = this.getIntent().getStringExtra("chat_session_key");
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initSoftInputMethod();
        initEmo();
        // 相册资源初始化
        initAlbumHelper();
        //初始化语言播放相关资源
        initAudioHandler();
        initAudioSensor();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // This saved keyboard height replaces the per-input-method value read in
        // initSoftInputMethod. Zero, or more than three fifths of the screen, falls back to two
        // fifths. On a 2340 px screen the cap is 2340 / 5 * 3 = 1404 px and the fallback is 2340 /
        // 5 * 2 = 936 px.
        mKeyboardHeight = SystemConfigSp.instance().getIntConfig(SystemConfigSp.SysCfgDimension.KEYBOARD_HEIGHT);
        if (mKeyboardHeight == 0 || mKeyboardHeight > ScreenUtils.getScreenHeight() / 5 * 3) {
            mKeyboardHeight = ScreenUtils.getScreenHeight() / 5 * 2;
        }
        logger.d("mKeyboardHeight:" + mKeyboardHeight);
        findViewById(R.id.iv_back).setOnClickListener((v) -> actFinish());
        iv_more = findViewById(R.id.iv_more);
        ll_title = findViewById(R.id.ll_title);
        tv_title = findViewById(R.id.tv_title);
        img_common = findViewById(R.id.img_common);
        content = findViewById(R.id.content);
        tv_new_msg_tip = findViewById(R.id.tv_new_msg_tip);
        rl_bottom = findViewById(R.id.rl_bottom);
        ll_input_panel = findViewById(R.id.ll_input_panel);
        layout_et_message = findViewById(R.id.layout_et_message);
        ll_emo_panel = findViewById(R.id.ll_emo_panel);
        ll_add_panel = findViewById(R.id.ll_add_panel);
        ll_add_panel.setVisibility(View.GONE);
        svgaImg = findViewById(R.id.svgaImg);
        bottom_menu = findViewById(R.id.bottom_menu);
        // The gift animation view hides itself when the player reports a repeat, so an animation
        // started by loadAnimation is removed after its first full loop.
        svgaImg.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onRepeat() {
                svgaImg.setVisibility(View.GONE);
            }

            @Override
            public void onPause() {

            }
        });
        iv_voice = findViewById(R.id.iv_voice);
        iv_keyboard = findViewById(R.id.iv_keyboard);
        et_message = findViewById(R.id.et_message);
        bt_record_voice = findViewById(R.id.bt_record_voice);
        iv_emo = findViewById(R.id.iv_emo);
        tv_send_msg = findViewById(R.id.tv_send_msg);
        // Losing focus always closes the soft keyboard, so the clearFocus calls elsewhere in this
        // class also dismiss the keyboard.
        et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {//如果失去焦点
                    KeyboardUtils.hideSoftInput(v);
                }
            }
        });
        // Hold-to-talk is handled by this activity's own onTouch, which branches on the button id.
        bt_record_voice.setOnTouchListener(this);
        initSoundVolumeDlg();
        take_photo_btn = findViewById(R.id.take_photo_btn);
        View takeCameraBtn = findViewById(R.id.take_camera_btn);
        takeCallBtn = findViewById(R.id.take_call_btn);
        View takeHongbaoBtn = findViewById(R.id.hongbao_btn);
        View takeVisitingBtn = findViewById(R.id.take_visiting_btn);
        View takeLocationBtn = findViewById(R.id.take_location_btn);
        View takeFileBtn = findViewById(R.id.take_file_btn);
        takeCameraBtn.setOnClickListener(this);
        takeCallBtn.setOnClickListener(this);
        takeHongbaoBtn.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        takeVisitingBtn.setOnClickListener(this);
        takeLocationBtn.setOnClickListener(this);
        takeLocationBtn.setOnClickListener(this);
        img_common.setOnClickListener(this);
        findViewById(R.id.img_gift).setOnClickListener(this);
        findViewById(R.id.img_audio_chat).setOnClickListener(this);
        takeFileBtn.setOnClickListener(this);
        ll_input_panel.setOnClickListener(this);
        // The title bar is shifted down by the status bar height, so it starts below the status
        // bar.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ll_title.getLayoutParams();
        params.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0);
        // A full-size progress overlay is inflated and added on top of the content view with a 50
        // px bottom margin.
        View view = LayoutInflater.from(this).inflate(R.layout.tt_progress_ly, null);
        progressbar = (MGProgressbar) view.findViewById(R.id.tt_progress);
        RelativeLayout.LayoutParams pgParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pgParms.bottomMargin = 50;
        addContentView(view, pgParms);
        recyclerView_bar = findViewById(R.id.recyclerView_bar);
        // 获取控件
        recyclerView = findViewById(R.id.recyview);
        // 创建布局管理
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        // 去掉 RecyclerView 默认的条目动画
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are switched off and then the item animator is removed altogether, so
        // ack and upload state updates redraw rows in place without any animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setItemAnimator(null);

        adapter = new MessageRecyAdapter2(this, this, recyclerView, layoutManager);
        adapter.setUserEntity(userInfo);
        // Stable ids make RecyclerView match rows to the adapter's getItemId values across
        // notifyDataSetChanged, so every message needs a fixed id.
        adapter.setHasStableIds(true);
        adapter.setOnReqMemberInfoCallback(new MessageRecyAdapter2.OnReqMemberInfoCallback() {
            @Override
            public void request(int userId) {
            }

            @Override
            public void remind(String nickName, long id) {

            }
        });
        recyclerView.setAdapter(adapter);
        // While canScroll is false, the listener returns true without forwarding, so the list
        // ignores touches. Otherwise a press first collapses the keyboard or bottom panel, and the
        // event then reaches the list's own handler, so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!canScroll) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetBottomPanel(v);
                }
                return v.onTouchEvent(event);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滚动状态改变时调用
             */
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Rows that pushListNoScroll added without a notify become visible here, on the
                // first scroll-state change after they were added.
                if (needNotify) {
                    adapter.notifyDataSetChanged();
                    needNotify = false;
                }

                // Paging runs only while refreshAble holds and the list either has more than 8
                // rows or the screen was opened on a msg_id. Reaching the last position, the
                // oldest row at the top, shows the bar, waits 500 ms and then asks for messages
                // older than the adapter's top entity.
                if (refreshAble && (adapter.getItemCount() > 8 || getIntent().getIntExtra("msg_id", 0) != 0)) {
                    // 刷新标识未被重置并且列表滚动到底部，刷新加载数据
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        recyclerView_bar.setVisibility(View.VISIBLE);
                        recyclerView_bar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView_bar.setVisibility(View.GONE);
                                // 获取当前顶部消息类实体
                                MessageEntity messageEntity = adapter.getTopMsgEntity();
                                if (messageEntity != null) {
                                    imService.getMessageManager().loadHistoryMsg(messageEntity, historyTimes,
                                            new IMMessageManager.OnDataCallbackForCNT() {
                                                @Override
                                                public void callback(List<MessageEntity> list) {
                                                    // A short page means history is exhausted. If 12
                                                    // results come back they are still added and
                                                    // counted, but refreshAble turns false. An empty
                                                    // result adds nothing and leaves historyTimes
                                                    // unchanged. scrollBy then offsets the list by the
                                                    // loading bar's height.
                                                    if (list.size() < 20) {
                                                        refreshAble = false;
                                                    }
                                                    if (list.size() > 0) {
                                                        historyTimes++;
                                                        adapter.loadHistoryList(list);
                                                        recyclerView.scrollBy(0, -recyclerView_bar.getHeight());
                                                    }
                                                }
                                            });
                                }
                            }
                        }, 500);
                    }
                }
                // 第一个可见条目位置
                int postion = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // An idle list with the newest row first in view means the user is at the bottom,
                // so the new-message tip is hidden.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && postion == 0) {
                    tv_new_msg_tip.setVisibility(View.GONE);
                }
            }

            /**
             * 当正在滚动时调用
             */
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView_bar.getVisibility() == View.VISIBLE) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        initEmoRecyView();
        // After initListener, the EventBus registration uses priority 100. greenrobot EventBus
        // hands events to higher-priority subscribers first, so this screen receives them before
        // default-priority subscribers of the same thread mode. It is unregistered in onDestroy.
        initListener();
        // 注册收消息
        EventBus.getDefault().register(this, 100);
        rxImagePicker = RxImagePicker.INSTANCE.create(WeChatImagePicker.class);
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        if (mInputMoreFragment == null)
            mInputMoreFragment = new InputMoreFragment();
        // commitAllowingStateLoss places the more panel's fragment even if state was already
        // saved; the transaction is then not kept across a state restore.
        mFragmentManager.beginTransaction().replace(R.id.more_groups, mInputMoreFragment).commitAllowingStateLoss();

        SessionEntity sessionEntity = IMSessionManager.instance().findSession(currentSessionKey);
        // A saved draft is restored at once. 300 ms later the input takes focus, the keyboard path
        // in focusEditText runs and the cursor moves to the end of the draft.
        if (sessionEntity != null && !TextUtils.isEmpty(sessionEntity.getDraft())) {
            et_message.setText(sessionEntity.getDraft());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_message.requestFocus();
                    focusEditText(et_message);
                    et_message.setSelection(sessionEntity.getDraft().length());
                }
            }, 300);
        }

        // Binding is asynchronous. imService stays null until onIMServiceConnected runs, and that
        // callback then calls initD to load the session.
        imServiceConnector.connect(this);
        // The isGift extra requests the balance with false, the same request the gift button
        // makes. The isAudio extra opens the call chooser at once.
        if (getIntent().getBooleanExtra("isGift", false)) {
            mPresenter.getBalance(false);
        }
        if (getIntent().getBooleanExtra("isAudio", false)) {
            showAudio();
        }
    }


    private IMService imService;
    /**
     * imService is assigned only here; a disconnect leaves the reference in place.
     */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            logger.d("message_activity#onIMServiceConnected");
            imService = imServiceConnector.getIMService();
            initD();
        }

        @Override
        public void onServiceDisconnected() {
            // do nothing
        }
    };
    private Sensor sensor;
    private SensorManager sensorManager;
    /**
     * Distance in px that panels slide and the list shrinks when a keyboard-sized panel opens.
     * initView bounds it to at most three fifths of the screen.
     */
    int mKeyboardHeight = 0;
    /**
     * Mirrors the keyboard state reported by KeyboardStatePop; the panel methods branch on it.
     */
    boolean isKeyboardOpened = false;
    /**
     * True while moving from the keyboard into the emoji panel. The keyboard-closed callback then
     * leaves the input bar raised, because the panel takes the keyboard's place. focusEditText,
     * resetBottomPanel and a second tap on the emoji button clear it.
     */
    boolean selectEmoOrAdd = false;

    private SwitchInputMethodReceiver receiver;
    private String currentInputMethod;
    /**
     * Emoji pager pages. Index 0 is the text emoji page, index 1 the personal picture page, and
     * each later index one added pack. Menu position p selects page p - 1, and menu position 0
     * opens the store instead.
     */
    private List<Fragment> list = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private int rootBottom = Integer.MIN_VALUE;

    private RadioGroup.OnCheckedChangeListener emoOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
        }
    };

    /**
     * The delete key sits at facesPos (viewIndex + 1) * 20, capped at the emoji count. With 45
     * emoji, page 0 deletes at 20, and page 2 gives 60, which is capped to 45. Any other facesPos
     * indexes the resource list, and its phrase is inserted at the cursor, or appended when the
     * cursor is missing or already at the end.
     */
    private EmoGridView.OnEmoGridViewItemClick onEmoGridViewItemClick = new EmoGridView.OnEmoGridViewItemClick() {
        @Override
        public void onItemClick(int facesPos, int viewIndex) {
            // 每页最后一个位置为删除键
            int deleteId = (viewIndex + 1) * 20;
            if (deleteId > Emoparser.getInstance(MessageRecyViewActivity2.this).getResIdList().length) {
                deleteId = Emoparser.getInstance(MessageRecyViewActivity2.this).getResIdList().length;
            }
            if (deleteId == facesPos) {
                String msgContent = et_message.getText().toString();
                if (msgContent.isEmpty()) {
                    return;
                }
                // Deleting cuts from the last '[' to the end, so one whole emoji phrase goes:
                // "hi[smile]" becomes "hi". Text without '[' is written back unchanged.
                if (msgContent.contains("[")) {
                    msgContent = msgContent.substring(0, msgContent.lastIndexOf("["));
                }
                et_message.setText(msgContent);
            } else {
                int resId = Emoparser.getInstance(MessageRecyViewActivity2.this).getResIdList()[facesPos];
                String pharse = Emoparser.getInstance(MessageRecyViewActivity2.this).getIdPhraseMap().get(resId);
                int startIndex = et_message.getSelectionStart();
                Editable edit = et_message.getEditableText();
                if (startIndex < 0 || startIndex >= edit.length()) {
                    if (pharse != null) {
                        edit.append(pharse);
                    }
                } else {
                    if (pharse != null) {
                        edit.insert(startIndex, pharse);
                    }
                }
            }
            // The cursor always moves to the end afterwards, even after an insert in the middle of
            // the text.
            Editable editable = et_message.getText();
            int position = editable.length();
            Selection.setSelection(editable, position);
        }
    };

    private void initListener() {
        // KeyboardStatePop watches the content view and reports keyboard open and close with the
        // keyboard height.
        keyboardStatePop = new KeyboardStatePop(this, content);
        keyboardStatePop.setOnKeyboardStateListener(new KeyboardStatePop.OnKeyboardStateListener() {

            @Override
            public void onKeyboardHeightChanged(boolean open, int orientation, int keyboardheight) {
                isKeyboardOpened = open;
                // 键盘收起且没有切换到表情/更多面板时，输入框随之复位
                if (!open && !selectEmoOrAdd) {
                    // Passing ll_input_panel instead of rl_bottom animates only the input bar and
                    // the list height; no panel slides.
                    handelPanelResetAnimator(ll_input_panel, false);
                }
            }
        });

        /**滚动到底部 **/
        tv_new_msg_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottomListItem();
                tv_new_msg_tip.setVisibility(View.GONE);
            }
        });

        /** 语音按钮，与监听 */
        iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open keyboard or panel is collapsed first. Switching to voice mode then
                // clears the input, and through the text watcher this also clears pending reminds
                // and shows the common-phrases button.
                if (isKeyboardOpened || rl_bottom.getHeight() != 0) {
                    resetBottomPanel(v);
                }
                iv_voice.setVisibility(View.GONE);
                iv_keyboard.setVisibility(View.VISIBLE);
                et_message.setVisibility(View.GONE);
                bt_record_voice.setVisibility(View.VISIBLE);
                et_message.setText("");
            }
        });

        /** 键盘监听*/
        iv_keyboard.setOnClickListener((v) -> focusEditText(v));
        et_message.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Returning false leaves the touch to the EditText itself, so cursor placement still works
        // after focusEditText runs on release.
        et_message.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                focusEditText(v);
                return false;
            } else {
                return false;
            }
        });
        et_message.addTextChangedListener(new TextWatcher() {
            /**TextWatcher是个接口 里面有三个方法实现
             * beforeTextChanged表示在edittext中的字符发生变化之前调用，可以获取到变化前的字符值；
             * onTextChanged表示在edittext中的字符发生变化时调用，可以获取到变化后的字符值；
             * afterTextChanged表示在edittext中的字符发生变化之后调用，可以获取到变化后的字符值。*/

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                logger.e(start + "--" + before + "--" + count);
                if (count > 0) {
                    String chStr = s.toString();
                }
                // Emptying the input drops pending reminds, so they are not attached to a later
                // message.
                if (s.length() == 0) {
                    remindNames.clear();
                    groupRemindIdList.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the button's space in the layout while text is present, unlike
                // GONE.
                if (s.length() == 0) {
                    img_common.setVisibility(View.VISIBLE);
                } else {
                    img_common.setVisibility(View.INVISIBLE);
                }
                updateEditTextHeight();
            }
        });

        /** 表情按钮，与监听  */
        iv_emo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_message.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                et_message.requestFocus();
                // The emoji panel opens when nothing is open below the bar, or when another panel
                // is open there. Tapping again while the emoji panel shows returns to the
                // keyboard.
                if (rl_bottom.getHeight() == 0 || ll_emo_panel.getVisibility() == View.GONE) {
                    selectEmoOrAdd = true;
                    focusEmoPanel(v);
                } else {
                    selectEmoOrAdd = false;
                    focusEditText(v);
                }
            }
        });
        tv_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_message.getText().toString();
                logger.d("chat content:%s", content);
                // Whitespace-only text is refused with a toast; other text is sent untrimmed. The
                // sender id comes from the stored UserInfo, and the receiver is the chat peer.
                if (content.trim().equals("")) {
                    ToastUtils.showToast(getResources().getString(R.string.message_null));
                    return;
                }
                TextMessage textMessage = TextMessage.buildForSend(
                        content,
                        SPUtil.getData(UserInfo.class).getId(),
                        userInfo.getId());
                // @功能
                if (groupRemindIdList != null && groupRemindIdList.size() > 0) {
                    // Reminds are copied into a fresh list before the shared one is cleared, so
                    // the sent message keeps its own ids.
                    ArrayList<Integer> list = new ArrayList<>();
                    list.addAll(groupRemindIdList);
                    textMessage.setRemindList(list);
                    groupRemindIdList.clear();
                }
                logger.d("textMessage.getId()==" + textMessage.getMsgId());
                // The message goes to the manager before the input is cleared and its row is
                // shown; ack events update its state later.
                imService.getMessageManager().sendText(textMessage);
                et_message.setText("");
                pushList(textMessage);
            }
        });

        take_photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog offers album or camera. Each choice asks for its own permissions, and
                // a denial only shows a toast.
                AvatarSelectPictureDialog dialog = new AvatarSelectPictureDialog(getContext());
                dialog.setOnSelectSexItemClickListener(new AvatarSelectPictureDialog.OnSelectPictureItemClickListener() {
                    @Override
                    public void onSelectPictureItemClick() {
                        AndPermission.with(MessageRecyViewActivity2.this)
                                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .requestCode(0).callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // The album's enter animation and a stay animation replace the
                                // default transition for the picker that openPhotos just opened.
                                openPhotos();
                                overridePendingTransition(R.anim.tt_album_enter, R.anim.tt_stay);
                                et_message.clearFocus();
                                scrollToBottomListItem();
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                ToastUtils.showToast(getString(R.string.picture_jurisdiction));
                            }
                        }).start();
                    }

                    @Override
                    public void onSavaImageItemClick() {
                        AndPermission.with(MessageRecyViewActivity2.this)
                                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .requestCode(0).callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                startCapture();
                                et_message.clearFocus();
                                scrollToBottomListItem();
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                ToastUtils.showToast(getString(R.string.picture_camera));
                            }
                        }).start();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Text length recorded when the input was capped at 20% of the screen height; 0 means the
     * input is not capped.
     */
    private int etMaxSize = 0;

    /**
     * Caps the input at 20% of the screen height, 400 px on a 2000 px screen. It caps when the box
     * reaches that height, recording the current length, or when the text passes 66 characters,
     * recording 66. It returns to WRAP_CONTENT once the text is shorter than both the recorded
     * length and 66. For example, if it was capped at 66, deleting down to 65 characters uncaps
     * it.
     */
    private void updateEditTextHeight() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) et_message.getLayoutParams();
        if (etMaxSize == 0 && et_message.getHeight() >= ScreenUtil.getScreenHeight(getContext()) * 0.2) {
            etMaxSize = et_message.getText().length();
            params.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.2);
            return;
        }
        if (etMaxSize == 0 && et_message.getText().length() > 66) {
            etMaxSize = 66;
            params.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.2);
            return;
        }
        if (etMaxSize != 0 && etMaxSize > et_message.getText().length() && et_message.getText().length() < 66) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            etMaxSize = 0;
        }
        layout_et_message.requestLayout();
    }

    /**
     * Switches to text mode. If the keyboard is already up, nothing else happens. Otherwise the
     * keyboard is requested, and 150 ms later one of two things happens. If no panel was open, the
     * input bar rises by mKeyboardHeight. If a panel was open, only the panel slides away while
     * the keyboard takes its place under the raised bar, and the panels are hidden after 400 ms,
     * once the 250 ms slide is over.
     */
    private void focusEditText(View v) {
        iv_keyboard.setVisibility(View.GONE);
        iv_voice.setVisibility(View.VISIBLE);
        bt_record_voice.setVisibility(View.GONE);
        et_message.setVisibility(View.VISIBLE);
        if (isKeyboardOpened) {
            // 键盘已经打开
            return;
        }
        et_message.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_message.requestFocus();
        KeyboardUtils.showSoftInput(MessageRecyViewActivity2.this);
        selectEmoOrAdd = false;
        etMaxSize = 0;
        updateEditTextHeight();
        if (rl_bottom.getHeight() == 0) {
            v.postDelayed(() -> handelPanelAnimator(ll_input_panel, false), 150);
        } else {
            v.postDelayed(() -> handelPanelResetAnimator(rl_bottom, true), 150);
            if (ll_emo_panel.getVisibility() == View.VISIBLE) {
                v.postDelayed(() -> ll_emo_panel.setVisibility(View.GONE), 400);
            }
            if (ll_add_panel.getVisibility() == View.VISIBLE) {
                v.postDelayed(() -> ll_add_panel.setVisibility(View.GONE), 400);
            }
        }
    }

    /*** 切换面板为表情显示*/
    private void focusEmoPanel(View v) {
        /**显示的逻辑顺序 这里注意一下，如果显示 emo面板 已经在 键盘
         * 已展开的情况下 要先将键盘收起，再面板切换*/
        ll_emo_panel.setVisibility(View.VISIBLE);
        // The panel gets the keyboard height before it animates. getHeight still reports the last
        // laid-out size, so the check below tests whether the panel was open before this call. If
        // it was closed with the keyboard up, the keyboard hides and only the panel slides, since
        // the bar is already raised. If it was closed with no keyboard, the bar, list and panel
        // move together. If it was already open, only its content swaps.
        ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = mKeyboardHeight;
        rl_bottom.setLayoutParams(layoutParams);

        iv_keyboard.setVisibility(View.GONE);
        iv_voice.setVisibility(View.VISIBLE);
        bt_record_voice.setVisibility(View.GONE);
        et_message.setVisibility(View.VISIBLE);
        ll_add_panel.setVisibility(View.GONE);

        if (rl_bottom.getHeight() == 0) {
            if (isKeyboardOpened) {
                // 先收起键盘
                KeyboardUtils.hideSoftInput(v);
                v.postDelayed(() -> handelPanelAnimator(rl_bottom, true), 100);
            } else {
                v.postDelayed(() -> handelPanelAnimator(rl_bottom, false), 100);
            }
        }
    }

    /**
     * Works like focusEmoPanel but shows the more panel and drops input focus, which also hides
     * the keyboard through the focus listener.
     */
    private void focusAddPanel(View v) {
        et_message.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_message.clearFocus();
        ll_add_panel.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = mKeyboardHeight;
        rl_bottom.setLayoutParams(layoutParams);

        iv_keyboard.setVisibility(View.GONE);
        iv_voice.setVisibility(View.VISIBLE);
        bt_record_voice.setVisibility(View.GONE);
        et_message.setVisibility(View.VISIBLE);
        ll_emo_panel.setVisibility(View.GONE);

        if (rl_bottom.getHeight() == 0) {
            if (isKeyboardOpened) {
                // 先收起键盘
                KeyboardUtils.hideSoftInput(v);
                v.postDelayed(() -> handelPanelAnimator(rl_bottom, true), 100);
            } else {
                v.postDelayed(() -> handelPanelAnimator(rl_bottom, false), 100);
            }
        }
    }

    /**
     * 恢复bottompanel 到原始的布局
     */
    private void resetBottomPanel(View v) {
        // Collapses whatever is below the input and lets the input wrap its text again. With no
        // panel open, only the keyboard is hidden, and the keyboard-closed callback brings the bar
        // down because selectEmoOrAdd is cleared. With a panel open, list touches are blocked
        // until the reset animation ends. The keyboard is hidden if it is up; otherwise, after 250
        // ms, the bar, list and panel animate back while the panels are hidden.
        et_message.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_message.clearFocus();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) et_message.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (rl_bottom.getHeight() == 0) {
            selectEmoOrAdd = false;
            if (isKeyboardOpened) {
                KeyboardUtils.hideSoftInput(v);
            }
        } else {
            canScroll = false;
            if (isKeyboardOpened) {
                KeyboardUtils.hideSoftInput(v);
            } else {
                v.postDelayed(() -> handelPanelResetAnimator(rl_bottom, false), 250);
            }
            if (ll_emo_panel.getVisibility() == View.VISIBLE) {
                v.postDelayed(() -> ll_emo_panel.setVisibility(View.GONE), 250);
            }
            if (ll_add_panel.getVisibility() == View.VISIBLE) {
                v.postDelayed(() -> ll_add_panel.setVisibility(View.GONE), 250);
            }
        }
    }

    /**
     * 表情面板弹出动画
     */
    private void handelPanelAnimator(View panel, boolean isOnlyBottom) {
        // Raises over 250 ms. translationY goes from 0 to -mKeyboardHeight, and the list height
        // shrinks by the same amount, for example from 1500 px to 700 px with an 800 px keyboard.
        // Each frame scrolls to the newest row so it stays in view. isOnlyBottom moves rl_bottom
        // alone and needs panel to be rl_bottom. Otherwise the input bar and list always move,
        // plus rl_bottom when it is the panel.
        float fromValue = 0;
        float toValue = -mKeyboardHeight;
        ObjectAnimator panelAnimator = null;
        if (panel.getId() == R.id.rl_bottom) {
            panelAnimator = ObjectAnimator.ofFloat(
                    rl_bottom, "translationY", fromValue, toValue);
        }
        logger.d("toValue:" + toValue);

        int fromHeight = recyclerView.getHeight();
        int toHeight = recyclerView.getHeight() - mKeyboardHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = animatedValue;
                recyclerView.setLayoutParams(layoutParams);
                scrollToBottomListItem();
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator ll_input_panelAnimator = ObjectAnimator.ofFloat(
                ll_input_panel, "translationY", fromValue, toValue);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        if (isOnlyBottom) {
            animatorSet.play(panelAnimator);
        } else {
            if (panelAnimator == null) {
                animatorSet.play(ll_input_panelAnimator).with(valueAnimator);
            } else {
                animatorSet.play(ll_input_panelAnimator)
                        .with(valueAnimator)
                        .with(panelAnimator);
            }
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Relayout after the set ends, so the views settle at their final size and offset.
                recyclerView.requestLayout();
                rl_bottom.requestLayout();
                ll_emo_panel.requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * 面板与输入框 弹回来
     */
    final void handelPanelResetAnimator(View panel, boolean isOnlyBottom) {
        // Mirror of handelPanelAnimator. Offsets go from -mKeyboardHeight back to 0, and when the
        // list is part of the set it grows by mKeyboardHeight, for example from 700 px back to
        // 1500 px. At the end rl_bottom gets height 0, which the later getHeight() == 0 checks
        // read as no panel being open, and canScroll lets the list take touches again.
        float fromValue = -mKeyboardHeight;
        float toValue = 0;
        ObjectAnimator panelAnimator = null;
        if (panel.getId() == R.id.rl_bottom) {
            panelAnimator = ObjectAnimator.ofFloat(
                    rl_bottom, "translationY", fromValue, toValue);
        }
        logger.d("fromValue:" + fromValue + "\ntoValue:" + toValue);

        int fromHeight = recyclerView.getHeight();
        int toHeight = recyclerView.getHeight() + mKeyboardHeight;
        logger.d("fromHeight:" + fromHeight + "\ntoHeight:" + toHeight);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = animatedValue;
                recyclerView.setLayoutParams(layoutParams);
                scrollToBottomListItem();
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator ll_input_panelAnimator = ObjectAnimator.ofFloat(
                ll_input_panel, "translationY", fromValue, toValue);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        if (isOnlyBottom) {
            animatorSet.play(panelAnimator);
        } else {
            if (panelAnimator == null) {
                animatorSet.play(ll_input_panelAnimator).with(valueAnimator);
            } else {
                animatorSet.play(ll_input_panelAnimator)
                        .with(valueAnimator)
                        .with(panelAnimator);
            }
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.requestLayout();
                rl_bottom.requestLayout();
                ll_emo_panel.requestLayout();
                ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = SizeUtils.dp2px(0);
                rl_bottom.setLayoutParams(layoutParams);
                canScroll = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Peer id 1 gets a fixed support title and hides the more button, call and gift entries, then
     * returns before the profile lookup. Peer id 3 hides the input bar and bottom menu. Any other
     * peer shows the bottom menu, fetches the profile (whose success callback sets the anchor
     * badge) and opens the profile when the title is tapped. Every id except 1 ends by setting the
     * nick as the title.
     */
    private void setName() {
        takeCallBtn.findViewById(R.id.iv_audio_call).setBackgroundResource(R.drawable.selector_audio_chat);
        takeCallBtn.setClickable(true);
        if (userInfo.getId() == 1) {
            /**1 为 客服*/
            tv_title.setText("星语客服");
            iv_more.setVisibility(View.INVISIBLE);
            findViewById(R.id.img_audio_chat).setVisibility(View.GONE);
            findViewById(R.id.img_gift).setVisibility(View.GONE);
            return;
        } else if (userInfo.getId() == 3) {
            /**3 为 系统消息*/
            tv_title.setText("系统通知");
            iv_more.setVisibility(View.INVISIBLE);
            bottom_menu.setVisibility(View.GONE);
            ll_input_panel.setVisibility(View.GONE);
        } else {
            mPresenter.getUserInfo(userInfo.getId());
            bottom_menu.setVisibility(View.VISIBLE);
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMUIHelper.openUserInfoActivity(getContext(), userInfo.getId());
                }
            });
        }
        iv_more.setImageResource(R.mipmap.chat_more_black);
        takeCallBtn.setVisibility(View.VISIBLE);
        tv_title.setText(userInfo.getNick());
    }

    /**
     * A single fullscreen, title-less dialog shows recording feedback. onTouch and
     * onReceiveMaxVolume swap its icon and background, and touching outside dismisses it.
     */
    private void initSoundVolumeDlg() {
        soundVolumeDialog = new Dialog(this, R.style.SoundVolumeStyle);
        soundVolumeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        soundVolumeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        soundVolumeDialog.setContentView(R.layout.tt_sound_volume_dialog);
        soundVolumeDialog.setCanceledOnTouchOutside(true);
        iv_sound_volume = (ImageView) soundVolumeDialog.findViewById(R.id.iv_sound_volume);
        ll_sound_volume = (LinearLayout) soundVolumeDialog.findViewById(R.id.ll_sound_volume);
    }

    /**
     * setIntent makes later getIntent reads, including msg_id in initD, see the new extras. The
     * screen is rebuilt only when the session key changes; a missing key or the same session keeps
     * the current list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        logger.d("message_activity#onNewIntent:%s", this);
        super.onNewIntent(intent);
        setIntent(intent);
        historyTimes = 0;
        if (intent == null) {
            return;
        }
        String newSessionKey = getIntent().getStringExtra("chat_session_key");
        if (newSessionKey == null) {
            return;
        }
        logger.d("chat#newSessionInfo:%s", newSessionKey);
        if (!newSessionKey.equals(currentSessionKey)) {
            currentSessionKey = newSessionKey;
            userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
            adapter.setUserEntity(userInfo);
            initD();
        }
    }

    /**
     * On return, the gifRunning flag is raised again, and if the service is already bound the
     * unread state of the session is handled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IMApplication.gifRunning = true;
        historyTimes = 0;
        if (imService != null) {
            handleUnreadMsgs();
        }
    }

    /**
     * Teardown mirrors setup. The service binding, EventBus, the proximity listener and the
     * input-method receiver registered in initSoftInputMethod are all released. The static image
     * and video lists are emptied so they do not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        logger.d("message_activity#onDestroy:%s", this);
        historyTimes = 0;
        imServiceConnector.disconnect(this);
        EventBus.getDefault().unregister(this);
        if (albumList != null) {
            albumList.clear();
        }
        sensorManager.unregisterListener(this, sensor);
        // 防止内部持有
        ImageMessage.clearImageMessageList();
        VideoMessage.clearVideoMessageList();
        unregisterReceiver(receiver);
        super.onDestroy();
        keyboardStatePop.dismiss();
        keyboardStatePop = null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // The call icon in the bar and the call button in the more panel both open the call
        // chooser. Common phrases come back through onActivityResult on request 998, and picked
        // files on request 999.
        switch (v.getId()) {
            case R.id.take_call_btn:
            case R.id.img_audio_chat:
                logger.d("点击语音通话按钮");
                showAudio();
                break;
            case R.id.img_gift:
                mPresenter.getBalance(false);
                break;
            case R.id.take_file_btn:
                startSendFile();
                break;
            case R.id.img_common:
                Intent intent = new Intent(this, CommonActivity.class);
                startActivityForResult(intent, 998);
                break;
            case R.id.take_camera_btn:
                AndPermission.with(MessageRecyViewActivity2.this)
                        .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .requestCode(0).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        startCapture();
                        et_message.clearFocus();
                        scrollToBottomListItem();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        ToastUtils.showToast(getString(R.string.picture_camera));
                    }
                }).start();
                break;
            case R.id.iv_more:
                // The peer counts as blacklisted when its id is in the shared list. That decides
                // whether the dialog offers removal, which happens at once, or adding, which asks
                // for confirmation first.
                boolean isBlack = false;
                for (int i = 0; i < IMMessageManager.instance().getBlackIdList().size(); i++) {
                    if (userInfo.getId() == IMMessageManager.instance().getBlackIdList().get(i)) {
                        isBlack = true;
                        break;
                    }
                }
                boolean finalIsBlack = isBlack;
                new UserReportDialog(getContext(), isBlack, new UserReportDialog.OnCallListener() {
                    @Override
                    public void onReport() {
                        Intent intent = new Intent(MessageRecyViewActivity2.this, ReportActivity.class);
                        intent.putExtra("uid", userInfo.getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onBlack() {
                        if (finalIsBlack) {
                            mPresenter.removeBlack(userInfo.getId());
                        } else {
                            CommonDialog.getInstance().init(MessageRecyViewActivity2.this)
                                    .setTitle("加入黑名单")
                                    .setMessage("加入黑名单，你将不再收到对方的消息，并且你们互相看不到对方朋友的更新")
                                    .setCancel("取消")
                                    .setDone("确定")
                                    .setOnDoneClickListener(new CommonDialog.OnDoneClickListener() {
                                        @Override
                                        public void onDone(AlertDialog dialog) {
                                            mPresenter.addBlack(userInfo.getId());
                                        }
                                    });
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Once microphone, camera and storage permissions are granted, the call dialog, built once and
     * kept, offers voice (verify 1) or video (verify 2). Its listener is set again on every show.
     */
    public void showAudio() {
        AndPermission.with(this)
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestCode(0).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if (callDialog == null) {
                    callDialog = new CallDialog(getContext());
                }
                callDialog.show();
                callDialog.setOnSelectSexItemClickListener(new CallDialog.OnSelectPictureItemClickListener() {
                    @Override
                    public void onCall() {
                        callDialog.dismiss();
                        verify(1);
                    }

                    @Override
                    public void onVideo() {
                        callDialog.dismiss();
                        verify(2);
                    }
                });
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                ToastUtils.showToast(getString(R.string.picture_audio));
            }
        }).start();
    }

    /**
     * A call already in progress blocks a new one; the jump methods set the busy flag that is
     * checked here. Fast repeated taps are dropped by isFastDoubleClick, and the presenter answers
     * through verifySuccess.
     */
    public void verify(int type) {
        if (IMAudioCallManager.instance().getisBuzy()) {
            ToastUtils.show("正在通话中，无法再次发起");
            return;
        }
        if (!DoubleUtils.isFastDoubleClick()) {
            mPresenter.verify(type, userInfo.getId());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped for every request code before the super call is
        // reached.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 4:
                logger.d("loction#REQUEST_CODE_MAP");
                break;
            case 5:
                logger.d("pic#ALBUM_BACK_DATA");
                // The album's result data replaces the activity intent.
                setIntent(data);
                break;
            case 998:
                // Common-phrase text from CommonActivity goes out the same way as from the send
                // button, with any pending reminds attached.
                String content = data.getStringExtra("content");
                TextMessage textMessage = TextMessage.buildForSend(
                        content,
                        SPUtil.getData(UserInfo.class).getId(),
                        userInfo.getId());
                // @功能
                if (groupRemindIdList != null && groupRemindIdList.size() > 0) {
                    ArrayList<Integer> list = new ArrayList<>();
                    list.addAll(groupRemindIdList);
                    textMessage.setRemindList(list);
                    groupRemindIdList.clear();
                }
                logger.d("textMessage.getId()==" + textMessage.getMsgId());
                imService.getMessageManager().sendText(textMessage);
                pushList(textMessage);
                break;
            case 3023:
                handleTakePhotoData(data);
                break;
            // 999 is the file picked by startSendFile: uploaded, then sent as a file message.
            case 999:
                // getPathFromUri returns "" on failure, and the File built from it then has an
                // empty name and length 0. The size is shown in human-readable units by
                // formatFileSize.
                String filePath = getPathFromUri(data.getData());
                File file = new File(filePath);
                UserEntity me = new UserEntity();
                me.setPeerId(SPUtil.getData(UserInfo.class).getId());
                UserEntity peer = new UserEntity();
                peer.setPeerId(userInfo.getId());
                FileMessage fileMessage = FileMessage.buildForSend(filePath, file.getName(), file.length(),
                        android.text.format.Formatter.formatFileSize(this, file.length()), me, peer);
                imService.getMessageManager().sendFiles(fileMessage);
                pushList(fileMessage);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each picked item becomes an image or video message and is shown at once with the panel
     * collapsed. Then sendImages and sendVideos are each called once with their whole list, images
     * first, even when a list is empty.
     */
    private void handleImageItemPickData(List<ImageItem> list) {
        ArrayList<ImageMessage> listImageMsg = new ArrayList<>();
        ArrayList<VideoMessage> listVideoMsg = new ArrayList<>();
        for (ImageItem item : list) {
            if (item.getItemType() == ImageItem.IMAGE_ITEM_TYPE.ITEM_IMAGE) {
                ImageMessage imageMessage = ImageMessage.buildForSend(item, SPUtil.getData(UserInfo.class).getId(), userInfo.getId());
                listImageMsg.add(imageMessage);
                pushListhideSoft(imageMessage);
            } else if (item.getItemType() == ImageItem.IMAGE_ITEM_TYPE.ITEM_VIDEO) {
                VideoMessage videoMessage = VideoMessage.buildForSend(item, SPUtil.getData(UserInfo.class).getId(), userInfo.getId());
                videoMessage.getId();
                listVideoMsg.add(videoMessage);
                pushListhideSoft(videoMessage);
            }
        }
        imService.getMessageManager().sendImages(listImageMsg);
        imService.getMessageManager().sendVideos(listVideoMsg);
    }

    /**
     * Only non-empty selections are processed.
     */
    public void onEventMainThread(SelectEvent event) {
        List<ImageItem> list = event.getList();
        if (list != null && list.size() > 0) {
            handleImageItemPickData(list);
        }
    }

    /**
     * onEvent runs on the posting thread, so a message for the open session is handed to uiHandler
     * as code 5 to reach the UI; messages for other sessions are ignored here. An outgoing call
     * record is shown only when it was sent to this peer.
     */
    public void onEvent(PriorityEvent event) {
        switch (event.event) {
            case MSG_RECEIVED_MESSAGE:
                MessageEntity entity = (MessageEntity) event.object;
                if (currentSessionKey.equals(entity.getSessionKey())) {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.obj = entity;
                    uiHandler.sendMessage(message);
                }
                break;
            case AUDIO_SEND_CALL:
                logger.i("AUDIO_RECEIVED_CALL 11111111111111111111111111");
                AudioCall1to1Message audioCall1to1Message = (AudioCall1to1Message) event.object;
                if (userInfo.getId() == audioCall1to1Message.getToId()) {
                    pushList(audioCall1to1Message);
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(MessageEvent event) {
        // Events that arrive while the screen is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        MessageEvent.Event type = event.getEvent();
        switch (type) {
            case UNREAD_MESSAGE:
                pushServerList(event.getMsgList());
                break;
            case MSG_FOR_MY:
                MessageEntity entity = event.getMessageEntity();
                pushList(entity);
                break;
            // Ok and failure acks both only refresh the row; a timeout also scrolls to the newest
            // row.
            case ACK_SEND_MESSAGE_OK:
                onMsgAck(event.getMessageEntity());
                break;
            case ACK_SEND_MESSAGE_FAILURE:
                onMsgAck(event.getMessageEntity());
                break;
            case ACK_SEND_MESSAGE_TIME_OUT:
                onMsgUnAckTimeoutOrFailure(event.getMessageEntity());
                break;
            case HANDLER_IMAGE_UPLOAD_FAILD:
                logger.d("pic#onUploadImageFaild");
                ImageMessage imageMessage = (ImageMessage) event.getMessageEntity();
                adapter.updateItemState(imageMessage);
                showToast(R.string.message_send_failed);
                break;
            case HANDLER_IMAGE_UPLOAD_SUCCESS:
                ImageMessage message = (ImageMessage) event.getMessageEntity();
                adapter.updateItemState(message);
                break;
            case HANDLER_VIDEO_UPLOAD_FAILD:
                logger.d("pic#onUploadImageFaild");
                VideoMessage videoMessage = (VideoMessage) event.getMessageEntity();
                adapter.updateItemStateVideo(videoMessage);
                showToast(R.string.message_send_failed);
                break;
            case HANDLER_VIDEO_UPLOAD_SUCCESS:
                VideoMessage videoMessage1 = (VideoMessage) event.getMessageEntity();
                adapter.updateItemStateVideo(videoMessage1);
                break;
            case HISTORY_MSG_OBTAIN:
            // Both outcomes of a history fetch lead to reqHistoryMsg, which clears the list and
            // reloads the next page.
            case HISTORY_MSG_OBTAIN_FAIL:
                reqHistoryMsg();
                break;
            case HANDLER_FILE_UPLOAD_SUCCESS:
                FileMessage fileMessageSuccess = (FileMessage) event.getMessageEntity();
                logger.d("上传文件成功的消息fileMessage==" + fileMessageSuccess.toString());
                adapter.updateItemState(fileMessageSuccess);
                break;
            case HANDLER_FILE_UPLOAD_FAILD:
                FileMessage fileMessageFaild = (FileMessage) event.getMessageEntity();
                logger.d("上传文件失败的消息fileMessage==" + fileMessageFaild.toString());
                adapter.updateItemState(fileMessageFaild);
                showToast(R.string.message_send_failed);
                break;
            case MSG_CANCEL:
                // A recalled message is saved to the database and its row is refreshed in memory.
                MessageEntity messageEntity = event.getMessageEntity();
                /** 更新本地DB 此条消息为撤销*/
                DBInterface.instance().insertOrUpdateMessage(messageEntity);
                /**更新内存中此条消息*/
                adapter.updateItemState(messageEntity);
                break;
            case OTHER_JOIN_MESSAGE:
                MessageEntity joinMessage = event.getMessageEntity();
                pushList(joinMessage);
                break;
            // A not-enough event requests the balance again with true.
            case NOT_ENOUGH:
                mPresenter.getBalance(true);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        switch (loginEvent) {
            default:
                break;
        }
    }

    public void onEventMainThread(SocketEvent socketEvent) {
        switch (socketEvent) {
            default:
                break;
        }
    }

    public void onEventMainThread(SingleUpdateSessionEvent event) {
        switch (event.event) {
            case RECENT_SINGLE_UPDATE:
                RecentInfo recentInfo = (RecentInfo) event.object;
                // A remind flag on the update is cleared both on the event's object and in the
                // session manager for the open session.
                if (recentInfo.getRemind() == 1) {
                    recentInfo.setRemind(0);
                    IMSessionManager.instance().clearRemind(currentSessionKey);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 消息发送结果的ack
     */
    private void onMsgAck(MessageEntity messageEntity) {
        messageEntity.getMsgId();
        messageEntity.getId().longValue();
        adapter.updateItemState(messageEntity);
    }

    /**
     * Only a positive unread count for the open session cancels its notifications, refreshes the
     * list and scrolls to the newest row.
     */
    private void handleUnreadMsgs() {
        UnreadEntity unreadEntity = imService.getUnReadMsgManager().findUnread(currentSessionKey);
        if (unreadEntity == null) {
            return;
        }
        int unReadCnt = unreadEntity.getUnReadCnt();
        if (unReadCnt > 0) {
            imService.getNotificationManager().cancelSessionNotifications(currentSessionKey);
            adapter.notifyDataSetChanged();
            scrollToBottomListItem();
        }
    }

    /**
     * 收到正在和自己聊天的 消息
     */
    private void onMsgRecv(MessageEntity entity) {
        // The message is acked as read before it is shown. pushListNoScroll keeps the user's
        // position when they are reading older rows.
        logger.d("message_activity#onMsgRecv");
        imService.getUnReadMsgManager().ackReadMsg(entity);
        logger.d("chat#start pushList");
        pushListNoScroll(entity);
    }

    private void onMsgUnAckTimeoutOrFailure(MessageEntity messageEntity) {
        logger.d("chat#onMsgUnAckTimeoutOrFailure, msgId:%s", messageEntity.getMsgId());
        adapter.updateItemState(messageEntity);
        scrollToBottomListItem();
    }

    public void deleteEmoji() {
        // Removes from the last '[' to the end: "a[b]c[smile" becomes "a[b]c". Text without '[' is
        // set again unchanged, and the cursor always ends at the end.
        String msgContent = et_message.getText().toString();
        if (msgContent.isEmpty()) {
            return;
        }
        /**直接删除掉 左中括号之后的东西 */
        if (msgContent.contains("[")) {
            msgContent = msgContent.substring(0, msgContent.lastIndexOf("["));
        }
        et_message.setText(msgContent);
        // 光标移到末尾
        Selection.setSelection(et_message.getText(), et_message.getText().length());
    }

    /**
     * The phrase for emoId goes in at the cursor, or at the end when the cursor is missing or
     * already at the end. An id without a phrase inserts nothing, but the cursor still moves to
     * the end.
     */
    public void emojiOnItemClick(int emoId, int position) {
        String pharse = Emoparser.getInstance(getContext()).getIdPhraseMap().get(emoId);
        int startIndex = et_message.getSelectionStart();
        Editable edit = et_message.getEditableText();
        if (startIndex < 0 || startIndex >= edit.length()) {
            if (pharse != null) {
                edit.append(pharse);
            }
        } else {
            if (pharse != null) {
                edit.insert(startIndex, pharse);
            }
        }
        Selection.setSelection(et_message.getText(), et_message.getText().length());
    }

    /**
     * A picture emoji from the panel goes out as an image that is already uploaded.
     */
    public void sendEmojiImage(EmojiEntity emoji) {
        // The message takes the emoji's path and url and load status 3. It is shown with the panel
        // collapsed and then handed to sendSingleImage.
        ImageMessage imageMessage = ImageMessage.buildForSend(emoji.getPath(), SPUtil.getData(UserInfo.class).getId(), userInfo.getId(), false, true);
        imageMessage.setUrl(emoji.getUrl());
        imageMessage.setLoadStatus(3);
        pushListhideSoft(imageMessage);
        imService.getMessageManager().sendSingleImage(imageMessage);
    }

    /**
     * Packs added or removed in the emoji store come and go in the panel.
     */
    public void onEventMainThread(EmoBriefEvent event) {
        EmoBriefEntity pack = event.getEmoBriefEntity();
        switch (event.getEvent()) {
            // A new pack appends one page and one menu item, which keeps page p and menu position
            // p + 1 in step.
            case ADD_EMOJI_PK_SUCCESS:
                list.add(EmojiImageFragment.newInstance(pack.getId()));
                viewPagerAdapter.notifyDataSetChanged();
                emoMenuAdapter.add(pack);
                break;
            case DEL_EMOJI_PK_SUCCESS:
                // Indexes 0 and 1 hold the fixed pages, so the scan starts at 2 and removes the
                // first page whose pack id matches. getItemPosition then reports POSITION_NONE for
                // that fragment, and the pager drops it.
                for (int i = 2; i < list.size(); i++) {
                    if (((EmojiImageFragment) list.get(i)).getPkgId() == pack.getId()) {
                        list.remove(i);
                        break;
                    }
                }
                viewPagerAdapter.notifyDataSetChanged();
                emoMenuAdapter.remove(pack.getId());
                break;
            default:
                break;
        }
    }

    private void initEmoRecyView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.emo_viewpager);
        // The text emoji page always comes first.
        list.add(new EmojiFragment());
        // then the user's own picture emoji and one page per added pack, as the menu orders them
        list.add(EmojiImageFragment.newInstance(0));
        List<EmoBriefEntity> packs = DBInterface.instance().loadAllEmoBrief();
        for (EmoBriefEntity pack : packs) {
            list.add(EmojiImageFragment.newInstance(pack.getId()));
        }
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list) {
            // Pack pages come and go, so a page is known by its fragment rather than its place.
            @Override
            public long getItemId(int position) {
                return System.identityHashCode(list.get(position));
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Fragments still in the list report their current index, and removed ones report
                // POSITION_NONE.
                int position = list.indexOf(object);
                return position < 0 ? POSITION_NONE : position;
            }
        };
        viewPager.setAdapter(viewPagerAdapter);
        // The last chosen page is kept in IMMessageManager.emoMenuPosition, so the panel reopens
        // on it, and the menu marks position page + 1.
        viewPager.setCurrentItem(IMMessageManager.instance().emoMenuPosition);
        RecyclerView rcv_emo_menu = (RecyclerView) findViewById(R.id.rcv_emo_menu);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_emo_menu.setLayoutManager(manager);

        emoMenuAdapter = new EmoMenuAdapter(getContext(), packs);
        rcv_emo_menu.setAdapter(emoMenuAdapter);
        emoMenuAdapter.setCurrent(IMMessageManager.instance().emoMenuPosition + 1);
        emoMenuAdapter.notifyDataSetChanged();
        emoMenuAdapter.setOnItemClickListener(new EmoMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int emoId, int position) {
                // Menu position p selects page p - 1 and saves that page; tapping position 3 shows
                // page 2, the first added pack. Position 0 opens the store instead.
                if (position != 0) {
                    viewPager.setCurrentItem(position - 1);
                    IMMessageManager.instance().emoMenuPosition = position - 1;
                    emoMenuAdapter.setCurrent(position);
                    emoMenuAdapter.notifyDataSetChanged();
                } else {
                    startActivity(new Intent(MessageRecyViewActivity2.this, EmojiStoreListActivity.class));
                }
            }
        });
    }

    /**
     * Position 0 is the newest row. The first scroll jumps there, and 150 ms later a second scroll
     * with zero offset aligns it exactly after later layout changes, such as the panel height
     * animation.
     */
    private void scrollToBottomListItem() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            recyclerView.requestLayout();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
            }, 150);
        }
        tv_new_msg_tip.setVisibility(View.GONE);
    }

    /**
     * Synchronous reload: the counter advances, the list is cleared and then filled with that
     * page.
     */
    private void reqHistoryMsg() {
        historyTimes++;
        List<MessageEntity> msgList = imService.getMessageManager().
                loadHistoryMsg(historyTimes, currentSessionKey, userInfo.getId());
        adapter.clearItem();
        pushList(msgList);
    }

    /**
     * Asynchronous load. The callback posts pushList through the HandlerUtils handler before the
     * adapter is touched.
     */
    private void reqHistoryMsgForCNT() {

        historyTimes++;
        imService.getMessageManager().loadHistoryMsgForCNT(historyTimes, currentSessionKey,
                userInfo.getId(),
                new IMMessageManager.OnDataCallbackForCNT() {
                    @Override
                    public void callback(List<MessageEntity> msgList) {
                        HandlerUtils.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                pushList(msgList);
                            }
                        });
                    }
                });
    }

    /**
     * Loads history by the given message id directly into the adapter, after the same stack-mode
     * choice as pushList.
     */
    private void reqHistoryMsgForCNTById(int msgId) {
        historyTimes++;
        if (adapter.getItemCount() > 10) {
            layoutManager.setStackFromEnd(false);
        } else {
            layoutManager.setStackFromEnd(true);
        }
        adapter.loadHistoryList(imService.getMessageManager().loadHistoryMsgByID(msgId, currentSessionKey));
    }

    /**
     * The stack mode is chosen from the count before the insert. With 10 rows the list stacks from
     * the end, and the new row makes 11; from 11 rows on it stacks normally.
     */
    public void pushList(MessageEntity msg) {
        logger.d("msg.toString()==" + msg.toString());
        if (adapter.getItemCount() > 10) {
            layoutManager.setStackFromEnd(false);
        } else {
            layoutManager.setStackFromEnd(true);
        }
        adapter.addItem(msg);
        scrollToBottomListItem();
    }

    /**
     * Works like pushList but first collapses the keyboard and panels; media sends use it.
     */
    public void pushListhideSoft(MessageEntity msg) {
        logger.d("msg.toString()==" + msg.toString());
        if (adapter.getItemCount() > 10) {
            layoutManager.setStackFromEnd(false);
        } else {
            layoutManager.setStackFromEnd(true);
        }
        adapter.addItem(msg);
        resetBottomPanel(content);
        scrollToBottomListItem();
    }

    /**
     * A first visible row beyond 2 means the user is reading older messages. The row is then added
     * without a notify, refreshed on the next scroll, and the tip is shown; with the first visible
     * row at 5, the view stays still. With the first visible row at 0 to 2, the row is added and
     * the list scrolls to it.
     */
    public void pushListNoScroll(MessageEntity msg) {
        logger.d("msg.toString()==" + msg.toString());
        if (adapter.getItemCount() > 10) {
            layoutManager.setStackFromEnd(false);
        } else {
            layoutManager.setStackFromEnd(true);
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (findFirstVisibleItemPosition > 2) {
            adapter.addItemNotNotify(msg);
            needNotify = true;

            int postion = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (postion != 0) {
                tv_new_msg_tip.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.addItem(msg);
            scrollToBottomListItem();
        }
    }

    public void pushList(List<MessageEntity> entityList) {
        logger.d("entityList.size==" + entityList.size());
        if (adapter.getItemCount() > 10) {
            layoutManager.setStackFromEnd(false);
        } else {
            layoutManager.setStackFromEnd(true);
        }
        adapter.loadHistoryList(entityList);
        scrollToBottomListItem();
    }

    /**
     * Unread server messages go through addServerList without changing the stack mode.
     */
    public void pushServerList(List<MessageEntity> entityList) {
        logger.d("entityList.size==" + entityList.size());
        adapter.addServerList(entityList);
        scrollToBottomListItem();
    }

    /**
     * Handles code 4, the recording limit. The recorder is stopped and the clip is sent as 60 s.
     * The release path sends only clips under 60 s, so a full-length clip is sent only here.
     * Exceptions are caught and ignored.
     */
    public void doFinishRecordAudio() {
        try {
            if (audioRecorderInstance.isRecording()) {
                audioRecorderInstance.setRecording(false);
            }
            if (soundVolumeDialog.isShowing()) {
                soundVolumeDialog.dismiss();
            }
            audioRecorderInstance.setRecordTime((float) 60);
            onRecordVoiceEnd((float) 60);
        } catch (Exception e) {
        }

    }

    /**
     * Maps the recorder's max volume to one of seven images: 700 gives level 3 and 5000 gives
     * level 5. A value exactly on a boundary, such as 200 or 600, matches no branch and leaves the
     * image unchanged.
     */
    private void onReceiveMaxVolume(int vol) {
        if (vol < 200.0) {
            iv_sound_volume.setImageResource(R.drawable.tt_sound_volume_01);
        } else if (vol > 200.0 && vol < 600) {
            iv_sound_volume.setImageResource(R.drawable.tt_sound_volume_02);
        } else if (vol > 600.0 && vol < 1200) {
            iv_sound_volume.setImageResource(R.drawable.tt_sound_volume_03);
        } else if (vol > 1200.0 && vol < 2400) {
            iv_sound_volume.setImageResource(R.drawable.tt_sound_volume_04);
        } else if (vol > 2400.0 && vol < 10000) {
            iv_sound_volume.setImageResource(R.drawable.tt_sound_volume_05);
        } else if (vol > 10000.0 && vol < 28000.0) {
            iv_sound_volume.setImageResource(R.drawable.tt_sound_volume_06);
        } else if (vol > 28000.0) {
            iv_sound_volume.setImageResource(R.drawable.tt_sound_volume_07);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void handleTakePhotoData(Intent data) {

    }

    /**
     * The clip at audioSavePath, set on the press that started the recording, is sent and then
     * shown.
     */
    private void onRecordVoiceEnd(float audioLen) {
        logger.d("message_activity#chat#audio#onRecordVoiceEnd audioLen:%f", audioLen);
        AudioMessage audioMessage = AudioMessage.buildForSend(audioLen, audioSavePath,
                SPUtil.getData(UserInfo.class).getId(), userInfo.getId());
        imService.getMessageManager().sendVoice(audioMessage);
        logger.d("audioMessage==" + audioMessage.toString());
        pushList(audioMessage);
    }

    /**
     * Builds a 10-character channel name from 62 letters and digits with SecureRandom, giving
     * 62^10 possible names. The call manager is set up before the request goes out: channel, app
     * id and target first, then busy (which makes verify refuse another call), the caller role,
     * and paid when needPaid is 1.
     */
    public void jumpToAudioCall1to1Activity(int showLayout, int needPaid) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random1 = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            int number = random1.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        String channel = sb.toString();
        imService.getAudiocallMgr().setChannel(channel);
        imService.getAudiocallMgr().setAppid(getString(R.string.agora_app_id));
        imService.getAudiocallMgr().setToId(userInfo.getId());
        imService.getAudiocallMgr().sendAudioCallMsg(userInfo.getId(), IMAudioCallManager.AudioCallSendRequest);
        imService.getAudiocallMgr().setBuzy(true);
        imService.getAudiocallMgr().setisCaller(true);
        imService.getAudiocallMgr().setNeedPaid(needPaid == 1);

        Intent intent = new Intent(this, AudioCall1to1Activity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("showLayout", showLayout);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        imService.getAudiocallMgr().setToId(userInfo.getId());
        startActivity(intent);
    }

    /**
     * Same set-up as the voice call, but it sends a video call request and opens
     * VideoChatViewActivity.
     */
    public void jumpToVideo1to1Activity(int showLayout, int needPaid) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random1 = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            int number = random1.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        String channel = sb.toString();
        imService.getAudiocallMgr().setChannel(channel);
        imService.getAudiocallMgr().setAppid(getString(R.string.agora_app_id));
        imService.getAudiocallMgr().setToId(userInfo.getId());
        imService.getAudiocallMgr().sendVideoCallMsg(userInfo.getId(), IMAudioCallManager.AudioCallSendRequest);
        imService.getAudiocallMgr().setBuzy(true);
        imService.getAudiocallMgr().setisCaller(true);
        imService.getAudiocallMgr().setNeedPaid(needPaid == 1);

        Intent intent = new Intent(this, VideoChatViewActivity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("showLayout", showLayout);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        imService.getAudiocallMgr().setToId(userInfo.getId());
        startActivity(intent);
    }

    /**
     * One file with one of the listed extensions; the result comes back on request code 999.
     */
    private void startSendFile() {
        FilePicker
                .from(this)
                .chooseForMimeType()
                .setMaxCount(1)
                .setFileTypes("doc", "apk", "pdf", "txt", "zip", "ppt", "xls")
                .requestCode(999)
                .start();
    }

    /**
     * On API 19 and up the path is resolved with FileUtils and the app context, on older versions
     * with FileUtil. Any exception gives "".
     */
    public String getPathFromUri(Uri uri) {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                return FileUtils.getPath(ComeOnUI.getAppContext(), uri);
            }
            return FileUtil.getRealFilePath(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Camera
    private void startCapture() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("camera_type", 259);
        // The camera result comes back through the static CameraActivity.mCallBack, which is set
        // before the launch, not through onActivityResult. An Intent result is a video, and
        // anything else is read as an image path.
        CameraActivity.mCallBack = new ComeOnCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof android.content.Intent) {
                    android.content.Intent data = (android.content.Intent) obj;
                    String videoImgPath = data.getStringExtra("camera_image_path");
                    String videoPath = data.getStringExtra("camera_video_path");
                    int imgWidth = data.getIntExtra("image_width", 0);
                    int imgHeight = data.getIntExtra("image_height", 0);
                    long videoTimes = data.getLongExtra("video_time", 0);
                    String timeStr = timeParse(videoTimes);
                    // The ratio is width over height times 100, truncated: 720 by 1280 gives
                    // 0.5625 * 100, stored as 56.
                    int ratio = (int) (Float.valueOf(imgWidth) / Float.valueOf(imgHeight) * 100);
                    VideoMessage videoMessage = VideoMessage.buildForSend(videoImgPath, videoPath, ratio, timeStr, SPUtil.getData(UserInfo.class).getId(), userInfo.getId());
                    List<VideoMessage> listVideoMsg = new ArrayList<VideoMessage>(1);
                    listVideoMsg.add(videoMessage);
                    pushListhideSoft(videoMessage);
                    imService.getMessageManager().sendVideos(listVideoMsg);
                    et_message.clearFocus();
                } else {
                    File originalImg = new File(obj.toString());
                    Uri imageUri = Uri.fromFile(originalImg);
                    ImageMessage imageMessage = ImageMessage.buildForSend(imageUri.getPath(), SPUtil.getData(UserInfo.class).getId(), userInfo.getId(), true, true);
                    List<ImageMessage> listImageMsg = new ArrayList<ImageMessage>(1);
                    listImageMsg.add(imageMessage);
                    imService.getMessageManager().sendImages(listImageMsg);
                    pushListhideSoft(imageMessage);
                    et_message.clearFocus();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        };
        startActivity(intent);
    }


    @SuppressLint("CheckResult")
    private void openPhotos() {
        //图片列表
        List<ImageItem> list = new ArrayList<>();
        MessageRecyViewActivity2 activity = this;
        // Allows all media types, up to 9 items, no capture inside the picker and four columns.
        // Each result is collected, and when the stream completes the whole batch is sent. An
        // error shows a toast instead, and since an Rx stream ends after onError, the collected
        // items are not sent.
        rxImagePicker.openGallery(this, new WechatConfigrationBuilder(MimeType.INSTANCE.ofAll(), false)
                .capture(false)
                .maxSelectable(9)
                .imageEngine(new ImChatGlideEngine())
                .spanCount(4)
                .countable(false)
                .build())
                .subscribe(result -> {
                    //在UI层进行转化
                    String imageAndVideoUri = GetPhotoFromPhotoAlbum.getRealPathFromUri(activity, result.getUri());
                    logger.d("imageAndVideoUri==" + imageAndVideoUri + "--" + result.getBooleanExtra("EXTRA_ORIGINAL_IMAGE", false));
                    // A path ending in mp4 becomes a video item with a saved thumbnail, a ratio
                    // and an mm:ss duration; if no thumbnail can be made, the item is skipped.
                    // Other paths become image items carrying the picker's original-image flag.
                    if (imageAndVideoUri.endsWith("mp4")) {
                        Bitmap bitmap = QRImageUtils.getVideoThumbnail(imageAndVideoUri);
                        if (bitmap != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            String videoPath = QRImageUtils.saveBitmapToDataDir(bitmap, width, height);
                            int ratio = (int) (Float.valueOf(width) / Float.valueOf(height) * 100);
                            int videoDuration = getLocalVideoDuration(imageAndVideoUri);
                            String timeStr = timeParse(videoDuration);
                            logger.d("videoPath==" + videoPath);
                            ImageItem item = new ImageItem();
                            item.setImageId("" + imgId);
                            item.setRatio(ratio);
                            item.setItemType(ImageItem.IMAGE_ITEM_TYPE.ITEM_VIDEO);
                            item.setDuration(timeStr);
                            item.setImagePath(imageAndVideoUri);
                            item.setThumbnailPath(videoPath);
                            list.add(item);
                            imgId++;
                        }
                    } else {
                        ImageItem item = new ImageItem();
                        item.setImageId("" + imgId);
                        item.setImagePath(imageAndVideoUri);
                        item.setThumbnailPath(null);
                        item.setItemType(ImageItem.IMAGE_ITEM_TYPE.ITEM_IMAGE);
                        item.setImageOriginalMode(result.getBooleanExtra("EXTRA_ORIGINAL_IMAGE",
                                false));
                        list.add(item);
                        imgId++;
                    }
                }, (throwable) -> { //不做处理
                    ToastUtils.showToast(activity.getString(R.string.pls_choose_picture));
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        handleImageItemPickData(list);
                    }
                });
    }

    /**
     * Converts milliseconds to "mm:ss", rounding the seconds. Example: 125400 ms rounds to 125 s,
     * so "02:05", and 59600 ms to 60 s, so "01:00". Minutes above 99 are printed in full.
     */
    public String timeParse(long duration) {
        String time = "";
        long seconds = Math.round(duration / 1000.0);
        long minute = seconds / 60;
        long second = seconds % 60;
        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";
        if (second < 10) {
            time += "0";
        }
        time += second;
        return time;
    }

    /**
     * Reads the duration in ms. An unreadable source, or a missing key that makes parseInt throw,
     * returns 0. The retriever is released on every path.
     */
    public int getLocalVideoDuration(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            return Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Every one of these permissions must be held before a recording starts.
     */
    private String[] audioperssion = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public boolean checkPermission() {
        for (String permison : audioperssion) {
            if (ContextCompat.checkSelfPermission(MessageRecyViewActivity2.this, permison) == android.content.pm.PackageManager.PERMISSION_DENIED) {
                //没有权限
                return false;
            }
        }
        return true;
    }

    /**
     * On press, with all permissions held, playback stops, y1 is stored, the volume dialog shows
     * and a recorder thread starts on a new file; without them, permissions are requested and the
     * user must press again. Moving more than 180 px up shows the cancel look. On release, a slide
     * of more than 180 px discards the clip, 0.5 s to under 60 s posts code 1 to send it, and
     * under 0.5 s shows a short-clip tip for 700 ms. Returning false keeps the button's own touch
     * handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.bt_record_voice) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                boolean b = checkPermission();
                if (b) {
                    if (AudioPlayerHandler.getInstance().isPlaying()) {
                        AudioPlayerHandler.getInstance().stopPlayer();
                    }
                    y1 = event.getY();
                    bt_record_voice.setBackgroundResource(R.drawable.shape_edt_round_press);
                    bt_record_voice.setText(getResources().getString(R.string.release_to_send_voice));
                    iv_sound_volume.setImageResource(R.drawable.tt_sound_volume_01);
                    iv_sound_volume.setVisibility(View.VISIBLE);
                    ll_sound_volume.setBackgroundResource(R.drawable.tt_sound_volume_default_bk);

                    soundVolumeDialog.show();

                    audioSavePath = CommonUtil.getAudioSavePath(IMLoginManager.instance().getLoginId());
                    audioRecorderInstance = new AudioRecordHandler(audioSavePath);
                    audioRecorderThread = new Thread(audioRecorderInstance);
                    audioRecorderInstance.setRecording(true);
                    logger.d("message_activity#audio#audio record thread starts");
                    audioRecorderThread.start();
                    isGetPermission = true;
                } else {
                    AndPermission.with(this)
                            .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .requestCode(0).callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            isGetPermission = true;
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            ToastUtils.showToast(getString(R.string.picture_jurisdiction));
                        }
                    }).start();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                y2 = event.getY();
                if (y1 - y2 > 180) {
                    iv_sound_volume.setVisibility(View.GONE);
                    ll_sound_volume.setBackgroundResource(R.drawable.tt_sound_volume_cancel_bk);
                } else {
                    iv_sound_volume.setVisibility(View.VISIBLE);
                    ll_sound_volume.setBackgroundResource(R.drawable.tt_sound_volume_default_bk);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!isGetPermission) {
                    return false;
                }
                y2 = event.getY();
                if (audioRecorderInstance.isRecording()) {
                    audioRecorderInstance.setRecording(false);
                }
                if (soundVolumeDialog.isShowing()) {
                    soundVolumeDialog.dismiss();
                }
                bt_record_voice.setBackgroundResource(R.drawable.shape_edt_round);
                bt_record_voice.setText(getResources().getString(R.string.tip_for_voice_forward));
                if (y1 - y2 > 180) {
                    return false;
                }
                if (audioRecorderInstance.getRecordTime() >= 0.5) {
                    if (audioRecorderInstance.getRecordTime() < 60) {
                        // 成功
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = audioRecorderInstance.getRecordTime();
                        uiHandler.sendMessage(msg);
                    }
                } else {
                    iv_sound_volume.setVisibility(View.GONE);
                    ll_sound_volume.setBackgroundResource(R.drawable.tt_sound_volume_short_tip_bk);
                    soundVolumeDialog.show();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (soundVolumeDialog.isShowing()) {
                                soundVolumeDialog.dismiss();
                            }
                            cancel();
                        }
                    }, 700);
                }
            }
        }

        return false;
    }

    /**
     * Leaving the screen hides any adapter popup and clears the audio player.
     */
    @Override
    protected void onStop() {
        logger.d("message_activity#onStop:%s", this);
        if (adapter != null) {
            adapter.hidePopup();
        }
        AudioPlayerHandler.getInstance().clear();
        super.onStop();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Acts only during voice playback. A reading equal to the sensor's maximum range means nothing
     * is near, so audio plays in normal mode; a closer reading, as with the phone at the ear,
     * switches to in-call mode.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (!AudioPlayerHandler.getInstance().isPlaying()) {
                return;
            }
            float range = event.values[0];

            if (sensor != null && (range == sensor.getMaximumRange())) {
                AudioPlayerHandler.getInstance().setAudioMode(AudioManager.MODE_NORMAL, MessageRecyViewActivity2.this);
            } else {
                AudioPlayerHandler.getInstance().setAudioMode(AudioManager.MODE_IN_CALL, MessageRecyViewActivity2.this);
            }

        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Null until the first screen builds its handler; after that it returns the one created most
     * recently.
     */
    public static Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * On an input-method switch, stores the new default method and collapses the panels. The
     * height saved for that method is only logged.
     */
    private class SwitchInputMethodReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                currentInputMethod = Settings.Secure.getString(MessageRecyViewActivity2.this.getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD);
                SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.DEFAULTINPUTMETHOD, currentInputMethod);
                int height = SystemConfigSp.instance().getIntConfig(currentInputMethod);
                logger.d("switch new keyboard height:" + height);
                resetBottomPanel(content);
            }
        }
    }

    private KeyboardStatePop keyboardStatePop;
    private LinearLayout bottom_menu;
    private RelativeLayout rl_bottom;
    private SVGAImageView svgaImg;

    /**
     * The back arrow hides an open keyboard and then takes the same path as the back key.
     */
    private void actFinish() {
        if (isKeyboardOpened) {
            KeyboardUtils.hideSoftInput(this);
        }
        IMApplication.gifRunning = false;
        onBackPressed();
    }

    /**
     * Replaces the input text with the given content.
     */
    public void reEdit(String content) {
        et_message.setText(content);
    }

    /**
     * On API 23 and up, setDark sets the light-status-bar flag, which draws dark status icons, and
     * false clears it. Other visibility flags are kept.
     */
    public void changStatusIconCollor(boolean setDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (setDark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * One specific error code requests the balance again with true; any other message is shown as
     * a toast.
     */
    @Override
    public void fail(String msg) {
        if ("520001".equals(msg)) {
            mPresenter.getBalance(true);
        } else {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void getBalance(WalletBalance balance) {
        // The gift dialog is built once and reused. Later calls only refresh the balance it shows.
        // The listener created here reads the balance from the latest call.
        giftBalance = balance;
        if (giftDialog == null) {
            giftDialog = new GiftDialog(getContext(), false, new GiftDialog.OnCallListener() {
                @Override
                public void onSelect(GiftData data) {
                    // The price is parsed from text. A balance of 50 against a price of "80" shows
                    // the not-enough dialog with 50; otherwise the presenter consumes the gift,
                    // and consumeSuccess follows.
                    if (giftBalance.getValue() < Integer.parseInt(data.getPrice())) {
                        new NotEnoughDialog(getContext(), giftBalance.getValue()).show();
                        return;
                    }
                    mPresenter.consume(userInfo.getId(), data);
                }
            }, balance);
        }
        giftDialog.setBalance(balance.getValue());
        giftDialog.show();
    }

    @Override
    public void getBalanceEnough(WalletBalance balance) {
        new NotEnoughDialog(getContext(), balance.getValue()).show();
    }

    /**
     * The gift animation plays locally, and a gift message goes to the peer.
     */
    @Override
    public void consumeSuccess(ConsumeBean data, GiftData giftData) {
        loadAnimation(giftData.getAnimateUrl());
        IMMessageManager.instance().sendGift(giftData, userInfo.getId());
    }

    /**
     * Type 1 is voice and any other type is video. anchor is passed as needPaid, so 1 marks the
     * call as paid; layout 1 is always used.
     */
    @Override
    public void verifySuccess(int type, int anchor) {
        if (type == 1) {
            jumpToAudioCall1to1Activity(1, anchor);
        } else {
            jumpToVideo1to1Activity(1, anchor);
        }
    }

    /**
     * The peer is added to the shared list, a sticky event informs other subscribers, and the chat
     * closes.
     */
    @Override
    public void addBlackSuccess() {
        IMMessageManager.instance().getBlackIdList().add(userInfo.getId());
        UserEvent userEvent = new UserEvent();
        userEvent.setEvent(UserEvent.Event.BLACK_LIST_ADD);
        EventBus.getDefault().postSticky(userEvent);
        onBackPressed();
    }

    /**
     * Only the first matching entry is removed; the chat stays open.
     */
    @Override
    public void removeBlackSuccess() {
        for (int i = 0; i < IMMessageManager.instance().getBlackIdList().size(); i++) {
            if (userInfo.getId() == IMMessageManager.instance().getBlackIdList().get(i)) {
                IMMessageManager.instance().getBlackIdList().remove(i);
                break;
            }
        }
        UserEvent userEvent = new UserEvent();
        userEvent.setEvent(UserEvent.Event.BLACK_LIST_REMOVE);
        EventBus.getDefault().postSticky(userEvent);
    }

    /**
     * Anchor values 4 and 5 put a badge to the right of the title, and any other value removes it.
     */
    @Override
    public void success(UserInfo data) {
        if (data.getAnchor() == 4 || data.getAnchor() == 5) {
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_chat_anchor, 0);
        } else {
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Downloads and parses the animation. On success it plays and becomes visible, and the repeat
     * callback set in initView hides it again. A parse error hides it, and a malformed URL is only
     * logged.
     */
    public void loadAnimation(String animateUrl) {
        try {
            new SVGAParser(getContext()).parse(new URL(animateUrl),
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                            svgaImg.setVideoItem(svgaVideoEntity);
                            svgaImg.startAnimation();
                            svgaImg.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            svgaImg.setVisibility(View.GONE);
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the receiver for input-method changes, which onDestroy releases, and initializes
     * SystemConfigSp before reading from it. The height saved for the current method is read here,
     * but initView overwrites it right after with the general saved keyboard height.
     */
    private void initSoftInputMethod() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // 广播接收
        receiver = new SwitchInputMethodReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        registerReceiver(receiver, filter);

        SystemConfigSp.instance().init(this);
        currentInputMethod = Settings.Secure.getString(MessageRecyViewActivity2.this.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        mKeyboardHeight = SystemConfigSp.instance().getIntConfig(currentInputMethod);
    }
}
