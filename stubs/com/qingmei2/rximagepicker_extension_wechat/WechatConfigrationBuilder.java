// Stand-in for RxImagePicker 2.x's WeChat extension
// (com.qingmei2.rximagepicker_extension_wechat.WechatConfigrationBuilder), which no registry serves:
// collects the settings of the WeChat-style gallery screen (WechatImagePickerActivity).
package com.qingmei2.rximagepicker_extension_wechat;

import com.qingmei2.rximagepicker.ui.ICustomPickerConfiguration;
import com.qingmei2.rximagepicker_extension.engine.ImageEngine;

import java.util.Set;

public class WechatConfigrationBuilder {

    private final WechatConfiguration configuration = new WechatConfiguration();

    /** mimeTypes: the types offered (MimeType.ofImage(), ofVideo(), ofAll()). */
    public WechatConfigrationBuilder(Set<String> mimeTypes, boolean mediaTypeExclusive) {
        configuration.mimeTypes = mimeTypes;
    }

    /** Whether the screen offers to take a photo; this gallery has no camera entry, so only false is kept. */
    public WechatConfigrationBuilder capture(boolean enable) {
        return this;
    }

    /** Whether to offer one kind of media only; this gallery always offers just the types given. */
    public WechatConfigrationBuilder showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public WechatConfigrationBuilder maxSelectable(int maxSelectable) {
        configuration.maxSelectable = maxSelectable;
        return this;
    }

    public WechatConfigrationBuilder imageEngine(ImageEngine imageEngine) {
        configuration.imageEngine = imageEngine;
        return this;
    }

    public WechatConfigrationBuilder spanCount(int spanCount) {
        configuration.spanCount = spanCount;
        return this;
    }

    /** Whether picked cells show their order number (true) or a tick (false). */
    public WechatConfigrationBuilder countable(boolean countable) {
        configuration.countable = countable;
        return this;
    }

    public ICustomPickerConfiguration build() {
        return configuration;
    }
}
