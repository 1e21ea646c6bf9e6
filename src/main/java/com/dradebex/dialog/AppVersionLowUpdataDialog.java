/*
 * A centered update prompt. Its message and force flag are stored by setters and applied when
 * onCreate builds the view. Confirm calls the update listener and then closes the dialog. Cancel
 * only closes it, and cancel is hidden when the update is forced.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fish.tudou.R;

public class AppVersionLowUpdataDialog extends Dialog {
    private Context context;
    public TextView tvText;
    public TextView tv_confirm;
    public AppVersionLowUpdataDialog.OnCenterItemClickListener Oncamera;
    /**
     * Read only in onCreate, so setForce has to be called before the dialog is first shown to have
     * any effect.
     */
    private boolean isForce = false;
    private String content;


    public AppVersionLowUpdataDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_app_low_version_updata);
        tvText = findViewById(R.id.tv_text);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so a listener has to be registered before confirm
                // is tapped.
                Oncamera.OnUpdateItemClick();
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // Applies any text stored by setContent before creation; a null content shows empty text.
        tvText.setText(content);
        if (isForce) {
            findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        }
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setContent(String content) {
        this.content = content;
        // Before onCreate the text is only stored and is applied at creation; after that it
        // updates the view directly.
        if (tvText != null) {
            tvText.setText(content);
        }
    }

    public interface OnCenterItemClickListener {
        void OnUpdateItemClick();
    }

    public void setOncameraItemClickListener(AppVersionLowUpdataDialog.OnCenterItemClickListener listener) {
        this.Oncamera = listener;
    }
}
