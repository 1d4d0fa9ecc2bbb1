/*
 * Shows two grids of report types filled from string resources and turns a tap on any cell into a
 * report_examine request for that cell's text. The reply returns to MyHandler under code 1. If the
 * reply has children, CheckOptionActivity opens with the tapped name and the raw reply in a
 * bundle, so it can list them without fetching again; otherwise ReportItemsActivity shows the
 * reply directly. checkName is written when the request is sent and read when the reply arrives,
 * which relies on progressDialog allowing only one request at a time.
 */
package com.nortarex.plug.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.common.PlugBaseActivity;
import com.nortarex.plug.common.adpater.EasyBaseAdapter;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.JSONUtil;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.common.view.MyProgressDialog;
import com.syratec.www.hma.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExamineActivity extends PlugBaseActivity implements AdapterView.OnItemClickListener{
	private Button btn_ae_back,btn_ae_home,btn_ae_share,btn_history_report;
	private Handler handler;
	private GridView gridView_special;
	private GridView gridView_examine;
	private List<String> listspecial;
	private List<String> listexamine;
	/**
	 * This bundle is reused for every launch of CheckOptionActivity; putString overwrites both
	 * keys each time.
	 */
	private Bundle data;
	private String checkName;
	private MyProgressDialog progressDialog;
	@Override
	public void setContentView() {
		this.setContentView(R.layout.report_examine);
	}
	@Override
	public void initViews() {
		gridView_special=(GridView) findViewById(R.id.listview_special);
		gridView_examine=(GridView) findViewById(R.id.gridView_examine);
		btn_history_report=(Button) findViewById(R.id.btn_history_report);
		btn_ae_back=(Button) findViewById(R.id.btn_ae_back);
		btn_ae_home=(Button) findViewById(R.id.btn_ae_home);
		btn_ae_share=(Button) findViewById(R.id.btn_ae_share);
		progressDialog=new MyProgressDialog();
	}
	@Override
	public void initListeners() {
		gridView_special.setOnItemClickListener(this);
		gridView_examine.setOnItemClickListener(this);
		btn_history_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.setIntentStartActivity(ExamineActivity.this, HistoryRepotListActivity.class);
			}
		});
		btn_ae_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_ae_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.setIntentStartActivity(ExamineActivity.this, WebActivity.class);
				finish();
			}
		});
		
		btn_ae_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}
	@Override
	public void initData() {
		// The handler is created here, so a grid tap can only send a request after initData has
		// run.
		handler=new MyHandler();
		data=new Bundle();
		String[] lists=getResources().getStringArray(R.array.listspecial);
		listspecial=Arrays.asList(lists);
		lists=getResources().getStringArray(R.array.listexamine);
		listexamine=Arrays.asList(lists);
		// Both grids use the same adapter class; the layout and TextView id passed in choose the
		// view for each cell.
		gridView_examine.setAdapter(new MyAdapter(ExamineActivity.this, R.layout.report_item_examine,R.id.textView_routine, listexamine));
		gridView_special.setAdapter(new MyAdapter(ExamineActivity.this, R.layout.report_item_special,R.id.textView_specia, listspecial));
	}
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NetWork.NETWORK_NULL:
				Toast.makeText(getApplicationContext(), R.string.network_no, Toast.LENGTH_LONG).show();
				break;
			case NetWork.NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
				break;
			// This code must match the one passed to NetWork.post in netWork.
			case 1:
				progressDialog.hide();
				JSONObject j=JSONUtil.getJSONObject(msg.obj.toString());
				if(ReportJson.hasChild(j)){
					// CheckOptionActivity reads check_name to preselect its option and reads data
					// to show the list without a second request.
					data.putString("check_name", checkName);
					data.putString("data", msg.obj.toString());
					Intent intent=new Intent(ExamineActivity.this,CheckOptionActivity.class);
					intent.putExtra("mybundle", data);
					startActivity(intent);
					
				}else{
					startReportActivity(msg.obj.toString(),checkName);
				}
				break;
			default:
				break;
			}
			// The dialog is hidden for every message, including network status codes, which clears
			// the busy state.
			if(progressDialog!=null)progressDialog.hide();
		}
	}
	class MyAdapter extends EasyBaseAdapter<String>{
		/**
		 * The resource id of the TextView inside the item layout that receives the text.
		 */
		int textview;
		public MyAdapter(Context context,int item,int textview,List<String> items) {
			super(items, item, context);
			this.textview=textview;
		}
		@Override
		public View getView(View convertView, String t) {
			TextView textView=(TextView) convertView.findViewById(textview);
			textView.setText(t);
			return convertView;
		}
	}
	public void netWork(String typeName){
		// Taps while a request is pending are ignored.
		if(!progressDialog.isBusy()){
			progressDialog.show(this);
			checkName=typeName;
			RequestParams params=new RequestParams();
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("username", "12345");
			map.put("type", "report_examine");
			map.put("type_name", typeName);
			params.put("part", new JSONObject(map).toString());
			NetWork.post("http://www.cms-host.example/interface/hma/ReportInterface.php",params,handler,1);
		}
	}
	public void startReportActivity(String data,String reportName){
			Intent intent=new Intent(ExamineActivity.this,ReportItemsActivity.class);
			intent.putExtra("data", data);
			intent.putExtra("report_name", reportName);
			startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both grids share this listener, and the cell's string itself becomes type_name.
		netWork(parent.getItemAtPosition(position).toString());
	}
	
}
