/*
 * A bottom sheet with three rows: gallery, camera and cancel. The gallery and camera rows dismiss
 * the sheet and then call the matching listener method; with no listener set, they only dismiss.
 * Cancel and a touch outside the sheet just close it.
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
 * Bottom sheet offering the gallery or the camera. The dialog closes before the chosen item runs.
 */
public class AvatarSelectPictureDialog extends Dialog {

    private OnSelectPictureItemClickListener listener;

    public AvatarSelectPictureDialog(Context context) {
        super(context, R.style.BottomSheetStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_avatar_select_picture);
        setCanceledOnTouchOutside(true);

        // The listener is read at tap time, so it may be set after show.
        findViewById(R.id.tv_select_picture).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSelectPictureItemClick();
        });
        findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSavaImageItemClick();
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
        // A dimAmount of 0.4, together with FLAG_DIM_BEHIND, darkens what lies behind the sheet.
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, and the height of the
        // content.
        window.setLayout(-1, -2);
    }

    public interface OnSelectPictureItemClickListener {
        /** Pick from the gallery. */
        void onSelectPictureItemClick();

        /** Take a photo with the camera. */
        void onSavaImageItemClick();
    }

    /**
     * Replaces any earlier listener; passing null makes both picking rows only close the sheet.
     */
    public void setOnSelectSexItemClickListener(OnSelectPictureItemClickListener listener) {
        this.listener = listener;
    }
}
