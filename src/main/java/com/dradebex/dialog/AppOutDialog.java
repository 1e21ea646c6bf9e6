/*
 * A bottom-sheet dialog with an app-out option and a cancel option. The layout is inflated and
 * bound in onCreate, and taps are routed through onViewClicked. The window's dimming, position and
 * width are set once the dialog is attached to its window. The app-out option reports to the
 * registered listener and then closes the dialog, but only when a listener is set. Cancel closes
 * the dialog in every case.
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

public class AppOutDialog extends Dialog {


    @BindView(R.id.tv_app_out)
    public TextView tvAppOut;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    /**
     * Stays null until setOnSelectSexItemClickListener is called.
     */
    private OnSelectPictureItemClickListener listener;

    public AppOutDialog(@NonNull Context context) {
        // Uses the BottomSheetStyle theme when the caller gives none.
        this(context, R.style.BottomSheetStyle);
    }

    public AppOutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_out);
        // Binding has to come after setContentView, so that the bound views and the click handler
        // find their ids in the inflated layout.
        ButterKnife.bind(this);
    }


    @OnClick({R.id.tv_app_out, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_app_out:
                if (null != listener) {
                    listener.onAppOutItemClick();
                    // The dismiss call is inside the null check, so with no listener a tap on
                    // app-out leaves the dialog open.
                    dismiss();
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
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

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet fills the width and is as tall
        // as its content.
        getWindow().setLayout(-1, -2);
    }

    public interface OnSelectPictureItemClickListener {


        void onAppOutItemClick();

    }

    /**
     * Replaces any earlier listener; passing null makes the app-out option do nothing.
     */
    public void setOnSelectSexItemClickListener(OnSelectPictureItemClickListener listener) {
        this.listener = listener;
    }

}
