/*
 * A title-less activity shows one content screen chosen by the "dialog" extra, which defaults to
 * DIALOG_3. It picks the layout for that type and treats the layout's content text as a format
 * string filled from the intent extras. It also wires whichever of five action buttons the layout
 * contains. Once the content view has measured, the text is rewrapped and the keyword becomes a
 * link that opens MenstrualMainActivity. Closing, by button or back, either just finishes or, when
 * closeWithUpdate is set, first opens UpdateHintDialog with a callback that calls the service's
 * update.
 */
package com.nortarex.plug.menstrual.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.nortarex.plug.common.view.MyTextView;
import com.nortarex.plug.common.view.MyTextView.MeasureFinishListener;
import com.nortarex.plug.food.HealthFoodTypeActivity;
import com.nortarex.plug.menstrual.MenstrualManager;
import com.nortarex.plug.menstrual.entities.DialogType;
import com.nortarex.plug.menstrual.listener.CloseParceable;
import com.nortarex.plug.menstrual.listener.HintFinishListener;
import com.nortarex.plug.menstrual.listener.UpdateClick;
import com.nortarex.plug.menstrual.services.MenstrualService;
import com.nortarex.plug.menstrual.util.DateUtil;
import com.nortarex.plug.menstrual.util.StringUtil;
import com.nortarex.plug.menstrual.util.TextUtil;
import com.nortarex.plug.menstrual.util.ToastUtil;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.nortarex.plug.selfdiagnostics.AccompanySymptomActivity;
import com.syratec.www.hma.R;

import java.io.IOException;

public class MenstrualContentDialog extends Activity {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd";
	private MyTextView contentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		int dialog = getIntent()
				.getIntExtra("dialog", DialogType.DIALOG_3);
		setContentView(getLayoutId(dialog));
		// Built after setContentView because it looks its buttons up by id. The instance is not
		// kept; each found view holds it as its click listener.
		new ButtonContainer(new int[] {
				R.id.dialog_menstrual_btn_onlineconfirmed,
				R.id.dialog_menstrual_btn_order,
				R.id.dialog_menstrual_btn_diet,
				R.id.dialog_menstrual_btn_selfdiagnosis,
				R.id.dialog_menstrual_btn_close });
		this.contentTv = (MyTextView) findViewById(R.id.dialog_menstrual_tv_content);
		contentTv.setMovementMethod(LinkMovementMethod.getInstance());
		// initContent reads the layout's own text as its template, so it needs both setContentView
		// and contentTv to be set first.
		contentTv.setText(this.initContent(dialog));
		contentTv.setMeasureFinishListener(new ContentFinishListener(
				contentTv));
		MyTextView hint = (MyTextView) findViewById(R.id.dialog_menstrual_tv_hint);
		hint.setMeasureFinishListener(new HintFinishListener(hint));
	}

	/**
	 * Maps each dialog type to its layout. Types with no case here, such as DIALOG_15, return 0.
	 */
	private int getLayoutId(int dialog) {
		int id = 0;

		switch (dialog) {
		case DialogType.DIALOG_2:
			id = R.layout.menstrual_dialog_menstrual_02;
			break;
		case DialogType.DIALOG_3:
			id = R.layout.menstrual_dialog_menstrual_03;
			break;
		case DialogType.DIALOG_4:
			id = R.layout.menstrual_dialog_menstrual_04;
			break;
		case DialogType.DIALOG_5:
			id = R.layout.menstrual_dialog_menstrual_05;
			break;
		case DialogType.DIALOG_6:
			id = R.layout.menstrual_dialog_menstrual_06;
			break;
		case DialogType.DIALOG_7:
			id = R.layout.menstrual_dialog_menstrual_07;
			break;
		case DialogType.DIALOG_8:
			id = R.layout.menstrual_dialog_menstrual_08;
			break;
		case DialogType.DIALOG_9:
			id = R.layout.menstrual_dialog_menstrual_09;
			break;
		case DialogType.DIALOG_10:
			id = R.layout.menstrual_dialog_menstrual_10;
			break;
		case DialogType.DIALOG_11:
			id = R.layout.menstrual_dialog_menstrual_11;
			break;
		case DialogType.DIALOG_12:
			id = R.layout.menstrual_dialog_menstrual_12;
			break;
		case DialogType.DIALOG_13:
			id = R.layout.menstrual_dialog_menstrual_13;
			break;
		case DialogType.DIALOG_14:
			id = R.layout.menstrual_dialog_menstrual_14;
			break;
		case DialogType.DIALOG_16:
			id = R.layout.menstrual_dialog_menstrual_16;
			break;
		}
		return id;
	}

	/**
	 * Each case supplies format arguments in the order the layout's template expects. Missing long
	 * extras default to 0 and so format as the epoch. Types without a case return the template
	 * unchanged.
	 */
	private CharSequence initContent(int dialog) {
		String content = contentTv.getText().toString();
		Intent mIntent = this.getIntent();
		switch (dialog) {
		case DialogType.DIALOG_5:
			long lastDate = mIntent.getLongExtra("lastDate", 0);
			int days = mIntent.getIntExtra("days", 0);
			int peroid = mIntent.getIntExtra("period", 0);
			content = String.format(content,
					DateUtil.getString(lastDate, DEFAULT_PATTERN), days, peroid);
			break;
		case DialogType.DIALOG_8:
			long menstrul = mIntent.getLongExtra("menstrulDate", 0);
			days = mIntent.getIntExtra("days", 0);
			long startTime = mIntent.getLongExtra("startTime", 0);
			long endTime = mIntent.getLongExtra("endTime", 0);
			// "M-d" gives month and day with no year and no leading zeros, unlike DEFAULT_PATTERN.
			String pattern = "M-d";
			content = String.format(content,
					DateUtil.getString(menstrul, DEFAULT_PATTERN), days,
					DateUtil.getString(startTime, pattern),
					DateUtil.getString(endTime, pattern));
			contentTv.setText(content);
			break;
		case DialogType.DIALOG_9:
			menstrul = mIntent.getLongExtra("menstrulDate", 0);
			days = mIntent.getIntExtra("days", 0);
			content = String.format(content,
					DateUtil.getString(menstrul, DEFAULT_PATTERN), days);
			break;
		case DialogType.DIALOG_10:
			// DIALOG_10 reuses the days variable for the "num" extra that
			// CalendarFragment.showDialog3 puts there.
			days = mIntent.getIntExtra("num", 0);
			content = String.format(content, days);
			break;
		case DialogType.DIALOG_14:
			startTime = mIntent.getLongExtra("startTime", 0);
			endTime = mIntent.getLongExtra("endTime", 0);
			pattern = "M-d";
			content = String.format(content,
					DateUtil.getString(startTime, pattern),
					DateUtil.getString(endTime, pattern));
			break;
		}
		return content;
	}

	/**
	 * 在线确诊
	 */
	private void onlineConfirmed() {
		Intent intent = new Intent(this, QuestionOnlineAvtivity.class);
		startActivity(intent);
	}

	/**
	 * 预约
	 */
	private void order() {
		ToastUtil.showText(this, "未判断健康中心是否下载");

		Intent intent = new Intent();
		ComponentName cn = new ComponentName("com.nortarex.healthcenter",
				"com.nortarex.healthcenter.ui.activity.appointment.AppointmentHomeActivity");
		intent.setComponent(cn);
		startActivity(intent);
	}

	/**
	 * 食疗
	 */
	private void diet() {
		// Picks the food topic from the dialog type: DIALOG_13 gets its own key, and every other
		// type shares the second one.
		int dialog = getIntent().getIntExtra("dialog", DialogType.DIALOG_3);
		String key;
		switch (dialog) {
		case DialogType.DIALOG_13:
			key = "痛经";
			break;
		default:
			key = "月经不调";
			break;
		}

		Intent intent = new Intent(this, HealthFoodTypeActivity.class);
		intent.putExtra("title", "食疗养生");
		intent.putExtra("subtitle", "女性保健");
		intent.putExtra("item", key);
		startActivity(intent);
	}

	/**
	 * 自我诊断
	 */
	private void selfDiagnosis() {
		Intent intent = new Intent(this, AccompanySymptomActivity.class);
		// The symptom travels inside a nested bundle under "mybundle", not as a top-level extra.
		Bundle bundle = new Bundle();
		bundle.putString("symptom", "月经不调");
		intent.putExtra("mybundle", bundle);
		startActivity(intent);
	}

	/**
	 * Back runs the same path as the close button, so closeWithUpdate is honoured either way.
	 */
	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * 关闭
	 */
	private void close() {
		// Without closeWithUpdate the screen simply finishes. Otherwise UpdateHintDialog is
		// started with the update hint text and a close callback, and this screen finishes right
		// after.
		boolean closeWithUpdate = getIntent().getBooleanExtra(
				"closeWithUpdate", false);
		if (!closeWithUpdate) {
			this.finish();
		} else {
			Intent intent = new Intent(this, UpdateHintDialog.class);
			intent.putExtra("content", getString(R.string.menstrul_update_hint));
			// When invoked, the callback fetches MenstrualManager from the application and calls
			// the service's update. IOException from update propagates, as close declares.
			intent.putExtra(UpdateHintDialog.YES_CLOSE, new CloseParceable() {

				@Override
				public void close() throws IOException {
					MenstrualManager mm = MenstrualManager
							.getInstance(MenstrualContentDialog.this.getApplication());
					MenstrualService menstrualService = mm
							.getMenstrualService();
					menstrualService.update();
				}
			});
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * 内容view完成监听
	 */
	class ContentFinishListener implements MeasureFinishListener {
		private MyTextView textView;

		public ContentFinishListener(MyTextView textView) {
			super();
			this.textView = textView;
		}

		@Override
		public void onFinish() {
			// autoWrap may insert a line break inside the keyword. That is why the span is applied
			// both to the plain keyword and to the form split by a newline, sharing one
			// UpdateClick.
			String content = TextUtil.autoWrap(textView);
			SpannableString sp = new SpannableString(content);
			SpannableStringBuilder style = new SpannableStringBuilder(sp);
			UpdateClick uc = new UpdateClick(MenstrualContentDialog.this, MenstrualMainActivity.class);
			StringUtil.setClickableSpan(style, sp, "修正", uc);
			StringUtil.setClickableSpan(style, sp, "修\n正", uc);
			textView.setText(style);
		}

	}

	/**
	 * 按钮
	 * 
	 */
	class ButtonContainer implements OnClickListener {
		public ButtonContainer(int[] buttons) {
			for (int button : buttons) {
				initListener(button);
			}
		}

		private void initListener(int id) {
			View v = findViewById(id);
			// Layouts carry different subsets of the five buttons, so ids missing from the current
			// layout are skipped.
			if (v != null) {
				v.setOnClickListener(ButtonContainer.this);
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.dialog_menstrual_btn_onlineconfirmed) {
				onlineConfirmed();
			} else if (v.getId() == R.id.dialog_menstrual_btn_order) {
				order();
			} else if (v.getId() == R.id.dialog_menstrual_btn_diet) {
				diet();
			} else if (v.getId() == R.id.dialog_menstrual_btn_selfdiagnosis) {
				selfDiagnosis();
			} else if (v.getId() == R.id.dialog_menstrual_btn_close) {
				close();
			}
		}

	}

}
