// Stand-in for Album 2.1.3 (com.yanzhenjie.album), a support-library build that this AndroidX app
// can't link. Sets up a preview gallery of items (paths, URLs or AlbumFiles) and opens
// it: the user pages through them, unchecks those to drop when the gallery is checkable, and
// confirms (onResult gets the items still checked) or goes back (onCancel).
package com.yanzhenjie.album.api;

import android.content.Context;
import android.content.Intent;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.GalleryActivity;

import java.util.ArrayList;

public class GalleryWrapper<T> {

    private final Context context;
    private boolean checkable;
    private ArrayList<T> checkedList = new ArrayList<>();
    private int currentPosition;
    private Widget widget;
    private Action<ArrayList<T>> onResult;
    private Action<String> onCancel;

    public GalleryWrapper(Context context) {
        this.context = context;
    }

    public GalleryWrapper<T> checkable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    public GalleryWrapper<T> checkedList(ArrayList<T> checkedList) {
        this.checkedList = checkedList;
        return this;
    }

    public GalleryWrapper<T> currentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    public GalleryWrapper<T> widget(Widget widget) {
        this.widget = widget;
        return this;
    }

    public GalleryWrapper<T> onResult(Action<ArrayList<T>> onResult) {
        this.onResult = onResult;
        return this;
    }

    public GalleryWrapper<T> onCancel(Action<String> onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    public void start() {
        GalleryActivity.Request<T> request = new GalleryActivity.Request<>(new ArrayList<>(checkedList),
                checkable, currentPosition, widget == null ? null : widget.getTitle(), onResult, onCancel);
        Intent intent = GalleryActivity.intent(context, request);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
