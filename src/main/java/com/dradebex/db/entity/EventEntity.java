package com.dradebex.db.entity;

/**
 * Entity mapped to table "EVENT_ENTITY". The schema holds the table; no code reads or writes it.
 */
public class EventEntity {

    private Long id;

    public EventEntity() {
    }

    public EventEntity(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
