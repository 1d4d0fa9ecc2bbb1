/*
 * Shows the rows saved under one report name that was chosen on the previous screen. initData
 * binds an empty HistoryAdapter to the list found in initViews, then posts a query whose report
 * name comes from the "report_name" intent extra. The reply reaches MyHandler as message 1, and
 * ReportJson.getHistory parses it into Report rows. Those rows replace the adapter's data, and
 * each row shows name, code, result, unit and reference.
 */
package com.nortarex.plug.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.plug.common.PlugBaseActivity;
import com.nortarex.plug.common.adpater.EasyBaseAdapter;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.report.model.Report;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HistoryReportActivity extends PlugBaseActivity {

	ListView lv_rr_Report;
	/**
	 * Built as a field, so it is tied to the Looper of the thread that creates the activity, and
	 * replies are handled where the adapter may be touched.
	 */
	private MyHandler handler = new MyHandler();
	private HistoryAdapter adapter;
	private Button btn_rr_back;

	@Override
	public void setContentView() {
		setContentView(R.layout.report_result);
	}

	@Override
	public void initViews() {
		lv_rr_Report = (ListView) findViewById(R.id.lv_rr_Report);
		btn_rr_back = (Button) findViewById(R.id.btn_rr_back);
	}

	@Override
	public void initListeners() {
		btn_rr_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Starts with an empty list so the ListView already has an adapter before the reply
		// replaces the data.
		adapter = new HistoryAdapter(new ArrayList<Report>(),
				HistoryReportActivity.this);
		lv_rr_Report.setAdapter(adapter);
		getHistory();
	}

	private void getHistory() {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		// The whole query goes as one JSON string in the "part" parameter; "type" selects the
		// query and history_report_name carries the name the previous list passed in.
		map.put("username", ReportJson.username());
		map.put("type", "history_report_name");
		map.put("history_report_name", getIntent().getStringExtra("report_name"));
		JSONObject jsonobject = new JSONObject(map);
		params.put("part", jsonobject.toString());
		// The reply is delivered to handler with what = 1, the only code MyHandler acts on.
		NetWork.post("http://www.report-api.example/interface/hma/ReportInterface.php", params, handler, 1);
	}

	class HistoryAdapter extends EasyBaseAdapter<Report> {

		public HistoryAdapter(List<Report> data, Context context) {
			super(data, R.layout.report_item_hist, context);
		}

		/**
		 * Fills the row view given for t. The five text views are looked up on every call rather
		 * than cached, and each Report field is copied in as is.
		 */
		@Override
		public View getView(View convertView, Report t) {
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvCode = (TextView) convertView.findViewById(R.id.tvCode);
			TextView tvResult = (TextView) convertView
					.findViewById(R.id.tvResult);
			TextView tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
			TextView tvReference = (TextView) convertView
					.findViewById(R.id.tvReference);

			tvName.setText(t.getName());
			tvCode.setText(t.getCode());
			tvResult.setText(t.getResult());
			tvUnit.setText(t.getUnit());
			tvReference.setText(t.getReference());
			return convertView;
		}
	}

	class MyHandler extends Handler {

		/**
		 * Overriding dispatchMessage means the switch runs after super.dispatchMessage has handed
		 * the message to any callback or handleMessage; codes other than 1 do nothing here.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				// The reply text is parsed into a new list that replaces the adapter's data
				// wholesale rather than appending to it.
				List<Report> data = ReportJson.getHistory(msg.obj.toString());
				adapter.setData(data);
				break;

			default:
				break;
			}
		}

	}

}
