/*
 * Opens report.db at version 1 and creates the report and userinfo tables the first time the file
 * is made.
 */
package com.nortarex.plug.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 报告单本地数据库：report 保存报告单各项目，userinfo 保存自动生成的账号和密码。
 */
public class ReportDB extends SQLiteOpenHelper {

	private static String name = "report.db";
	private static int version = 1;

	public ReportDB(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists report(id integer primary key autoincrement,"
				+ "username text,report_name text,project_name text,code text,"
				+ "result text,unit text,reference_value text)");
		db.execSQL("create table if not exists userinfo(id integer primary key autoincrement,"
				+ "username text,pwd text)");
	}

	/**
	 * Left empty, so raising version would not change an existing database. onCreate runs only
	 * when the file is first created, so new columns added there reach only fresh installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
