package com.dradebex.widget.message;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Container of a text message row; the row's holder fills its views, so it adds nothing to
 * BaseMsgRenderView.
 */
public class TextRenderView extends BaseMsgRenderView {

    public TextRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
