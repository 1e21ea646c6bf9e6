package com.dradebex.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dradebex.ui.fragment.ImageBrowseFragment;
import com.fish.tudou.R;

/**
 * Full-screen picture browser. Takes no extras: it shows the shared ImageBrowseFragment, which
 * the calling screen has filled before starting it.
 */
public class ImageBrowseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        ImageBrowseFragment fragment = ImageBrowseFragment.getInstance();
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_image_browse, fragment)
                    .commitNow();
        }
    }
}
