package com.dradebex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qingmei2.rximagepicker_extension.engine.ImageEngine;

/**
 * Loads the thumbnails of the picture pickers with Glide, square and centre-cropped.
 */
public class ImChatGlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions().override(resize, resize).centerCrop().placeholder(placeholder))
                .into(imageView);
    }
}
