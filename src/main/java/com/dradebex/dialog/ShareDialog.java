/*
 * Presents a bottom sheet with two image buttons. Each one closes the sheet and then reports which
 * was tapped, calling inviteGirl or inviteBoy on OnCallListener. onCreate inflates the layout and
 * hands the wiring to initView. onCreate sets no gravity here, so bottom placement, dim and width
 * all come from onAttachedToWindow. The listener is given at construction and can be replaced
 * through setOnCallListener before a tap.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fish.tudou.R;

public class ShareDialog extends Dialog {

    public OnCallListener onCallListener;

    public ShareDialog(Context context,OnCallListener onCallListener) {
        super(context, R.style.BottomSheetStyle);
        this.onCallListener = onCallListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView(){
        // These lookups only work after setContentView, which is why onCreate calls initView last.
        // Before that the layout is not inflated and nothing would be found.
        ImageView iv_invite_girl = (ImageView) findViewById(R.id.iv_invite_girl);
        ImageView iv_invite_boy = (ImageView) findViewById(R.id.iv_invite_boy);
        iv_invite_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCallListener.inviteGirl();
            }
        });
        iv_invite_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCallListener.inviteBoy();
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
        // On attach the sheet gets a 0.4 dim behind it and bottom gravity. It is laid out at -1
        // (MATCH_PARENT) by -2 (WRAP_CONTENT), so it spans the screen width and sits on the bottom
        // edge.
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
        void inviteGirl();
        void inviteBoy();
    }
}
