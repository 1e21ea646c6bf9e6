package com.dradebex.db.entity;

/**
 * The other side of a chat: a user or a group. Not a table of its own.
 */
public abstract class PeerEntity {

    protected Long id;
    protected int peerId;
    protected String mainName;
    protected String avatar;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPeerId() {
        return peerId;
    }

    public void setPeerId(int peerId) {
        this.peerId = peerId;
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** 2 for a group, 1 for a single user. */
    public abstract int getType();
}
