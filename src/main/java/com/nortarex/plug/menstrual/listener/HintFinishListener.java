/*
 * Once MyTextView reports that measuring is done, re-wraps the view's text with TextUtil.autoWrap
 * and turns its first three characters red.
 */
package com.nortarex.plug.menstrual.listener;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.nortarex.plug.common.view.MyTextView;
import com.nortarex.plug.menstrual.util.StringUtil;
import com.nortarex.plug.menstrual.util.TextUtil;

/**
 * 
 * @ClassName: HintFinishListener
 * @Description: 文字测量完成加载监听，为提示添加颜色但不破坏测量过程
 */
public class HintFinishListener implements MyTextView.MeasureFinishListener {

	private MyTextView textView;

	public HintFinishListener(MyTextView textView) {
		this.textView = textView;
	}

	@Override
	public void onFinish() {
		String text = TextUtil.autoWrap(textView);
		SpannableStringBuilder hintStyle = new SpannableStringBuilder(text);
		// The span covers offsets 0 to 3 of the wrapped text, so the wrapped text needs at least
		// three characters.
		StringUtil
				.setSpan(hintStyle, new ForegroundColorSpan(Color.RED), 0, 3);
		textView.setText(hintStyle);

	}
}
