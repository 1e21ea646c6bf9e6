package com.dradebex.widget.video;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dradebex.widget.video.listener.ComeOnCallBack;
import com.fish.tudou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The chat's capture screen: a camera preview and a shutter. The taken picture is saved as a
 * JPEG in the cache folder and its path handed to the static mCallBack (set by the caller before
 * starting this screen). Without a usable camera, mCallBack.onError is called, a toast says so
 * and the screen closes. The extra "camera_type" names the capture mode (259: pictures and
 * videos); pictures are what this screen takes.
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    public static ComeOnCallBack mCallBack;

    private boolean taking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        SurfaceView preview = findViewById(R.id.sv_camera_preview);
        preview.getHolder().addCallback(this);
        preview.setOnClickListener(v -> CameraInterface.getInstance().handleFocus(() -> { }));
        findViewById(R.id.tv_camera_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_camera_capture).setOnClickListener(v -> capture());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!CameraInterface.getInstance().doStartPreview(holder)) {
            fail("相机不可用");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraInterface.getInstance().doDestroyCamera();
    }

    private void capture() {
        if (taking) {
            return;
        }
        taking = true;
        CameraInterface.getInstance().takePicture(jpeg -> {
            if (jpeg == null) {
                fail("拍照失败");
                return;
            }
            File out = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                stream.write(jpeg);
            } catch (IOException e) {
                fail("照片保存失败");
                return;
            }
            if (mCallBack != null) {
                mCallBack.onSuccess(out.getPath());
            }
            finish();
        });
    }

    private void fail(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        if (mCallBack != null) {
            mCallBack.onError("camera", -1, message);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraInterface.getInstance().doDestroyCamera();
    }
}
