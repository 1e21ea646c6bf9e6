/*
 * A bottom-sheet confirmation with delete and cancel whose listener is set only through
 * setOnCallListener. Delete closes the dialog and then notifies the listener. Cancel and outside
 * touches only close it. When the dialog is attached, its window is dimmed by 0.4, anchored to the
 * bottom and stretched to full width.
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

import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.db.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class EmojiDeleteDialog extends Dialog {

    /**
     * Null until setOnCallListener is called; the constructor does not take a listener.
     */
    public OnCallListener onCallListener;
    private Context context;
    private TextView tv_delete;

    public List<UserEntity> userList = new ArrayList<>();
    private RecyclerView rcv;

    public EmojiDeleteDialog(Context context) {
        super(context, R.style.BottomSheetStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_emoji_delete);
        setCanceledOnTouchOutside(true);

        // Kept in a field so the delete handler below can be attached to it.
        tv_delete = (TextView) findViewById(R.id.tv_delete);


        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Called without a null check, so setOnCallListener has to be called before the
                // delete option is tapped.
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


    /**
     * Replaces any earlier listener.
     */
    public void setOnCallListener(OnCallListener listener) {
        this.onCallListener = listener;
    }

}
