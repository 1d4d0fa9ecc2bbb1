/*
 * Shows a month calendar of predicted cycle days and, under it, a row of question buttons chosen
 * by today's predicted state. onResume reads the start date, period and ovulation from the
 * manager's preferences, initialises the shared MenstrualUtil, keeps lastDate, period and state,
 * and then calls updateView. The month arrows move the util's shown month and redraw. Each
 * question button opens MenstrualDialog or MenstrualContentDialog with a dialog type plus the
 * dates and day counts that dialog formats into its text.
 */
package com.nortarex.plug.menstrual.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortarex.plug.common.view.MyGridView;
import com.nortarex.plug.menstrual.adapter.MenstrualAdapter;
import com.nortarex.plug.menstrual.entities.DialogType;
import com.nortarex.plug.menstrual.entities.MenstrualItem.State;
import com.nortarex.plug.menstrual.services.MenstrualService;
import com.nortarex.plug.menstrual.util.DateUtil;
import com.nortarex.plug.menstrual.util.MenstrualUtil;
import com.syratec.www.hma.R;

import java.util.Date;

/**
 * Android recreates fragments through a no-argument constructor. This class only has the activity
 * constructor, so the lint check is suppressed; MenstrualFragmentActivity never lets the framework
 * recreate it.
 */
@SuppressLint("ValidFragment")
public class CalendarFragment extends BaseFragment implements OnClickListener {

	private MyGridView calendar; // 日历
	private MenstrualAdapter adapter; // 日历适配器

	/**
	 * Taken from the activity's manager in the constructor. preMonth and nextMonth change its
	 * shown month, which updateView reads back.
	 */
	private MenstrualUtil menstrualUtil;

	private View forwardsBtn;
	private View backwardsBtn;
	private TextView titleTv;
	private TextView hintTv;

	/**
	 * lastDate, period and state are set in onResume and read by updateView and the dialog
	 * launchers. After onResume, state is never null.
	 */
	private Date lastDate;
	private int period;
	private int ovulation;
	private State state;

	private FrameLayout askView;

	public CalendarFragment(MenstrualFragmentActivity activity) {
		super(activity);
		this.menstrualUtil = activity.getMenstrualManager().getMenstrualUtil();
	}

	@Override
	public int getLayoutId() {
		return R.layout.menstrual_fragment_calendar;
	}

	@Override
	public void initViews(View view) {
		// Only stores the activity's title view here. The title text and its buttons are wired in
		// initTitleView.
		titleView = activity.getTitleView();
		calendar = (MyGridView) view
				.findViewById(R.id.fragment_menstrual_grid_calendar);
		titleTv = (TextView) view.findViewById(R.id.table_title_tv_title);
		hintTv = (TextView) view.findViewById(R.id.fragment_menstrul_tv_hint);
		backwardsBtn = view.findViewById(R.id.table_title_btn_backwards);
		forwardsBtn = view.findViewById(R.id.table_title_btn_forwards);
		askView = (FrameLayout) view
				.findViewById(R.id.fragment_calendar_layout_ask);

		adapter = new MenstrualAdapter(activity, R.layout.menstrual_calendar_day);
		calendar.setAdapter(adapter);
		calendar.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除选中背景

	}

	@Override
	protected void initTitleView() {
		// The super call sets the title and back button first. This override then adds the update
		// button, which swaps in a new SetFragment.
		super.initTitleView();
		titleView.findViewById(R.id.menstrual_calendar_btn_update)
		.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.switchFragment(new SetFragment(activity));
					}
				});
	}

	@Override
	public void initListeners() {
		backwardsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// preMonth only moves the util's shown month; updateView has to follow so the
				// title and grid show it.
				menstrualUtil.preMonth();
				updateView();
			}
		});
		forwardsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menstrualUtil.nextMonth();
				updateView();
			}
		});
	}

	/**
	 * Rebuilds the month title, the grid data and the question area from the util and the stored
	 * state. It must run after onResume has set state, because a switch on a null enum throws
	 * NullPointerException.
	 */
	public void updateView() {

		titleTv.setText(DateUtil.getString(menstrualUtil.getShowDate()
				.getTime(), DateUtil.MONTH_YEAR_FORMAT));
		adapter.setData(menstrualUtil.getPeriods());
		// Drops the previous question views so only the current state's buttons remain. A state
		// with no case here leaves the area empty.
		askView.removeAllViews();
		switch (this.state) {
		case SAFE:
			View safe = LayoutInflater.from(getActivity()).inflate(
					R.layout.menstrual_calendar_ask_safe, null);
			askView.addView(safe, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			safe.findViewById(R.id.fragment_menstrul_btn_1).setOnClickListener(
					this);
			safe.findViewById(R.id.fragment_menstrul_btn_2).setOnClickListener(
					this);
			safe.findViewById(R.id.fragment_menstrul_btn_3).setOnClickListener(
					this);
			break;
		case OVULATION:
			View ovulation = LayoutInflater.from(getActivity()).inflate(
					R.layout.menstrual_calendar_ask_ovulation, null);
			askView.addView(ovulation, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			ovulation.findViewById(R.id.fragment_menstrul_btn_4)
					.setOnClickListener(this);
			ovulation.findViewById(R.id.fragment_menstrul_btn_5)
					.setOnClickListener(this);

			break;
		case MENSTRUATION:
			View menstrual = LayoutInflater.from(getActivity()).inflate(
					R.layout.menstrual_calendar_ask_menstrual, null);
			askView.addView(menstrual, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			menstrual.findViewById(R.id.fragment_menstrul_btn_6)
					.setOnClickListener(this);
			menstrual.findViewById(R.id.fragment_menstrul_btn_7)
					.setOnClickListener(this);
			menstrual.findViewById(R.id.fragment_menstrul_btn_8)
					.setOnClickListener(this);

			break;
		}
	}

	@Override
	public String getTitle() {
		return "女性生理期测算";
	}

	@Override
	public int getTitleViewLayout() {
		return R.layout.menstrual_part_calendar_title;
	}

	@Override
	public void onClick(View v) {
		// Routes each question button id to the launcher with the same number, 1 through 8. Other
		// ids do nothing.
		if (v.getId() == R.id.fragment_menstrul_btn_1) {
			showDialog1();
		} else if (v.getId() == R.id.fragment_menstrul_btn_2) {
			showDialog2();
		} else if (v.getId() == R.id.fragment_menstrul_btn_3) {
			showDialog3();
		} else if (v.getId() == R.id.fragment_menstrul_btn_4) {
			showDialog4();
		} else if (v.getId() == R.id.fragment_menstrul_btn_5) {
			showDialog5();
		} else if (v.getId() == R.id.fragment_menstrul_btn_6) {
			showDialog6();
		} else if (v.getId() == R.id.fragment_menstrul_btn_7) {
			showDialog7();
		} else if (v.getId() == R.id.fragment_menstrul_btn_8) {
			showDialog8();
		}
	}

	/**
	 * Starts from lastDate and steps back one whole period at a time until the day count is zero
	 * or more. It then passes that date, the count, and yes/no bundles that carry only the
	 * follow-up dialog types DIALOG_2 and DIALOG_3.
	 */
	private void showDialog1() {
		Intent intent = new Intent(activity, MenstrualDialog.class);
		intent.putExtra("dialog", DialogType.DIALOG_1);
		Date menstrul = lastDate;
		// period must be positive or this loop never ends. Each pass moves the date back one whole
		// period and recomputes days with the same +1.
		int days = DateUtil.getBetweenNowDays(menstrul) + 1;

		while (days < 0) {
			menstrul = DateUtil.getDayslaterDate(menstrul,
					-period);
			days = DateUtil.getBetweenNowDays(menstrul) + 1;
		}
		Bundle yesBundle = new Bundle();
		yesBundle.putInt("dialog", DialogType.DIALOG_2);
		Bundle noBundle = new Bundle();
		noBundle.putInt("dialog", DialogType.DIALOG_3);
		intent.putExtra("menstrulDate", menstrul.getTime());
		intent.putExtra("days", days);
		intent.putExtra("yesBundle", yesBundle);
		intent.putExtra("noBundle", noBundle);
		startActivity(intent);
	}

	private void showDialog2() {
		Intent intent = new Intent(activity, MenstrualContentDialog.class);
		intent.putExtra("dialog", DialogType.DIALOG_4);
		startActivity(intent);
	}

	/**
	 * Asks the service whether the period came early. A result of 0 shows DIALOG_5 with the last
	 * date, days since it plus one, and the period. A result of 1 shows DIALOG_9 with the date and
	 * day count. Any other result goes to DIALOG_10 as "num". closeWithUpdate makes the content
	 * dialog offer an update when it closes.
	 */
	private void showDialog3() {
		Intent intent = new Intent();
		intent.putExtra("closeWithUpdate", true);

		intent.setClass(activity, MenstrualContentDialog.class);
		MenstrualService menstrualService = activity.getMenstrualManager()
				.getMenstrualService();
		int result = menstrualService.earlyMenstrul();
		// Read after earlyMenstrul, so the dialog shows the last date as it stands after that
		// call.
		Date lastDate = menstrualService.getLastDate();
		switch (result) {
		case 0:
			intent.putExtra("dialog", DialogType.DIALOG_5);
			intent.putExtra("lastDate", lastDate.getTime());
			intent.putExtra("days", DateUtil.getBetweenNowDays(lastDate) + 1);
			intent.putExtra("period", menstrualService.getPeroid());
			break;
		case 1:
			intent.putExtra("dialog", DialogType.DIALOG_9);
			intent.putExtra("menstrulDate", lastDate.getTime());
			intent.putExtra("days", DateUtil.getBetweenNowDays(lastDate) + 1);
			break;
		default: // 相隔天数
			intent.putExtra("dialog", DialogType.DIALOG_10);
			intent.putExtra("num", result);

		}

		startActivity(intent);
	}

	private void showDialog4() {
		Intent intent = new Intent(activity, MenstrualContentDialog.class);
		intent.putExtra("dialog", DialogType.DIALOG_6);
		startActivity(intent);
	}

	private void showDialog5() {
		Intent intent = new Intent(activity, MenstrualContentDialog.class);
		intent.putExtra("dialog", DialogType.DIALOG_7);
		startActivity(intent);
	}

	/**
	 * 经期
	 */
	private void showDialog6() {
		// Same pattern for a late period, using laterMenstrul. Result 1 shows DIALOG_14 with a
		// date window. Result 2 shows DIALOG_8 with the last date, days plus one and the same
		// window. Result 3 shows DIALOG_16. Any other result starts nothing, since the intent only
		// gets a target class inside the cases.
		Intent intent = new Intent();
		intent.putExtra("closeWithUpdate", true);
		MenstrualService menstrualService = activity.getMenstrualManager()
				.getMenstrualService();
		int result = menstrualService.laterMenstrul();
		Date menstrulDate = menstrualService.getLastDate();
		// The window runs from 30 days to 7 days before the service's last date. For a last date
		// on day D, startTime is D-30 and endTime is D-7.
		long startTime = DateUtil.getDayslaterDate(menstrulDate,
				-30).getTime();
		long endTime = DateUtil.getDayslaterDate(menstrulDate, -7)
				.getTime();
		switch (result) {
		case 1:
			intent.setClass(activity, MenstrualContentDialog.class);
			intent.putExtra("dialog", DialogType.DIALOG_14);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(activity, MenstrualContentDialog.class);
			intent.putExtra("dialog", DialogType.DIALOG_8);
			intent.putExtra("menstrulDate", menstrulDate.getTime());
			intent.putExtra("days", DateUtil.getBetweenNowDays(menstrulDate)+ 1);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(activity, MenstrualContentDialog.class);
			intent.putExtra("dialog", DialogType.DIALOG_16);
			startActivity(intent);
			break;
		}

	}

	private void showDialog7() {
		Intent intent = new Intent(activity, MenstrualDialog.class);
		intent.putExtra("dialog", DialogType.DIALOG_15);
		// The ovulation date is placed period − 14 days after lastDate. With the default period of
		// 28 that is 14 days after. It is then stepped back by whole periods, as in showDialog1,
		// until the day count is zero or more.
		Date ovulationDate = DateUtil.getDayslaterDate(
				lastDate, period - 14);
		int days = DateUtil.getBetweenNowDays(ovulationDate) + 1;

		while (days < 0) {
			ovulationDate = DateUtil.getDayslaterDate(ovulationDate,
					-period);
			days = DateUtil.getBetweenNowDays(ovulationDate) + 1;
		}
		Bundle yesBundle = new Bundle();
		yesBundle.putInt("dialog", DialogType.DIALOG_12);
		Bundle noBundle = new Bundle();
		noBundle.putInt("dialog", DialogType.DIALOG_11);
		intent.putExtra("menstrulDate", ovulationDate.getTime());
		// The stored ovulation value travels with the date so MenstrualDialog can use both.
		intent.putExtra("ovulation", ovulation);
		intent.putExtra("days", days);
		intent.putExtra("yesBundle", yesBundle);
		intent.putExtra("noBundle", noBundle);
		startActivity(intent);
	}

	/**
	 * 痛经
	 */
	private void showDialog8() {
		Intent intent = new Intent(activity, MenstrualContentDialog.class);
		intent.putExtra("dialog", DialogType.DIALOG_13);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// With nothing saved, the start date is now, the period is 28 and ovulation is 5. The
		// local period is only copied into the field after init and showNow have run.
		SharedPreferences sp = activity.getMenstrualManager().getPreferences();

		Date startDate = new Date(sp.getLong("startDate",
				new Date().getTime()));
		int period = sp.getInt("period", 28);
		this.ovulation = sp.getInt("ovulation", 5);
		this.menstrualUtil.init(startDate, period, ovulation);

		Date now = DateUtil.getNowDate();
		this.menstrualUtil.showNow(now);
		// Read after init and showNow, so it reflects the util's computation for today.
		this.lastDate = this.menstrualUtil.getLastDate();
		this.period = period;
		this.state = this.menstrualUtil.getState(now);
		// A null state falls back to SAFE, so updateView's switch and the hint always have a
		// state.
		this.state = this.state == null ? State.SAFE : this.state;
		// Each %tY, %tm and %td consumes its own argument, which is why now is passed three times.
		// The state name fills %s, and Html.fromHtml applies the font colour.
		String hint = "今天是%tY-%tm-%td日，按测算您处于<font color=\"#fe7900\">%s</font>";
		hint = String.format(hint, now, now, now, this.state.getName());
		hintTv.setText(Html.fromHtml(hint));

		updateView();
		super.onResume();
	}

}
