// Stand-in for Album 2.1.3 (com.yanzhenjie.album), a support-library build that this AndroidX app
// can't link. Loads the images Album's screens show; the app supplies one.
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader {

    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);
}
