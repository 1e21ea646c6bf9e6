/*
 * Plain data holder for one album: its name, its image list and a count that starts at zero.
 */
package com.dradebex.adapter.album;

import java.util.List;

/**
 * 专辑管理类
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
