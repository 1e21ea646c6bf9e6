// Stand-in for the Tencent vector map SDK 4.x (com.tencent.tencentmap.mapsdk.maps.TencentMap),
// which needs native code and Tencent's map tiles. The map's state, kept by its MapView: the
// camera, the markers, the my-location layer with its source and last fix, and the listeners.
// A camera move takes effect at once and is reported to the camera listener on the main thread.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    /** Where a new map looks before any camera move. */
    private static final CameraPosition START = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final List<MarkerOptions> markers = new ArrayList<>();
    final List<TencentMapGestureListener> gestureListeners = new ArrayList<>();
    CameraPosition camera = START;
    MyLocationStyle myLocationStyle;
    Location myLocation;
    private OnCameraChangeListener cameraListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    view.invalidate();
                }
            };

    TencentMap(MapView view) {
        this.view = view;
    }

    public void setLocationSource(LocationSource source) {
        deactivateSource();
        locationSource = source;
        activateSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
            myLocation = null;
            view.invalidate();
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    /**
     * Returns nothing here; the SDK's addMarker gives back a Marker that can later be changed or
     * removed.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    /**
     * No animation in this stub: the camera jumps at once and the finish is reported straight
     * after, where the SDK moves the camera over time before reporting the finish.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update.applyTo(camera));
        cameraMoveFinished();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        gestureListeners.add(listener);
    }

    /** Draws the map as it is now into a bitmap of the view's size, given on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback, final Bitmap.Config config) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
                        Math.max(view.getHeight(), 1), config);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /**
     * The SDK's public moveCamera takes a CameraUpdate; this one takes a CameraPosition and can
     * only be called from this package.
     */
    void moveCamera(final CameraPosition position) {
        camera = position;
        view.invalidate();
        final OnCameraChangeListener listener = cameraListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCameraChange(position);
                }
            });
        }
    }

    void cameraMoveFinished() {
        final CameraPosition position = camera;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChangeFinished(position);
                }
                for (TencentMapGestureListener listener : new ArrayList<>(gestureListeners)) {
                    listener.onMapStable();
                }
            }
        });
    }

    void activateSource() {
        if (myLocationEnabled && locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(myLocationListener);
        }
    }

    void deactivateSource() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }
}
