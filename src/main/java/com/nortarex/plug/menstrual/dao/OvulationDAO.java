/*
 * Maps rows of the ovulation table to Ovulation objects and runs the count queries behind the
 * statistics. Every method gets the database from the shared MenstrualDBHelper, runs one
 * statement, reads columns by name and closes its cursor before returning. The single-record
 * lookups return null when no row matches. The list query also returns null, not an empty list.
 * Times are stored as longs in milliseconds, as the 2-day constant in queryAbnormalNum shows.
 */
package com.nortarex.plug.menstrual.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortarex.plug.menstrual.entities.Ovulation;

import java.util.ArrayList;
import java.util.List;

public class OvulationDAO {

	private static final String TABLE = "ovulation";
	private MenstrualDBHelper helper;

	public OvulationDAO(MenstrualDBHelper helper) {
		this.helper = helper;
	}

	/**
	 * The int id is concatenated into the SQL. It returns null when no row has that id.
	 */
	public Ovulation queryById(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select id,expected_start,expected_days,expected_period,"
				+ "fact_start,fact_days,fact_period from "
				+ TABLE
				+ " where id= " + id;
		Cursor cursor = db.rawQuery(sql, null);
		Ovulation ovulation = null;
		if (cursor.moveToFirst()) {
			ovulation = new Ovulation();
			ovulation.setId(cursor.getInt(cursor.getColumnIndex("id")));
			ovulation.setExpectedStart(cursor.getLong(cursor
					.getColumnIndex("expected_start")));
			ovulation.setExperctedDays(cursor.getInt(cursor
					.getColumnIndex("expected_days")));
			ovulation.setExpectedPeriod(cursor.getInt(cursor
					.getColumnIndex("expected_period")));
			ovulation
					.setFactStart(cursor.getLong(cursor.getColumnIndex("fact_start")));
			ovulation.setFactDays(cursor
					.getInt(cursor.getColumnIndex("fact_days")));
			ovulation.setFactPeriod(cursor.getInt(cursor
					.getColumnIndex("fact_period")));
		}
		cursor.close();
		return ovulation;
	}

	/**
	 * 按日期区间查询排卵日列表
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<Ovulation> query(long startTime, long endTime) {
		// Stays null when nothing matches, so callers must test for null rather than for
		// emptiness.
		List<Ovulation> ovulations = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select id,expected_start,expected_days,expected_period,"
				+ "fact_start,fact_days,fact_period from "
				+ TABLE
				+ " where expected_start >= ? and "
				+ "expected_start <= ? order by expected_start";
		// Bounds are inclusive, and rows come back in ascending expected_start order.
		Cursor cursor = db.rawQuery(sql, new String[] { startTime + "",
				endTime + "" });
		if (cursor.moveToFirst()) {
			ovulations = new ArrayList<Ovulation>();
			do {
				Ovulation ovulation = new Ovulation();
				ovulation.setId(cursor.getInt(cursor.getColumnIndex("id")));
				ovulation.setExpectedStart(cursor.getLong(cursor
						.getColumnIndex("expected_start")));
				ovulation.setExperctedDays(cursor.getInt(cursor
						.getColumnIndex("expected_days")));
				ovulation.setExpectedPeriod(cursor.getInt(cursor
						.getColumnIndex("expected_period")));
				ovulation.setFactStart(cursor.getLong(cursor
						.getColumnIndex("fact_start")));
				ovulation.setFactDays(cursor.getInt(cursor
						.getColumnIndex("fact_days")));
				ovulation.setFactPeriod(cursor.getInt(cursor
						.getColumnIndex("fact_period")));
				ovulations.add(ovulation);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ovulations;
	}

	/**
	 * 查询预计开始时间与实际开始时间相差2天以上异常记录的次数
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public int queryAbnormalNum(long startTime, long endTime) {
		int num = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		// 172800000 ms is 2 days (2 × 24 × 3600 × 1000). A row counts only if the actual start is
		// more than that away in either direction. For example, 3 days early or late counts, but
		// exactly 2 days does not.
		String sql = "SELECT COUNT(id) num FROM "
				+ TABLE
				+ " WHERE  ABS(fact_start-expected_start) > 172800000 AND expected_start >= ? "
				+ "AND expected_start <= ?";
		Cursor cursor = db.rawQuery(sql, new String[] { startTime + "",
				endTime + "" });
		// COUNT always yields one row, so num is 0 when nothing matches rather than being left
		// unset.
		if (cursor.moveToFirst()) {
			num = cursor.getInt(cursor.getColumnIndex("num"));
		}
		cursor.close();
		return num;
	}

	/**
	 * Picks the row with the largest id. On an empty table MAX(id) is NULL, no row matches id =
	 * NULL, and null is returned.
	 */
	public Ovulation queryLastRecord() {
		// 取出最后一条实体记录
		Ovulation ovulation = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "SELECT id,expected_start,expected_days,expected_period,"
				+ "fact_start,fact_days,fact_period from "
				+ TABLE
				+ " WHERE id = (SELECT MAX(id) FROM " + TABLE + ")";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			ovulation = new Ovulation();
			ovulation.setId(cursor.getInt(cursor.getColumnIndex("id")));
			ovulation.setExpectedStart(cursor.getLong(cursor
					.getColumnIndex("expected_start")));
			ovulation.setExperctedDays(cursor.getInt(cursor
					.getColumnIndex("expected_days")));
			ovulation.setExpectedPeriod(cursor.getInt(cursor
					.getColumnIndex("expected_period")));
			ovulation.setFactStart(cursor.getLong(cursor
					.getColumnIndex("fact_start")));
			ovulation.setFactDays(cursor
					.getInt(cursor.getColumnIndex("fact_days")));
			ovulation.setFactPeriod(cursor.getInt(cursor
					.getColumnIndex("fact_period")));
		}
		cursor.close();
		return ovulation;
	}

	/**
	 * Counts rows with expected_start at or after startTime where expected_period - fact_period >=
	 * 3, i.e. the actual cycle was at least 3 days shorter. There is no upper bound. For example,
	 * expected 28 and actual 25 gives 3, so the row is counted; 27, 28 or 30 is not.
	 */
	public int queryEarlyCount(long startTime) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int num = 0;
		// startTime is concatenated rather than bound; being a long, it adds only digits and
		// possibly a minus sign.
		String sql = "SELECT COUNT(id) AS num FROM "
				+ TABLE
				+ " WHERE expected_period - fact_period >= 3 AND expected_start >= "
				+ startTime;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			num = cursor.getInt(cursor.getColumnIndex("num"));
		}
		cursor.close();
		return num;
	}

	/**
	 * Counts rows with expected_start at or after startTime where the actual cycle ran more than 7
	 * days longer than expected. Expected 28 and actual 36 gives 8 and counts; actual 35 gives 7
	 * and does not. Rows with a NULL period give NULL and are skipped.
	 */
	public int queryLaterCount(long startTime) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int num = 0;
		String sql = "SELECT COUNT(id) AS num FROM "
				+ TABLE
				+ " WHERE fact_period - expected_period > 7 AND expected_start >= "
				+ startTime;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			num = cursor.getInt(cursor.getColumnIndex("num"));
		}
		cursor.close();
		return num;
	}

	/**
	 * 插入排卵日记录
	 * 
	 * @param ovulation
	 * @return
	 */
	public long insert(Ovulation ovulation) {
		// id is left out so SQLite assigns it. The return value is the new row id, or -1 on
		// failure.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("expected_start", ovulation.getExpectedStart());
		values.put("expected_days", ovulation.getExperctedDays());
		values.put("expected_period", ovulation.getExpectedPeriod());
		values.put("fact_start", ovulation.getFactStart());
		values.put("fact_days", ovulation.getFactDays());
		values.put("fact_period", ovulation.getFactPeriod());
		return db.insert(TABLE, null, values);
	}

	/**
	 * 修改排卵日记录
	 * 
	 * @param ovulation
	 * @return
	 */
	public long update(Ovulation ovulation) {
		// Overwrites all six data columns of the row whose id matches. It returns the number of
		// rows changed, 0 if no row has that id.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("expected_start", ovulation.getExpectedStart());
		values.put("expected_days", ovulation.getExperctedDays());
		values.put("expected_period", ovulation.getExpectedPeriod());
		values.put("fact_start", ovulation.getFactStart());
		values.put("fact_days", ovulation.getFactDays());
		values.put("fact_period", ovulation.getFactPeriod());
		return db.update(TABLE, values, "id =" + ovulation.getId(), null);
	}
	
}
