// Stand-in for Album 2.1.3 (com.yanzhenjie.album), a support-library build that this AndroidX app
// can't link. Entry point: keeps the app's AlbumConfig and opens the preview gallery,
// of image paths or URLs (gallery) or of AlbumFiles (galleryAlbum).
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.GalleryWrapper;

public class Album {

    private static AlbumConfig config;

    public static void initialize(AlbumConfig albumConfig) {
        config = albumConfig;
    }

    public static AlbumConfig getAlbumConfig() {
        return config;
    }

    public static GalleryWrapper<String> gallery(Context context) {
        return new GalleryWrapper<>(context);
    }

    public static GalleryWrapper<AlbumFile> galleryAlbum(Context context) {
        return new GalleryWrapper<>(context);
    }
}
