/*
 * Shows a bottom sheet of user actions: cancel, report, block or unblock, and an optional
 * cancel-attention row. Report and block taps close the sheet and go to OnCallListener. The
 * attention row goes to a separate OnAttentionListener and appears only if that listener is
 * present when onCreate runs. The isBlack flag only chooses the block row's label. The same
 * onBlack call fires either way, so the caller decides the direction from its own state.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fish.tudou.R;

public class UserReportDialog extends Dialog {

    public OnCallListener onCallListener;
    public OnAttentionListener onAttentionListener;
    /**
     * Fixed by the constructor and read once in onCreate to pick the tv_black label.
     */
    private boolean isBlack = false;

    /**
     * This form leaves onAttentionListener null, so the attention row is hidden when the sheet is
     * created.
     */
    public UserReportDialog(Context context, boolean isBlack, OnCallListener onCallListener) {
        super(context, R.style.BottomSheetStyle);
        this.onCallListener = onCallListener;
        this.isBlack = isBlack;
    }

    public UserReportDialog(Context context, boolean isBlack, OnCallListener onCallListener, OnAttentionListener onAttentionListener) {
        super(context, R.style.BottomSheetStyle);
        this.onCallListener = onCallListener;
        this.onAttentionListener = onAttentionListener;
        this.isBlack = isBlack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_user_report);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCallListener.onReport();
            }
        });

        findViewById(R.id.tv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCallListener.onBlack();
            }
        });
        // This check happens once, at creation. With no attention listener the row is set to GONE,
        // so it takes no space. Assigning the public field after showing does not bring the row
        // back.
        if (onAttentionListener == null){
            findViewById(R.id.tv_attention).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onAttentionListener.cancelAttention();
                }
            });
        }
        // For example, isBlack true shows the remove-from-blacklist text and false shows the block
        // text. Both routes still end in onBlack.
        if (isBlack) {
            ((TextView)findViewById(R.id.tv_black)).setText("移除黑名单");
        } else {
            ((TextView)findViewById(R.id.tv_black)).setText("拉黑");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        // The window is tuned on attach: 0.4 dim, bottom gravity, full width and wrapped height.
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

    public interface OnAttentionListener {
        void cancelAttention();
    }

    public interface OnCallListener {
        void onReport();

        void onBlack();
    }
}
