/*
 * Builds a calendar grid for one displayed month and marks predicted menstruation and ovulation
 * days on it. The caller sets lastDate, avgInterval and menstulDays, through init or the setters.
 * The caller must then call showNow before getPeriods, getState, nextMonth or preMonth, because
 * items and showDate are null until then. showNow moves lastDate by whole cycles into the
 * displayed month, stores the result back and rebuilds items. Cells are keyed by each day's
 * midnight in milliseconds, which is how the marks and lookups find them.
 */
package com.nortarex.plug.menstrual.util;

import com.nortarex.plug.menstrual.entities.MenstrualItem;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class MenstrualUtil {
    /**
     * Rebuilt as a whole on every showNow.
     */
    private HashMap<Long, MenstrualItem> items;

    private Date lastDate;
    // The month shown. A cycle longer than that month can put lastDate just outside it.
    private Date showDate;
    /**
     * Cycle length in days; showNow divides by it, so it must be above zero.
     */
    private int avgInterval;
    private int menstulDays;

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public Date getShowDate() {
        return showDate;
    }

    public void setAvgInterval(int avgInterval) {
        this.avgInterval = avgInterval;
    }

    public void setMenstulDays(int menstulDays) {
        this.menstulDays = menstulDays;
    }

    public List<MenstrualItem> getPeriods() {
        return toList(items);
    }

    public void init(Date lastDate, int avgInterval, int menstulDays) {
        setLastDate(lastDate);
        setAvgInterval(avgInterval);
        setMenstulDays(menstulDays);
    }

    /**
     * Moves lastDate by whole cycles into showDate's month. For example, with avg 28, lastDate Mar
     * 20 and showDate Jan 10: from Jan 31 the gap is 48 days, ceil(48/28) = 2, and Mar 20 - 56
     * days = Jan 23. avgInterval must be above zero. When avgInterval is longer than the month,
     * lastDate may land in the month before or after; the grid still shows showDate's month.
     */
    public void showNow(Date showDate) {
        DateTime date = new DateTime(lastDate);
        DateTime showDateTime = new DateTime(showDate);

        // Only a lastDate in a different month from showDate is moved; one in the same month is
        // kept on either branch.
        if (date.isAfter(showDate.getTime())) { /* 预测 */

            if (!DateUtil.isBothMonth(showDate, lastDate)) { // lastDate 在 showDate后
                int between = DateUtil.getBetweenDays(showDateTime.dayOfMonth().withMaximumValue().toDate(),
                        lastDate);

                if (between < 0)
                    between = -between;

                // 计数
                int ovulationCount = (between / avgInterval+((between%avgInterval)!=0? 1:0));

                date = date.minusDays(avgInterval * ovulationCount);
            }

        } else {
            // With avg 28, a lastDate 40 days before the first of showDate's month gives
            // ceil(40/28) = 2 cycles, so lastDate moves 56 days forward and lands 16 days into the
            // month.
            if (!DateUtil.isBothMonth(showDate, lastDate)) { // lastDate 在 showDate前
                // 本月第一天
                showDateTime = showDateTime.dayOfMonth().withMinimumValue();
                int between = DateUtil.getBetweenDays(lastDate,
                        showDateTime.toDate());

                if (between < 0)
                    between = -between;

                // 计数
                int ovulationCount = ((between / avgInterval)+( (between%avgInterval)!=0?1:0));

                date = date.plusDays(avgInterval * ovulationCount);
            }
        }

        // Storing the shifted date back makes later month steps start from this cycle-aligned
        // date. Wiping it to midnight lets calculate's marks hit the midnight cell keys.
        lastDate = DateUtil.wipeDay(date.toDate());
        this.showDate = DateUtil.wipeDay(showDate);
        items = calculate(lastDate, this.showDate, avgInterval, menstulDays);
    }

    /**
     * Steps from the month shown; showNow then pulls lastDate into the target month.
     */
    public void nextMonth() {
        showNow(new DateTime(showDate).plusMonths(1).toDate());
    }

    public void preMonth() {
        showNow(new DateTime(showDate).minusMonths(1).toDate());
    }

    private static List<MenstrualItem> toList(
            HashMap<Long, MenstrualItem> stateMap) {
        LinkedList<MenstrualItem> item = new LinkedList<MenstrualItem>();
        Long[] keys = stateMap.keySet().toArray(new Long[1]);
        Arrays.sort(keys);

        for (Long key : keys) {
            item.add(stateMap.get(key));
        }

        return item;
    }

    private static HashMap<Long, MenstrualItem> calculate(Date lastDate, Date showDate, int avg,
             int menstruation) {
        HashMap<Long, MenstrualItem> stateMap = new HashMap<Long, MenstrualItem>();

        DateTime date = new DateTime(lastDate);

        DateTime firstDateOfThisMonth = new DateTime(showDate).dayOfMonth().withMinimumValue();// 本月第一天

        // Joda numbers Monday 1 to Sunday 7, so % 7 turns Sunday into 0. offset is then the number
        // of previous-month days shown before day 1 in a Sunday-first week.
        int offset = firstDateOfThisMonth.getDayOfWeek() % 7;
        int lastDay = firstDateOfThisMonth.dayOfMonth().getMaximumValue();

        // 计算日历最后一天
        if (((offset + lastDay) % 7) != 0) {
            lastDay = (((offset + lastDay) / 7) + 1) * 7 - offset;
        }

        for (int i = -offset; i < lastDay; i++) {
            DateTime dateTime = firstDateOfThisMonth.plusDays(i);

            Date cellDate = dateTime.toDate();
            MenstrualItem item = new MenstrualItem(DateUtil.getDayOfMonth(cellDate) + "");
            // 设置 今天
            if (DateUtil.getBetweenNowDays(cellDate) == 0)
                item.setToaday(true);

            stateMap.put(cellDate.getTime(), item);
        }

        // Marks menstruation starting one cycle before, at and one cycle after lastDate. Ovulation
        // windows are centred 14 days before lastDate, before lastDate + avg and before lastDate +
        // 2 * avg. Days outside the grid are skipped. A later mark overwrites an earlier one on
        // the same cell, so order within this loop decides overlaps.
        for (int i = -1; i <= 1; i++) {
            setMenstruls(stateMap, date.plusDays(avg * i), menstruation);
            setOvulations(stateMap, date.plusDays(((i + 1) * avg - 14)));
        }

        return stateMap;
    }

    // 标记经期
    public static void setMenstruls(HashMap<Long, MenstrualItem> stateMap,
            DateTime date, int menstruation) {
        for (int i = 0; i < menstruation; i++) {
            MenstrualItem dayItem = stateMap
                    .get(date.plusDays(i).getMillis());
            if (dayItem != null) {
                dayItem.setState(MenstrualItem.State.MENSTRUATION);
            }
        }
    }

    // 标记排卵期
    public static void setOvulations(HashMap<Long, MenstrualItem> stateMap,
            DateTime date) {

        // Ten days, from five before the given day to four after it.
        for (int i = -5; i <= 4; i++) {
            MenstrualItem dayItem = stateMap
                    .get(date.plusDays(i).getMillis());
            if (dayItem != null) {
                dayItem.setState(MenstrualItem.State.OVULATION);
            }
        }
    }

    public MenstrualItem.State getState(Date date) {
        MenstrualItem item = items.get(DateUtil.wipeDay(date).getTime());
        // Dates outside the current grid give null.
        return item == null? null : item.getState();
    }
}
