/*
 * Screen that lists the accompanying symptoms of one chief symptom and, when one is tapped, asks
 * for the possible diseases and opens DiseaseActivity with them. initData reads the chief symptom
 * from the "mybundle" extra, binds the adapter and posts the first request. Both requests report
 * back through the one handler, which tells them apart by the what codes 1 and 2 passed to
 * NetWork.post. initData writes into the text view and list view found in initViews, so initViews
 * must have run before it. The list field is replaced by each parsed reply and read again by the
 * item click, so a tapped position always indexes the latest reply.
 */
package com.nortarex.plug.selfdiagnostics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.plug.common.adpater.StringAdapter;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.JsonDataTest;
import com.nortarex.plug.common.util.NetWork;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 伴随症状：显示主诉症状的伴随症状，选中一个后查询可能的疾病并进入自诊结果页面<br>
 * "mybundle" 须带 "symptom"（String）。
 */
public class AccompanySymptomActivity extends BaseActivity {
	private Button backbtn;
	private TextView symptomtextview;// 主诉症状
	private ListView listview;// 伴随症状列表
	/**
	 * Chief symptom read in initData; it is sent with both requests and passed on to
	 * DiseaseActivity.
	 */
	private String symptom;
	private String accomsymptom;// 选中的伴随症状
	/**
	 * Current accompanying symptoms. Each code 1 reply replaces this list, and item clicks index
	 * into it, so it must stay the same list the adapter was last given.
	 */
	private List<String> list = new ArrayList<String>();

	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views;
	 * msg.what is either a code passed to NetWork.post or one of NetWork's failure codes.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String jsondata;
			switch (msg.what) {
			case NetWork.NETWORK_NULL:
				Toast.makeText(getApplicationContext(), R.string.network_no,
						Toast.LENGTH_LONG).show(); // 请检查网络
				break;
			case NetWork.NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), R.string.network_fail,
						Toast.LENGTH_LONG).show();// 网络异常访问失败
				break;
			case 1:// 伴随症状
				jsondata = (String) msg.obj;
				// A null payload leaves the list already shown unchanged.
				if (jsondata != null) {
					list = JsonDataTest.accompanyJsonParse(jsondata);
					adapter.setData(list);
				}
				break;
			case 2:// 可能的疾病
				jsondata = (String) msg.obj;
				// The extras go out under the keys "syptoms", "accompsyptom" and "sicknes", and
				// DiseaseActivity has to read these exact spellings.
				if (jsondata != null) {
					ArrayList<CharSequence> sicknes = JsonDataTest
							.sicknessJsonParse(jsondata);
					Bundle data = new Bundle();
					data.putString("syptoms", symptom);
					data.putString("accompsyptom", accomsymptom);
					data.putCharSequenceArrayList("sicknes", sicknes);
					IntentUtil.setIntentStartActivity(
							AccompanySymptomActivity.this,
							DiseaseActivity.class, data);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.selfdiagnostics_symptom_accompany);
	}

	@Override
	public void initViews() {
		backbtn = (Button) findViewById(R.id.accompany_backbtn);
		symptomtextview = (TextView) findViewById(R.id.symptomtextview);
		listview = (ListView) findViewById(R.id.accompany_gridview);
	}

	@Override
	public void initListeners() {
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped symptom is kept in a field so the code 2 reply can pass it on
				// together with the diseases.
				accomsymptom = list.get(position);
				netWorkSickness(symptom, accomsymptom);
			}
		});
	}

	@Override
	public void initData() {
		Bundle mybundle = getIntent().getBundleExtra("mybundle");
		// Intent.getBundleExtra returns null when "mybundle" is absent, and this line would then
		// throw.
		symptom = mybundle.getString("symptom");
		symptomtextview.setText(symptom);
		listview.setAdapter(adapter);
		netWorkAccompany(symptom);
	}

	// 请求伴随症状
	public void netWorkAccompany(String symptom) {
		RequestParams params = new RequestParams();
		// Type 'symptom' carries only the chief symptom; the reply comes back as message 1.
		params.put("part", "{'id':'1234','type':'symptom','symptom':'" + symptom + "'}");
		NetWork.post("http://www.cms.example/interface/hma/AutognosisInterface.php?c=autognosis", params, handler, 1);
	}

	// 根据主诉症状和伴随症状请求可能的疾病
	public void netWorkSickness(String symptom, String accomsymptom) {
		RequestParams params = new RequestParams();
		// Type 'assSymptom' carries both symptoms; the reply comes back as message 2 and leads to
		// DiseaseActivity.
		params.put("part", "{'id':'1234','type':'assSymptom','symptom':'" + symptom
				+ "','assSymptom':'" + accomsymptom + "'}");
		NetWork.post("http://www.cms.example/interface/hma/AutognosisInterface.php?c=autognosis", params, handler, 2);
	}

	/**
	 * Field initialisers run in textual order, so the adapter starts on the empty list created
	 * above and later gets each new list through setData.
	 */
	StringAdapter adapter = new StringAdapter(this, list,
			R.layout.selfdiagnostics_item_accompany_symptom, R.id.accomsymptomitmebtn);
}
