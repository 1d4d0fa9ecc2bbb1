/*
 * Opens the menstrual.db SQLite file at schema version 1 and, on first creation, builds its two
 * tables, ovulation and abnormal. The DAOs in this package take their database connections from
 * it.
 */
package com.nortarex.plug.menstrual.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MenstrualDBHelper extends SQLiteOpenHelper {

	private static String name = "menstrual.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file to decide whether to call
	 * onCreate or onUpgrade.
	 */
	private static int version = 1;
	
	public MenstrualDBHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
		// OvulationDAO.insert does.
		db.execSQL("CREATE TABLE IF NOT EXISTS [ovulation] (" +
				"  [id] INTEGER PRIMARY KEY," +
				"  [expected_start] BIGINT," +
				"  [expected_days] INT," +
				"  [expected_period] INT," +
				"  [fact_start] BIGINT," +
				"  [fact_days] INT," +
				"  [fact_period] INT);");
		// No key or unique constraint here, so the same date and type can be stored more than
		// once.
		db.execSQL("CREATE TABLE IF NOT EXISTS [abnormal] (" +
				"  [date] BIGINT," +
				"  [type] CHAR);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
