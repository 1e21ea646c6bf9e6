/*
 * Serializable holder for one chosen media item, with plain getters and setters. It starts as an
 * image, not in original mode, until a setter changes that.
 */
package com.dradebex.adapter.album;

import java.io.Serializable;

/**
 * One picked picture or video of the album.
 */
public class ImageItem implements Serializable {

    public enum IMAGE_ITEM_TYPE {
        ITEM_IMAGE,
        ITEM_VIDEO
    }

    /**
     * The media store row id, kept as a string.
     */
    private String imageId;
    /**
     * 图片或视频的本地路径
     */
    private String imagePath;
    /**
     * 视频第一帧缩略图的本地路径
     */
    private String thumbnailPath;
    /**
     * 宽/高 * 100
     */
    private int ratio;
    /**
     * 视频时长 "mm:ss"
     */
    private String duration;
    /**
     * Items built by AlbumHelper keep this default.
     */
    private IMAGE_ITEM_TYPE itemType = IMAGE_ITEM_TYPE.ITEM_IMAGE;
    private boolean imageOriginalMode;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getRatio() {
        return ratio;
    }

    /**
     * AlbumHelper stores 0 when the height is unknown, so 0 means no ratio rather than a very wide
     * picture.
     */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public IMAGE_ITEM_TYPE getItemType() {
        return itemType;
    }

    public void setItemType(IMAGE_ITEM_TYPE itemType) {
        this.itemType = itemType;
    }

    public boolean isImageOriginalMode() {
        return imageOriginalMode;
    }

    public void setImageOriginalMode(boolean imageOriginalMode) {
        this.imageOriginalMode = imageOriginalMode;
    }
}
