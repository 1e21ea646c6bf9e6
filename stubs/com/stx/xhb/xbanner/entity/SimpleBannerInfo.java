// Stand-in for XBanner (com.stx.xhb.xbanner.entity.SimpleBannerInfo), which no registry serves:
// one page of a banner, naming its image.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
