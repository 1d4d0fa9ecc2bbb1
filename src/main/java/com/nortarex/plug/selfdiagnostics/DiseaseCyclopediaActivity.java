/*
 * Shows encyclopedia details for one disease, plus up to three related diseases taken from the
 * list passed in. initData reads the disease and the list from "mybundle", then posts a request
 * whose reply reaches myHandler with code 5. That reply is parsed into two lists for the
 * expandable view. Picking a related disease makes it current and repeats the same steps:
 * collection check, request, title and related list. The collected flag and button label reset for
 * each disease, because initCollectData clears them before asking HealthCenterManager.
 */
package com.nortarex.plug.selfdiagnostics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.hma.browser.MyAppApplication;
import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.JsonDataTest;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.common.view.MarqueeTextView;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.nortarex.plug.report.HealthCenterManager;
import com.nortarex.plug.selfdiagnostics.adapter.CyclopediaBaseExpandableListAdapter;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "SetJavaScriptEnabled" })
public class DiseaseCyclopediaActivity extends BaseActivity {

	private Button backbtn, btnHome;
	private GridView gridview_disea;
	private MarqueeTextView diseasenameTv;
	private ExpandableListView context_listview;
	private String diseasename;
	// The first list is the full list from the bundle and is never changed. The second holds the
	// related names shown in the grid.
	private List<String> diseasenlist, diseasenChildlist;
	private TextView tv_disea_null, zengduan;
	private Button btn_disease_shoucang,btn_consult;

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NetWork.NETWORK_NULL:
				Toast.makeText(getApplicationContext(),
						R.string.network_no, Toast.LENGTH_LONG)
						.show();
				break;
			case NetWork.NETWORK_ERROR:
				Toast.makeText(getApplicationContext(),
						R.string.network_fail, Toast.LENGTH_LONG).show();
				break;
			case 5:
				String msgStr = (String) msg.obj;
				// The parser yields a list of lists, and the first two are handed to the
				// expandable adapter in that order.
				List<List<String>> listcyclopedia = JsonDataTest
						.diseaseCyclopediaJsonParse(msgStr);
				CyclopediaBaseExpandableListAdapter expandableAdapter = new CyclopediaBaseExpandableListAdapter(
						listcyclopedia.get(0), listcyclopedia.get(1),
						DiseaseCyclopediaActivity.this);
				context_listview.setAdapter(expandableAdapter);
				expandableAdapter.notifyDataSetChanged();
				break;

			default:

				break;
			}
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.selfdiagnostics_disease_cyclopedia);
	}

	@Override
	public void initViews() {
		btn_consult=(Button) findViewById(R.id.btn_consult);
		backbtn = (Button) findViewById(R.id.backdiseasecyclopediabtn);
		context_listview = (ExpandableListView) findViewById(R.id.context_listview);
		diseasenameTv = (MarqueeTextView) findViewById(R.id.textView_name);
		zengduan = (TextView) findViewById(R.id.zengduan);
		tv_disea_null = (TextView) findViewById(R.id.tv_disea_null);
		gridview_disea = (GridView) findViewById(R.id.grid_disea);
		btnHome = (Button) findViewById(R.id.btnHome);
		// A null divider removes the separator lines between groups.
		context_listview.setDivider(null);
	}

	@Override
	public void initListeners() {
		btn_consult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the question screen without finishing, so back returns here.
				IntentUtil.setIntentStartActivity(DiseaseCyclopediaActivity.this,
						QuestionOnlineAvtivity.class);
			}
		});
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridview_disea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Picking a related disease reloads its details, title and collected state, then
				// rebuilds the related list around it.
				diseasename = diseasenChildlist.get(position);
				initCollectData();
				netWork(diseasenChildlist.get(position));
				diseasenameTv.setText(diseasenChildlist.get(position));
				// Every read of the tapped position happens before this call rebuilds the list.
				// Reading it afterwards could return a different name.
				getDiseasenList(diseasenChildlist.get(position));
				adapter.notifyDataSetChanged();
			}
		});

		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.setIntentStartActivity(DiseaseCyclopediaActivity.this,
						WebActivity.class);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Must exist before getDiseasenList, which adds to it.
		diseasenChildlist = new ArrayList<String>();
		Bundle bundle = getIntent().getBundleExtra("mybundle");
		// The bundle must carry "disease" and "diseaselist", as DiseaseActivity supplies them.
		diseasename = bundle.getString("disease");
		diseasenlist = bundle.getStringArrayList("diseaselist");
		diseasenameTv.setText(diseasename);
		// Runs after diseasename is set, because the collection title and data are that name.
		initCollectData();
		netWork(diseasename);
		getDiseasenList(diseasename);
		gridview_disea.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	// 去掉当前疾病，其余相关疾病最多取三个显示
	public void getDiseasenList(String deldiseasename) {
		// With an empty source list, the related list stays as it was and only the visibility
		// below is updated.
		if (!diseasenlist.isEmpty()) {
			// The source list stays whole, so a disease left earlier is offered again as related.
			if (diseasenChildlist.contains(deldiseasename)) {
				diseasenChildlist.remove(deldiseasename);
			}
			for (int i = 0; i < diseasenlist.size(); i++) {
				// Adding is allowed while the size is 0, 1 or 2, so the list caps at three. For
				// example, from A..E with A current and an empty list, it adds B, C and D. Picking
				// C next removes C and then adds A, giving B, D, A.
				if (diseasenChildlist.size() <= 2) {
					if (!diseasenChildlist.contains(diseasenlist.get(i))
							&& !diseasenlist.get(i).equals(deldiseasename)) {
						diseasenChildlist.add(diseasenlist.get(i));
					}
				}
			}
			adapter.notifyDataSetChanged();
		}

		// When there are no related names, the placeholder text is shown in place of the grid.
		if (diseasenChildlist.isEmpty()) {
			tv_disea_null.setVisibility(tv_disea_null.VISIBLE);
			gridview_disea.setVisibility(gridview_disea.GONE);
		} else {
			tv_disea_null.setVisibility(tv_disea_null.GONE);
			gridview_disea.setVisibility(gridview_disea.VISIBLE);
		}
	}

	// Reads diseasenChildlist live, so a notify after each rebuild shows the new names.
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return diseasenChildlist.get(position);
		}

		@Override
		public int getCount() {
			return diseasenChildlist.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyAppApplication.context)
						.inflate(
								R.layout.selfdiagnostics_item_disease_cycloedia, null);
			}
			TextView btn = (TextView) convertView
					.findViewById(R.id.diseaseitme_cyclo);
			btn.setText(diseasenChildlist.get(position));
			return convertView;
		}
	};

	public 
	void netWork(String str) {
		// The disease name is inserted into a single-quoted JSON-like value under "part".
		RequestParams params = new RequestParams();
		params.put("part",
				"{'id':'1234','type':'sickness','sickness':'" + str + "'}");
		// Code 5 routes the reply to the parsing case in myHandler.
		NetWork.post("http://cms.example/interface/hma/"
				+ "AutognosisInterface.php?c=autognosis&token=$token", params,
				myHandler, 5);
	}
	
	//=================健康中心=====================================
	private String colTitle, colData, colDesc, colClass;
	// Reset by initCollectData each time a disease is shown, and set only by setCollected.
	boolean isCollected = false;

	// Takes a View, as a layout onClick handler does. It saves only while uncollected. A failure
	// changes nothing, so the user can tap again.
	public void saveToHC(View view) {
		if (!isCollected) {
			HealthCenterManager manager = new HealthCenterManager(this);
			manager.saveData(colTitle, colDesc, colClass, colData,
					new HealthCenterManager.OnCompletedListener() {
						@Override
						public void onSuccess(Object obj) {
							setCollected();
						}

						@Override
						public void onFailed(String msg) {
						}
					});
		}
	}

	private void initCollectData() {
		// Title and data are both just the disease name, so collecting matches on the disease
		// alone. The button starts uncollected for each disease shown.
		isCollected = false;
		((Button) findViewById(R.id.btn_disease_shoucang)).setText("收藏");
		colData = diseasename;
		colDesc = getString(R.string.format_collection_description, "自诊");
		colClass = getClass().getSimpleName();
		colTitle = diseasename;
		new HealthCenterManager(this).isDataAlreadySaved(colTitle, colDesc,
				colClass, colData, new HealthCenterManager.OnCompletedListener() {
					@Override
					public void onSuccess(Object obj) {
						// A true result means this disease is already saved, so the button shows
						// as collected.
						if ((Boolean) obj) {
							setCollected();
						}
					}

					@Override
					public void onFailed(String msg) {
					}
				});
	}

	// Sets the flag that stops saveToHC from saving again and relabels the button.
	private void setCollected() {
		isCollected = true;
		((Button) findViewById(R.id.btn_disease_shoucang))
				.setText(R.string.btn_text_collected);
	}
}
