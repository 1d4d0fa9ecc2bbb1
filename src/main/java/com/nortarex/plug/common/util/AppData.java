/*
 * Process-wide static state: the current user, held in a field and persisted through
 * HCSharedPreUtil, plus screen size helpers read from display metrics.
 */
package com.nortarex.plug.common.util;

import android.content.Context;

import com.nortarex.plug.common.User;

import java.io.IOException;

/**
 * 应用数据
 */
public class AppData {

    public static int appState;
    public static int screenWidth;
    public static int screenHeight;

    private static User user;

    /**
     * 当前用户，未设置时取保存的用户信息(HCSharedPreUtil)
     */
    public static User getUser() {
        if (user != null) {
            return user;
        }
        // The stored user is returned without being kept in the field, so every call goes back to
        // HCSharedPreUtil until setUser runs.
        return HCSharedPreUtil.getInstance().getUser();
    }

    /**
     * 保存用户
     */
    public static void setUser(User user) {
        // The field is set before saving, so the in-memory user changes even if serialization
        // fails.
        AppData.user = user;
        try {
            HCSharedPreUtil.getInstance().getSharedPref().edit()
                    .putString(HCSharedPreUtil.USER_INFO, SerializableUtil.obj2Str(user)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int getscreenWidth(Context context) {
        // Read on each call, so the value follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getscreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
