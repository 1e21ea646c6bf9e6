/*
 * A bottom-sheet dialog offering a voice call, a video call and cancel. The layout is bound in
 * onCreate, and taps go through onViewClicked to the registered listener. The call and video
 * options notify the listener without closing the sheet, so closing it after either one is left to
 * the caller. Cancel closes the sheet. The window is dimmed, anchored to the bottom and stretched
 * to full width when the dialog is attached.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fish.tudou.R;

public class CallDialog extends Dialog {


    public CallDialog(@NonNull Context context) {
        this(context, R.style.BottomSheetStyle);
    }

    public CallDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call);
        // Must follow setContentView so the ids in @OnClick resolve against the inflated layout.
        ButterKnife.bind(this);
    }


    @OnClick({R.id.tv_cancel,R.id.take_call_btn_text,R.id.take_video_btn_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.take_call_btn_text:
                if (null != listener) {
                    // The dialog stays open here; only cancel or a touch outside closes it.
                    listener.onCall();
                }
                break;
            case R.id.take_video_btn_text:
                if (null != listener) {
                    listener.onVideo();
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Full width, with the height wrapping the content.
        getWindow().setLayout(-1, -2);
    }

    public interface OnSelectPictureItemClickListener {

        void onCall();

        void onVideo();
    }


    private OnSelectPictureItemClickListener listener;

    /**
     * With a null listener, the call and video options do nothing.
     */
    public void setOnSelectSexItemClickListener(OnSelectPictureItemClickListener listener) {
        this.listener = listener;
    }

}
