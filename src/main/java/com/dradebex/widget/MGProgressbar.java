/*
 * A centred horizontal row of a platform spinner followed by a text label, both built in code at
 * construction. setShowText shows or hides the label. showProgress and hideProgress switch the
 * whole row between VISIBLE and GONE, so while hidden it takes no layout space.
 */
package com.dradebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading indicator: a spinner with an optional "加载中..." text beside it; showProgress and
 * hideProgress show and remove it.
 */
public class MGProgressbar extends LinearLayout {
    /**
     * Created in init, so it is never null once a constructor has returned.
     */
    private TextView textView;

    public MGProgressbar(Context context) {
        super(context);
        init(context);
    }

    public MGProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setText("加载中...");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShowText(boolean showText) {
        // GONE rather than INVISIBLE, so the spinner alone is centred without the label's space.
        textView.setVisibility(showText ? VISIBLE : GONE);
    }

    public void showProgress() {
        setVisibility(VISIBLE);
    }

    public void hideProgress() {
        setVisibility(GONE);
    }
}
