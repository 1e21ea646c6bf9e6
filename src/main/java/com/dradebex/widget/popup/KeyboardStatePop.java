/*
 * Measures the soft keyboard with a popup whose window shrinks with the input method. On each
 * layout pass, the popup's visible bottom edge is compared with the lowest bottom edge seen so
 * far. The constructor registers the layout callback and posts the showing of the popup on the
 * anchor. Each change in the measured height becomes calls to the listener, and dismiss removes
 * the layout callback before closing.
 */
package com.dradebex.widget.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Watches the soft keyboard of a screen: an invisible, zero-wide popup over the whole height of
 * the window resizes with the keyboard, and the height it loses is the keyboard's height. The
 * listener hears each opening (with the height), closing, and change of height.
 */
public class KeyboardStatePop extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Each method does nothing unless overridden, so a listener implements only what it needs. */
    public interface OnKeyboardStateListener {
        default void onOpened(int keyboardHeight) {
        }

        default void onClosed() {
        }

        default void onKeyboardHeightChanged(boolean isOpen, int orientation, int keyboardHeight) {
        }
    }

    private final View popupView;
    private final View anchor;
    private final Context context;
    private OnKeyboardStateListener listener;
    private int keyboardHeight;
    private int maxBottom;

    public KeyboardStatePop(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        popupView = new LinearLayout(context);
        setContentView(popupView);
        // ADJUST_RESIZE makes the popup's window shrink above the keyboard instead of being
        // covered by it, so the window's visible frame loses the keyboard's height.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The show is posted because a popup needs the anchor's window token. The check skips it
        // if the popup is already up or the anchor has no window by then.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (!isShowing() && anchor.getWindowToken() != null) {
                    showAtLocation(KeyboardStatePop.this.anchor, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // maxBottom only grows, so it holds the bottom edge with no keyboard. For example, frames
        // ending at 2000 and then 1200 give a height of 800.
        if (rect.bottom > maxBottom) {
            maxBottom = rect.bottom;
        }
        int height = maxBottom - rect.bottom;
        // Without a listener the height is still recorded, so a listener set later hears only
        // changes from that value on.
        if (height == keyboardHeight || listener == null) {
            keyboardHeight = height;
            return;
        }
        // wasOpen is read before keyboardHeight is overwritten. Only a move between zero and
        // nonzero adds onOpened or onClosed to the change call.
        boolean wasOpen = keyboardHeight > 0;
        keyboardHeight = height;
        boolean open = height > 0;
        int orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        listener.onKeyboardHeightChanged(open, orientation, height);
        if (open && !wasOpen) {
            listener.onOpened(height);
        } else if (!open && wasOpen) {
            listener.onClosed();
        }
    }

    @Override
    public void dismiss() {
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.dismiss();
    }
}
