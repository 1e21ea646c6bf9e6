package com.dradebex.widget.message;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Container of a location message row; the row's holder fills its views, so it adds nothing to
 * BaseMsgRenderView.
 */
public class LocationRenderView extends BaseMsgRenderView {

    public LocationRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
