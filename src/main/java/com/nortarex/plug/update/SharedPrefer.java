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
		String url=sp.getString("URL", "");
		return url;
	}
}
