/*
 * Reads and writes the abnormal table created by MenstrualDBHelper. insert adds one row per date
 * and type. query groups the rows in a date window by type and returns each type's count and
 * latest date, keyed by type.
 */
package com.nortarex.plug.menstrual.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortarex.plug.menstrual.entities.Abnormal;

import java.util.HashMap;
import java.util.Map;

public class AbnormalDAO {
	private static final String TABLE = "abnormal";
	private MenstrualDBHelper helper;
	
	public AbnormalDAO(MenstrualDBHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * 按照日期范围，分类统计排卵日异常记录数
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public Map<String, Abnormal> query(long startTime, long endTime) {
		Map<String, Abnormal> abnormals = new HashMap<>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Both bounds are inclusive and go into the SQL as plain numbers. The aliases num and
		// lastDate let the cursor read the aggregates by name.
		String sql = "SELECT COUNT(*) num,type ,MAX(date) lastDate FROM "+TABLE+" WHERE date >= " + startTime + 
				" and date <= " + endTime + " GROUP BY type ";
		Cursor cursor = db.rawQuery(sql, null);
		// With no matching rows the loop never runs, and an empty map, not null, is returned.
		if(cursor.moveToFirst()){
			do {
				Abnormal abnormal = new Abnormal();
				// Count and date are read as strings. For example, three rows of type "A" dated
				// 100, 200 and 300 give count "3" and lastDate "300".
				abnormal.setCount(cursor.getString(cursor.getColumnIndex("num")));
				abnormal.setLastDate(cursor.getString(cursor.getColumnIndex("lastDate")));
				abnormal.setType(cursor.getString(cursor.getColumnIndex("type")));
				// GROUP BY type makes each type appear once, so no entry is overwritten.
				abnormals.put(abnormal.getType(), abnormal);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return abnormals;
	}
	
	/**
	 * 插入异常记录
	 * @param date
	 * @param type
	 * @return
	 */
	public long insert(long date, String type){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("type", type);
		// Returns the new row id, or -1 if the insert fails.
		return db.insert(TABLE, null, values);
	}
}
