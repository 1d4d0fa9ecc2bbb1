/*
 * Screen shown for an underweight result. It takes height, weight, sex and bmiState from the
 * launching intent, as WeightTestActivity sends them, and passes the same four extras on when the
 * consult text is tapped; the food text instead opens HealthFoodTypeActivity for the
 * weight_weakness item under the cookbook title with subtitle "其它".
 */
package com.nortarex.plug.weight;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nortarex.plug.food.HealthFoodBaseActivity;
import com.nortarex.plug.food.HealthFoodHomeActivity;
import com.nortarex.plug.food.HealthFoodTypeActivity;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.syratec.www.hma.R;

public class ThinInformationActivity extends HealthFoodBaseActivity implements
		View.OnClickListener {

	private TextView tvConsult, tvNeedFood;
	private String bmiState, sex;
	private double height, weight;

	public void setContentView() {
		setContentView(R.layout.weight_thin_information);
	}

	public void initViews() {
		tvConsult = (TextView) findViewById(R.id.tvConsult);
		tvNeedFood = (TextView) findViewById(R.id.tvNeedFood);
	}

	public void initListeners() {
		// Uses the views looked up in initViews, so initViews must run first.
		tvConsult.setOnClickListener(this);
		tvNeedFood.setOnClickListener(this);
	}

	public void initData() {
		initTitle2();
		initMenu();
		tvTitle.setText(R.string.weight_thin);
		Intent intent = getIntent();
		// Missing extras give -1 for the numbers and null for the strings, and these are forwarded
		// unchanged to the consult screen.
		height = intent.getDoubleExtra("height", -1);
		weight = intent.getDoubleExtra("weight", -1);
		sex = intent.getStringExtra("sex");
		bmiState = intent.getStringExtra("bmiState");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvConsult:
			Intent intent = new Intent(getApplicationContext(),
					QuestionOnlineAvtivity.class);
			intent.putExtra("height", height);
			intent.putExtra("weight", weight);
			intent.putExtra("sex", sex);
			intent.putExtra("bmiState", bmiState);
			startActivity(intent);
			break;
		case R.id.tvNeedFood:
			String thin = getString(R.string.weight_weakness);
			Intent intentFood = new Intent(getApplicationContext(),
					HealthFoodTypeActivity.class);
			intentFood.putExtra("title", HealthFoodHomeActivity.cookbook);
			intentFood.putExtra("item", thin);
			intentFood.putExtra("subtitle", "其它");
			startActivity(intentFood);
			break;
		}
	}

	@Override
	protected void sendRefresh() {

	}

	@Override
	protected void handlerMsg(Message msg) {

	}

}
