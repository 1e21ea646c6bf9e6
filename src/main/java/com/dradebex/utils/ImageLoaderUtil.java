package com.dradebex.utils;

import com.dradebex.app.BaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The Universal-Image-Loader instance of the chat's bubble images, set up on first use with the
 * application's default configuration (memory and disk cache).
 */
public class ImageLoaderUtil {

    public static synchronized ImageLoader getImageLoaderInstance() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(BaseApp.Companion.getSApplication()));
        }
        return loader;
    }
}
