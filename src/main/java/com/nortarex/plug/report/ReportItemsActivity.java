/*
 * Builds an input form for one report template from the "data" extra and turns the entries into
 * results. ReportJson.preReports returns the item Reports, and two more Reports holding only the
 * action and hint views are appended so that one loop adds every view in order. Clear rebuilds
 * everything by calling initView again. Submit reads each row by its input_model ("2" typed value,
 * "3" radio choice), writes result and reference back into the Report, and sends all rows to
 * ReportResultsActivity.
 */
package com.nortarex.plug.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.plug.common.util.JSONUtil;
import com.nortarex.plug.report.model.Report;
import com.syratec.www.hma.R;

import java.util.List;

public class ReportItemsActivity extends Activity {

	TextView report_nameView;
	LinearLayout layout;
	List<Report> reports;
	String report_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_items);
		initView();
	}

	public void initView() {
		// 接收从上一个activity传递过来的数据
		Intent intent = getIntent();
		String data = intent.getStringExtra("data");
		report_name = intent.getStringExtra("report_name");

		report_nameView = (TextView) findViewById(R.id.report_name);
		report_nameView.setText(report_name);
		// preReports receives this activity as context; the loop below adds each returned report's
		// item view to the form.
		reports = ReportJson.preReports(JSONUtil.getJSONObject(data), this);

		layout = (LinearLayout) findViewById(R.id.content);
		// Clearing first lets the clear button call initView again without duplicating rows.
		layout.removeAllViews();

		// Null or empty data leaves the form blank, without the action and hint rows.
		if (null == reports || 0 == reports.size())
			return;

		final Report itemsAction = new Report();
		final Report itemsHit = new Report();
		final View actionView = LayoutInflater.from(this).inflate(
				R.layout.report_item_type_action, null);
		View hitView = LayoutInflater.from(this).inflate(
				R.layout.report_item_type_hit, null);
		itemsAction.setItemView(actionView);
		itemsHit.setItemView(hitView);

		// Appended after the items, so the buttons and the hint appear below all inputs.
		reports.add(itemsAction);
		reports.add(itemsHit);

		for (int i = 0; i < reports.size(); i++)
			layout.addView(reports.get(i).getItemView());

		actionView.findViewById(R.id.report_clear).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Re-reads the intent and rebuilds every row, discarding whatever was
						// typed.
						initView();
					}
				});

		actionView.findViewById(R.id.report_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The count includes the two view-only Reports appended in initView.
						int count = reports.size();
						String result = null;
						String ref = null;
						for (int i = 0; i < count; i++) {
							View itemView = reports.get(i).getItemView();

							// Model "2" needs non-blank text; a blank field shows a toast naming
							// the item and stops before navigation, while rows already read keep
							// the results written to them.
							if ("2".equals(reports.get(i).getInput_model())) {
								result = ((EditText) itemView
										.findViewById(R.id.report_item_value))
										.getText().toString();

								if (null == result
										|| result.trim().length() == 0) {
									Toast.makeText(
											ReportItemsActivity.this,
											"项目【"
													+ reports.get(i).getName()
													+ "】不能为空！",
											Toast.LENGTH_LONG).show();
									return;
								}

								ref = ((Button) itemView.findViewById(R.id.ref))
										.getText().toString();

								reports.get(i).setResult(result);
								reports.get(i).setReference(ref);
							} else if ("3".equals(reports.get(i)
									.getInput_model())) {
								List<String> refs = reports.get(i)
										.getReferences();
								// Any checked id other than rd1, including -1 when nothing is
								// checked, counts as abnormal.
								int radioButtonId = ((RadioGroup) itemView
										.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();

								String str;
								if (radioButtonId == R.id.rd1) {
									str = reports.get(i).getNormal_value();
								} else {
									str = reports.get(i).getAbnormal_value();
								}

								// A reference is used only when exactly one is defined; zero or
								// several give "无".
								if (refs != null && refs.size() == 1) {
									ref = refs.get(0);
								} else {
									ref = "无";
								}

								reports.get(i).setResult(str);
								reports.get(i).setReference(ref);
							}
						}

						// 跳转到报告结果列表页面
						Intent i = new Intent(ReportItemsActivity.this,
								ReportResultsActivity.class);
						i.putExtra("REPORT_NAME", report_name);
						// The array is exactly reports.size(), so it also carries the two
						// view-only Reports.
						Parcelable[] array = new Parcelable[reports.size()];
						reports.toArray(array);
						i.putExtra("REPORTS", array);
						startActivity(i);
					}
				});
	}

	/**
	 * Takes a View so it can serve as a layout onClick handler.
	 */
	public void back(View v) {
		finish();
	}
}
