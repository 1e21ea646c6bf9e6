/*
 * Holds one emoji package as a plain bean, with an empty constructor and an all-fields constructor
 * whose parameters follow field order.
 */
package com.dradebex.db.entity;

/**
 * Entity mapped to table "EMO_BRIEF_ENTITY": an emoji package, keyed by the server's id. The
 * field names are those of the server's JSON.
 */
public class EmoBriefEntity {

    /**
     * A primitive id is 0 on a new instance, so an unset id looks the same as an id of 0.
     */
    private int id;
    private String brief;
    private String cover_url;
    private String icon_url;
    private String name;
    private int update_time;

    public EmoBriefEntity() {
    }

    /**
     * Four String parameters sit side by side, so passing them in the wrong order compiles but
     * swaps brief, cover_url, icon_url and name.
     */
    public EmoBriefEntity(int id, String brief, String cover_url, String icon_url, String name, int update_time) {
        this.id = id;
        this.brief = brief;
        this.cover_url = cover_url;
        this.icon_url = icon_url;
        this.name = name;
        this.update_time = update_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }
}
