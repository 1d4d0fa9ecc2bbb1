package com.nortarex.plug.common.util;

import android.annotation.SuppressLint;

import java.util.ArrayList;

/**
 * 字符串工具类
 * 
 */
public class StringUtil {

	/**
	 * 把字符串转成ArrayList
	 * 
	 * @param args
	 * @return
	 */
	@SuppressLint("NewApi")
	public static ArrayList<String> jiexi(String[] args) {
		// An array of fewer than two elements yields null. Otherwise only args[1] is split on "、".
		// For example, {"x","a、b"} gives [a, b].
		ArrayList<String> a = null;
		if (args.length > 1) {
			a = new ArrayList<String>();
			String sArray[] = args[1].split("、");
			for (String s : sArray)
				a.add(s);
		}
		return a;
	}

	/**
	 * 判断字符串是否为null或empty
	 * 
	 * @param s
	 * @return 当为null或empty是返回true
	 */
	public static boolean isEmpty(String s) {
		return s == null || "".equals(s);
	}

}
