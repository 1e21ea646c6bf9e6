// Stand-in for the Tencent vector map SDK 4.x (com.tencent.tencentmap.mapsdk.maps), which needs
// native code and Tencent's map tiles. How the my-location dot is drawn: its icon.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {

    private BitmapDescriptor icon;

    public MyLocationStyle icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
