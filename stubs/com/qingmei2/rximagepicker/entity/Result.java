// Stand-in for RxImagePicker 2.x (com.qingmei2.rximagepicker.entity.Result), which no registry
// serves: one picked image or video.
package com.qingmei2.rximagepicker.entity;

import android.net.Uri;

public class Result {

    private final Uri uri;

    public Result(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
