/*
 * A user peer: PeerEntity's id, peerId, main name and avatar plus a real name. The five-argument
 * constructor fills the inherited fields directly, and getType always returns 1, the single-user
 * value.
 */
package com.dradebex.db.entity;

/**
 * Entity mapped to table "USER_ENTITY": a user, unique by peerId.
 */
public class UserEntity extends PeerEntity {

    private String realName;

    public UserEntity() {
    }

    public UserEntity(Long id, int peerId, String mainName, String avatar, String realName) {
        this.id = id;
        this.peerId = peerId;
        this.mainName = mainName;
        this.avatar = avatar;
        this.realName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public int getType() {
        return 1;
    }
}
