/*
 * Shows a notice with one confirm button that closes it.
 */
package com.dradebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.fish.tudou.R;

/**
 * Tells the user that the account has been cancelled (server code 10011).
 */
public class CancellationDialog extends Dialog {

    public CancellationDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancellation);
        // Outside touches do not close it. The only ways out are the confirm button or the back
        // key, which a Dialog honours by default.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
