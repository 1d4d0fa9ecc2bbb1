/*
 * Plain bean for one schedule session of a doctor, holding the date, weekday, session, price and
 * its DetailTime slots. It does not implement Serializable, unlike DetailTime and PeriodTime, so
 * it cannot be passed as a Serializable Intent extra the way those are.
 */
package com.nortarex.plug.appointment.entity;

import java.util.List;

/**
 * 医生某天某时段（上午/下午/晚上）的出诊信息及其中的号源。
 */
public class AppointmentTime {
    private String date;
    private String week;
    private String time_day;
    private String price;
    private List<DetailTime> detailTimes;

    public AppointmentTime() {
    }

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show through
     * getDetailTimes.
     */
    public AppointmentTime(String date, String week, String time_day, String price, List<DetailTime> detailTimes) {
        this.date = date;
        this.week = week;
        this.time_day = time_day;
        this.price = price;
        this.detailTimes = detailTimes;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime_day() {
        return time_day;
    }

    public void setTime_day(String time_day) {
        this.time_day = time_day;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<DetailTime> getDetailTimes() {
        return detailTimes;
    }

    public void setDetailTimes(List<DetailTime> detailTimes) {
        this.detailTimes = detailTimes;
    }
}
