// Stand-in for TextBannerView (com.superluo.textbannerlibrary.TextBannerView), which no registry
// serves: shows its texts one at a time, each with the icon, moving to the next every 3 s.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class TextBannerView extends FrameLayout {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 1500;

    private final ViewFlipper mViewFlipper;

    public TextBannerView(Context context) {
        this(context, null);
    }

    /**
     * attrs go only to FrameLayout; the library's TextBannerView reads its own XML attributes
     * here, such as flip interval, animation duration and text colour, which this stub fixes at 3
     * s, 1.5 s and the default text colour.
     */
    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewFlipper = new ViewFlipper(context);
        mViewFlipper.setFlipInterval(INTERVAL);
        mViewFlipper.setInAnimation(slide(1f, 0f));
        mViewFlipper.setOutAnimation(slide(0f, -1f));
        addView(mViewFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * The texts to show, each with drawable at size dp on the side named by direction
     * (Gravity.LEFT, TOP, RIGHT or BOTTOM).
     */
    public void setDatasWithDrawableIcon(List<String> datas, Drawable drawable, int size, int direction) {
        mViewFlipper.stopFlipping();
        mViewFlipper.removeAllViews();
        if (datas == null || datas.isEmpty()) return;
        int px = (int) (size * getResources().getDisplayMetrics().density);
        for (String data : datas) {
            TextView text = new TextView(getContext());
            text.setText(data);
            text.setSingleLine(true);
            text.setGravity(Gravity.CENTER_VERTICAL);
            if (drawable != null) {
                Drawable icon = drawable.getConstantState() != null
                        ? drawable.getConstantState().newDrawable().mutate() : drawable;
                icon.setBounds(0, 0, px, px);
                text.setCompoundDrawables(direction == Gravity.LEFT ? icon : null, direction == Gravity.TOP ? icon : null,
                        direction == Gravity.RIGHT ? icon : null, direction == Gravity.BOTTOM ? icon : null);
                text.setCompoundDrawablePadding(px / 3);
            }
            mViewFlipper.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (datas.size() > 1) mViewFlipper.startFlipping();
    }
}
