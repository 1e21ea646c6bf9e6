package com.dradebex.db.entity;

/**
 * Entity mapped to table "MSG_DETAIL_RSPONSE_PO": an unread "friend circle" item, kept as the
 * text (JSON) it came in.
 */
public class MsgDetailRsponsePo {

    private Long id;
    private String content;

    public MsgDetailRsponsePo() {
    }

    public MsgDetailRsponsePo(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
