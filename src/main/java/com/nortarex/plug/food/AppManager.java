/*
 * Keeps every Activity passed to addActivity in one static stack so they can be finished one at a
 * time or all together; getAppManager lazily creates the single instance.
 */
package com.nortarex.plug.food;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity的管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			if (activityStack != null) {
				activityStack.remove(activity);
			}
			activity.finish();
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		// Cleared after finishing so later calls do not finish the same activities again;
		// activities never added are not touched.
		activityStack.clear();
	}
}
