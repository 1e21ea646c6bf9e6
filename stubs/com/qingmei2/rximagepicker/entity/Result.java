// Stand-in for RxImagePicker 2.x (com.qingmei2.rximagepicker.entity.Result), which no registry
// serves: one picked image or video.
package com.qingmei2.rximagepicker.entity;

import android.net.Uri;
import android.os.Bundle;

public class Result {

    private final Uri uri;
    private final Bundle extras = new Bundle();

    public Result(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        return extras.getBoolean(name, defaultValue);
    }
}
