/*
 * Lists recipes for a condition and category taken from Intent extras. sendRefresh posts the
 * query, handlerMsg appends the parsed foods to the list the adapter shares, and a tap opens
 * CookbookActivity with that recipe's name and id plus the same extras. The collect button saves
 * the list query itself, titled by item, through HealthCenterManager, after a check at start for
 * whether it is already saved.
 */
package com.nortarex.plug.food;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.food.adapter.CookbookListAdapter;
import com.nortarex.plug.food.domain.TherapyFood;
import com.nortarex.plug.food.util.JsonNetParse;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.report.HealthCenterManager;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CookbookListActivity extends HealthFoodBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ListView lvHealth;
	
	private CookbookListAdapter adapter;
	private TextView tvNoContent;
	/**
	 * The adapter is given this same list, so it is only appended to, followed by
	 * notifyDataSetChanged.
	 */
	private List<TherapyFood> therapyFoods;
	
	private String title,item,subtitle,datasType;
	private Button btnCollect;
	/**
	 * Becomes true after a save or a positive saved check, and blocks further saves.
	 */
	private boolean isCollected;
	private String colTitle;
	private String colData;
	private String colDesc;
	private String colClass;
	int j=1;
	
	
	@Override
	public void setContentView() {
		setContentView(R.layout.food_health_care_list);
	}

	@Override
	public void initViews() {
		lvHealth=(ListView) findViewById(R.id.lvHealthCare);
		tvNoContent=(TextView) findViewById(R.id.tvNoContent);
		btnCollect = (Button)findViewById(R.id.btnCollect);
	}

	@Override
	public void initListeners() {
		lvHealth.setOnItemClickListener(this);
		btnCollect.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		initRefresh();
		initTitle2();
		initMenu();
		Intent intent=this.getIntent();
		initkeyData(intent);
		
		tvTitle.setText("推荐食谱");
		
		therapyFoods =new ArrayList<TherapyFood>();
		// When datasType equals this literal, the adapter receives item instead. datasType must be
		// non-null here, or equals throws.
		String effect=datasType;
		if (effect.equals("全部")) {
			effect=item;
		}
		adapter=new CookbookListAdapter(therapyFoods,effect);
		lvHealth.setAdapter(adapter);
		sendRefresh();
		
		initCollectData();
	}
	public void initkeyData(Intent intent){
		title=intent.getStringExtra("title");
		item=intent.getStringExtra("item");
		subtitle=intent.getStringExtra("subtitle");
		datasType=intent.getStringExtra("datasType");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCollect:
			saveToHC();
			break;
		default:
			break;
		}
	}
	/**
	 * Save failures are ignored and leave isCollected false, so the user can try again.
	 */
	private void saveToHC() {
		if (!isCollected) {
			new HealthCenterManager(CookbookListActivity.this).saveData(colTitle, colDesc, colClass, colData,
					new HealthCenterManager.OnCompletedListener() {

						@Override
						public void onSuccess(Object result) {
							setCollected();
						}

						@Override
						public void onFailed(String message) {
						}
					});
		}
	}

	/**
	 * Same shape as the detail screen's entry, but without cookbook and foodId.
	 */
	private void initCollectData() {
		JSONObject json = new JSONObject();
		try {
			json.put("title",title);
			json.put("item",item);
			json.put("subtitle",subtitle);
			json.put("datasType", datasType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		colData = json.toString();
		colDesc = getString(R.string.format_collection_description, title);
		colClass = getClass().getSimpleName();
		colTitle =item;

		new HealthCenterManager(this).isDataAlreadySaved(colTitle, colDesc, colClass, colData, new HealthCenterManager.OnCompletedListener() {

			@Override
			public void onSuccess(Object isSaved) {
				if ((Boolean) isSaved) {
					setCollected();
				}
			}

			@Override
			public void onFailed(String message) {

			}
		});
	}

	private void setCollected() {
		isCollected = true;
		btnCollect.setText(R.string.btn_text_collected);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes therapyFoods, the adapter's list. Unlike the related links in
		// CookbookActivity, this screen stays open.
		Intent intent=new Intent(getApplicationContext(),CookbookActivity.class);
		intent.putExtra("cookbook", therapyFoods.get(position).getName());
		intent.putExtra("item",item);
		intent.putExtra("title",title);
		intent.putExtra("subtitle",subtitle);
		intent.putExtra("foodId",therapyFoods.get(position).getId());
		intent.putExtra("datasType", datasType);
		startActivity(intent);
	}

	@Override
	protected void sendRefresh() {
		// Request string built by concatenation with unescaped values; it uses a different type
		// from the detail request and sends no id. The reply returns as what 1.
		String part="{"
				+"'type':'food_therapy'," 
				+"'classtype':'"+datasType+"'," 
				+"'diseasename':'"+item+"'," 
				+"'types':'"+subtitle+"'" 
				+"}"; 
		RequestParams params = new RequestParams();
		params.put("part", part);
		NetWork.post("http://food.example/interface/hma/FoodTherapyInterface.php", params, handler, 1);
	}

	@Override
	protected void handlerMsg(Message msg) {
		List<TherapyFood> therapyFoodList;
		switch (msg.what) {
		case 1:
			showContent();
			System.out.println("收到的数据："+msg.obj);

				try {
					// Parsed foods are appended rather than replacing the list, so each what 1
					// reply adds to what is already shown.
					therapyFoodList=JsonNetParse.therapyFood(msg.obj.toString(),item);
					for (int i = 0; i < therapyFoodList.size(); i++) {
						therapyFoods.add(therapyFoodList.get(i));
					}
				} catch (JSONException e) {
					System.out.println("获取数据失败："+e);
					e.printStackTrace();
				}
				// Also runs after a parse error, so the list redraws with whatever was added
				// before the exception.
				adapter.notifyDataSetChanged();
				// An empty list shows tvNoContent, and nothing here hides it again.
				if (therapyFoods.size()==0) {
					tvNoContent.setVisibility(View.VISIBLE);
					return;
				}
							
			
			break;

		default:
			break;
		}
	}

}
