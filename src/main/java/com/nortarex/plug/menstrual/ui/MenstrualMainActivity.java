/*
 * Main screen of the menstrual feature: a bottom bar switches to statistics or opens an external
 * home page, and the starting fragment depends on stored preferences and the "current" extra. Back
 * steps through the fragment history before the activity closes.
 */
package com.nortarex.plug.menstrual.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import com.nortarex.plug.menstrual.util.ToastUtil;
import com.syratec.www.hma.R;

public class MenstrualMainActivity extends MenstrualFragmentActivity implements OnClickListener {
	
	private SharedPreferences preferences;
	
	@Override
	protected int getLayoutId(){
		return R.layout.menstrual_activity_menstrual_main;
	}
	
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.bottom_btn_home).setOnClickListener(this);
		findViewById(R.id.bottom_btn_statistic).setOnClickListener(this);
		findViewById(R.id.bottom_btn_share).setOnClickListener(this);
		
	}
	
	@Override
	protected void initData() {
		preferences = getMenstrualManager().getPreferences();
		// No stored preferences means nothing has been set up, so the settings screen comes first
		// whatever the intent asks for.
		if (preferences.getAll().isEmpty()) {
			currentFragment = new SetFragment(this);
		}else{
			try {
				String s = getIntent().getStringExtra("current");
				// A missing extra makes s null; the exception is caught and the calendar is shown,
				// the same as for any value other than "SetFragment".
				if (s.equals("SetFragment")) {
					currentFragment = new SetFragment(this);
				}else{
					currentFragment = new CalendarFragment(this);
				}
			} catch (Exception e) {
				currentFragment = new CalendarFragment(this);
			}
		}
		switchFragment(currentFragment);
	}
	
	@Override
	protected int getFramentViewId() {
		return R.id.container;
	}
	
	@Override
	public void onBackPressed() {
		// Only when onBack finds no earlier fragment does the activity close.
		if (onBack()) {
			
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bottom_btn_home) {
			toHome();
		}else if (v.getId() == R.id.bottom_btn_statistic) {
			toStatistic();
		}else if (v.getId() == R.id.bottom_btn_share) {
			toShare();
		}
	}
	
	private void toHome(){
		Intent intent=new Intent();
		String mainActivity="com.nortarex.hma.browser.WebActivity";
		// The target is named by class string within this app's package.
		intent.setClassName(getPackageName(),mainActivity);
		startActivity(intent);
	}
	
	private void toShare(){
		ToastUtil.showText(this, "暂未实现");
	}
	
	private void toStatistic(){
		// Repeated taps keep a single statistics entry in the history, since switchFragment
		// replaces a fragment of the same class.
		switchFragment(new StatisticFragment(this));
	}
	
}
