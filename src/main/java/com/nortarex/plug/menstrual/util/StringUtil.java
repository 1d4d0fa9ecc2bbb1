/*
 * Static string helpers: an empty check, a regex check that reports failures by toast, and a
 * search-and-span pair that makes a named substring clickable.
 */
package com.nortarex.plug.menstrual.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}

	public static boolean matches(CharSequence str, String regex,
			Context context, String errorMsg) {
		boolean result;
		try {
			// The text is trimmed and must match the whole regex. A null str falls into the
			// NullPointerException branch; any other exception, such as a bad pattern, returns
			// false with no toast.
			result = str.toString().trim().matches(regex);

			if (!result)
				ToastUtil.showText(context, errorMsg);
		} catch (NullPointerException e) {
			ToastUtil.showText(context, "字符串为空");
			result = false;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * 配合ClickableSpan使用
	 */
	public static void setClickableSpan(SpannableStringBuilder style,
			Spannable sp, String atName, ClickableSpan spanAction) {
		// The index is found in sp but applied to style, so both must hold the same text at the
		// same positions.
		int index = getIndex(sp, atName);
		if (-1 != index) {
			setSpan(style, spanAction, index, index + atName.length());
		}
	}

	/**
	 * 找index 未找到为-1
	 */
	public static int getIndex(Spannable sp, String str) {
		int strlen = str.length();
		int index = -1;

		// Returns the first match. A str longer than sp makes len negative, so the loop is skipped
		// and -1 is returned.
		for (int i = 0, len = sp.length() - strlen; i <= len; i++) {
			String temp = sp.subSequence(i, i + strlen).toString();
			if (str.equals(temp)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public static void setSpan(SpannableStringBuilder style, Object what,
			int start, int end) {
		if (start >= 0)
			style.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
