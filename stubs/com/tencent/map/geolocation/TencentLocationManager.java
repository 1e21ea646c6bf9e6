// Stand-in for the Tencent location SDK (com.tencent.map.geolocation.TencentLocationManager),
// which needs native code and Tencent's location service. Every fix it gives is the position in
// the Java system property "tudou.location" ("latitude,longitude" in degrees, read in
// fixPosition() alone); unset, it is DEFAULT_POSITION (Tian'anmen Square, Beijing). A single
// request is answered once, on the looper it names, unless removeUpdates comes first.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {

    public static final String LOCATION_PROPERTY = "tudou.location";
    public static final String DEFAULT_POSITION = "39.908823,116.397470";
    /** requestSingleFreshLocation's answer when the listener was registered. */
    private static final int REGISTERED = 0;
    private static final float ACCURACY_METRES = 10f;

    private static TencentLocationManager instance;

    private final List<Pending> pending = new ArrayList<>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        Pending p = new Pending(listener, new Handler(looper != null ? looper : Looper.getMainLooper()));
        synchronized (pending) {
            pending.add(p);
        }
        p.handler.post(p);
        return REGISTERED;
    }

    public void removeUpdates(TencentLocationListener listener) {
        synchronized (pending) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                Pending p = pending.get(i);
                if (p.listener == listener) {
                    p.handler.removeCallbacks(p);
                    pending.remove(i);
                }
            }
        }
    }

    /** The configured position as {latitude, longitude}. */
    private static double[] fixPosition() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_POSITION).split(",");
        return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private class Pending implements Runnable {
        final TencentLocationListener listener;
        final Handler handler;

        Pending(TencentLocationListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }

        @Override
        public void run() {
            synchronized (pending) {
                pending.remove(this);
            }
            listener.onLocationChanged(new Fix(fixPosition()), TencentLocation.ERROR_OK, "");
        }
    }

    private static class Fix implements TencentLocation {
        private final double[] position;

        Fix(double[] position) {
            this.position = position;
        }

        @Override
        public double getLatitude() {
            return position[0];
        }

        @Override
        public double getLongitude() {
            return position[1];
        }

        @Override
        public float getAccuracy() {
            return ACCURACY_METRES;
        }

        @Override
        public float getBearing() {
            return 0f;
        }

        @Override
        public String getProvider() {
            return "gps";
        }
    }
}
