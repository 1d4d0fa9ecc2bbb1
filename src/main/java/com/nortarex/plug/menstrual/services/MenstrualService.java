/*
 * Adjusts the latest stored cycle when a period starts earlier or later than predicted.
 * earlyMenstrul or laterMenstrul must run first: each loads the last record, steps its start back
 * by whole periods until betweenDays is not negative, stores the current time as lastUpadte and
 * returns a case code. update then writes that time as the record's actual start, adds betweenDays
 * to the previous record's period and saves the time in preferences.
 */
package com.nortarex.plug.menstrual.services;

import android.content.SharedPreferences;

import com.nortarex.plug.menstrual.dao.MenstrualDBHelper;
import com.nortarex.plug.menstrual.dao.OvulationDAO;
import com.nortarex.plug.menstrual.entities.Ovulation;
import com.nortarex.plug.menstrual.util.DateUtil;

import java.util.Date;

/**
 * 
 * @ClassName: MenstrualService
 * @Description: 主界面的预测实现类
 * 
 */
public class MenstrualService {
	// 排卵期数据库访问类
	private OvulationDAO ovulationDAO;

	// 最后一个月经期（实际记录）
	private Ovulation lastOvulation;
	// 最后一个月经期的开始时间(上一个记录开始时间过度 预测下一次时间)
	private Date lastDate;
	// 距离上一次经期已过天数
	private int betweenDays;
	// 进行对应操作的时间
	private long lastUpadte;
	// 周期
	private int peroid;

	private SharedPreferences.Editor editor;

	public MenstrualService(MenstrualDBHelper dbHelper, SharedPreferences.Editor editor) {
		ovulationDAO = new OvulationDAO(dbHelper);
		this.editor = editor;
	}

	/**
	 * @Description: 预测时间是否早了周期
	 */
	public int earlyMenstrul() {
		// 最后一个排卵期实体
		lastOvulation = ovulationDAO.queryLastRecord();
		lastDate = new Date(lastOvulation.getFactStart());
		betweenDays = DateUtil.getBetweenNowDays(lastDate);
		// Each pass moves lastDate back by the expected period and recomputes betweenDays.
		while (betweenDays < 0) {
			lastDate = DateUtil.getDayslaterDate(lastDate,
					-lastOvulation.getExpectedPeriod());
			betweenDays = DateUtil.getBetweenNowDays(lastDate);
		}
		lastUpadte = DateUtil.getNowDate().getTime(); // 设置最后更新时间

		long startTime = DateUtil.getFirstDayofYear(lastDate);
		int result;

		// With fewer than 3 days elapsed the result is 0 and no query runs; otherwise it is the
		// DAO's early count from the start of lastDate's year.
		if (3 > betweenDays) {
			result = 0;
		} else {
			result = ovulationDAO.queryEarlyCount(startTime);
		}
		peroid = lastOvulation.getFactPeriod();
		return result;
	}

	public int laterMenstrul() {
		// 最后一个排卵期实体
		lastOvulation = ovulationDAO.queryLastRecord();

		// Unlike earlyMenstrul, peroid holds the expected period here, which is also the step size
		// of the loop below.
		peroid = lastOvulation.getExpectedPeriod();

		lastDate = new Date(lastOvulation.getFactStart());

		betweenDays = DateUtil.getBetweenNowDays(lastDate);
		while (betweenDays < 0) {
			lastDate = DateUtil.getDayslaterDate(lastDate, -peroid);
			betweenDays = DateUtil.getBetweenNowDays(lastDate);
		}

		lastUpadte = DateUtil.getNowDate().getTime();
		int result;
		// 判断记录时间是否是最近的
		if (betweenDays > 7) {
			result = 1;
		} else {
			long startTime = DateUtil.getFirstDayofYear(lastDate);
			long endTime = DateUtil.getFirstDayofNextYear(lastDate);
			// 判断今年异常的次数是否 > 1
			if (ovulationDAO.queryAbnormalNum(startTime, endTime) <= 1) {
				result = 2;
			} else {
				result = 3;
			}
		}

		return result;
	}

	public Date getLastDate() {
		return lastDate;
	}

	public int getPeroid() {
		return peroid;
	}

	/**
	 * @Description: 更新数据库
	 */
	public void update() {
		lastOvulation.setFactStart(lastUpadte);
		ovulationDAO.update(lastOvulation);// 更新ovulation实体

		// 更新之前的一个实体周期
		Ovulation previousOvulation = ovulationDAO.queryById(lastOvulation.getId() - 1);
		if (previousOvulation != null) {
			previousOvulation.setFactPeriod(previousOvulation.getFactPeriod() + betweenDays);
			ovulationDAO.update(previousOvulation);
		}

		this.editor.putLong("startDate", lastUpadte);
		this.editor.putLong("lastUpdate", lastUpadte);
		// commit writes both keys together, synchronously.
		this.editor.commit();
	}
}
