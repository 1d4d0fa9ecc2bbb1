/*
 * Standard-weight test screen. Tapping the test button reads sex, height and weight, and for
 * positive numbers result() fills in the standard weight from WeightTool, a colored BMI state
 * message and, unless weight is normal, a help link. The height, weight, sex and bmiState fields
 * keep the last valid test so the help links can forward them to ThinInformationActivity or open a
 * weight-loss cookbook list.
 */
package com.nortarex.plug.weight;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.plug.common.util.InputMethodUtils;
import com.nortarex.plug.common.util.WeightTool;
import com.nortarex.plug.food.CookbookListActivity;
import com.nortarex.plug.food.HealthFoodBaseActivity;
import com.nortarex.plug.food.HealthFoodHomeActivity;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.syratec.www.hma.R;

/**
 * 测试标准体重
 * 
 */
public class WeightTestActivity extends HealthFoodBaseActivity implements
		View.OnClickListener {

	private RadioButton rbMan, rbWoman;
	private EditText etHeight, etWeight, etStandardWeight;
	private LinearLayout llHelp, llResult;
	private String sex, bmiState;
	private TextView tvResult, tvHelp01, tvHelp02;
	private Button btnTest;
	private double height, weight;

	public void setContentView() {
		setContentView(R.layout.weight_test);
	}

	public void initViews() {
		btnTest = (Button) findViewById(R.id.btnTest);
		rbMan = (RadioButton) findViewById(R.id.rbMan);
		rbWoman = (RadioButton) findViewById(R.id.rbWoman);
		etHeight = (EditText) findViewById(R.id.etHeight);
		etWeight = (EditText) findViewById(R.id.etWeight);
		etStandardWeight = (EditText) findViewById(R.id.etStandardWeight);
		tvResult = (TextView) findViewById(R.id.tvResult);
		llHelp = (LinearLayout) findViewById(R.id.llHelp);
		llResult = (LinearLayout) findViewById(R.id.llResult);
		tvHelp01 = (TextView) findViewById(R.id.tvHelp01);
		tvHelp02 = (TextView) findViewById(R.id.tvHelp02);
	}

	public void initListeners() {
		btnTest.setOnClickListener(this);
		tvHelp01.setOnClickListener(this);
		tvHelp02.setOnClickListener(this);
	}

	public void initData() {
		initTitle2();
		initMenu();
		tvTitle.setText(R.string.weight_title);
	}

	public void onClick(View v) {
		String man = getString(R.string.man);
		String woman = getString(R.string.woman);
		switch (v.getId()) {
		case R.id.btnTest:
			InputMethodUtils.hide(this);
			// With neither radio button checked the sex falls back to man.
			if (rbMan.isChecked()) {
				sex = man;
			} else if (rbWoman.isChecked()) {
				sex = woman;
			} else {
				sex = man;
			}
			String heightStr = etHeight.getText().toString();
			String weightStr = etWeight.getText().toString();
			double h, w;
			try {
				h = Double.parseDouble(heightStr);
				w = Double.parseDouble(weightStr);
			} catch (NumberFormatException e) {
				// empty, a lone "." or other text that is no number: the prompt below
				h = w = 0;
			}
			// Both values must parse and be positive: "170" with "" hits the catch and prompts,
			// and "170" with "-5" also prompts. Fields change only on success, so an invalid entry
			// leaves the previous result's values in place.
			if (h > 0 && w > 0) {
				height = h;
				weight = w;
				result(sex, height, weight);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.weight_prompt01, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tvHelp01:
			Intent intent = new Intent(getApplicationContext(),
					QuestionOnlineAvtivity.class);
			startActivity(intent);
			break;
		case R.id.tvHelp02:
			// bmiState is set only by result(), so before any valid test it is null and this takes
			// the cookbook branch.
			if ("体重过轻".equals(bmiState)) {// 体重过轻
				Intent intent2 = new Intent(getApplicationContext(),
						ThinInformationActivity.class);
				intent2.putExtra("height", height);
				intent2.putExtra("weight", weight);
				intent2.putExtra("sex", sex);
				intent2.putExtra("bmiState", bmiState);
				startActivity(intent2);
			} else {
				String weightLose = getString(R.string.weight_lose);
				String weightHairdressing = getString(R.string.weight_hairdressing);
				String all = getString(R.string.all);
				Intent intent3 = new Intent(this, CookbookListActivity.class);
				intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent3.putExtra("title", HealthFoodHomeActivity.cookbook);
				intent3.putExtra("item", weightLose);
				intent3.putExtra("subtitle", weightHairdressing);
				intent3.putExtra("datasType", all);
				startActivity(intent3);
			}
			break;
		}
	}

	public void result(String sex, double height, double weight) {
		String weightResult01 = getString(R.string.weight_result01);
		String weightResult02 = getString(R.string.weight_result02);
		String weightResult03 = getString(R.string.weight_result03);
		String weightResult04 = getString(R.string.weight_result04);
		String keyColor = "#fe7900";
		// The standard weight depends on sex and height only, while the BMI state uses height and
		// weight.
		double standardWeight = WeightTool.getWeight(sex, height);
		bmiState = WeightTool.getBMIState(height, weight);
		// String concatenation prints the double as Java formats it, e.g. 65.0 shows as "65.0".
		etStandardWeight.setText("" + standardWeight);
		String strResult = weightResult01 + "<font color='" + keyColor + "'>"
				+ bmiState + "</font>" + weightResult02;
		tvResult.setText(Html.fromHtml(strResult));
		// These literals must equal what WeightTool.getBMIState returns exactly; any other value
		// gets the weight_result05 help text, whose link from tvHelp02 opens the cookbook list.
		if ("体重过轻".equals(bmiState)) {
			tvHelp02.setText(weightResult03);
			llHelp.setVisibility(View.VISIBLE);
		} else if ("体重正常".equals(bmiState)) {
			// The normal case rebuilds the message with weight_result04 in place of
			// weight_result02 and hides the help row.
			strResult = weightResult01 + "<font color='" + keyColor + "'>"
					+ bmiState + "</font>" + weightResult04;
			tvResult.setText(Html.fromHtml(strResult));
			llHelp.setVisibility(View.GONE);
		} else {
			tvHelp02.setText(R.string.weight_result05);
			llHelp.setVisibility(View.VISIBLE);
		}
		llResult.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the activity, not consumed by a child view, arrive here; each
		// press hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodUtils.hide(this);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void sendRefresh() {

	}

	@Override
	protected void handlerMsg(Message msg) {

	}

}
