/*
 * Keeps a process-wide singleton that wraps one SharedPreferences file and caches the current User
 * decoded from it. getInstance chooses, once, which package's context owns the preferences and
 * stores it in a static field. The constructor and saveUserMsg then use that field. getUser
 * decodes the stored user lazily and keeps it until DeleteUser clears both the stored string and
 * the cache.
 */
package com.nortarex.plug.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.nortarex.hma.browser.MyAppApplication;
import com.nortarex.plug.common.User;

import java.io.IOException;
import java.io.StreamCorruptedException;

public class HCSharedPreUtil {

	public static final String USER_INFO = "USER_INFO";
	/**
	 * Static cache shared by all callers, filled by getUser and reset only by DeleteUser.
	 */
	private static User s_User = null; // 当前用户
	private SharedPreferences msp;
	private static Context context;
	private static HCSharedPreUtil s_SharedPreUtil;

	public SharedPreferences getSharedPref() {
		return msp;
	}

	/**
	 * The first call fixes the context for the process. If this app is signed like
	 * com.nortarex.healthcenter, preferences come from that package's context. Otherwise they come
	 * from this app's own context.
	 */
	public static synchronized HCSharedPreUtil getInstance() {
		if (s_SharedPreUtil == null) {
			try {
				PackageManager pm = MyAppApplication.context.getPackageManager();
				if (pm.checkSignatures(MyAppApplication.context.getPackageName(),
						"com.nortarex.healthcenter") == PackageManager.SIGNATURE_MATCH) {
					context = MyAppApplication.context.createPackageContext(
							"com.nortarex.healthcenter",
							Context.CONTEXT_RESTRICTED);
				}
				// Reached with context unset when the signatures differ, so the app's own context
				// is used.
				if (context == null) {
					context = MyAppApplication.context;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				context = MyAppApplication.context;
			}
			s_SharedPreUtil = new HCSharedPreUtil();
		}
		return s_SharedPreUtil;
	}

	private HCSharedPreUtil() {
		msp = context.getSharedPreferences("SharedPreUtil",
				Context.MODE_APPEND);
	}

	/**
	 * 保存用户信息
	 * **/
	public void saveUserMsg(String phone, String password) {
		// Writes to a separate file named user, not the msp file, so getUser never reads these
		// values.
		SharedPreferences sp = context.getSharedPreferences("user", 0);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("account", phone);
		ed.putString("password", password);
		ed.commit();
	}

	/**
	 * 获取当前用户信息
	 * 
	 * @return {@link User}
	 */
	public synchronized User getUser() {
		if (s_User == null) {
			s_User = new User();// 返回一个空的User
			// An absent key gives an empty string; if str2Obj returns null or throws an
			// IOException, the empty User above is returned and cached.
			String userInfo = msp.getString(USER_INFO, "");
			try {
				Object obj = SerializableUtil.str2Obj(userInfo);
				if (obj != null) {
					s_User = (User) obj;
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return s_User;
	}

	/**
	 * 删除用户信息
	 */
	public synchronized void DeleteUser() {
		SharedPreferences.Editor editor = msp.edit();
		editor.putString(USER_INFO, "");
		editor.commit();
		s_User = null;
	}

}
