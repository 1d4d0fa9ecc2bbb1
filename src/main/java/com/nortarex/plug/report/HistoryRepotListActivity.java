/*
 * Lists the report names saved for the current user and opens one on tap. initData binds an empty
 * StringAdapter and posts a "gain_report_name" query. MyHandler parses reply 1 with
 * ReportJson.getHistories and replaces the adapter's strings. A tapped row's text becomes the
 * "report_name" extra for HistoryReportActivity, which uses it for its own query; the add button
 * opens ExamineActivity.
 */
package com.nortarex.plug.report;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nortarex.plug.common.PlugBaseActivity;
import com.nortarex.plug.common.adpater.StringAdapter;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.NetWork;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HistoryRepotListActivity extends PlugBaseActivity {

	/**
	 * A field-created Handler bound to the creating thread's Looper, so the list update runs
	 * there.
	 */
	private Handler handler = new MyHandler();
	private StringAdapter adapter;
	private Button btn_add;

	@Override
	public void setContentView() {
		setContentView(R.layout.report_history_report);
	}

	private ListView listview_his_rep;
	private Button btn_ahr_back;

	@Override
	public void initViews() {
		listview_his_rep = (ListView) findViewById(R.id.listview_his_rep);
		btn_ahr_back = (Button) findViewById(R.id.btn_ahr_back);
		btn_add = (Button) findViewById(R.id.btn_add);
	}

	@Override
	public void initListeners() {
		listview_his_rep.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No id is kept per row: the displayed string itself becomes the key of the
				// follow-up history query.
				Intent intent = new Intent(HistoryRepotListActivity.this,
						HistoryReportActivity.class);
				intent.putExtra("report_name",
						parent.getItemAtPosition(position).toString());
				startActivity(intent);
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.setIntentStartActivity(HistoryRepotListActivity.this,
						ExamineActivity.class);
			}
		});

		btn_ahr_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Each string appears in the itme_hist_report view of a report_item_history row; the list
		// stays empty until the reply arrives.
		adapter = new StringAdapter(this, new ArrayList<String>(),
				R.layout.report_item_history, R.id.itme_hist_report);
		listview_his_rep.setAdapter(adapter);
		getHistories();
	}

	private void getHistories() {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", ReportJson.username());
		// Only username and type are sent, so the result is scoped to the user from
		// ReportJson.username().
		map.put("type", "gain_report_name");
		JSONObject jsonObject = new JSONObject(map);
		params.put("part", jsonObject.toString());
		NetWork.post("http://www.report-api.example/interface/hma/ReportInterface.php", params, handler, 1);
	}

	class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Same pattern as the history screen: the switch runs after normal dispatch, and only
			// code 1 is handled.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				// Each reply replaces the whole list of names.
				List<String> list = ReportJson.getHistories(msg.obj.toString());
				adapter.setData(list);
				break;

			default:
				break;
			}
		}
	}
}
