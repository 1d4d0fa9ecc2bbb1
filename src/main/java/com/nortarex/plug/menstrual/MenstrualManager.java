/*
 * A single object for the whole process, built from the application context, that owns the
 * plugin's preferences, database helper and services. updateData reads the cycle settings from
 * preferences and fills the ovulation table with one record per cycle. Each record takes its
 * period and days straight from those settings.
 */
package com.nortarex.plug.menstrual;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortarex.plug.menstrual.dao.MenstrualDBHelper;
import com.nortarex.plug.menstrual.dao.OvulationDAO;
import com.nortarex.plug.menstrual.entities.Ovulation;
import com.nortarex.plug.menstrual.services.AbnormalService;
import com.nortarex.plug.menstrual.services.MenstrualService;
import com.nortarex.plug.menstrual.util.DateUtil;
import com.nortarex.plug.menstrual.util.MenstrualUtil;

import java.util.Date;

/**
 * 
 * @ClassName: MenstrualManager
 * @Description: 生理期插件的管理类，整个应用一个实例。提供设置(SharedPreferences)、日历计算、
 *               预测服务和统计服务，并在设置保存后把设置写成经期记录
 */
public class MenstrualManager {

	private static final String PREFERENCES_NAME = "menstrual";

	private static MenstrualManager instance;

	private SharedPreferences preferences;
	private MenstrualDBHelper dbHelper;
	private MenstrualUtil menstrualUtil;
	private MenstrualService menstrualService;
	private AbnormalService abnormalService;

	public static synchronized MenstrualManager getInstance(Context context) {
		if (instance == null) {
			instance = new MenstrualManager(context.getApplicationContext());
		}
		return instance;
	}

	private MenstrualManager(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		dbHelper = new MenstrualDBHelper(context);
		menstrualUtil = new MenstrualUtil();
		// 同一个实例：update()要用earlyMenstrul()/laterMenstrul()留下的状态
		menstrualService = new MenstrualService(dbHelper, preferences.edit());
		abnormalService = new AbnormalService(dbHelper);
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public MenstrualUtil getMenstrualUtil() {
		return menstrualUtil;
	}

	public MenstrualService getMenstrualService() {
		return menstrualService;
	}

	public AbnormalService getAbnormalService() {
		return abnormalService;
	}

	/**
	 * 设置保存后调用：从lastUpdate(已开始的经期)起，按周期把到今天为止的每一次经期写成一条记录，
	 * 预计值与实际值相同。lastUpdate及以后的旧记录先删除，重复保存不会重复记录。
	 * update为false表示设置改过、记录还没写，写完置为true。
	 */
	public void updateData() {
		// Because the default is true, nothing is written unless some caller has stored false,
		// which marks the settings as changed.
		if (preferences.getBoolean("update", true)) {
			return;
		}
		// These defaults apply when the keys were never saved: a 28-day cycle and 5 days per
		// period.
		int period = preferences.getInt("period", 28);
		int days = preferences.getInt("ovulation", 5);
		Date start = DateUtil.wipeDay(new Date(preferences.getLong(
				"lastUpdate", new Date().getTime())));

		// Rows whose fact_start lies before start are kept; only those from start onwards are
		// replaced by the loop below.
		dbHelper.getWritableDatabase().delete("ovulation", "fact_start >= ?",
				new String[] { start.getTime() + "" });

		OvulationDAO ovulationDAO = new OvulationDAO(dbHelper);
		// Example with period 28 and start 60 days ago: records are written for start, start + 28
		// and start + 56, and start + 84, which is in the future, ends the loop.
		while (DateUtil.getBetweenNowDays(start) >= 0) {
			Ovulation ovulation = new Ovulation();
			ovulation.setExpectedStart(start.getTime());
			ovulation.setExperctedDays(days);
			ovulation.setExpectedPeriod(period);
			ovulation.setFactStart(start.getTime());
			ovulation.setFactDays(days);
			ovulation.setFactPeriod(period);
			ovulationDAO.insert(ovulation);
			start = DateUtil.getDayslaterDate(start, period);
		}

		// The flag is set only after all inserts, so an exception midway leaves it false and the
		// next call deletes and rewrites the same range.
		preferences.edit().putBoolean("update", true).commit();
	}
}
