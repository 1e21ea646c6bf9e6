package com.dradebex.widget.video;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds the device camera for the capture screen: opens the back camera into a preview surface,
 * focuses, takes a picture and lets the camera go. Each step reports failure by its return value
 * or callback, so a device without a camera gets a plain error.
 */
@SuppressWarnings("deprecation")
public class CameraInterface {

    /** Told when an autofocus ends. */
    public interface FocusCallback {
        void focusSuccess();
    }

    /** Told the JPEG bytes of a picture, or null when the picture failed. */
    public interface TakePictureCallback {
        void captureResult(byte[] jpeg);
    }

    private static CameraInterface instance;

    private Camera camera;

    public static synchronized CameraInterface getInstance() {
        if (instance == null) {
            instance = new CameraInterface();
        }
        return instance;
    }

    /** Opens the first camera into the holder's surface; false when there is none or it fails. */
    public boolean doStartPreview(SurfaceHolder holder) {
        try {
            if (camera == null) {
                if (Camera.getNumberOfCameras() == 0) {
                    return false;
                }
                camera = Camera.open(0);
                if (camera == null) {
                    return false;
                }
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            return true;
        } catch (IOException | RuntimeException e) {
            doDestroyCamera();
            return false;
        }
    }

    public void handleFocus(final FocusCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus((success, c) -> callback.focusSuccess());
        } catch (RuntimeException e) {
            callback.focusSuccess();
        }
    }

    public void takePicture(final TakePictureCallback callback) {
        if (camera == null) {
            callback.captureResult(null);
            return;
        }
        try {
            camera.takePicture(null, null, (data, c) -> callback.captureResult(data));
        } catch (RuntimeException e) {
            callback.captureResult(null);
        }
    }

    public void doDestroyCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // The preview may not have started.
            }
            camera.release();
            camera = null;
        }
    }
}
