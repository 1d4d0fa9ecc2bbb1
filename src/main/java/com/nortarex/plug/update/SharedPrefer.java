/*
 * Persists the update download URL and a database version number in two separate private
 * preference files, "URL" and "DBVersion"; commit() writes synchronously before returning.
 */
package com.nortarex.plug.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("WorldReadableFiles") public class SharedPrefer {

	/**保存地址到xml*/
	public static void saveURL(Context cxt,String url){
		SharedPreferences sp=cxt.getSharedPreferences("URL", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed=sp.edit();
		ed.putString("URL", url);
		ed.commit();
	}
	
	/**读取地址*/
	public static String getURL(Context cxt){
		SharedPreferences sp=cxt.getSharedPreferences("URL", Context.MODE_PRIVATE);
		// Gives an empty string until saveURL has run; UpdateManager saves the URL before it can
		// show the dialog that reads it.
		String url=sp.getString("URL", "");
		return url;
	}

	/**保存食疗数据库版本*/
	public static void saveVersion(Context cxt,int version){
		SharedPreferences sp=cxt.getSharedPreferences("DBVersion", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed=sp.edit();
		ed.putInt("version", version);
		ed.commit();
	}

	/**读取食疗数据库版本，未保存过为0*/
	public static int getVersion(Context cxt){
		SharedPreferences sp=cxt.getSharedPreferences("DBVersion", Context.MODE_PRIVATE);
		int version=sp.getInt("version", 0);
		return version;
	}
}
