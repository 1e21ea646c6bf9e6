package com.dradebex.bean;

import java.io.Serializable;

/**
 * Reply of the upload server's /dir/assign: the id of the new file (fid), the storage server that
 * takes it (url, and publicUrl as clients reach it) and how many ids were reserved (count). The
 * file is then posted to publicUrl + "/" + fid, and served from that address.
 */
public class ImageUploadInfo implements Serializable {
    private String fid;
    private String url;
    private String publicUrl;
    private int count;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
