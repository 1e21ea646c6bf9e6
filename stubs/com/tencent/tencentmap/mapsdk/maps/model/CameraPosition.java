// Stand-in for the Tencent vector map SDK 4.x (com.tencent.tencentmap.mapsdk.maps), which needs
// native code and Tencent's map tiles. Where the map's camera looks: its centre, zoom level, tilt and bearing.
package com.tencent.tencentmap.mapsdk.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
