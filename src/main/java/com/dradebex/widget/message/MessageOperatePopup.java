package com.dradebex.widget.message;

/**
 * The long-press menu of a message row. The adapter keeps a field of this type, which nothing
 * assigns yet, and hides it through hidePopup; with no menu shown there is nothing to hide.
 */
public class MessageOperatePopup {

    public void hidePopup() {
    }
}
