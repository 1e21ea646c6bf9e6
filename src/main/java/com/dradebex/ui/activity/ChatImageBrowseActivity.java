package com.dradebex.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dradebex.ui.fragment.ChatImageBrowseFragment;
import com.fish.tudou.R;

/**
 * Full-screen browser of chat pictures and videos. Takes no extras: it shows the shared ChatImageBrowseFragment, which
 * the calling screen has filled before starting it.
 */
public class ChatImageBrowseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        ChatImageBrowseFragment fragment = ChatImageBrowseFragment.getInstance();
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_image_browse, fragment)
                    .commitNow();
        }
    }
}
