/*
 * Lets the user drill down through report categories using three levels: a radio list of check
 * types, a result list, and a popup of sub-items. Every selection posts a report_examine request,
 * and the reply comes back to MyHandler. A reply with children fills either the list (WHAT_LIST)
 * or a popup under tvName (WHAT_POPUP); a reply without children opens ReportItemsActivity with
 * the raw reply. progressDialog also serves as a busy flag, so only one request runs at a time and
 * reportItem still describes it when the reply arrives.
 */
package com.nortarex.plug.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.common.PlugBaseActivity;
import com.nortarex.plug.common.adpater.EasyBaseAdapter;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.JSONUtil;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.common.view.MyProgressDialog;
import com.nortarex.plug.report.model.ReportItem;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CheckOptionActivity extends PlugBaseActivity {
	private Handler handler=new MyHandler();
	/**
	 * These reply codes decide whether a reply with children fills the main list or the popup, so
	 * they must stay distinct from each other and from the NetWork status codes handled by the
	 * same handler.
	 */
	private static final int WHAT_LIST=1;
	private static final int WHAT_POPUP=16;
	private Bundle myBundle;
	private MyProgressDialog progressDialog;
	private HeadViewControl headViewControl ;
	private ListView listView;
	private RadioGroup group;
	private ReportorAdapter adapter;
	/**
	 * The item the pending request is about; its name becomes the report title when the reply has
	 * no children. netWork and netWorkExamine replace it before each request.
	 */
	private ReportItem reportItem;
	private ScrollView scrollView;
	private View tvName;
	private ReportorAdapter popuWinAdapter;
	private PopupWindow popuWin;
	@Override
	public void setContentView() {
		this.setContentView(R.layout.report_check_option);
	}
	@Override
	public void initViews() {
		listView=(ListView) findViewById(R.id.activity_checkoption_lv);
		group=(RadioGroup) findViewById(R.id.activity_checkoption_rg);
		scrollView=(ScrollView) findViewById(R.id.activity_checkoption_sv);
		tvName=findViewById(R.id.activity_checkoption_tv_name);
		progressDialog=new MyProgressDialog();
	}
	@Override
	public void initListeners() {
		/**头部*/
		headViewControl=new HeadViewControl(findViewById(R.id.part_title2));
		/**脚部*/
		new FootViewControl(this.findViewById(R.id.report_bottom_menu));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReportItem item=(ReportItem) parent.getItemAtPosition(position);
				netWorkExamine(item);
			}
		});
	}
	@Override
	public void initData() {
		// The bundle and its check_name string are required, because initData and initScrollTo
		// dereference them without checks.
		myBundle=this.getIntent().getBundleExtra("mybundle");
		reportItem=new ReportItem();
		/**数据*/
		adapter=new ReportorAdapter(this, new ArrayList<ReportItem>());
		listView.setAdapter(adapter);
		
		reportItem.setName(myBundle.getString("check_name"));
		// headViewControl is created in initListeners, so that method must have run before this
		// one.
		headViewControl.setTitle(reportItem.getName());
		/**选项*/
		initRadioGreoup();
		initScrollTo();
	}
	/**选项*/
	private void initRadioGreoup() {
		String[] items=getResources().getStringArray(R.array.list_morecheck);
		LayoutInflater inflater=getLayoutInflater();
		RadioButton radioButton;
		RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		for (String item : items) {
			// The button is inflated with no parent, so its layout params are supplied explicitly
			// in addView below.
			radioButton=(RadioButton) inflater.inflate(R.layout.report_item_checkoption, null);
			radioButton.setText(item);
			// The tag is the option text; initScrollTo finds the button by it, and the click
			// handler sends it as type_name.
			radioButton.setTag(item);
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Posted so the scroll runs after the click is processed; getY is the button's
					// offset inside the RadioGroup and becomes the scroll position.
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, (int) v.getY());
						}
					});
					
					// 首次进入时直接使用上一页已取得的数据
					if(adapter.isEmpty()){
						String data=myBundle.getString("data");
						if(data!=null){
							// The bundled reply goes through the handler as WHAT_LIST, so it takes
							// the same path as a fetched one, with reportItem still named from
							// check_name.
							handler.obtainMessage(WHAT_LIST,data).sendToTarget();
							return;
						}
					}
					netWork(v.getTag().toString());
				}
			});
			group.addView(radioButton, params);
		}
		group.invalidate();
	}
	
	private void initScrollTo(){
		// findViewWithTag compares with equals, so the trimmed name must match a list_morecheck
		// entry exactly; with no match nothing is selected and the list stays empty.
		String check_name=myBundle.getString("check_name").trim();
		View view=group.findViewWithTag(check_name);
		if(view!=null)view.performClick();
	}
	public void netWork(String typeName){
		// A call while a request is pending does nothing, so rapid taps are dropped rather than
		// queued.
		if(!progressDialog.isBusy()){
			progressDialog.show(this);
			// The title and reportItem change before the reply arrives; the no-children branch of
			// WHAT_LIST uses this name for the report.
			reportItem=new ReportItem();
			reportItem.setName(typeName);
			headViewControl.setTitle(typeName);
			RequestParams params=new RequestParams();
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("username", "12345");
			map.put("type", "report_examine");
			map.put("type_name", typeName);
			params.put("part", new JSONObject(map).toString());
			NetWork.post("http://www.cms-host.example/interface/hma/ReportInterface.php",params,handler,WHAT_LIST);
		}
	}
	public void netWorkExamine(ReportItem item){
		if(!progressDialog.isBusy()){
			progressDialog.show(this);
			this.reportItem=item;
			RequestParams params=new RequestParams();
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("username", "12345");
			map.put("type", "report_examine");
			// Adds classify_id to the fields that netWork sends, together with the item's name.
			map.put("classify_id", item.getId());
			map.put("type_name", item.getName());
			params.put("part", new JSONObject(map).toString());
			Log.e("cai", params.toString());
			NetWork.post("http://www.cms-host.example/interface/hma/ReportInterface.php",params,handler,WHAT_POPUP);
		}
	}
	
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The NetWork status branches don't hide the dialog themselves; the hide after the
			// switch covers them.
			case NetWork.NETWORK_NULL:
				Toast.makeText(getApplicationContext(), R.string.network_no, Toast.LENGTH_LONG).show();
				break;
			case NetWork.NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
				break;
			case WHAT_LIST:
				progressDialog.hide();
				JSONObject j=JSONUtil.getJSONObject(msg.obj.toString());
				if(ReportJson.hasChild(j)){
					List<ReportItem> data=ReportJson.getReportItems(j);
					adapter.setData(data);
				}else{
					startReportActivity(msg.obj.toString(),reportItem);
				}
				break;
			case WHAT_POPUP:
				progressDialog.hide();
				JSONObject popupJson=JSONUtil.getJSONObject(msg.obj.toString());
				if(ReportJson.hasChild(popupJson)){
					List<ReportItem> popupItems=ReportJson.getReportItems(popupJson);
					// A fresh popup and adapter are built for every reply with children.
					initPopuwin();
					popuWinAdapter.setData(popupItems);
					popuWin.showAsDropDown(tvName);
				}else{
					startReportActivity(msg.obj.toString(),reportItem);
				}
				break;
			default:
				break;
			}
			// This runs for every message, so the busy state is cleared even after a network
			// failure and the next tap can send a request.
			if(progressDialog!=null)progressDialog.hide();
		}
	}

	/**
	 * Tapping a popup item calls netWorkExamine again, so drilling down continues through as many
	 * levels as the replies provide.
	 */
	public void initPopuwin(){
		View viewshare=getLayoutInflater().inflate(R.layout.popup_window_share, null);
		ListView listviews=(ListView)viewshare.findViewById(R.id.listviews);
		popuWinAdapter= new ReportorAdapter(this, new ArrayList<ReportItem>());
		listviews.setAdapter(popuWinAdapter);
		listviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReportItem item=(ReportItem) parent.getItemAtPosition(position);
				netWorkExamine(item);
			}
		});
		// The popup takes listView's measured size, so it covers the same area as the list.
		popuWin = new PopupWindow(viewshare, listView.getWidth(),listView.getHeight()); 
		popuWin.setBackgroundDrawable(new ColorDrawable()); 
		popuWin.setFocusable(true); 
		popuWin.setOutsideTouchable(true);
		popuWin.setAnimationStyle(R.style.popwin_anim_style);
	}
	public void startReportActivity(String data,ReportItem item){
			Intent intent=new Intent(CheckOptionActivity.this,ReportItemsActivity.class);
			intent.putExtra("data", data);
			intent.putExtra("report_name", item.getName());
			startActivity(intent);
		}

	
	/**
	 * Used by both the main list and the popup; each row shows a ReportItem name.
	 */
	class ReportorAdapter extends EasyBaseAdapter<ReportItem>{
		public ReportorAdapter(Context context,List<ReportItem> items) {
			super(items, R.layout.selfdiagnostics_item_disease, context);
		}
		@Override
		public View getView(View convertView, ReportItem t) {
			TextView textView=(TextView) convertView.findViewById(R.id.diseaseitmebtn);
			// Names are parsed as HTML, so any markup in them is rendered rather than shown as
			// text.
			textView.setText(Html.fromHtml(t.getName()));
			return convertView;
		}
	}
	
	/**
	 * Wraps the title bar: back finishes this activity, and setTitle shows the current check name.
	 */
	class HeadViewControl{
		private TextView tvTitle;
		public HeadViewControl(View headView) {
			headView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			this.tvTitle=(TextView) headView.findViewById(R.id.tvTitle);
		}

		public void setTitle(String title) {
			this.tvTitle.setText(title);
		}
	}
	
	/**
	 * Exists only to attach listeners. Home opens WebActivity and closes this screen; history
	 * opens the report list and keeps this screen.
	 */
	class FootViewControl {
		public FootViewControl(View footView) {
			footView.findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.setIntentStartActivity(CheckOptionActivity.this, WebActivity.class);
					finish();
				}
			});
			footView.findViewById(R.id.btn_history_report).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.setIntentStartActivity(CheckOptionActivity.this, HistoryRepotListActivity.class);
				}
			});
			footView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastShowMsg.getShowShortToash("分享功能暂未实现");
				}
			});
		}
	
	}
	
	
	
	
}
