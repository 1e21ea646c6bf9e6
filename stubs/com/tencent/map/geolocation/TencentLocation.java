// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which needs native code and
// Tencent's location service. A location fix.
package com.tencent.map.geolocation;

public interface TencentLocation {

    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    float getBearing();

    String getProvider();
}
