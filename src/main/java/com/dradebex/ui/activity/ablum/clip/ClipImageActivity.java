/*
 * Decodes the picture at a reduced size and keeps a square window whose side equals the shorter
 * edge. A drag slides that window along the longer edge. offset is the window's start along the
 * longer edge; showSquare clamps it to the range from 0 to the difference between the edges and
 * redraws the crop, and save writes the same crop. If decoding fails, the screen ends at once with
 * RESULT_CANCELED.
 */
package com.dradebex.ui.activity.ablum.clip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.fish.tudou.R;

/**
 * Crops a picked picture to a square (the avatar, extra "type" 2). The intent's data is the
 * picture's path as a Uri; dragging the preview moves the square along the picture. "确定" writes
 * the square as a JPEG in the cache folder and returns RESULT_OK with its file Uri as data.
 */
public class ClipImageActivity extends AppCompatActivity {

    /** Longest side the picture is decoded at. */
    private static final int MAX_SIDE = 1280;

    /**
     * The decoded picture. Every later method assumes it is non-null, which onCreate ensures
     * before wiring any listener.
     */
    private Bitmap source;
    private int offset;
    private float lastX;
    private float lastY;
    private ImageView preview;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        preview = findViewById(R.id.iv_clip);
        source = decode(FileUtil.getRealFilePathFromUri(this, getIntent().getData()));
        if (source == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // The window starts centred: a 1280x960 picture has side 960 and range 320, so offset
        // starts at 160.
        offset = (Math.max(source.getWidth(), source.getHeight()) - side()) / 2;
        showSquare();
        preview.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Converts view pixels to bitmap pixels. A side of 960 shown in a 480 px wide view
                // gives scale 2, so a 10 px drag moves the window 20 px. Math.max avoids dividing
                // by a zero width before layout.
                float scale = (float) side() / Math.max(1, v.getWidth());
                // A finger moving left or up gives a positive value and moves the window toward
                // the far end. A square picture uses the vertical axis, but its range is 0, so it
                // never moves.
                float moved = source.getWidth() > source.getHeight() ? lastX - event.getX() : lastY - event.getY();
                offset += (int) (moved * scale);
                lastX = event.getX();
                lastY = event.getY();
                showSquare();
            }
            return true;
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.tv_ok).setOnClickListener(v -> save());
    }

    private int side() {
        return Math.min(source.getWidth(), source.getHeight());
    }

    private Bitmap square() {
        int side = side();
        boolean wide = source.getWidth() > source.getHeight();
        return Bitmap.createBitmap(source, wide ? offset : 0, wide ? 0 : offset, side, side);
    }

    private void showSquare() {
        int range = Math.max(source.getWidth(), source.getHeight()) - side();
        // Clamping here keeps createBitmap inside the picture, however far a drag pushes offset.
        offset = Math.max(0, Math.min(offset, range));
        preview.setImageBitmap(square());
    }

    private void save() {
        // The timestamped name in the app cache folder makes each save a new file.
        File out = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // JPEG quality 90 out of 100.
            square().compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        finish();
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample halves the picture until its longer side fits: 4000x3000 gives 4000, then
        // 2000, then 1000 at sample 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
