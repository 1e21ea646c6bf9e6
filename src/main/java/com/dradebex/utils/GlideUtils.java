/*
 * Static helpers that drive Glide to fetch images by URL or Uri and put them into an ImageView, a
 * LargeImageView or a custom target, plus a blocking Drawable fetch and a save-to-storage flow.
 * Several loaders pair a full request with a thumbnail request whose URL comes from
 * ImageUtil.getSimpleImageUrlString, so a smaller image can show first. The avatar loaders differ
 * only in their placeholder and in the value passed to GlideRoundTransform. saveImage chains a
 * load, a storage permission request and a file write, and reports the outcome through
 * OnSaveImageCallBack. The class holds no state, and each call builds its own request.
 */
package com.dradebex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.fish.tudou.R;
import com.dradebex.callback.OnSaveImageCallBack;
import com.dradebex.widget.GlideRoundTransform;
import com.shizhefei.view.largeimage.LargeImageView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GlideUtils {

    /**
     * Blocks the calling thread on submit().get() until Glide has loaded the image at its original
     * size. Any exception, including a failed load, is printed and turned into a null return.
     */
    public static Drawable getDrawable(Context context, String s) {
        Drawable drawable;
        try {
            drawable = Glide.with(context).load(s).submit().get();
        } catch (Exception e) {
            drawable = null;
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 功能描述: 加载普通网络图片
     */
    public static void load(final Context context, String imgUrl, final ImageView imageView) {
        // Null or empty URLs return at once, so the ImageView keeps whatever it already shows.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // Requests the original pixel size and center-crops it into the view. banner_default
        // stands in while loading and on error.
        RequestOptions requestOptions = new RequestOptions()
                .override(Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.banner_default)
                .error(R.drawable.banner_default)
                .centerCrop()//设置缩放显示模式
                .skipMemoryCache(false);
        // ALL keeps both the fetched source data and the transformed result on disk, so a later
        // load with other options can reuse the source.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        //加载缩略图，使用缩略图技术
        String imgUrlStr = ImageUtil.
                getSimpleImageUrlString(imgUrl);
        //若原图地址、缩略图地址一致，只加载原图，避免一次无意识的网络请求
        if (imgUrl.equals(imgUrlStr)) {
            //加载原图
            Glide.with(context).load(imgUrl)
                    .apply(requestOptions).into(imageView);
        } else {
            // The thumbnail request is built without requestOptions, so it gets neither the
            // placeholder nor the center crop. Glide shows it until the full image arrives and
            // then replaces it.
            RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(imgUrlStr);
            //缩略图和原图同时加载
            Glide.with(context).load(imgUrl)
                    .apply(requestOptions)
                    .thumbnail(requestBuilder)
                    .into(imageView);
        }
    }

    //加载GIF动图
    public static void loadGif(Context context, String imgUrl, final ImageView imageView) {
        // Same early return on a null or empty URL as in load.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // asGif makes Glide decode the data as an animated GIF rather than a still. RESOURCE keeps
        // only the decoded result in the disk cache.
        Glide.with(context).asGif().load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    //gif转图片
    public static void changeGifToPicture(Context mContext, String imgUrl, final ImageView imageView) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        //加载缩略图，使用缩略图技术
        String imgUrlStr = ImageUtil.
                getSimpleImageUrlString(imgUrl);
         // Both requests use asBitmap, so a GIF source is decoded to its first frame and the view
         // shows a still picture. The thumbnail URL again comes from ImageUtil.
         RequestBuilder<Bitmap> requestBuilder = Glide.with(imageView.getContext()).asBitmap().load(imgUrlStr);
            //缩略图和原图同时加载
        Glide.with(mContext).asBitmap().thumbnail(requestBuilder).load(imgUrl)
                .into(new BitmapImageViewTarget(imageView) {
                    // Overrides setResource to wrap the bitmap in a BitmapDrawable and set that on
                    // the view, instead of the target's own setImageBitmap.
                    @Override
                    protected void setResource(Bitmap resource) {
                        Drawable drawable = new BitmapDrawable(resource);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * 加载图片，按指定宽度缩放后显示
     */
    public static void loadBigImage(Context context, String imgUrl,
                                    final ImageView imageView,
                                    final int width, final int heith) {
        //加载缩略图，使用缩略图技术
        String imgUrlStr = ImageUtil.
                getSimpleImageUrlString(imgUrl);
        // There is no empty-URL check here. The thumbnail request shares no placeholder or cache
        // settings with the main request.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(imageView.getContext()).asBitmap().load(imgUrlStr);
        //缩略图和原图同时加载
        Glide.with(context).asBitmap()
                .placeholder(R.drawable.banner_default)
                .error(R.drawable.banner_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(requestBuilder)
                .load(imgUrl)
                .into(new SimpleTarget<Bitmap>() {
                    // The thumbnail and the full bitmap are both delivered here. Each one goes
                    // with width and heith to BitmapUtils.scaledBitmapByWidth, and the returned
                    // bitmap replaces the view's image.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(BitmapUtils.
                                scaledBitmapByWidth(resource, width, heith));
                    }
                });
    }

    /**
     * Loads into a LargeImageView and hides pb once the bitmap is set. dontAnimate skips the
     * transition, and ALL disk caching applies.
     */
    public static void loadBigImage(final Context context, String imgUrl,
                                    final LargeImageView imageView, final ProgressBar pb) {
        RequestOptions options = new RequestOptions().dontAnimate().
                skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).asBitmap().load(imgUrl).apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        // Passes half the screen width and the bitmap's own height to
                        // scaledBitmapByWidth. For example, a 1080-pixel-wide screen and a
                        // 2000-pixel-tall bitmap give 540 and 2000.
                        int appWidth = ScreenUtil.getScreenWidth(context);
                        imageView.setImage(BitmapUtils.scaledBitmapByWidth(resource,
                                appWidth / 2, resource.getHeight()));
                        // pb is hidden only here, after the image has been handed to the view.
                        pb.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Same as the String overload, but it takes a Uri and has no progress bar to hide.
     */
    public static void loadBigImage(final Context context, Uri imgUrl,
                                    final LargeImageView imageView) {
        RequestOptions options = new RequestOptions().dontAnimate().
                skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).asBitmap().load(imgUrl).apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        int appWidth = ScreenUtil.getScreenWidth(context);
                        imageView.setImage(BitmapUtils.scaledBitmapByWidth(resource,
                                appWidth / 2, resource.getHeight()));
                    }
                });
    }

    /**
     * CircleCrop cuts the image to a circle. No placeholder or error drawable is set, unlike the
     * avatar loaders.
     */
    public static void loadRound(Context mContext, String imgUrl, ImageView imageView) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        Glide.with(mContext).load(imgUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * There is no empty check and no transform, so the image shows uncropped, with chat_user while
     * loading or on failure. A null URL goes straight to Glide, which then shows the error
     * drawable because no fallback is set.
     */
    public static void loadAvatar0(Context mContext, String imgUrl, ImageView imageView) {
        Glide.with(mContext).load(imgUrl)
                .placeholder(R.mipmap.chat_user)
                .error(R.mipmap.chat_user)
                .into(imageView);
    }

    /**
     * Same as loadAvatar0, but the image passes through a GlideRoundTransform built with 4.
     */
    public static void loadAvatar(Context mContext, String imgUrl, ImageView imageView) {
        Glide.with(mContext).load(imgUrl)
                .placeholder(R.mipmap.chat_user)
                .error(R.mipmap.chat_user)
                .transform(new GlideRoundTransform(mContext, 4))
                .into(imageView);
    }

    /**
     * Variant using the chat_user16 placeholder and 16 for GlideRoundTransform.
     */
    public static void loadAvatar16(Context mContext, String imgUrl, ImageView imageView) {
        Glide.with(mContext).load(imgUrl)
                .placeholder(R.mipmap.chat_user16)
                .error(R.mipmap.chat_user16)
                .transform(new GlideRoundTransform(mContext, 16))
                .into(imageView);
    }

    /**
     * Variant using the chat_user12 placeholder and 12 for GlideRoundTransform.
     */
    public static void loadAvatar12(Context mContext, String imgUrl, ImageView imageView) {
        Glide.with(mContext).load(imgUrl)
                .placeholder(R.mipmap.chat_user12)
                .error(R.mipmap.chat_user12)
                .transform(new GlideRoundTransform(mContext, 12))
                .into(imageView);
    }

    /**
     * Variant using the chat_user8 placeholder and 8 for GlideRoundTransform.
     */
    public static void loadAvatar8(Context mContext, String imgUrl, ImageView imageView) {
        Glide.with(mContext).load(imgUrl)
                .placeholder(R.mipmap.chat_user8)
                .error(R.mipmap.chat_user8)
                .transform(new GlideRoundTransform(mContext, 8))
                .into(imageView);
    }


    /**
     * 保存图片
     */
    public static void saveImage(final Context context, final String url, final OnSaveImageCallBack listener) {

        // The work is handed to ThreadUtils.run. Each branch below reports back through
        // listener.success or listener.fail.
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                // A URL containing .gif in any letter case, such as a.GIF?size=1, is written by
                // FileUtil.saveGifFile instead of being decoded, because decoding to a Bitmap
                // would keep a single frame.
                if (url.toLowerCase().contains(".gif")) {
                    try {
                        // In this branch, success and fail are called on whatever thread
                        // ThreadUtils.run uses, not posted to the main thread.
                        listener.success(FileUtil.saveGifFile(url, context));
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.fail();
                    }
                } else {
                    Glide.with((Context) context)
                            .asBitmap()
                            .load(url)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // A failed download reports fail without any permission
                                    // request.
                                    listener.fail();
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                                            @Nullable Transition<? super Bitmap> transition) {
                                    // Write permission is requested only once the bitmap is in
                                    // hand. Request code 0 comes back in both callbacks.
                                    AndPermission.with((Context) context)
                                            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                                            .requestCode(0) // 设置请求码。
                                            .callback(new PermissionListener() {
                                                @Override
                                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                                    // A null result from FileUtil.saveBitmap is reported
                                                    // as fail by the posted runnable.
                                                    final File file = FileUtil.saveBitmap(resource);
                                                    // Posts through the main-looper handler from
                                                    // HandlerUtils, so this branch's success and fail
                                                    // run on the main thread.
                                                    HandlerUtils.getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (file == null) {
                                                                listener.fail();
                                                            } else {
                                                                listener.success(file);
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                                    // On denial a toast is shown and the listener gets fail.
                                                    ToastUtils.showToast(R.string.picture_camera);
                                                    listener.fail();
                                                }
                                            })
                                            .start();
                                }
                            });
                }
            }
        });

    }


}
