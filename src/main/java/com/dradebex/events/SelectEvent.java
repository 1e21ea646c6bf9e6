package com.dradebex.events;

import com.dradebex.adapter.album.ImageItem;

import java.util.List;

/**
 * Pictures picked in the album, to be sent in the chat.
 */
public class SelectEvent {
    private List<ImageItem> list;

    public SelectEvent(List<ImageItem> list) {
        this.list = list;
    }

    public List<ImageItem> getList() {
        return list;
    }
}
