/*
 * Shows one of two category lists, selected by the title extra, together with autocompletion,
 * voice input and a keyword search. getData reads a category-to-entries map from DbFood, wraps
 * each pair in a HealthCareList, and rebuilds the list in a fixed category order. A non-empty
 * search opens HealthFoodSearchActivity with the title and the typed text. Voice results come back
 * through this class's own handler, and scrolling the list hides the keyboard.
 */
package com.nortarex.plug.food;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.nortarex.plug.common.util.DealString;
import com.nortarex.plug.common.util.InputMethodUtils;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.common.voice.WriteVoice;
import com.nortarex.plug.food.adapter.AutoSearchAdapter;
import com.nortarex.plug.food.adapter.HealthCareAdapter;
import com.nortarex.plug.food.db.DbFood;
import com.nortarex.plug.food.domain.HealthCareList;
import com.syratec.www.hma.R;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 食疗养生、饮食宜忌的分类列表及搜索
 */
public class HealthFoodHomeActivity extends HealthFoodBaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ListView lvHealthCare;
	private AutoCompleteTextView autoSearch;
	private ImageView ivVoice;
	private Button btnSearch;

	private WriteVoice voice;
	private String title;

	// 食疗养生
	public static String cookbook = "食疗养生";
	// 饮食宜忌
	public static String taboo = "饮食宜忌";

	private List<HealthCareList> healthCareLists;

	@Override
	public void setContentView() {
		setContentView(R.layout.food_health_care);
	}

	@Override
	public void initViews() {
		lvHealthCare = (ListView) findViewById(R.id.lvHealthCare);
		autoSearch = (AutoCompleteTextView) findViewById(R.id.autoSearch);
		ivVoice = (ImageView) findViewById(R.id.ivVoice);
		btnSearch = (Button) findViewById(R.id.btnSearch);
	}

	@Override
	public void initListeners() {
		lvHealthCare.setOnScrollListener(this);
		autoSearch.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		ivVoice.setOnClickListener(this);
	}

	@Override
	public void initData() {

		initTitle2();
		initMenu();
		// The title extra must be present, because title.equals is called in getData and initData
		// and would throw on null.
		title = getIntent().getStringExtra("title");
		tvTitle.setText(title);

		// getData has to run after title is read, since it chooses its data source from the title.
		healthCareLists = getData();
		HealthCareAdapter adapter = new HealthCareAdapter(healthCareLists,
				getApplicationContext(), title);
		lvHealthCare.setAdapter(adapter);

		// This passes the private handler below, which hides the base class field of the same
		// name, so voice messages reach this class's handleMessage.
		voice = new WriteVoice(this, handler);

		List<String> datas = null;
		try {
			// Any title other than cookbook gets the diet suggestions.
			if (title.equals(cookbook)) {
				datas = DbFood.getCareAll(this);

			} else {
				datas = DbFood.getDietAll(this);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (datas != null) {
			AutoSearchAdapter searchAdpater = new AutoSearchAdapter(datas);
			autoSearch.setAdapter(searchAdpater);
		}

	}

	/**
	 * 读取本地分类数据,并包含分类中所含信息。
	 */
	private List<HealthCareList> getData(){
		List<HealthCareList> data = new LinkedList<HealthCareList>();
		Map<String, List<String>> types;
		 try{
			 if (title.equals(taboo)){
					types = DbFood.getDiet(this);
				} else {
					types = DbFood.getCare(this);
				}
		 }catch(Exception e){
			 // On failure an empty list is returned, so the list view simply shows no categories.
			 ToastShowMsg.getShowShortToash("获取本地数据失败:"+e);
			 e.printStackTrace();
			 return data;
		 }
		

		// The map's iteration order doesn't matter here, because sort rebuilds the order next.
		Iterator<String> keys = types.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			HealthCareList item = new HealthCareList(key, types.get(key));
			data.add(item);
		}

		// 排序
		if (title.equals(cookbook)) {
			String[] type = { "常见病症", "男性保健", "女性保健", "儿童保健", "老年保健",
					"美容养颜", "产后调理", "孕期保健", "养生健体", "五官护理", "皮肤护理", "心脏养护",
					"肝脏护理", "中医病症", "胃肠保健", "呼吸病症", "泌尿疾病", "其它" };
			data = sort(data, type);
		} else {
			String[] type = { "常见病症", "男性疾病", "妇科疾病", "心脑血管", "儿科疾病",
					"五官疾病", "性病", "皮肤", "肿瘤癌症", "其它" };
			data = sort(data, type);
		}
		return data;
	}

	/**
	 * 参考Type数据的参考顺序
	 * 
	 * @param data
	 *            原数组
	 * @param type
	 *            参考类别
	 * @return 按照参考类别排序后的数组,为空则表示无类别
	 */
	private List<HealthCareList> sort(List<HealthCareList> data, String[] type) {
		// Walks type in order and scans data for each entry, so the cost is type.length times
		// data.size().
		List<HealthCareList> dataBackup = new LinkedList<HealthCareList>();
		for (int i = 0; i < type.length; i++) {
			HealthCareList list = getHealthCareList(data, type[i]);
			if (list != null) {
				dataBackup.add(list);
			}
		}
		return dataBackup;
	}

	/**
	 * 查找对应的数据
	 * 
	 * @param key
	 *            父类信息
	 * @return 父类信息所对应的数据，如果没有则返回null
	 */
	public HealthCareList getHealthCareList(List<HealthCareList> data,
			String key) {

		// The first matching title wins, so a later duplicate is never returned; getTitle must not
		// be null.
		for (HealthCareList list : data) {
			if (list.getTitle().equals(key)) {
				return list;
			}
		}
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.autoSearch: {
			autoSearch.requestFocus();
			break;
		}
		case R.id.ivVoice:
			// Recognized speech arrives later as message what 1.
			voice.start();
			break;
		case R.id.btnSearch: {
			String item = autoSearch.getText().toString();

			// toString never returns null, so the isEmpty check is the one that rejects blank
			// input.
			if (item != null && !item.isEmpty()) {
				if (title.equals(cookbook)) {
					Intent intent = new Intent(this,
							HealthFoodSearchActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("item", item);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							HealthFoodSearchActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("item", item);
					startActivity(intent);
				}
			} else {
				ToastShowMsg.getShowLongToash("请输入有效关键字");
			}
			break;
		}
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				// The recognized text from msg.obj is passed through DealString.deletePeriod and
				// then appended after any typed text.
				String data = DealString.deletePeriod(msg.obj.toString());
				autoSearch.append(data);
				break;
			}
			case 2:
				// Message what 2 re-enables the voice icon.
				ivVoice.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll state change clears focus from the search field and hides the keyboard.
		autoSearch.clearFocus();
		InputMethodUtils.hide(this);
	}

	@Override
	protected void sendRefresh() {
		
	}

	@Override
	protected void handlerMsg(Message msg) {
		
	}

}
