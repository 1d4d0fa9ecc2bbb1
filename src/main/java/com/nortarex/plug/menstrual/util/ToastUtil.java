/*
 * Static helpers that show a toast for a short or long duration, or a toast whose content is a
 * caller-supplied view.
 */
package com.nortarex.plug.menstrual.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {
	
	public static void showText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showTextLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showView(Context context, View view) {
		// makeText with empty text only builds the toast; setView then replaces its content.
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

}
