/*
 * Shows a small draggable overlay window that reports the state of the current call and reopens
 * the call screen when tapped. Binding the service does the setup: onBind calls initWindow, which
 * inflates the layout and adds it to the window manager, and then initFloating, which looks up
 * views inside that layout, so the two calls must run in that order. A handler then refreshes the
 * timer text once a second from IMAudioCallManager. The touch listener moves the window by editing
 * the same wmParams that was used to add it. onDestroy stops the refresh and takes the view off
 * the screen.
 */
package com.dradebex.ui.activity.chat.audiocall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fish.tudou.R;
import com.dradebex.imservice.manager.IMAudioCallManager;
import com.dradebex.ui.activity.chat.video.VideoChatViewActivity;

/**
 * Describe：浮层
 * <p>
 * 实现小部件可拖拽
 */
public class FloatWindowServices extends Service {

    /**
     * Singleton taken when the service object is built; the refresh runnable reads the call timer
     * through it on every tick.
     */
    IMAudioCallManager imAudioCallManager = IMAudioCallManager.instance();

    //声明变量
    private View mFloatingLayout; //整个浮动框所在的layout
    private WindowManager winManager;
    private LayoutInflater inflater;
    private WindowManager.LayoutParams wmParams;
    /**
     * All values are raw screen pixels. mTouchStart* moves forward to the last position on each
     * move event, while mStart* keeps the down position for the click-or-drag test on release.
     */
    private int mTouchStartX, mTouchStartY, mStartX, mStartY, mStopX, mStopY, mTouchCurrentX, mTouchCurrentY;
    private boolean isMove; //判断手势是移动还是单击的变量
    private LinearLayout linearLayout;
    private Handler handler;
    private Runnable runnable;
    private TextView tv_time;
    private TextView tv_status;

    /**
     * Builds and shows the overlay on each bind, then returns a binder through which clients reach
     * this service instance.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        initWindow();
        initFloating();
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void initFloating() {
        linearLayout = mFloatingLayout.findViewById(R.id.floatWindowLayout);
        tv_time = linearLayout.findViewById(com.whocttech.yujian.R.id.tv_time);
        tv_status = linearLayout.findViewById(R.id.tv_status);
        // Created on the main thread, where Service callbacks run, so the runnable may update
        // views directly.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                String audioTime = imAudioCallManager.getTimerViewWrapper().getRes();
                // A reading of "00:00" is treated as a call that has not started yet: the time is
                // hidden and the waiting status is shown instead.
                if (audioTime.equals("00:00")) {
                    tv_time.setVisibility(View.GONE);
                    tv_status.setText(getString(R.string.wait_receive));
                } else {
                    tv_time.setVisibility(View.VISIBLE);
                    tv_time.setText(audioTime);
                    tv_status.setText(getString(R.string.calling));
                    tv_status.setVisibility(View.GONE);
                }
                // Reschedules itself every 1000 ms until onDestroy removes it from the handler.
                handler.postDelayed(this, 1000);
            }
        };
        // A delay of 0 makes the first update happen at once instead of after one second.
        handler.postDelayed(runnable, 0);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Call type 0 opens the audio call screen, and any other value opens the video
                // screen. NEW_TASK is needed because the activity is started from a Service
                // context.
                if (IMAudioCallManager.instance().getCallType() == 0) {
                    intent = new Intent(FloatWindowServices.this, AudioCall1to1Activity.class);
                } else {
                    intent = new Intent(FloatWindowServices.this, VideoChatViewActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        linearLayout.setOnTouchListener(new FloatingListener());
    }

    //初始化windowManager
    private void initWindow() {
        winManager = (WindowManager) (getApplication().getSystemService(Context.WINDOW_SERVICE));
        wmParams = getParams_2();
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;  //调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值
        wmParams.x = winManager.getDefaultDisplay().getWidth();
        wmParams.y = 210;
        inflater = LayoutInflater.from(getApplicationContext());
        //获取浮动窗口视图所在布局
        mFloatingLayout = inflater.inflate(R.layout.audiocallfloat, null);
        //添加mFloatLayout
        winManager.addView(mFloatingLayout, wmParams);
    }


    /**
     * 悬浮窗口参数，需要 android.permission.SYSTEM_ALERT_WINDOW 权限
     */
    private WindowManager.LayoutParams getParams_2() {
        wmParams = new WindowManager.LayoutParams();
        // Overlays on API 26 and above must use TYPE_APPLICATION_OVERLAY, while older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//8.0新特性；
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置flag
        // FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        // 不设置这个弹出框的透明遮罩显示为黑色
        wmParams.format = PixelFormat.TRANSPARENT;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return wmParams;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending refresh is removed before the view goes, so the runnable stops touching
        // views that are no longer attached.
        handler.removeCallbacks(runnable);
        winManager.removeView(mFloatingLayout);
    }

    //拖动浮窗的触摸监听
    private class FloatingListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:   //捕获手指触摸按下动作
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:   //捕获手指触摸移动动作
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // The window moves by the change since the previous event, not since the down
                    // event. For example, a down at rawX 100 and a move to 130 adds 30 to x. The
                    // start then becomes 130, so the next move adds only the new distance.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    winManager.updateViewLayout(mFloatingLayout, wmParams);  //刷新
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;

                case MotionEvent.ACTION_UP: //捕获手指触摸离开动作
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // The total distance from down to up is tested against the touch slop. With a
                    // slop of 24 and a finger going from 100 to 110, the distance is 10, so the
                    // gesture still counts as a click.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(mStartX - mStopX) >= slop || Math.abs(mStartY - mStopY) >= slop) {
                        isMove = true;
                    }
                    break;
            }
            // Returning true consumes the event. Once ACTION_UP finds the finger the touch slop or
            // more from where it went down, in screen coordinates, the click listener does not open
            // the call screen.
            return isMove;
        }
    }

    //改写Binder
    public class MyBinder extends Binder {
        /**
         * Gives bound clients direct access to the running service.
         */
        public FloatWindowServices getService() {
            return FloatWindowServices.this;
        }
    }
}
