package com.dradebex.db.entity;

/**
 * Entity mapped to table "MEMO_ENTITY": the remark name given to a buddy, unique by buddyId.
 */
public class MemoEntity {

    private Long id;
    private int buddyId;
    private String comment;

    public MemoEntity() {
    }

    public MemoEntity(Long id, int buddyId, String comment) {
        this.id = id;
        this.buddyId = buddyId;
        this.comment = comment;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBuddyId() {
        return buddyId;
    }

    public void setBuddyId(int buddyId) {
        this.buddyId = buddyId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
