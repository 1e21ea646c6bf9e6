/*
 * Shows a bottom sheet with two actions. The tv_cancel view only closes the sheet. The tv_delete
 * view closes it and then calls the listener's onReport. The listener comes in through the
 * constructor and can be replaced with setOnCallListener. Each click handler reads the field at
 * click time, so replacing it after the sheet is shown still takes effect.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fish.tudou.R;

public class ReportDialog extends Dialog {

    public OnCallListener onCallListener;

    public ReportDialog(Context context,OnCallListener onCallListener) {
        super(context, R.style.BottomSheetStyle);
        this.onCallListener = onCallListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_report);
        setCanceledOnTouchOutside(true);
       findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dismiss();
           }
       });
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dismiss call comes before the callback, so the listener is read at tap time
                // and must be set by then.
                onCallListener.onReport();
            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        // This runs after onCreate, once the window is attached. The window gets a 0.4 dim behind
        // it and bottom gravity. The -1 width is MATCH_PARENT and the -2 height is WRAP_CONTENT,
        // so the sheet spans the screen and hugs its content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;//设置背景的灰色透明度
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);// 点击外部Dialog消失
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//设置屏幕背景灰色透明
        getWindow().setLayout(-1, -2);//宽高设置
    }

    public void setOnCallListener(OnCallListener listener){
        this.onCallListener = listener;
    }

    public interface OnCallListener {
        void onReport();
    }
}
