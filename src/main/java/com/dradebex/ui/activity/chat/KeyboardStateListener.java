/*
 * Reacts to keyboard show and hide callbacks from KeyboardStatePop by updating a
 * MessageRecyViewActivity2 it holds. Opening saves the reported height to SystemConfigSp, then
 * stores a possibly corrected height and the opened flag on the activity. Closing clears the flag
 * and resets the input's height to wrap its content. Unless selectEmoOrAdd is set, it also drops
 * focus and animates the input panel back after 100 ms.
 */
package com.dradebex.ui.activity.chat;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.dradebex.sp.SystemConfigSp;
import com.dradebex.widget.popup.KeyboardStatePop;

class KeyboardStateListener implements KeyboardStatePop.OnKeyboardStateListener {

        final MessageRecyViewActivity2 activity;

        KeyboardStateListener(MessageRecyViewActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onOpened(int keyboardHeight) {
            MessageRecyViewActivity2.logger.d("keyboard opened" + keyboardHeight);
            SystemConfigSp.instance().setIntConfig(SystemConfigSp.SysCfgDimension.KEYBOARD_HEIGHT,
                    keyboardHeight);
            activity.mKeyboardHeight = keyboardHeight;

            // Only the activity's copy is corrected; the raw height was already saved above. A
            // height of 0 or above three fifths of the screen falls back to two fifths. For a 2000
            // px screen the limit is 2000/5*3 = 1200, so 0 or 1300 becomes 800 while 700 is kept.
            if (activity.mKeyboardHeight == 0 || activity.mKeyboardHeight > ScreenUtils.getScreenHeight() / 5 * 3) {
                activity.mKeyboardHeight = ScreenUtils.getScreenHeight() / 5 * 2;
            }
            activity.isKeyboardOpened = true;
        }

        @Override
        public void onClosed() {
            activity.isKeyboardOpened = false;
            MessageRecyViewActivity2.logger.d("keyboard closed");

            // The cast requires et_message to sit directly in a FrameLayout. Requesting layout on
            // its container then applies the new wrap-content height.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.et_message.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            activity.layout_et_message.requestLayout();

            if (!activity.selectEmoOrAdd) {
                MessageRecyViewActivity2.logger.d("input 和 rv 下去");
                activity.et_message.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                activity.et_message.clearFocus();

                // Posted with a 100 ms delay on the content view's queue instead of being run at
                // once.
                activity.content.postDelayed(() -> activity.handelPanelResetAnimator
                        (activity.ll_input_panel, false), 100);
            }
        }
    }
