/*
 * Loads an address into the view with Glide. It center-crops the image, rounding the corners when
 * setCorner gave a positive dp value. When setDefaultImageRes gave a default picture, that picture
 * is shown while loading, on failure and when there is no address. Both setters must run before
 * setImageUrl to take effect.
 */
package com.dradebex.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Avatar and picture view of the chat: loads an address with a default picture shown while it
 * loads, when it fails and when there is no address, with corners rounded by setCorner (dp).
 */
public class IMBaseImageView extends AppCompatImageView {
    private int defaultImageRes;
    /**
     * 0 means no rounding, in which case setImageUrl only center-crops.
     */
    private int cornerDp;

    public IMBaseImageView(Context context) {
        super(context);
    }

    public IMBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMBaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    public void setCorner(int cornerDp) {
        this.cornerDp = cornerDp;
    }

    public void setImageUrl(String url) {
        RequestOptions options = new RequestOptions();
        if (cornerDp > 0) {
            // Converts dp to px, rounding to the nearest: 5 dp at density 2.625 is 13.125, plus
            // 0.5, then truncated to 13.
            int px = (int) (cornerDp * getResources().getDisplayMetrics().density + 0.5f);
            options = options.transform(new CenterCrop(), new RoundedCorners(px));
        } else {
            options = options.centerCrop();
        }
        // 0 stands for no default picture, so then no placeholder, error or fallback is set.
        if (defaultImageRes != 0) {
            options = options.placeholder(defaultImageRes).error(defaultImageRes).fallback(defaultImageRes);
        }
        // An empty or null address becomes a null model, which Glide answers with the fallback
        // picture instead of attempting a load.
        Glide.with(getContext()).load(TextUtils.isEmpty(url) ? null : url).apply(options).into(this);
    }
}
