/*
 * Holds one official notice as a plain bean, with a getter and a setter for each field, an empty
 * constructor, and a nine-argument constructor that sets every field in declaration order.
 * Serializable lets an instance travel through Java serialization, for example as an Intent extra,
 * so any field added later must be serializable too.
 */
package com.dradebex.db.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "COMEONOFFICIAL_MESSAGE_INFO": one official notice. The notices of one
 * manager_id make one session.
 */
public class ComeonofficialMessageInfo implements Serializable {

    /**
     * Long rather than long, so a notice that has no id yet holds null.
     */
    private Long id;
    private String nick_name;
    private String text;
    private String url_photo;
    private int time;
    private String introduce;
    private String uel_headportrait;
    private int manager_id;
    /** 1 unread, 0 read. */
    private int undMessage;

    /**
     * Leaves references null and ints 0, so time, manager_id and undMessage all start at 0.
     */
    public ComeonofficialMessageInfo() {
    }

    /**
     * Arguments follow field order; swapping two String or two int arguments compiles but stores
     * the values in the wrong fields.
     */
    public ComeonofficialMessageInfo(Long id, String nick_name, String text, String url_photo, int time,
                                     String introduce, String uel_headportrait, int manager_id, int undMessage) {
        this.id = id;
        this.nick_name = nick_name;
        this.text = text;
        this.url_photo = url_photo;
        this.time = time;
        this.introduce = introduce;
        this.uel_headportrait = uel_headportrait;
        this.manager_id = manager_id;
        this.undMessage = undMessage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl_photo() {
        return url_photo;
    }

    public void setUrl_photo(String url_photo) {
        this.url_photo = url_photo;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getUel_headportrait() {
        return uel_headportrait;
    }

    public void setUel_headportrait(String uel_headportrait) {
        this.uel_headportrait = uel_headportrait;
    }

    public int getManager_id() {
        return manager_id;
    }

    public void setManager_id(int manager_id) {
        this.manager_id = manager_id;
    }

    public int getUndMessage() {
        return undMessage;
    }

    public void setUndMessage(int undMessage) {
        this.undMessage = undMessage;
    }
}
