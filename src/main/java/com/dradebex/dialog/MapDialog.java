/*
 * Bottom-anchored dialog with four tappable rows. Three of them forward to the matching callback
 * of one listener, and the fourth closes the dialog. onAttachedToWindow then stretches the window
 * to full width, sizes it to its content and dims the screen behind it.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fish.tudou.R;

/**
 * Bottom sheet choosing the map app to navigate with: Gaode, Tencent or Baidu. The listener
 * closes the dialog itself once it has acted; "取消" just closes it.
 */
public class MapDialog extends Dialog {

    /**
     * May be null; each click checks it, so a tap before a listener is set does nothing.
     */
    private OnSelectPictureItemClickListener listener;

    public MapDialog(Context context) {
        super(context, R.style.BottomSheetStyle);
    }

    public interface OnSelectPictureItemClickListener {
        void onGD();

        void onTX();

        void onBD();
    }

    /**
     * Works before or after show(), because the click lambdas read the field only when tapped.
     */
    public void setOnSelectSexItemClickListener(OnSelectPictureItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is anchored to the bottom here and again through its layout params in
        // onAttachedToWindow.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_map);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_gd).setOnClickListener(v -> {
            if (listener != null) listener.onGD();
        });
        findViewById(R.id.tv_tx).setOnClickListener(v -> {
            if (listener != null) listener.onTX();
        });
        findViewById(R.id.tv_bd).setOnClickListener(v -> {
            if (listener != null) listener.onBD();
        });
        // Closes the dialog without calling the listener.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Takes effect only because FLAG_DIM_BEHIND is added below.
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, height of the content.
        window.setLayout(-1, -2);
    }
}
