// Stand-in for the Tencent vector map SDK 4.x (com.tencent.tencentmap.mapsdk.maps), which needs
// native code and Tencent's map tiles. Makes marker icons.
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
