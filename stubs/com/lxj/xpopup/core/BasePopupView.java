// Stand-in for XPopup (com.lxj.xpopup.core.BasePopupView), which no registry serves: a popup is
// a view laid over the whole activity window, with its content placed next to the watched view
// (or centred), and is closed by dismiss() or by a tap outside its content.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {

    private View watchView;
    private boolean dismissOnTouchOutside = true;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouchOutside) dismiss();
            }
        });
    }

    /** The content shows beside this view; without one it is centred. */
    public void setWatchView(View watchView) {
        this.watchView = watchView;
    }

    protected void setDismissOnTouchOutside(boolean dismiss) {
        dismissOnTouchOutside = dismiss;
    }

    /** The popup's content; clicks inside it do not close the popup. */
    protected void setContent(View content) {
        content.setClickable(true);
        removeAllViews();
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public BasePopupView show() {
        if (isShow()) return this;
        Activity activity = findActivity(getContext());
        if (activity == null) return this;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (watchView != null && getChildCount() > 0) {
            placeBesideWatchView(decor);
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    private void placeBesideWatchView(ViewGroup decor) {
        int[] at = new int[2];
        watchView.getLocationInWindow(at);
        LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = at[0];
        int below = at[1] + watchView.getHeight();
        // Below the view when it sits in the upper half of the window, above it otherwise.
        if (decor.getHeight() == 0 || below < decor.getHeight() / 2) {
            params.topMargin = below;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.START;
            params.bottomMargin = decor.getHeight() - at[1];
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
