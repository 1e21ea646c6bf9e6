package com.dradebex.db.entity;

/**
 * Entity mapped to table "EMOJI_ENTITY": one emoji picture, keyed by its url.
 */
public class EmojiEntity {

    private int emoId;
    private String url;
    private int updated;
    /** The emoji package; 0 = my own emoji. */
    private int pkgId;
    /** The local file. */
    private String path;

    // Not persisted: selected in the emoji manager.
    private boolean check;

    public EmojiEntity() {
    }

    public EmojiEntity(int emoId, String url, int updated, int pkgId, String path) {
        this.emoId = emoId;
        this.url = url;
        this.updated = updated;
        this.pkgId = pkgId;
        this.path = path;
    }

    public int getEmoId() {
        return emoId;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public int getPkgId() {
        return pkgId;
    }

    public void setPkgId(int pkgId) {
        this.pkgId = pkgId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
