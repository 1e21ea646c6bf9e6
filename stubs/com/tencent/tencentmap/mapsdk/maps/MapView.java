// Stand-in for the Tencent vector map SDK 4.x (com.tencent.tencentmap.mapsdk.maps.MapView), which
// needs native code and Tencent's map tiles. It holds one TencentMap and draws it plainly: a
// background, each marker's icon at its place and the my-location fix as a dot, placed around
// the camera's centre at the camera's zoom. Dragging moves the camera; a double tap zooms in.
// Gestures are told to the map's gesture listeners first.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = Color.rgb(0xE8, 0xEE, 0xE0);
    private static final int MARKER = Color.rgb(0xD0, 0x30, 0x30);
    private static final int MY_LOCATION = Color.rgb(0x20, 0x70, 0xE0);

    private final TencentMap map = new TencentMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private boolean cameraMovedByGesture;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new Gestures());
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * Empty in this stub; the SDK's MapView needs these lifecycle calls passed on to start, pause,
     * resume and stop its map rendering.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.deactivateSource();
    }

    /** Screen pixels per degree at the camera's zoom (256 pixels show the world at zoom 0). */
    private double pixelsPerDegree() {
        // Latitude maps linearly to pixels here, unlike the SDK, which uses a Web Mercator
        // projection, so north–south placement drifts from the real map away from the equator.
        return 256 * Math.pow(2, map.camera.zoom) / 360.0;
    }

    private float screenX(double longitude) {
        return (float) (getWidth() / 2.0 + (longitude - map.camera.target.getLongitude()) * pixelsPerDegree());
    }

    private float screenY(double latitude) {
        return (float) (getHeight() / 2.0 - (latitude - map.camera.target.getLatitude()) * pixelsPerDegree());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (MarkerOptions marker : map.markers) {
            float x = screenX(marker.getPosition().getLongitude());
            float y = screenY(marker.getPosition().getLatitude());
            Drawable icon = marker.getIcon() == null ? null : loadIcon(marker.getIcon().getResourceId());
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (2 * radius);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (2 * radius);
                icon.setBounds((int) x - w / 2, (int) y - h, (int) x + w / 2, (int) y);
                icon.draw(canvas);
            } else {
                paint.setColor(MARKER);
                canvas.drawCircle(x, y, radius, paint);
            }
        }
        if (map.myLocation != null) {
            paint.setColor(MY_LOCATION);
            canvas.drawCircle(screenX(map.myLocation.getLongitude()), screenY(map.myLocation.getLatitude()), radius, paint);
        }
    }

    private Drawable loadIcon(int resourceId) {
        try {
            return getResources().getDrawable(resourceId, getContext().getTheme());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (TencentMapGestureListener listener : listeners()) {
                listener.onUp(event.getX(), event.getY());
            }
            if (cameraMovedByGesture) {
                cameraMovedByGesture = false;
                map.cameraMoveFinished();
            }
        }
        return true;
    }

    private List<TencentMapGestureListener> listeners() {
        return new ArrayList<>(map.gestureListeners);
    }

    /**
     * In this stub only dragging and double tap move the camera; the SDK's map also zooms by pinch
     * and can rotate and tilt by gesture.
     */
    private class Gestures extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            for (TencentMapGestureListener listener : listeners()) {
                listener.onDown(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (TencentMapGestureListener listener : listeners()) {
                listener.onSingleTap(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean handled = false;
            for (TencentMapGestureListener listener : listeners()) {
                handled |= listener.onDoubleTap(e.getX(), e.getY());
            }
            if (!handled) {
                CameraPosition c = map.camera;
                map.moveCamera(new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing));
                map.cameraMoveFinished();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean handled = false;
            for (TencentMapGestureListener listener : listeners()) {
                handled |= listener.onScroll(distanceX, distanceY);
            }
            if (!handled) {
                CameraPosition c = map.camera;
                double ppd = pixelsPerDegree();
                LatLng target = new LatLng(c.target.getLatitude() - distanceY / ppd,
                        c.target.getLongitude() + distanceX / ppd);
                map.moveCamera(new CameraPosition(target, c.zoom, c.tilt, c.bearing));
                cameraMovedByGesture = true;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            for (TencentMapGestureListener listener : listeners()) {
                listener.onFling(velocityX, velocityY);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            for (TencentMapGestureListener listener : listeners()) {
                listener.onLongPress(e.getX(), e.getY());
            }
        }
    }
}
