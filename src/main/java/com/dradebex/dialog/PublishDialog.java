/*
 * Bottom-anchored dialog whose two choice rows pass a type code to one listener through publish(),
 * while a cancel row only closes it. Like the map dialog, it dims the screen behind it at 0.4 and
 * spans the full width once attached.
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
 * Bottom sheet choosing what to publish: type 0 is a video post, type 1 a picture post.
 * The dialog closes before the listener runs.
 */
public class PublishDialog extends Dialog {

    /**
     * Null until setOnCallListener is called; publish() then still closes the dialog but reports
     * nothing.
     */
    private OnCallListener onCallListener;

    public PublishDialog(Context context) {
        super(context, R.style.BottomSheetStyle);
    }

    public interface OnCallListener {
        void onPublish(int type);
    }

    public void setOnCallListener(OnCallListener listener) {
        this.onCallListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_publish);
        // A tap outside closes the dialog without reaching the listener.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_publish_video).setOnClickListener(v -> publish(0));
        findViewById(R.id.tv_publish_pic).setOnClickListener(v -> publish(1));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The dismiss comes first, so it happens whether or not a listener is set.
     */
    private void publish(int type) {
        dismiss();
        if (onCallListener != null) {
            onCallListener.onPublish(type);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Takes effect only together with FLAG_DIM_BEHIND below.
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // MATCH_PARENT width, WRAP_CONTENT height.
        window.setLayout(-1, -2);
    }
}
