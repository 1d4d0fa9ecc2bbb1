/*
 * Formats dates as strings with SimpleDateFormat in the device's default locale and time zone.
 * Each call builds its own formatter, so the methods share no state.
 */
package com.nortarex.plug.common.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	/**
	 * 
	 * @return获取当前日期 yyyy-mm-dd
	 */
	@SuppressLint("SimpleDateFormat")
	public static String GetNowDate() {
		String temp_str = "";
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		temp_str = sdf.format(dt);

		return temp_str;
	}

	/**
	 * 
	 * @param date 毫秒数
	 * @return 返回 yyyy-mm-dd
	 */
	@SuppressLint("SimpleDateFormat")
	public static String GetDateFormat(String date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// date must be a decimal string of epoch milliseconds, because Long.parseLong throws
		// NumberFormatException otherwise. For example, "0" gives 1970-01-01 in UTC, but
		// 1969-12-31 in zones west of UTC.
		return sdf.format(new Date(Long.parseLong(date)));
	}

	/**
	 * 获取当前系统时间
	 */
	public static String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日HH时mm分ss秒");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

}
