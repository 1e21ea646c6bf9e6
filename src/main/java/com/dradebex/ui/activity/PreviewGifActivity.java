/*
 * Shows one GIF full screen and closes when the GIF or the back button is tapped. If the "content"
 * extra is a built-in emoji GIF, its raw resource is read into a byte array and played by GifView
 * directly. Otherwise Glide loads a local "pathgif" file when it exists, or else "content" with
 * the "msg_shrink" image as a thumbnail. The shrink field links initView and setGIFShow, so it
 * must be set or cleared before setGIFShow runs. A long press offers to save the "content" image
 * and asks the media scanner to index the saved file.
 */
package com.dradebex.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.c4g.ubc.R;
import com.dradebex.base.BaseActivity;
import com.dradebex.callback.OnSaveImageCallBack;
import com.dradebex.dialog.ImageBrowseUtilsDialog;
import com.dradebex.helper.Emoparser;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.GifView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class PreviewGifActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public boolean isShowTitle() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return com.fish.tudou.R.layout.tt_activity_preview_gif;
    }

    @Override
    public void initView() {
        gifView = this.findViewById(R.id.gif);
        backView = (ImageView) findViewById(com.fish.tudou.R.id.back_btn);
        backView.setOnClickListener(this);
        final String content = getIntent().getStringExtra("content");
        String pathGif = getIntent().getStringExtra("pathgif");//初始化 gif的路径
        shrink = getIntent().getStringExtra("msg_shrink");//初始化 缩略图 的路径
        // Emoji branch: the whole raw resource is read into a buffer sized by available() and
        // handed to GifView, so Glide and the shrink thumbnail are not used.
        if (Emoparser.getInstance(this).isMessageGif(content)) {
            InputStream is = getResources().openRawResource(Emoparser.getInstance(this).getResIdByCharSequence(content));
            try {
                int lenght = is.available();
                // ByteBuffer.allocate(n).array() simply yields a zero-filled byte[n].
                byte[] buffer = ByteBuffer.allocate(lenght).array();
                is.read(buffer);
                gifView.setBytes(buffer);
                gifView.startAnimation();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(pathGif)) {
                // A path that is set but missing on disk falls back to loading content, keeping
                // the thumbnail.
                if (!fileIsExists(pathGif)) {
                    setGIFShow(content);
                } else {
                    // With the local file present, clearing shrink makes setGIFShow build no
                    // thumbnail request, so only the file is loaded.
                    shrink = null;
                    setGIFShow(pathGif);
                }
            } else {
                setGIFShow(content);
            }
        }
        gifView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageBrowseUtilsDialog dialog = new ImageBrowseUtilsDialog(PreviewGifActivity.this);
                dialog.setOnClickListener(new ImageBrowseUtilsDialog.OnClickListener() {
                    @Override
                    public void saveImage(View v) {
                        dialog.dismiss();
                        // The saved image is always content, even when a local pathGif file is
                        // what is displayed.
                        String imgurl = content;
                        GlideUtils.saveImage(v.getContext(), imgurl, new OnSaveImageCallBack() {
                            @Override
                            public void success(File file) {
                                // The scan broadcast makes the saved file visible to gallery apps.
                                Intent intent_sd = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                intent_sd.setData(uri);
                                PreviewGifActivity.this.sendBroadcast(intent_sd);
                                ToastUtils.show(getString(com.fish.tudou.R.string.save_success));
                            }

                            @Override
                            public void fail() {
                                ToastUtils.show(getString(com.fish.tudou.R.string.save_fail));
                            }
                        });
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the tap listener below does not also
                // fire and close the screen.
                return true;
            }
        });
        gifView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    GifView gifView = null;
    ImageView backView;
    /**
     * Thumbnail source from "msg_shrink"; null means no thumbnail request is built.
     */
    String shrink;

    public void setGIFShow(String path) {
        // Stays null without a thumbnail, and Glide treats a null thumbnail request as none.
        RequestBuilder<GifDrawable> gifRequest = null;
        if (shrink != null) {//不等于空代表有缩略图
            gifRequest = Glide.with(this).asGif().load(shrink);
        }
        Glide.with(this)
                .asGif()
                .load(path)
                .placeholder(com.fish.tudou.R.drawable.banner_default)
                .error(com.fish.tudou.R.drawable.banner_default)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .thumbnail(gifRequest)
                .into(gifView);
    }

    /**
     * Returns false when the file is absent or when building or checking it throws, for example on
     * a null path.
     */
    private boolean fileIsExists(String filePath) {
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Same as tapping the GIF: stop the animation, then close.
        gifView.stopAnimation();
        finish();
    }
}
