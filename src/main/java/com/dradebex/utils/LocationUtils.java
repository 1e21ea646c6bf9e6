/*
 * Obtains a single location fix through the Tencent location SDK and hands it to a caller-supplied
 * OnLocationListener. getInstance hands out one shared instance. getLocation creates a fresh
 * off-screen MapView, installs a custom location source on its map and requests one fresh fix on
 * the calling thread's Looper. onLocationChanged then stores the fix in latLngLocation and
 * forwards it, but only after the map has activated that location source. onStop forwards to the
 * current MapView.
 */
package com.dradebex.utils;

import android.content.Context;
import android.os.Looper;

import com.fish.tudou.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

public class LocationUtils implements TencentLocationListener {
    /**
     * Created on the first getInstance call and reused afterwards, so all callers share the
     * listener, the map and the last fix.
     */
    private static LocationUtils locationUtils;
    private TencentLocationManager locationManager;
    private OnLocationListener locationListener;
    private MapView mapView;
    private TencentMap mTencentMap;
    /**
     * Last accepted fix, kept after the callback so callers can read it later. It stays null until
     * one arrives.
     */
    public LatLng latLngLocation;
    private TencentLocationRequest locationRequest;
    /**
     * Set when the map activates the custom location source. While it is null, onLocationChanged
     * drops every fix.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;

    public static LocationUtils getInstance() {
        if (locationUtils == null) {
            locationUtils = new LocationUtils();
        }
        return locationUtils;
    }

    /**
     * Each call replaces the previous listener, so only the latest caller is notified.
     */
    public void getLocation(Context context, OnLocationListener location) {
        this.locationListener = location;
        // Destroys the MapView from an earlier call before a new one replaces it.
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = new MapView(context);
        mTencentMap = mapView.getMap();
        // 实例化定位服务，位置变更回调将在调用的线程上进行
        locationManager = TencentLocationManager.getInstance(context);
        // 创建定位请求对象
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(3);
        locationRequest.setAllowGPS(true);
        locationRequest.setAllowDirection(true);
        /* 显示定位图层，需要添加MyLocationStyle，在设置过定位数据源的情况下调用 */
        mTencentMap.setMyLocationEnabled(true);
        /* 自定义定位图标 */
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.icon(BitmapDescriptorFactory.fromResource(R.mipmap.weizhi));
        mTencentMap.setMyLocationStyle(locationStyle);
        /* 设置自定义定位数据源 */
        mTencentMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                // 保存地图传回来的onLocationChangedListener，供自定义定位数据源模块获取
                locationChangedListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
            }
        });
        // Asks for one fresh fix, delivered to this object's onLocationChanged on the calling
        // thread's Looper.
        locationManager.requestSingleFreshLocation(locationRequest, this, Looper.myLooper());
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // A fix counts only with ERROR_OK and only after source activation. Otherwise it is
        // dropped and no callback runs.
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            latLngLocation = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
            if (locationListener != null) {
                locationListener.location(latLngLocation);
            }
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * Forwards the stop event to the current MapView, and does nothing before the first
     * getLocation.
     */
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
    }

    public interface OnLocationListener {
        void location(LatLng latLng);
    }
}
