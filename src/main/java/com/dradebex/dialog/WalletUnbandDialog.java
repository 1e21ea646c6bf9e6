/*
 * Shows a two-button bottom sheet whose views and click handling are bound by ButterKnife. Cancel
 * always closes it. The tv_app_out button calls onAppOutItemClick and then closes the sheet, but
 * only when a listener was set through setOnSelectSexItemClickListener; otherwise the tap does
 * nothing. Placement, dim and size come from onAttachedToWindow.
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

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fish.tudou.R;

public class WalletUnbandDialog extends Dialog {
    private OnSelectPictureItemClickListener listener;

    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_app_out)
    public TextView tvAppOut;

    public WalletUnbandDialog(@NonNull Context context) {
        // The default theme is BottomSheetStyle. The two-argument constructor accepts another
        // theme.
        this(context, R.style.BottomSheetStyle);
    }

    public WalletUnbandDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallet_unband);
        // bind must follow setContentView, because it looks up tvCancel, tvAppOut and the @OnClick
        // targets in the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_app_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_app_out:
                // Here the callback runs before dismiss. With no listener set, neither happens and
                // the dialog stays open.
                if (listener != null) {
                    listener.onAppOutItemClick();
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;//设置背景的灰色透明度
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);// 点击外部Dialog消失
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//设置屏幕背景灰色透明
        getWindow().setLayout(-1, -2);//宽高设置
    }

    public void setOnSelectSexItemClickListener(OnSelectPictureItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSelectPictureItemClickListener {
        void onAppOutItemClick();
    }
}
