/*
 * Offers three choices for a user photo on a bottom sheet. Cancel only closes it. Change and
 * delete close it and then call onChange or onDelete on the listener. The constructor takes no
 * listener, so setOnCallListener or the public field must be set before the user taps change or
 * delete. Cancel works without any listener.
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

public class UserPhotoDialog extends Dialog {
    private Context context;
    public OnCallListener onCallListener;

    /**
     * The theme is fixed to BottomSheetStyle here, and the context is kept in a field. No overload
     * accepts a listener or another theme.
     */
    public UserPhotoDialog(Context context) {
        super(context, R.style.BottomSheetStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_user_photo);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_image_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Each action dismisses first and notifies second. The delete handler below
                // follows the same order.
                onCallListener.onChange();
            }
        });
        findViewById(R.id.tv_image_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCallListener.onDelete();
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
        // Once the window is attached, it gets a 0.4 dim with FLAG_DIM_BEHIND and bottom gravity.
        // A layout of -1 by -2 gives it full width and content height.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;//设置背景的灰色透明度
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);// 点击外部Dialog消失
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//设置屏幕背景灰色透明
        getWindow().setLayout(-1, -2);//宽高设置
    }

    public void setOnCallListener(OnCallListener listener) {
        this.onCallListener = listener;
    }

    public interface OnCallListener {
        void onChange();

        void onDelete();
    }
}
