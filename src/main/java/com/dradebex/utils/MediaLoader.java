package com.dradebex.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Loads the pictures of the album screens with Glide (a video by its thumbnail when it has one).
 */
public class MediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        String thumb = albumFile.getThumbPath();
        load(imageView, thumb == null || thumb.isEmpty() ? albumFile.getPath() : thumb);
    }

    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
