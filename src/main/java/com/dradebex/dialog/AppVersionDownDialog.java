/*
 * A centered download-progress dialog. Its progress bar and text view are public fields that the
 * caller updates after onCreate has run; both are null before then. The listener setter stores one
 * listener in two fields.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fish.tudou.R;

public class AppVersionDownDialog extends Dialog {
    private Context context;
    public TextView tvText;
    public NumberProgressBar numberProgressBar;
    public AppVersionDownDialog.OnCenterItemClickListener Oncamera;
    public AppVersionDownDialog.OnCenterItemClickListener OnpicItem;


    public AppVersionDownDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_app_updata_down);
        setCanceledOnTouchOutside(true);
        numberProgressBar = (NumberProgressBar) this.findViewById(R.id.NumberProgressBar);
        // The bar restarts at zero each time the dialog is created.
        numberProgressBar.setProgress(0);
        tvText = (TextView) this.findViewById(R.id.tv_text);
    }

    public interface OnCenterItemClickListener {
        void OnOncameraItemClick(Boolean state);


        void OnOnpicItemItemClick(Boolean state);
    }

    /**
     * The same object is stored in both fields, so both callbacks go to one listener.
     */
    public void setOncameraItemClickListener(AppVersionDownDialog.OnCenterItemClickListener listener) {
        this.Oncamera = listener;
        this.OnpicItem = listener;
    }
}
