/*
 * Serializable bean for one bookable slot; the no-argument constructor plus setters let it be
 * filled field by field.
 */
package com.nortarex.plug.appointment.entity;

import java.io.Serializable;

/**
 * 一个号源：time_id 与时间点（如 "08:30"）。随 PeriodTime 一起序列化传递。
 */
public class DetailTime implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized PeriodTime extras readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String time_id;
    private String time;

    public DetailTime() {
    }

    public DetailTime(String time_id, String time) {
        this.time_id = time_id;
        this.time = time;
    }

    public String getTime_id() {
        return time_id;
    }

    public void setTime_id(String time_id) {
        this.time_id = time_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
