/*
 * A clickable text span that, on each tap, starts the given activity class with the extra
 * "current" set to "SetFragment".
 */
package com.nortarex.plug.menstrual.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 
 * @ClassName: UpdateClick
 * @Description: 去更新记录监听事件
 */
public class UpdateClick extends ClickableSpan {
	/**
	 * Kept for the life of the span and used on every click to start the activity.
	 */
	private Context context;
	private Class<? extends Activity> cls;

	public UpdateClick(Context context, Class<? extends Activity> cls) {
		this.context = context;
		this.cls = cls;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("current", "SetFragment");
		context.startActivity(intent);
	}
}
