/*
 * Immutable after construction. Serializing it writes its DetailTime list too, which is why
 * DetailTime must be Serializable and the list must be a serializable implementation such as
 * ArrayList.
 */
package com.nortarex.plug.appointment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一小时的时间段（如 "08:00-09:00"）和落在其中的号源。通过 Intent 的 "PeriodTime" 传给预约完成页面。
 */
public class PeriodTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private String periodTime;
    private List<DetailTime> detailTimes;

    public PeriodTime(String periodTime, List<DetailTime> detailTimes) {
        this.periodTime = periodTime;
        this.detailTimes = detailTimes;
    }

    public String getPeriodTime() {
        return periodTime;
    }

    public List<DetailTime> getDetailTimes() {
        return detailTimes;
    }
}
