// Stand-in for RxImagePicker 2.x's WeChat extension (its gallery configuration), which no
// registry serves: the settings WechatImagePickerActivity reads; the one displayed last is current.
package com.qingmei2.rximagepicker_extension_wechat;

import com.qingmei2.rximagepicker.ui.ICustomPickerConfiguration;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.engine.ImageEngine;

import java.util.Set;

public class WechatConfiguration implements ICustomPickerConfiguration {

    private static WechatConfiguration current = new WechatConfiguration();

    Set<String> mimeTypes = MimeType.INSTANCE.ofAll();
    int maxSelectable = 1;
    ImageEngine imageEngine;
    int spanCount = 4;
    boolean countable;

    public static WechatConfiguration getCurrent() {
        return current;
    }

    @Override
    public void onDisplay() {
        current = this;
    }

    public Set<String> getMimeTypes() {
        return mimeTypes;
    }

    public int getMaxSelectable() {
        return maxSelectable;
    }

    public ImageEngine getImageEngine() {
        return imageEngine;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public boolean isCountable() {
        return countable;
    }
}
