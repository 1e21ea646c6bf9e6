/*
 * Builds a general alert dialog from the dialog_common layout, with a title, a message, a cancel
 * button and a done button. init shows the dialog at once, and chained setters on the singleton
 * then fill it in. init has to come first, because each setter uses views that init assigns. The
 * listener fields are read only when a button is tapped, so listeners can be set after the dialog
 * is showing. Each button keeps the current listener, closes the dialog and then calls that
 * listener with the dialog.
 */
package com.dradebex.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SizeUtils;
import com.fish.tudou.R;

/**
 * One shared instance holds the views of the dialog from the latest init call. Each init replaces
 * them, so the setters always act on the most recent dialog. The views, the activity and the
 * listeners are cleared once that dialog's window goes away.
 */
public class CommonDialog {
    private static CommonDialog instance = new CommonDialog();

    public static CommonDialog getInstance() {
        return instance;
    }

    private CommonDialog() {

    }

    private Activity mContext;
    private TextView tv_cancel;
    private TextView tv_done;
    private TextView tv_message;
    private TextView tv_title;
    private View line_cancel;
    private OnDoneClickListener onDoneClickListener;
    private OnCancelClickListener onCancelClickListener;

    /**
     * The dialog is shown before any setter runs. It is not cancelable, so back presses and
     * outside touches do not close it; only the two buttons do.
     */
    public CommonDialog init(Activity context) {
        mContext = context;
        View layoutView = mContext.getLayoutInflater().inflate(R.layout.dialog_common, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(layoutView).setCancelable(false).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // A color value of 0 is fully transparent, so only the layout's own background shows
            // around the content.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is the display width minus 66dp. For example, a 1080px display at density
            // 3 gives 1080 - 198 = 882px.
            params.width = window.getWindowManager().getDefaultDisplay().getWidth() - SizeUtils.dp2px(66);
            window.setAttributes(params);
        }
        tv_title = layoutView.findViewById(R.id.tv_title);
        tv_message = layoutView.findViewById(R.id.tv_message);
        tv_cancel = layoutView.findViewById(R.id.tv_cancel);
        tv_done = layoutView.findViewById(R.id.tv_done);
        line_cancel = layoutView.findViewById(R.id.line_cancel);
        layoutView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Drops the references held for this dialog once its window is removed.
                if (tv_done == v.findViewById(R.id.tv_done)) {
                    mContext = null;
                    tv_title = null;
                    tv_message = null;
                    tv_cancel = null;
                    tv_done = null;
                    line_cancel = null;
                    onDoneClickListener = null;
                    onCancelClickListener = null;
                }
            }
        });

        tv_cancel.setOnClickListener(v -> {
            // The listener is read into a local before dismiss, because closing the dialog
            // detaches the view and the detach callback can clear the field first.
            OnCancelClickListener cancelListener = onCancelClickListener;
            dialog.dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        });
        tv_done.setOnClickListener(v1 -> {
            // Read before dismiss for the same reason as the cancel listener.
            OnDoneClickListener doneListener = onDoneClickListener;
            dialog.dismiss();
            if (doneListener != null) {
                doneListener.onDone(dialog);
            }
        });
        return instance;
    }

    public CommonDialog setTitle(String title) {
        // A null or empty title hides the title view; setMessage applies the same rule to the
        // message.
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_title.setText(title);
        return instance;
    }

    public CommonDialog setMessage(String message) {
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        tv_message.setText(message);
        return instance;
    }

    public CommonDialog setCancel(String str) {
        // An empty label hides the cancel button and its divider, and done gets the full-bottom
        // background. Otherwise done gets the right-bottom background, so the two buttons sit side
        // by side.
        line_cancel.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        tv_done.setBackgroundResource(TextUtils.isEmpty(str) ? R.drawable.btn_bottom_selector : R.drawable.btn_right_bottom_selector);
        tv_cancel.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        tv_cancel.setText(str);
        return instance;
    }

    public CommonDialog setDone(String str) {
        // Makes done visible whatever text it is given.
        tv_done.setVisibility(View.VISIBLE);
        tv_done.setText(str);
        return instance;
    }

    public CommonDialog setDoneTextColor(int color) {
        tv_done.setTextColor(color);
        return instance;
    }

    /**
     * Returns void, unlike the other setters, so it has to come last in a chain.
     */
    public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
        this.onDoneClickListener = onDoneClickListener;
    }

    public CommonDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return instance;
    }

    public interface OnDoneClickListener {
        void onDone(AlertDialog dialog);
    }

    public interface OnCancelClickListener {
        void onCancel(AlertDialog dialog);
    }
}
