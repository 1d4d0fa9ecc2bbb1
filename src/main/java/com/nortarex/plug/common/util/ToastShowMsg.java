/*
 * Shows a toast through the static MyAppApplication.context, so that field must be set before
 * either method runs. The two methods differ only in display duration.
 */
package com.nortarex.plug.common.util;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.nortarex.hma.browser.MyAppApplication;

@SuppressLint("SimpleDateFormat")
public class ToastShowMsg {
    // 提示的显示时间为Toast.LENGTH_LONG
    public static void getShowLongToash(String msg) {
        Toast.makeText(MyAppApplication.context, msg,
                Toast.LENGTH_LONG).show();
    }
    // 提示的显示时间为Toast.LENGTH_SHORT
    public static void getShowShortToash(String msg) {
        Toast.makeText(MyAppApplication.context, msg,
                Toast.LENGTH_SHORT).show();
    }
}
