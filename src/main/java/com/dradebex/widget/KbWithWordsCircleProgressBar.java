/*
 * Draws the parent's ring and then writes the whole-number percentage of progress centred in the
 * view.
 */
package com.dradebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A CircleProgressBar with the percentage written in its middle (the file download screen).
 */
public class KbWithWordsCircleProgressBar extends CircleProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KbWithWordsCircleProgressBar(Context context) {
        this(context, null);
    }

    public KbWithWordsCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KbWithWordsCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the 14 follow the user's font size setting as well as the screen
        // density.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer arithmetic truncates: progress 37 of 200 gives 3700 / 200 = 18, shown as 18%.
        String text = (progress * 100 / maxProgress) + "%";
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the text's box is centred vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
