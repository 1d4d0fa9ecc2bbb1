/*
 * Settings screen where the user enters the period start date, average cycle length, a second day
 * count and a birth date, all kept in the manager's SharedPreferences. Stored values are loaded
 * into the fields when the view is built; the two date fields open a date picker on focus instead
 * of a keyboard. On commit, volidate checks the fields, then the values and a derived lastUpdate
 * date are written, the manager's data is refreshed and the calendar fragment replaces this one.
 */
package com.nortarex.plug.menstrual.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.nortarex.plug.menstrual.util.DateUtil;
import com.nortarex.plug.menstrual.util.OnDateChange;
import com.nortarex.plug.menstrual.util.StringUtil;
import com.nortarex.plug.menstrual.util.ToastUtil;
import com.syratec.www.hma.R;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class SetFragment extends BaseFragment {
	
	private EditText startDateText;
	private EditText periodText;
	private EditText ovulationText;
	private EditText birthDayText;
	private Button commitBtn;
	
	/**
	 * Dates are held as epoch milliseconds; zero means not set.
	 */
	private long startDate;
	private int period;
	private int ovulation;
	private long birthDay;
	
	/**
	 * 设置经期界面
	 */
	public SetFragment(MenstrualFragmentActivity activity) {
		super(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.menstrual_fragment_set;
	}

	@Override
	public void initViews(View view) {
		startDateText = (EditText) view.findViewById(R.id.fragment_set_ed_startDate);
		periodText = (EditText) view.findViewById(R.id.fragment_set_ed_period);
		ovulationText = (EditText) view.findViewById(R.id.fragment_set_ed_ovulation);
		birthDayText = (EditText) view.findViewById(R.id.fragment_set_ed_birthday);
		commitBtn = (Button) view.findViewById(R.id.fragment_set_btn_commit);
		// TYPE_NULL keeps the soft keyboard away, so these dates can only be entered through the
		// picker.
		startDateText.setInputType(InputType.TYPE_NULL);
		birthDayText.setInputType(InputType.TYPE_NULL);
		initData();
	}

	private void initData(){
		SharedPreferences preferences = activity.getMenstrualManager().getPreferences();
		
		startDate = preferences.getLong("startDate", 0L);
		period = preferences.getInt("period", 0);
		ovulation = preferences.getInt("ovulation",0);
		birthDay = preferences.getLong("birthDay", 0L);
		// Zeros from missing keys show as empty fields rather than as 0 or the epoch date.
		startDateText.setText(0L == startDate? "":DateUtil.getString(startDate));
		periodText.setText(period == 0? "": (period+""));
		ovulationText.setText(ovulation == 0? "": (ovulation+""));
		birthDayText.setText(0L == birthDay? "":DateUtil.getString(birthDay));
	}
	
	@Override
	public void initListeners() {
		startDateText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The picker opens at the stored date, or at today if none is set; the
					// callback updates both the field and the value later saved.
					showDatePickerDialog(startDate, new OnDateChange() {
						
						@Override
						public void dateChange(Date date) {
							startDate = date.getTime();
							startDateText.setText(DateUtil.getString(startDate));
						}
					});
				}
			}
		});
		birthDayText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showDatePickerDialog(birthDay, new OnDateChange() {
						
						@Override
						public void dateChange(Date date) {
							birthDay = date.getTime();
							birthDayText.setText(DateUtil.getString(birthDay));
						}
					});
				}
			}
		});
		
		commitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The parseInt calls below rely on volidate having checked both fields against
				// digit patterns first.
				if (volidate()) {
					Date lastUpdate = new Date(startDate);
					int days = DateUtil.getBetweenNowDays(lastUpdate);
					period = Integer.parseInt(periodText.getText().toString());
					ovulation = Integer.parseInt(ovulationText.getText().toString());
					if (days < 0) {
						// 开始日期在未来时,向前推算到已经开始的周期
						days = -days;
						// Example with period 28 and the start 30 days ahead: n=1, m=1, shift=56, so
						// lastUpdate is moved 84 days before startDate. With the start exactly 28
						// days ahead: n=1, m=0, and the shift is 56 days.
						int n = days / period;
						int m = days % period == 0 ? 0 : 1;
						int shift = n*period + m*period;
						// Only lastUpdate moves back; startDate itself is saved unchanged.
						lastUpdate = DateUtil.getDayslaterDate(lastUpdate, (-shift)-period);
					}
					SharedPreferences.Editor editor = activity.getMenstrualManager().getPreferences().edit();
					editor.putLong("startDate", startDate);
					editor.putInt("period", period);
					editor.putInt("ovulation", ovulation);
					editor.putLong("birthDay", birthDay);
					editor.putLong("lastUpdate",lastUpdate.getTime());
					// Each commit stores update as false, alongside the new lastUpdate.
					editor.putBoolean("update", false);
					// commit writes synchronously, so the values are stored before updateData runs
					// and the calendar is shown.
					editor.commit();
					activity.getMenstrualManager().updateData();
					activity.switchFragment(new CalendarFragment(activity));
				}
			}
		});
	}
	
	/**
	 * Checks run in field order and stop at the first failure, returning false.
	 */
	public boolean volidate(){
		if (! StringUtil.matches(startDateText.getText(), "\\d{4}-\\d{1,2}-\\d{1,2}", activity, "开始日期格式错误,日期格式:2014-01-01")) {
			return false;
		}
		if (! StringUtil.matches(periodText.getText(), "\\d{2}", activity, "平均月经周期应为2位数")) {
			return false;
		}else{
			int peroid = Integer.parseInt(periodText.getText().toString());
			// A cycle below 14 is rejected even when the two-digit pattern matched, e.g. 12.
			if (14 > peroid) {
				ToastUtil.showText(activity, "正常月经周期大于14天");
				return false;
			}
		}
		if (! StringUtil.matches(ovulationText.getText(), "\\d{1,2}", activity, "平均行经天数应为1-2位数")) {
			return false;
		}else{
			int ovulation = Integer.parseInt(ovulationText.getText().toString());
			// Accepted values are 4 to 7 inclusive; 3 and 8 are both rejected.
			if (!(4 <= ovulation && 7 >= ovulation)) {
				ToastUtil.showText(activity, "正常行经天数为4-7天");
				return false;
			}
		}
		if (! StringUtil.matches(birthDayText.getText(), "\\d{4}-\\d{1,2}-\\d{1,2}", activity, "出生日期格式错误,日期格式:2014-01-01")) {
			return false;
		}
		return true;
	}
	
	@Override
	public int getTitleViewLayout() {
		return R.layout.part_title2;
	}
	
	@Override
	public String getTitle() {
		return "女性生理期测算";
	}
	
	private void showDatePickerDialog(long currentDate,final OnDateChange onDateChange){
		Calendar c = Calendar.getInstance();
		// Zero means no stored date, so the calendar stays at today.
		if (0L != currentDate) {
			Date date = new Date(currentDate);
			c.setTime(date);
		}
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int day) {
				// A fresh Calendar keeps the current time of day, so the resulting Date carries
				// it; only year, month and day come from the picker.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.MONTH, 1);
				c.set(Calendar.YEAR, year);
				// DatePicker months are zero-based like Calendar.MONTH, so month is set without
				// adjustment.
				c.set(Calendar.MONTH, month);
				c.set(Calendar.DAY_OF_MONTH, day);
				onDateChange.dateChange(c.getTime());
			}
		}, year, month, day);
		datePicker.show();
	}
}
