/*
 * A small popup that sits to the left of an anchor view and offers a like action and a comment
 * action. The constructor inflates the layout and wires both text views to forward clicks to an
 * optional listener; until setOnMyClickListener is called, clicks do nothing. show() marks the
 * popup visible and places it beside the anchor, and dismiss() clears that mark, so isShow()
 * follows those two calls. setIsPraise switches the like button's label.
 */
package com.dradebex.widget.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.fish.tudou.R;

public class FriendCirclePopupWindow extends PopupWindow {
    private OnMyClickListener listener;
    private View view;
    private TextView tv_zan;
    private TextView tv_comment;
    /**
     * Set to true in show() and back to false in the dismiss() override.
     */
    private boolean isShow;

    public FriendCirclePopupWindow(Context context, View view){
        super(context);
        this.view = view;
        setHeight(SizeUtils.dp2px(37));
        setWidth(SizeUtils.dp2px(157));
        setOutsideTouchable(true);
//设置背景颜色为透明，注意要加上
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View content = LayoutInflater.from(view.getContext()).inflate(R.layout.view_fc_popupwindow, null,false);
        setContentView(content);
        tv_zan = content.findViewById(R.id.tv_zan);
        tv_comment = content.findViewById(R.id.tv_comment);
        tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.zan();
                }
            }
        });

        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.comments();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShow = false;
    }

    public boolean isShow(){
        return isShow;
    }

    public void show() {
        isShow = true;
        int[] location = new int[2];
        this.view.getLocationOnScreen(location);
        // Gravity 0 makes x and y absolute screen coordinates. x puts the popup's right edge 20 px
        // left of the anchor, and y centres the popup on the anchor vertically. For example, with
        // a 37 px popup, a 20 px anchor at y=100 and integer halves 18 and 10, y = 100 - (18 - 10)
        // = 92.
        this.showAtLocation(this.view, 0, location[0] - this.getWidth() - 20, location[1] - (this.getHeight() / 2 - this.view.getHeight() / 2));
    }

    @SuppressLint("SetTextI18n")
    public void setIsPraise(boolean isPraise){
        // When the item is already praised, the like button shows the cancel string; otherwise it
        // shows the great string.
        if(isPraise){
            tv_zan.setText(view.getContext().getResources().getString(com.c4g.ubc.R.string.cancel));
        }else {
            tv_zan.setText(view.getContext().getResources().getString(R.string.great));
        }
    }

    public interface OnMyClickListener{
        void zan();
        void comments();
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }
}
