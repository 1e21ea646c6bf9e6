/*
 * Builds a route URI for one of three map apps and starts it as an ACTION_VIEW intent bound to
 * that app's package. Because open targets a single package, callers check the matching
 * isXInstalled method first. Each builder leaves out or replaces the start point when both slat
 * and slon are 0, passes place names through Utils.encodeURIForString, and sends the app's own
 * package name as the caller.
 */
package com.dradebex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dradebex.app.IMApplication;

/**
 * Route planning in the map apps installed on the device (Gaode/Amap, Tencent, Baidu), from the
 * given start (0, 0 meaning the current position) to the given place.
 */
public class MapUtil {
    /**
     * Each package name is used twice: to test whether the app is installed and as the only target
     * of its intent.
     */
    private static final String GAODE = "com.autonavi.minimap";
    private static final String TENCENT = "com.tencent.map";
    private static final String BAIDU = "com.baidu.BaiduMap";

    public static boolean isGdMapInstalled() {
        return isInstalled(GAODE);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(TENCENT);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(BAIDU);
    }

    public static void openGaoDeNavi(Activity activity, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(activity.getPackageName());
        // The start is written only when some coordinate is non-zero, so 0, 0 lets the app start
        // from the current position. For example, start 0,0 to 31.2,121.5 named "A" gives
        // "...&dlat=31.2&dlon=121.5&dname=A&dev=0&t=0".
        if (slat != 0 || slon != 0) {
            // sname must be non-null whenever a start is given, because URLEncoder.encode throws
            // on null.
            uri.append("&slat=").append(slat).append("&slon=").append(slon).append("&sname=").append(Utils.encodeURIForString(sname));
        }
        // dname is always encoded, so it must never be null.
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon)
                .append("&dname=").append(Utils.encodeURIForString(dname)).append("&dev=0&t=0");
        open(activity, uri.toString(), GAODE);
    }

    public static void openTencentMap(Activity activity, double slat, double slon, String sname,
                                      double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (slat != 0 || slon != 0) {
            uri.append("&from=").append(Utils.encodeURIForString(sname)).append("&fromcoord=").append(slat).append(",").append(slon);
        } else {
            // This app is told the current position explicitly instead of having the start left
            // out.
            uri.append("&fromcoord=CurrentLocation");
        }
        uri.append("&to=").append(Utils.encodeURIForString(dname)).append("&tocoord=").append(dlat).append(",").append(dlon)
                .append("&referer=").append(activity.getPackageName());
        open(activity, uri.toString(), TENCENT);
    }

    public static void openBaiDuNavi(Activity activity, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (slat != 0 || slon != 0) {
            // The trailing "&" lets the destination parameter follow directly; without a start,
            // the query begins with destination.
            uri.append("origin=latlng:").append(slat).append(",").append(slon).append("|name:").append(Utils.encodeURIForString(sname)).append("&");
        }
        uri.append("destination=latlng:").append(dlat).append(",").append(dlon).append("|name:").append(Utils.encodeURIForString(dname))
                .append("&coord_type=gcj02&mode=driving&src=").append(activity.getPackageName());
        open(activity, uri.toString(), BAIDU);
    }

    private static void open(Activity activity, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // With a fixed package, startActivity throws ActivityNotFoundException when that app is
        // absent, rather than offering a chooser.
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the only thing that yields false.
            IMApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
