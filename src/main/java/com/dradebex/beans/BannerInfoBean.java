/*
 * Banner item whose getXBannerUrl always returns null, so it supplies no image source.
 */
package com.dradebex.beans;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class BannerInfoBean extends SimpleBannerInfo {
    @Override
    public Object getXBannerUrl() {
        return null;
    }

}
