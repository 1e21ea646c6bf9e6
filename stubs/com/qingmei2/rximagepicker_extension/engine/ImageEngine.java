// Stand-in for RxImagePicker 2.x's extension (com.qingmei2.rximagepicker_extension.engine.ImageEngine),
// which no registry serves: loads the thumbnails of a gallery screen.
package com.qingmei2.rximagepicker_extension.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    /** Shows the image at uri in imageView, resized to resize px square, placeholder meanwhile. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
