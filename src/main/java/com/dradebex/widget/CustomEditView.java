/*
 * Message input of the chat screens: an AppCompatEditText with no behaviour of its own. Its three
 * constructors only pass their arguments on, so it inflates from XML like its parent.
 */
package com.dradebex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The chat screens' message input: a plain multi-line EditText.
 */
public class CustomEditView extends AppCompatEditText {

    public CustomEditView(Context context) {
        super(context);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
