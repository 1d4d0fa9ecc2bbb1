/*
 * Shows one of two reminder dialogs, picked by the "dialog" int extra, whose layout text is a
 * format string filled with the period start date, a day count and, for the second kind, an
 * ovulation value. onCreate picks the layout, then fills the text and wires the buttons. Once the
 * content view is measured, ContentFinishListener rewraps the text, grays the bracketed tail and
 * turns the correction word into a link to MenstrualMainActivity. The yes and no buttons each read
 * their own Bundle extra and open MenstrualContentDialog with the dialog number it carries.
 */
package com.nortarex.plug.menstrual.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.nortarex.plug.common.view.MyTextView;
import com.nortarex.plug.menstrual.entities.DialogType;
import com.nortarex.plug.menstrual.listener.HintFinishListener;
import com.nortarex.plug.menstrual.listener.UpdateClick;
import com.nortarex.plug.menstrual.util.DateUtil;
import com.nortarex.plug.menstrual.util.StringUtil;
import com.nortarex.plug.menstrual.util.TextUtil;
import com.syratec.www.hma.R;

import java.util.Date;

public class MenstrualDialog extends Activity{

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd";
	private int dialogType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content view is set, so this comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		
		super.onCreate(savedInstanceState);
		// A missing extra falls back to DIALOG_1; the same value picks the format arguments in
		// initViews, so both switches must stay in step with the two layouts.
		dialogType = getIntent().getIntExtra("dialog",DialogType.DIALOG_1);
		int layout = 0;
		switch (dialogType) {
		case DialogType.DIALOG_1:
			layout = R.layout.menstrual_dialog_menstrual_01;
			break;
		case DialogType.DIALOG_15:
			layout = R.layout.menstrual_dialog_menstrual_15;
			break;
		default:
			;
		}
		setContentView(layout);
		initViews();
		initListeners();
	}
	
	private void initViews(){
		MyTextView content = (MyTextView)findViewById(R.id.dialog_menstrual_tv_content);
		// Without LinkMovementMethod the clickable spans added later in ContentFinishListener
		// would not react to taps.
		content.setMovementMethod(LinkMovementMethod.getInstance());
		String s = content.getText().toString();
		Intent intent = getIntent();
		// Missing extras give the current time and zero days, so the text still formats.
		long menstrulDate = intent.getLongExtra("menstrulDate", new Date().getTime());
		int days = intent.getIntExtra("days", 0);
		switch (dialogType) {
		case DialogType.DIALOG_1:
			// Date first, then days; the date is written with the pattern four-digit year, month
			// and day joined by hyphens.
			s = String.format(s, DateUtil.getString(menstrulDate, DEFAULT_PATTERN), days);
			break;
		case DialogType.DIALOG_15:
			int ovulation = intent.getIntExtra("ovulation", 0);
			// Here the order is ovulation, date, days, matching the second layout's placeholders.
			s = String.format(s, ovulation, DateUtil.getString(menstrulDate, DEFAULT_PATTERN), days);
		default:
			;
		}
		content.setText(s);
		// Span work is deferred to the measure callback, where the text is rewrapped from the view
		// itself.
		content.setMeasureFinishListener(new ContentFinishListener(content));
		MyTextView hint = (MyTextView)findViewById(R.id.dialog_menstrual_tv_hint);
		hint.setMeasureFinishListener(new HintFinishListener(hint));
	} 
	
	private void initListeners(){
		findViewById(R.id.dialog_menstrual_btn_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.dialog_menstrual2_btn_yes).setOnClickListener(new MyClick("yesBundle"));
		findViewById(R.id.dialog_menstrual2_btn_no).setOnClickListener(new MyClick("noBundle"));
	}
	
	class MyClick implements OnClickListener{
		private String bundleName;
		
		public MyClick(String name) {
			this.bundleName = name;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = MenstrualDialog.this.getIntent();
			Bundle bundle = intent.getBundleExtra(bundleName);
			int dialog = bundle.getInt("dialog",DialogType.DIALOG_3);
			Intent i = new Intent();
			i.setClass(MenstrualDialog.this, MenstrualContentDialog.class);
			i.putExtra("dialog", dialog);
			startActivity(i);
			// Finishing here means going back from the content dialog does not return to this one.
			finish();
		}
	}
	
	
	class ContentFinishListener implements MyTextView.MeasureFinishListener{

		private MyTextView textView;
		
		public ContentFinishListener(MyTextView textView) {
			this.textView = textView;
		}
		
		@Override
		public void onFinish() {
			String s = TextUtil.autoWrap(textView);
			SpannableString sp = new SpannableString(s);
			SpannableStringBuilder builder = new SpannableStringBuilder(sp);
			// Gray runs from the first full-width "（" to the end of the text.
			StringUtil.setSpan(builder, new ForegroundColorSpan(Color.GRAY), StringUtil.getIndex(sp, "（"),sp.length());
			UpdateClick click = new UpdateClick(MenstrualDialog.this,MenstrualMainActivity.class);
			StringUtil.setClickableSpan(builder, sp, "修正", click);
			// The link is set a second time on "修\n正" so it still applies when wrapping has put a
			// line break inside the word; both spans share one UpdateClick.
			StringUtil.setClickableSpan(builder, sp, "修\n正", click);
			textView.setText(builder);
		}
	}
	
}
