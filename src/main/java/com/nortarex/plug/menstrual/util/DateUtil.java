/*
 * Static date helpers built on Joda-Time DateTime in the default time zone, plus one
 * Calendar-based field reader. wipeDay cuts a date down to local midnight, and getBetweenDays
 * relies on it so whole-day counts ignore the time of day.
 */
package com.nortarex.plug.menstrual.util;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * 时间计算包装
 */
public class DateUtil {
    /**
     * 默认时间格式
     */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    /**
     * 86,400,000 milliseconds, which still fits in an int.
     */
    public static int DAY_MILLISECOND = 24 * 60 * 60 * 1000;

    public static String getNowDateString() {
        return new DateTime().toString(DEFAULT_PATTERN);
    }

    public static String getNowTimeString() {
        return new DateTime().toString("yyyy-MM-dd HH:mm:ss");
    }

    public static int getDayOfMonth(Date date) {
        return new DateTime(date).getDayOfMonth();
    }

    public static int getDayOfYear(Date date) {
        return new DateTime(date).getDayOfYear();
    }

    public static Date getDayslaterDate(Date date, int dayslater) {
        return new DateTime(date).plusDays(dayslater).toDate();
    }

    public static long getDayslaterDate(long date, int dayslater) {
        return new DateTime(date).plusDays(dayslater).getMillis();
    }

    /**
     * 格式化时间
     */
    public static String formatDay(Date date) {
        return new DateTime(date).toString(DEFAULT_PATTERN);
    }

    /**
     * 获取两个日期间的日数
     */
    public static int getBetweenDays(Date dateBegin, Date dateEnd) {
        // Both ends are cut to midnight first, so 23:00 on one day to 01:00 the next counts as 1
        // day rather than 0; an end before the begin gives a negative count.
        long startTime = wipeDay(dateBegin).getTime();
        long endTime = wipeDay(dateEnd).getTime();

        Period p = new Period(startTime, endTime, PeriodType.days());
        return p.getDays();
    }

    /**
     * 获取date与当前时间的时间间隔
     */
    public static int getBetweenNowDays(Date date) {
        return getBetweenDays(date, new Date());
    }

    public static String getString(long time) {
        return new DateTime(time).toString(DateUtil.DEFAULT_PATTERN);
    }

    public static String getString(long time, String pattern) {
        return new DateTime(time).toString(pattern);
    }

    public static String getString(long time, int days, String pattern) {
        return new DateTime(time).plusDays(days).toString(pattern);
    }

    public static long getTime(int year, int month, int day) {
        // Joda months run 1 to 12, unlike Calendar's 0-based MONTH; the result is midnight in the
        // default time zone.
        return new DateTime(year, month, day, 0, 0, 0, 0).getMillis();
    }

    /**
     * 获取某一字段的值
     */
    public static int get(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // For Calendar.MONTH the value is 0-based, so January gives 0.
        return calendar.get(field);
    }

    public static Date getNowDate() {
        return wipeDay(new Date());
    }

    /**
     * 抹去天
     */
    public static Date wipeDay(Date date) {
        DateTime dateTime = new DateTime(date);
        // Subtracting the milliseconds elapsed since local midnight leaves midnight of the same
        // day; for example, 14:30 loses 52,200,000 ms.
        return new DateTime(dateTime.getMillis() - dateTime.getMillisOfDay()).toDate();
    }

    public static long getFirstDayofYear(Date nowDate) {
        DateTime dateTime = new DateTime(nowDate);
        // Stepping back dayOfYear days lands on the last day of the previous year, and one day
        // forward reaches the year's first day with the time of day kept. For example, day 64 at
        // 10:30 goes back 64 days and forward 1 to reach the first day at 10:30.
        return dateTime.minusDays(dateTime.getDayOfYear()).plusDays(1).getMillis();
    }

    public static long getFirstDayofNextYear(Date nowDate) {
        DateTime dateTime = new DateTime(nowDate);
        return dateTime.minusDays(dateTime.getDayOfYear()).plusDays(1).plusYears(1).getMillis();
    }

    /**
     * 判断是否为同年同月份
     */
    public static boolean isBothMonth(Date date1, Date date2) {
        DateTime dateTime1 = new DateTime(date1);
        DateTime dateTime2 = new DateTime(date2);
        // Both month and year must match, so the same month in different years gives false.
        return dateTime1.getMonthOfYear() == dateTime2.getMonthOfYear()
                && dateTime1.getYear() == dateTime2.getYear();
    }

    public final static String MONTH_YEAR_FORMAT = "yyyy年MM月";

    public static String formatMonthAndYear(Date date) {
        return new DateTime(date).toString(MONTH_YEAR_FORMAT);
    }
}
