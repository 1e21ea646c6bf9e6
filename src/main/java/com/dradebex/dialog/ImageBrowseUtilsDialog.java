/*
 * A bottom sheet with two rows. The save row passes the tapped view to the listener and does not
 * dismiss by itself, so with no listener set the tap does nothing and the sheet stays open. Cancel
 * and an outside touch close it.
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

/**
 * Bottom sheet of actions on a browsed picture: "保存图片" hands the tapped view to the
 * listener, which saves and closes the dialog; "取消" closes it.
 */
public class ImageBrowseUtilsDialog extends Dialog {

    private OnClickListener onClickListener;

    public ImageBrowseUtilsDialog(Context context) {
        super(context, R.style.BottomSheetStyle);
    }

    public interface OnClickListener {
        void saveImage(View v);
    }

    /**
     * Replaces any earlier listener; it is read at tap time, so it may be set after show.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_image_browse_utils);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_save_image).setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.saveImage(v);
        });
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
        // A dimAmount of 0.4, together with FLAG_DIM_BEHIND, darkens the screen behind. The -1 and
        // -2 below make the sheet full width and as tall as its content.
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(-1, -2);
    }
}
