/*
 * Runs a draggable overlay window that shows either remote call video or a camera preview outside
 * the call screen. On creation it adds an inflated layout to the WindowManager, wires tap and drag
 * handling, then fills the container from IMAudioCallManager's shared views, with a tip label over
 * the camera preview. A SERVICE AudioCallEvent from EventBus later swaps in the remote video. A
 * tap empties the container and opens VideoChatViewActivity, and onDestroy detaches the shared
 * views and removes the overlay.
 */
package com.dradebex.ui.activity.chat.video;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fish.tudou.R;
import com.dradebex.events.AudioCallEvent;
import com.dradebex.imservice.manager.IMAudioCallManager;
import com.dradebex.widget.DispacthFrameLayout;
import com.dradebex.widget.video.JCameraView;

import de.greenrobot.event.EventBus;

import io.agora.rtc.video.VideoCanvas;

public class VideoFloatWindowServices extends Service {
    private WindowManager winManager;
    private WindowManager.LayoutParams wmParams;
    private LayoutInflater inflater;
    private RelativeLayout mFloatingLayout;
    private DispacthFrameLayout mRemoteContainer;
    private TextView tv_tip;

    /**
     * Drag state: isMove is decided on ACTION_UP and is what the touch listener returns;
     * mTouchStart holds the last raw position, updated on every move, while mStart and mStop hold
     * the down and up positions used to tell a drag from a tap.
     */
    private boolean isMove;
    private int mStartX;
    private int mStartY;
    private int mStopX;
    private int mStopY;
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    private VideoCanvas mRemoteVideo;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new local binder whose getService gives callers in the same process
        // direct access to this service.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public VideoFloatWindowServices getService() {
            return VideoFloatWindowServices.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: initFloating reads mFloatingLayout from initWindow, initializeEngine
        // needs mRemoteContainer and tv_tip from initFloating, and registering last means SERVICE
        // events only arrive once the container exists.
        initWindow();
        initFloating();
        initializeEngine();
        EventBus.getDefault().register(this);
    }

    private void initFloating() {
        mRemoteContainer = mFloatingLayout.findViewById(R.id.floatWindowLayout);
        tv_tip = mFloatingLayout.findViewById(com.whocttech.yujian.R.id.tv_tip);
        mRemoteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the container frees the shared video views, since a view can have only
                // one parent and the opened activity must attach them; NEW_TASK is required to
                // start an activity from a service context.
                mRemoteContainer.removeAllViews();
                Intent intent = new Intent(VideoFloatWindowServices.this, VideoChatViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Tap and drag share the container: FloatingListener returns true after a drag on
        // ACTION_UP, which keeps the release from becoming a click.
        mRemoteContainer.setOnTouchListener(new FloatingListener());
    }

    private void initWindow() {

        // Adding an overlay window needs the draw-over-other-apps permission; without it addView
        // throws.
        winManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        //设置好悬浮窗的参数
        wmParams = getParams_2();
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = winManager.getDefaultDisplay().getWidth();
        wmParams.y = 210;
        inflater = LayoutInflater.from(getApplicationContext());
        //获取浮动窗口视图所在布局
        mFloatingLayout = (RelativeLayout) inflater.inflate(R.layout.videocallfloat, null);
        //添加mFloatingLayout
        winManager.addView(mFloatingLayout, wmParams);
    }

    /**
     * Also assigns the wmParams field as a side effect. The overlay type depends on API level
     * because TYPE_PHONE cannot be used for app overlays from Android O on; NOT_FOCUSABLE and
     * NOT_TOUCH_MODAL leave key input and touches outside the window to the app underneath.
     */
    private WindowManager.LayoutParams getParams_2() {
        wmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 不获取焦点、不拦截窗口外的触摸、布局在整个屏幕内并接收窗口外的触摸通知
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.flags = flags;
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        return wmParams;
    }

    private void initializeEngine() {
        //如果目前有视频通话，需要使用mRemoteVideo；如果没有视频通话，但有视频查看，需要使用cameraView
        if (IMAudioCallManager.instance().mRemoteVideo == null) {
            if (IMAudioCallManager.instance().cameraView == null) {
                IMAudioCallManager.instance().cameraView = new JCameraView(getBaseContext());
            }
            mRemoteContainer.addView(IMAudioCallManager.instance().cameraView);
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.bringToFront();
        } else {
            IMAudioCallManager.instance().removeFromParent(IMAudioCallManager.instance().mRemoteVideo);
            mRemoteContainer.addView(IMAudioCallManager.instance().mRemoteVideo.view);
        }
    }

    /**
     * EventBus calls this on the main thread, so it may touch views; only SERVICE is handled,
     * hiding the tip and moving the remote video in, and the camera preview is not removed here.
     */
    public void onEventMainThread(AudioCallEvent event) {
        switch (event.getEvent()) {
            case SERVICE:
                tv_tip.setVisibility(View.GONE);
                IMAudioCallManager.instance().removeFromParent(IMAudioCallManager.instance().mRemoteVideo);
                mRemoteContainer.addView(IMAudioCallManager.instance().mRemoteVideo.view);
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera preview is removed only while attached and the overlay only while its layout
        // has a parent; removeViewImmediate detaches it synchronously, the remote video is freed
        // for other screens, and unregistering stops EventBus holding this service.
        if (IMAudioCallManager.instance().cameraView != null && IMAudioCallManager.instance().cameraView.getParent() != null)
            mRemoteContainer.removeView(IMAudioCallManager.instance().cameraView);
        if (mFloatingLayout.getParent() != null)
            winManager.removeViewImmediate(mFloatingLayout);
        IMAudioCallManager.instance().removeFromParent(IMAudioCallManager.instance().mRemoteVideo);
        EventBus.getDefault().unregister(this);
    }


    private void onRemoteUserLeft(int uid) {
        if (mRemoteVideo != null && mRemoteVideo.uid == uid) {
            IMAudioCallManager.instance().removeFromParent(mRemoteVideo);
            mRemoteVideo = null;
        }
    }


//=====================================================小窗移动控制=========================================================

    private class FloatingListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            //操作方式判定
            int action = event.getAction();
            // ACTION_DOWN starts a new sequence: isMove is reset and the raw screen position is
            // stored twice, once as the moving reference and once as the fixed start point.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    // down的时候表示新的touch序列
                    // 获取相对屏幕的坐标，即以屏幕左上角为原点
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    //记录按下时相对屏幕的坐标，抬起时用于判断是否拖动
                    //相对屏幕的坐标
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    //如果点击范围太小不算拖动
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Only movement of at least the system touch slop on either axis counts as a
                    // drag; with a slop of 8 px, a press at (100,200) released at (105,203) stays
                    // a tap and the click still fires.
                    if (!(Math.abs(mStartX - mStopX) < slop && Math.abs(mStartY - mStopY) < slop)) {
                        isMove = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 移动的时候计算中移动的距离
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // The window moves by the change since the previous event, then the reference
                    // is reset: dragging from x 100 to 130 adds 30 to wmParams.x, and a next event
                    // at 140 adds only 10.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    winManager.updateViewLayout(mFloatingLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
            }
            // False lets the container's own click handling run; true, returned only on ACTION_UP
            // after a drag, consumes the release so no click fires.
            return isMove;
        }
    }
}
