/*
 * Shows the diagnosis for a set of reports and lets the user store that result in the health
 * center. initData builds the collection data from the "REPORTS" parcelables of the starting
 * Intent, asks HealthCenterManager whether an equal entry is already saved, and posts the same
 * data as a "report" request with flag 16. myHandler, created on the main thread, gets the reply,
 * hides the progress dialog and shows the diagnosis. The col* fields and isCollected are shared by
 * initCollectData, saveToHC and setCollected: once marked collected, the save button reads as
 * saved and later saves are skipped.
 */
package com.nortarex.plug.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.plug.common.PlugBaseActivity;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.AppData;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.JsonDataTest;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.common.util.StringUtil;
import com.nortarex.plug.common.view.MyProgressDialog01;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.nortarex.plug.report.db.ReportDB;
import com.nortarex.plug.report.model.Report;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportResultsActivity extends PlugBaseActivity {
	private ReportDB reportDB;
	private Button backbtn, btnsure_results, btn_save_result;
	private TextView textVie_results, openText;
	private ArrayList<String> listexperience;
	private ArrayList<String> listresult;
	HealthCenterManager centerManager;
	
	private GridView gridview_results;
	private MyProgressDialog01 progressDialog;
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is hidden for every message, error or not.
			progressDialog.hide();
			switch (msg.what) {
			case NetWork.NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
				break;
			case NetWork.NETWORK_NULL:
				Toast.makeText(getApplicationContext(), R.string.network_no, Toast.LENGTH_LONG).show();
				break;
			// 16 is the flag initData passes to netWork for the report request.
			case 16:
				String result = (String) msg.obj;
				System.out.println(result);
				//{"success":true,"diagnose":"心脏受损"}
				try {
					JSONObject json = new JSONObject(result);
					// The value is unused; the call only makes a reply without "success" throw
					// before anything is shown.
					json.getBoolean("success");
					// A blank or whitespace-only diagnosis is replaced by a fixed healthy message;
					// otherwise the text is shown as HTML.
					String diagnose = "".equals(json.getString("diagnose").trim())?"检查正常，您很健康！":json.getString("diagnose");
					textVie_results.setText(Html.fromHtml(diagnose));
					int linecount = textVie_results.getLineCount();
					// A text of more than five lines is cut to four and the expand link is shown.
					if (linecount > 5) {
					 textVie_results.setMaxLines(4);
					openText.setVisibility(View.VISIBLE);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			 // The reply for flag 17 is only logged.
			 case 17:
				String saveresult = (String) msg.obj;
			    System.out.println("保存返回：" + saveresult);
				break;
			}
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.report_results);
	}

	@Override
	public void initViews() {
		
		btn_save_result = (Button) findViewById(R.id.btn_save_result);
		btnsure_results = (Button) findViewById(R.id.btnsure_results);
		textVie_results = (TextView) findViewById(R.id.TextVie_results);
		backbtn = (Button) findViewById(R.id.backbtn);
		openText = (TextView) findViewById(R.id.open_text);
		// The dialog is 80% of the screen width and 30% of its height; on a 1080 by 1920 screen
		// that gives 864 by 576 pixels.
		progressDialog = new MyProgressDialog01(this,(int) (AppData.getscreenWidth(getApplicationContext())*0.8),
				(int) (AppData.getscreenHeight(getApplicationContext())*0.3));
	}

	@Override
	public void initListeners() {
		openText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lifts the line limit to one more than getLineCount and hides the link.
				int linecount = textVie_results.getLineCount();
			    textVie_results.setMaxLines(++linecount);
			    openText.setVisibility(View.GONE);
			}
		});
		btnsure_results.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.setIntentStartActivity(
						ReportResultsActivity.this,QuestionOnlineAvtivity.class);
			}
		});
		
		
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		btn_save_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveToHC();
			}
		});
	}

	@Override
	public void initData() {
		// Splits on the full-width colon; StringUtil.jiexi turns the parts into listresult.
		String[] split = JsonDataTest.str_rest.split("：");
		System.out.println("===="+split.toString());
		listresult = StringUtil.jiexi(split);
		reportDB=new ReportDB(this);
		// Must run before getParamPart, which posts the colData built here; progressDialog comes
		// from initViews, so that must already have run.
		initCollectData();
		try {
			// Shown before the request; myHandler hides it when any reply arrives.
			progressDialog.show();
			netWork(getParamPart("report"), 16);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 从数据库读取录入的信息
	 * 
	 */
	private List<Report> reports;
	public List<Report> findReportInfo() {
		// The reports field is replaced on each call.
		reports = new ArrayList<Report>();
		SQLiteDatabase db = reportDB.getWritableDatabase(); 
		// 查询report表中所有的数据，返回一个cursor                                                                                                                                                                               
		Cursor cursor = db.query("report", null, "", null, null,null, null);
		if (cursor.moveToFirst()) {
			do {
				// 遍历Cursor对象，取出数据
				Report report = new Report(

						cursor.getString(cursor.getColumnIndex("project_name")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("result")), cursor
								.getString(cursor.getColumnIndex("unit")), cursor
								.getString(cursor
										.getColumnIndex("reference_value")),
												cursor.getString(cursor
										.getColumnIndex("report_name")));
				reports.add(report);
			} while (cursor.moveToNext());
		}
		db.close();
		cursor.close();
		return reports;
	}
	
	/**
	 * 将报告单结果拼成json串
	 * @param list
	 * @param type 请求类型
	 * @return
	 * @throws JSONException
	 */
	public String createJson(List<Report> list,String type) throws JSONException {
		// The entries go under "report_name"; username here is fixed, while getParamPart uses
		// ReportJson.username().
		JSONObject json = new JSONObject();
		JSONArray jsonMembers = new JSONArray();

		for (int i = 0; i < list.size(); i++) {
			JSONObject singleObj = new JSONObject();
			singleObj.put("project_name", list.get(i).getName());
			singleObj.put("code", list.get(i).getCode());
			singleObj.put("result", list.get(i).getResult());//结果
			singleObj.put("unit", list.get(i).getUnit());
			singleObj.put("reference_value", list.get(i).getReference());
			jsonMembers.put(singleObj);
		}
		json.put("username", "123456");
		json.put("type", type);
		json.put("report_name", jsonMembers);
		return json.toString();
	}

	private String getParamPart(String type) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("username",ReportJson.username());
		json.put("type",type);
		// colData is a JSON array string, parsed again so it nests as an array, not as a string.
		json.put("report_name", new JSONArray(colData));
		return json.toString();
	}

	/**
	 * 提交结果
	 * @param part 提交的json串
	 * @param flag 返回消息的标识
	 */
	public void netWork(String part,int flag) {
		// The JSON travels as the form field "part"; flag becomes msg.what, which tells myHandler
		// which reply it has.
		RequestParams rp = new RequestParams();
		rp.put("part",part);
		System.out.println(part);
		NetWork.post("https://www.health-portal.example/interface/hma/ReportInterface.php",rp,myHandler,flag);
	}

	/**
	 * 保存到健康中心
	 */
	private void saveToHC() {
		// Skips when already saved; isCollected is set by the startup check or by a successful
		// save, and a failure leaves it false so the user can try again.
		if (!isCollected) {
			HealthCenterManager manager = new HealthCenterManager(this);
			manager.saveData(colTitle, colDesc, colClass, colData,new HealthCenterManager.OnCompletedListener() {
				@Override
				public void onSuccess(Object result) {
					setCollected();
				}
				@Override
				public void onFailed(String reason) {
					
				}
			});
		}
	}
	
	private String colData;
	private String colDesc;
	private String colClass;
	private String colTitle;
 	private void initCollectData() {
 		Intent intent = getIntent();
		Parcelable[] data = intent.getParcelableArrayExtra("REPORTS");
		// Each parcelable is cast to Report and added both to reportList and, as JSON, to this
		// array.
		JSONArray reports = new JSONArray();
		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length && i != data.length - 2; i++) {
				reportList.add(((Report) data[i]));
				reports.put(Report.toJson(((Report) data[i])));
			}
		}
		// Without the extra this is "[]".
		colData = reports.toString();
		colDesc = getString(R.string.format_collection_description, "报告单检查");
		colClass = getClass().getSimpleName();
		colTitle = intent.getStringExtra("REPORT_NAME") + "报告单检查结果";
		
		HealthCenterManager manager = new HealthCenterManager(this);
		// Uses the comparator below; a true Boolean result marks the data as already saved.
		manager.isDataAlreadySaved(colTitle, colDesc, colClass, colData,comparator, new HealthCenterManager.OnCompletedListener() {
			@Override
			public void onSuccess(Object result) {
				if((Boolean)result) {
					setCollected();
				}
			}
			@Override
			public void onFailed(String reason) {}
		});
	}
 	
 	private ArrayList<Report> reportList = new ArrayList<Report>();
	private void setCollected() {
		isCollected = true;
		btn_save_result.setText(R.string.btn_text_saved);
	}
	
	private boolean isCollected;
	
	/**
	 * 结果比较器
	 */
	private HealthCenterManager.JsonComparator comparator = new HealthCenterManager.JsonComparator() {
		@Override
		public boolean compare(String data, String savedData) {
			if (data != null && savedData != null) {
				try {
					Collection<Report> dataReports = fromJsonArray(new JSONArray(data));
					Collection<Report> savedReports = fromJsonArray(new JSONArray(savedData));
					return dataReports.containsAll(savedReports)
							&& savedReports.containsAll(dataReports);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				return data == savedData;
			}
			
			return false;
		}
	};
	
	/**
	 * Converts every element with Report.fromJson; a malformed element throws to the caller.
	 */
	private Collection<Report> fromJsonArray(JSONArray reports) throws JSONException {
		ArrayList<Report> col = new ArrayList<Report>();
		int length = reports.length();
		for (int i = 0; i < length; i++) {
			col.add(Report.fromJson(reports.getJSONObject(i)));
		}
		return col;
	}


	/**
	 * Adapter that shows each string of values in the TextView with id textId inside a row
	 * inflated from layoutid.
	 */
	private final class MyResultsAdapter extends BaseAdapter {
		int textId;
		int layoutid;


		List<String> values;

		public MyResultsAdapter(int textId, List<String> liststr, int layoutid) {
			this.textId = textId;
			values = liststr;
			this.layoutid = layoutid;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return values.get(position);
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; only its text is set again.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ReportResultsActivity.this).inflate(layoutid,
						null);

			}
			TextView tv = (TextView) convertView.findViewById(textId);
			tv.setText(values.get(position));
			return convertView;
		}

	}

}
