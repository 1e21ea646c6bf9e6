/*
 * A bottom-sheet confirmation with delete and cancel. The listener is passed to the constructor
 * and can be replaced with setOnCallListener. Delete closes the dialog first and then calls
 * onDelete. Cancel and outside touches only close the dialog.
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

public class DeleteDialog extends Dialog {

    public OnCallListener onCallListener;

    public DeleteDialog(Context context, OnCallListener onCallListener) {
        super(context, R.style.BottomSheetStyle);
        this.onCallListener = onCallListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gravity and outside-touch cancelling are set here and set again in onAttachedToWindow,
        // which also adds dimming and full width.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_delete);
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
                // Called without a null check, so the constructor or the setter has to supply a
                // non-null listener.
                onCallListener.onDelete();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Full width, with the height wrapping the content.
        getWindow().setLayout(-1, -2);
    }


    public interface OnCallListener {
        void onDelete();
    }


    public void setOnCallListener(OnCallListener listener) {
        this.onCallListener = listener;
    }

}
