/*
 * Lists the diseases matched to the entered symptoms and links each one to its encyclopedia page.
 * initData reads the symptom, the accompanying symptom and the disease list from the "mybundle"
 * extra, then fills the labels and the list adapter. Tapping a row passes that disease and the
 * whole list onward. For collecting the result, initCollectData packs the three values into JSON
 * and asks HealthCenterManager whether they are already saved. saveToHC saves once, and
 * setCollected marks both paths as collected.
 */
package com.nortarex.plug.selfdiagnostics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.hma.browser.MyAppApplication;
import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.report.HealthCenterManager;
import com.syratec.www.hma.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自诊结果页面<br>
 * 
 */
@SuppressLint("HandlerLeak")
public class DiseaseActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private Button backbtn, btn_disease_shoucang, btn_diasease_home;
	private String diaease_name, accom_name;
	/**
	 * Taken from the incoming bundle and read directly by the adapter, the row click and the JSON
	 * builder, so the bundle must carry "sicknes".
	 */
	private ArrayList<CharSequence> list;
	private TextView tv_diaease_name, tv_dise_accom_name, TV_Warn;

	@Override
	public void setContentView() {
		setContentView(R.layout.selfdiagnostics_disease);
	}

	@Override
	public void initViews() {
		listview = (ListView) findViewById(R.id.diseaselistview);
		backbtn = (Button) findViewById(R.id.backdiseasebtn);
		btn_disease_shoucang = (Button) findViewById(R.id.btn_disease_shoucang);
		btn_diasease_home = (Button) findViewById(R.id.btnHome);
		tv_diaease_name = (TextView) findViewById(R.id.tv_diaease_name);
		tv_dise_accom_name = (TextView) findViewById(R.id.tv_dise_accom_name);
		TV_Warn = (TextView) findViewById(R.id.TV_Warn);
	}

	@Override
	public void initListeners() {
		backbtn.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows map one-to-one onto list, so the position indexes it directly.
				String str = list.get(position).toString();
				Bundle bundle = new Bundle();
				bundle.putString("disease", str);
				// The whole list travels with the choice, so the next screen can offer the others
				// as related diseases.
				bundle.putCharSequenceArrayList("diseaselist", list);
				IntentUtil.setIntentStartActivity(DiseaseActivity.this,
						DiseaseCyclopediaActivity.class, bundle);
			}
		});

		btn_diasease_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home opens the web screen and closes this one.
				IntentUtil.setIntentStartActivity(DiseaseActivity.this,
						WebActivity.class);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// The "mybundle" extra must be present; getBundleExtra returns null without it, and the
		// next line would then fail.
		Bundle bundle = getIntent().getBundleExtra("mybundle");
		diaease_name = bundle.getString("syptoms");
		accom_name = bundle.getString("accompsyptom");
		tv_diaease_name.setText(diaease_name);
		tv_dise_accom_name.setText(accom_name);
		list = bundle.getCharSequenceArrayList("sicknes");
		// Runs after the name, the accompanying symptom and the list are read, because the JSON it
		// builds uses all three.
		initCollectData();
		listview.setAdapter(adapter);

		String Warn = getResources().getString(R.string.Warn);
		String browser_warn = getResources().getString(R.string._browser_warn);
		// fromHtml colours only the warning heading orange, and the plain warning text follows it.
		TV_Warn.setText(Html.fromHtml(" 　　<font color=#fe7900>" + Warn
				+ "</font>" + browser_warn));
	}

	/**
	 * Created with the instance but reads list only when the ListView asks, which happens after
	 * initData sets it.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates a row only when no recycled view is offered, so recycled rows are just
				// relabelled.
				convertView = LayoutInflater.from(MyAppApplication.context)
						.inflate(R.layout.selfdiagnostics_item_disease, null);
			}
			TextView btn = (TextView) convertView
					.findViewById(R.id.diseaseitmebtn);
			btn.setText(list.get(position));
			return convertView;
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backdiseasebtn:
			finish();
			break;

		default:
			break;
		}
	}

	//=====================健康中心===================================
	private String colData;
	private String colDesc;
	private String colClass;
	boolean isCollected = false;

	/**
	 * Takes a View, as a layout onClick handler does. It saves only while uncollected. A failed
	 * save leaves the state unchanged, so a later tap can retry.
	 */
	public void saveToHC(View view) {
		if (!isCollected) {
			HealthCenterManager manager = new HealthCenterManager(this);
			manager.saveData(diaease_name, colDesc, colClass, colData,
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
		JSONObject jsonObject = new JSONObject();
		// Wraps the disease list so it is stored as a JSON array under "sicknes".
		JSONArray array = new JSONArray(list);
		try {
			jsonObject.put("syptoms", diaease_name);
			jsonObject.put("accompsyptom",accom_name);
			jsonObject.put("sicknes",array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The serialized object holding symptom, accompanying symptom and diseases is the stored
		// data, so the same result with different symptoms counts as a separate item.
		colData =jsonObject.toString();
		colDesc = getString(R.string.format_collection_description, "自诊");
		// The simple class name, "DiseaseActivity", tags the item with the screen that saved it.
		colClass = getClass().getSimpleName();
		
		new HealthCenterManager(this).isDataAlreadySaved(diaease_name, colDesc,
				colClass, colData, new HealthCenterManager.OnCompletedListener() {
					@Override
					public void onSuccess(Object obj) {
						// The result is a Boolean; true means an item with this title,
						// description, class and data already exists.
						if ((Boolean) obj) {
							setCollected();
						}
					}

					@Override
					public void onFailed(String msg) {
					}
				});
	}

	/**
	 * Shared by the startup check and a successful save. It sets the flag that blocks a second
	 * save and relabels the button.
	 */
	private void setCollected() {
		isCollected = true;
		((Button) findViewById(R.id.btn_disease_shoucang))
				.setText(R.string.btn_text_collected);
	}
}
