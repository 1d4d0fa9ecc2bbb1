/*
 * Starts an activity by class from any context, optionally carrying a Bundle nested under the
 * single MY_BUNDLE extra key.
 */
package com.nortarex.plug.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 跳转公共方法
 * 
 */
public class IntentUtil {

	public final static String MY_BUNDLE = "mybundle";

	/**
	 * 页面跳转公共方法 可以传值
	 */
	public static void setIntentStartActivity(Context context, Class<?> toclass,
			Bundle bundle) {
		Intent intent = new Intent(context, toclass);
		// A null bundle adds no extra, so the target must handle the key being absent.
		if (bundle != null)
			intent.putExtra(MY_BUNDLE, bundle);
		context.startActivity(intent);
	}

	/**
	 * 页面跳转公共方法 不需要传值
	 */
	public static void setIntentStartActivity(Context context, Class<?> toclass) {
		Intent intent = new Intent(context, toclass);
		context.startActivity(intent);
	}

}
