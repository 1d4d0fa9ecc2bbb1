/*
 * Shows the sub-categories for an item and subtitle, read from DbFood.getCareType. Tapping one
 * opens CookbookListActivity with the item, title and subtitle plus the chosen category as
 * "datasType". When only one category exists, that page opens at once and this one finishes.
 * Otherwise the entry named "全部" is moved to the top before the no-content view is toggled.
 */
package com.nortarex.plug.food;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.plug.food.adapter.CommonAdapter;
import com.nortarex.plug.food.db.DbFood;
import com.syratec.www.hma.R;

import java.util.Collections;
import java.util.List;

/** 
 * @ClassName: HealthFoodTypeActivity
 * @description:二级列表详情
 */
public class HealthFoodTypeActivity extends HealthFoodBaseActivity implements AdapterView.OnItemClickListener{

	private ListView lvTypeRight;
	private TextView tvType;
	private String item;
	private String subtitle;
	private String title;
	/**
	 * Category strings; clicked positions index into this list, so it must stay in the adapter's
	 * order.
	 */
	private List<String> datasType;


	@Override
	public void setContentView() {
		setContentView(R.layout.food_health_care_list_type);
	}

	@Override
	public void initViews() {
		lvTypeRight = (ListView) findViewById(R.id.lvTypeRight);
		tvType = (TextView) findViewById(R.id.tvType);
		
	}

	@Override
	public void initListeners() {
		lvTypeRight.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		initTitle2();
		initNoContent();
		initMenu();
        Intent intent = getIntent();
         title = intent.getStringExtra("title");
         item = intent.getStringExtra("item");
         subtitle = intent.getStringExtra("subtitle");
        tvTitle.setText(item);
        tvType.setText(item);
         
  		// Empty in this class, so this call has no effect here.
  		sendRefresh();
  		
		 datasType = DbFood.getCareType(this, item, subtitle);
  		CommonAdapter commonAdapter = new CommonAdapter(
				R.layout.food_item_health_care_type, R.id.tvContent, datasType, null);
  		lvTypeRight.setAdapter(commonAdapter);
  		// A single category skips this screen: CookbookListActivity is started with that category
  		// and this activity finishes.
  		if (datasType.size()==1) {
  			Intent intent2 = new Intent(getApplicationContext(),CookbookListActivity.class);
    		intent2.putExtra("item", item);
    		intent2.putExtra("title", title);
    		intent2.putExtra("subtitle", subtitle);
    		intent2.putExtra("datasType", datasType.get(0));
    		startActivity(intent2);
    		AppManager.getAppManager().finishActivity(this);
		}
  		//将 全部调整到顶端
  		for (int i = 0; i < datasType.size(); i++) {
			if (datasType.get(i).equals("全部")&&i!=0) {
				Collections.swap(datasType, 0, i);
			}
		}
		// An empty category list shows the no-content view.
		if (datasType.size() != 0) {
			hideNoContent();
		}else {
			showNoContent();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getApplicationContext(),CookbookListActivity.class);
		intent.putExtra("item", item);
		intent.putExtra("title", title);
		intent.putExtra("subtitle", subtitle);
		// The tapped category goes to CookbookListActivity alongside the same three extras
		// received here.
		intent.putExtra("datasType", datasType.get(position));
		startActivity(intent);
		
	}
	@Override
	protected void sendRefresh() {
		
	}
	@Override
	protected void handlerMsg(Message msg) {
		
	}

}
