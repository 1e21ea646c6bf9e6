/*
 * Declares a message view that adds nothing to BaseMsgRenderView; each of its three constructors
 * only forwards its arguments to the matching superclass constructor.
 */
package com.dradebex.widget.message;

import android.content.Context;
import android.util.AttributeSet;

@SuppressWarnings("all")
public class VisitingRenderView extends BaseMsgRenderView {

    protected VisitingRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisitingRenderView(Context context) {
        super(context);
    }

    public VisitingRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
