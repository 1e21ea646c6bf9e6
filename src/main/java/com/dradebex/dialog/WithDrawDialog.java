/*
 * Confirms a withdrawal on a bottom sheet that switches between two states based on an AuthInfo.
 * The unbound state offers binding. The bound state shows the account name and a cancel button.
 * The close icon only dismisses, while cancel and commit dismiss and then call onCancle or
 * onCommit. Commit fires onCommit in both states, so the listener must tell binding from
 * withdrawing by the same AuthInfo.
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
import com.dradebex.beans.AuthInfo;

public class WithDrawDialog extends Dialog {

    /**
     * This is read once in onCreate. A null value is treated as unbound.
     */
    private AuthInfo data;
    public OnCallListener onCallListener;

    public WithDrawDialog(Context context, AuthInfo data, OnCallListener onCallListener) {
        super(context, R.style.BottomSheetStyle);
        this.data = data;
        this.onCallListener = onCallListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_withdraw);
        setCanceledOnTouchOutside(true);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_commit = findViewById(R.id.tv_commit);
        // The close icon dismisses without any callback. By contrast, tv_cancel also reports
        // onCancle.
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCallListener.onCancle();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCallListener.onCommit();
            }
        });

        TextView tv_name = findViewById(R.id.tv_name);
        TextView text = findViewById(R.id.text);
        // Any status other than 0 counts as bound. Null data or status 0 blanks the name, hides
        // cancel and labels commit for binding. Status 1, or any other nonzero value, shows the
        // name and cancel and labels commit as confirm.
        if (data == null || data.getStatus() == 0) {
            tv_name.setText("");
            text.setText("支付宝未绑定");
            tv_cancel.setVisibility(View.GONE);
            tv_commit.setText("绑定支付宝");
        } else {
            tv_name.setText(data.getName());
            text.setText("即将提现至你的支付宝账号");
            tv_cancel.setVisibility(View.VISIBLE);
            tv_commit.setText("确定");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        // On attach the sheet gets a 0.4 dim and bottom gravity. Its -1 by -2 layout gives full
        // width and content height.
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
        void onCancle();

        void onCommit();
    }
}
