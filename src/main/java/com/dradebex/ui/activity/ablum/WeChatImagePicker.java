/*
 * Declares the two image sources for the picker library: a WeChat-style gallery screen and the
 * camera. The annotation on each method selects its source, and each result arrives through an
 * Observable.
 */
package com.dradebex.ui.activity.ablum;

import android.content.Context;

import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker.entity.sources.Camera;
import com.qingmei2.rximagepicker.entity.sources.Gallery;
import com.qingmei2.rximagepicker.ui.ICustomPickerConfiguration;
import com.qingmei2.rximagepicker_extension_wechat.ui.WechatImagePickerActivity;

import io.reactivex.Observable;

public interface WeChatImagePicker {

    /**
     * The gallery method also takes a configuration object, which the camera method does not.
     */
    @Gallery(componentClazz = WechatImagePickerActivity.class, openAsFragment = false)
        // openAsFragment用来指定意图启动方式
    Observable<Result> openGallery(
            Context context,
            ICustomPickerConfiguration configuration);


    @Camera
    Observable<Result> openCamera(Context context);

}
