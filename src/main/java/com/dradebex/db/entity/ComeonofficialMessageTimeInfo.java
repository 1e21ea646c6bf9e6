/*
 * Holds a start and an end time as ints, plus an optional Long id, as a plain bean; nothing here
 * checks that startTime is no later than endTime.
 */
package com.dradebex.db.entity;

/**
 * Entity mapped to table "COMEONOFFICIAL_MESSAGE_TIME_INFO": the time span of the last batch of
 * official notices fetched.
 */
public class ComeonofficialMessageTimeInfo {

    private Long id;
    private int startTime;
    private int endTime;

    public ComeonofficialMessageTimeInfo() {
    }

    /**
     * The arguments are assigned to the fields of the same name; the two ints can be swapped
     * without a compile error.
     */
    public ComeonofficialMessageTimeInfo(Long id, int startTime, int endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
