/*
 * Lists search results for the "item" extra and opens a detail page for the chosen one. The
 * cookbook title queries DbFood.getTypes and leads to HealthFoodTypeActivity; any other title
 * queries getDietTypes and leads to TaboofoodActivity. Each result string has the form
 * "subtitle>item". showActivity splits it to build the next intent's extras. When exactly one
 * result comes back, it is opened at once and this page closes.
 */
package com.nortarex.plug.food;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.plug.food.adapter.CommonAdapter;
import com.nortarex.plug.food.db.DbFood;
import com.syratec.www.hma.R;

import java.util.List;

/** 
 * @ClassName: HealthFoodSearchActivity
 * @description:搜索结果页面
 */
public class HealthFoodSearchActivity extends HealthFoodBaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView lvSearch;
	private String item;
	private TextView tvType;
	/**
	 * Chosen in initData from the title; read by showActivity.
	 */
	public Class<?> targetActivity;
	private String title;
	/**
	 * Result strings in the form "subtitle>item"; list positions index into this list.
	 */
	private List<String> datas;

	@Override
	public void setContentView() {
		setContentView(R.layout.food_health_care_list_type);
	}

	@Override
	public void initViews() {
		lvSearch = (ListView) findViewById(R.id.lvTypeRight);
		tvType = (TextView) findViewById(R.id.tvType);
	}

	@Override
	public void initListeners() {
		lvSearch.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		initTitle2();
		initNoContent();
		initMenu();
		Intent intent = getIntent();
		item = intent.getStringExtra("item");
		title = intent.getStringExtra("title");
		// The item is passed through Html.fromHtml, so any markup in it is rendered in the title.
		tvTitle.setText(Html.fromHtml("搜索：" + item));
		tvType.setText(item);
		if (title.equals(HealthFoodHomeActivity.cookbook)) {
			targetActivity = HealthFoodTypeActivity.class;
			 datas = DbFood.getTypes(this, item);
		} else {
			targetActivity = TaboofoodActivity.class;
			datas = DbFood.getDietTypes(this, item);
		}
	
		CommonAdapter adapter = new CommonAdapter(
				R.layout.food_item_health_care_type, R.id.tvContent,
				datas, null);
		lvSearch.setAdapter(adapter);
		// A null or empty result shows the no-content view.
		if (datas != null && datas.size() != 0) {
			hideNoContent();
		}else {
			showNoContent();
		}
		
		// 只有一条结果时直接跳转
		if (datas.size()==1) {			
			showActivity(datas.get(0));
			AppManager.getAppManager().finishActivity(this);
		}
		
	}

	@Override
	protected void sendRefresh() {

	}

	@Override
	protected void handlerMsg(Message msg) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showActivity(datas.get(position));
	}
	/**
	 * Splits on '>': "a>b" sends subtitle "a" and item "b", with the title carried through. A
	 * string without '>' makes split[1] throw.
	 */
	private void showActivity(String data){
		String[] split = data.split(">");
		Intent intent = new Intent(getApplicationContext(),
				targetActivity);
		intent.putExtra("title", title);
		intent.putExtra("item", split[1]);
		intent.putExtra("subtitle", split[0]);
		startActivity(intent);
	}

}
