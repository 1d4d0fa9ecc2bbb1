/*
 * Shows the detail of one recipe. Key values come from Intent extras and are posted to the
 * food-therapy interface. The reply reaches handlerMsg as what 1 and fills in the name,
 * ingredients, method, usage, restrictions and up to three related recipes. Tapping a related
 * recipe opens a new instance of this screen for it and closes the current one. The collect button
 * saves a JSON of the same extras through HealthCenterManager; on start, the screen asks whether
 * that entry is already saved so the button can show its collected state. initData must run
 * initkeyData before sendRefresh and initCollectData, since both read the extras.
 */
package com.nortarex.plug.food;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.food.domain.FoodContext;
import com.nortarex.plug.food.util.JsonNetParse;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.nortarex.plug.report.HealthCenterManager;
import com.syratec.www.hma.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CookbookActivity extends HealthFoodBaseActivity implements View.OnClickListener {
	private TextView tvCookbook;
	private TextView tvMaterial;
	private TextView tvMake;
	private TextView tvUsage;
	private TextView tvForbidden;

	private LinearLayout llCookbook;
	private TextView tvCookbook01,tvCookbook02,tvCookbook03;
	private TextView tvNo;
	
	private TextView tvRemind;
	
	private Button btnQuestion,btnCollect;
	
	private String cookbook,item,title,subtitle;
	private String foodId;
	/**
	 * Ids of the related recipes, matched by index to tvCookbook01..03. The parsed array replaces
	 * it when data arrives; until then it holds nulls.
	 */
	private String[] sameFoodId=new String[3];
	private String datasType;
	
	/**
	 * Set only by setCollected, after a save or a positive saved check; once set it blocks further
	 * saves.
	 */
	private boolean isCollected;
	/**
	 * These four values identify the collection entry. initCollectData builds them once, and
	 * saveToHC reuses them.
	 */
	private String colTitle;
	private String colData;
	private String colDesc;
	private String colClass;
	@Override
	public void setContentView() {
		setContentView(R.layout.food_cookbook);
	}

	@Override
	public void initViews() {
		tvCookbook = (TextView) findViewById(R.id.tvCookbook);
		tvMaterial = (TextView) findViewById(R.id.tvMaterial);
		tvMake = (TextView) findViewById(R.id.tvMake);
		tvUsage = (TextView) findViewById(R.id.tvUsage);
		tvForbidden = (TextView) findViewById(R.id.tvForbidden);
		
		llCookbook= (LinearLayout)findViewById(R.id.llCookbook);
		tvCookbook01 = (TextView) findViewById(R.id.tvCookbook01);
		tvCookbook02 = (TextView) findViewById(R.id.tvCookbook02);
		tvCookbook03 = (TextView) findViewById(R.id.tvCookbook03);
		
		tvNo = (TextView) findViewById(R.id.tvNo);
		tvRemind = (TextView) findViewById(R.id.tvRemind);
		btnQuestion =(Button)findViewById(R.id.btnQuestion);
		btnCollect = (Button)findViewById(R.id.btnCollect);
	}

	@Override
	public void initListeners() {
		btnQuestion.setOnClickListener(this);
		btnCollect.setOnClickListener(this);
		
		tvCookbook01.setOnClickListener(this);
		tvCookbook02.setOnClickListener(this);
		tvCookbook03.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		initRefresh();
		initTitle2();
		initMenu();
		
		Intent intent=this.getIntent();
		initkeyData(intent);
			tvTitle.setText("食谱推荐");
		
		String remind= getResources().getString(R.string.remind);
		// Html.fromHtml renders the colored prefix, and the remind resource text is inserted into
		// that HTML as it is.
		tvRemind.setText(Html.fromHtml(" 　　<font color=#fc9232>提醒:</font>"+remind));
		
		sendRefresh();
		initCollectData();
	}
	/**
	 * Any extra may be null if the caller omitted it; CookbookListActivity, for example, passes
	 * all six.
	 */
	public void initkeyData(Intent intent){
		cookbook=intent.getStringExtra("cookbook");
		item=intent.getStringExtra("item");
		title=intent.getStringExtra("title");
		subtitle=intent.getStringExtra("subtitle");
		foodId=intent.getStringExtra("foodId");
		datasType=intent.getStringExtra("datasType");
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnCollect:
			saveToHC();
			break;
		// Opens the first related recipe with its name and sameFoodId[0], carrying title, item,
		// subtitle and datasType forward. finish() keeps a single detail screen on the back stack.
		// A tap before data arrives sends empty text and a null id.
		case R.id.tvCookbook01:
			intent=new Intent(getApplicationContext(),CookbookActivity.class);
			intent.putExtra("cookbook", tvCookbook01.getText().toString());
			intent.putExtra("title",title);
			intent.putExtra("item",item);
			intent.putExtra("subtitle",subtitle);
			intent.putExtra("foodId",sameFoodId[0]);
			intent.putExtra("datasType", datasType);
			startActivity(intent);
			finish();
			break;
		// Same as above, for index 1.
		case R.id.tvCookbook02:
			intent=new Intent(getApplicationContext(),CookbookActivity.class);
			intent.putExtra("cookbook", tvCookbook02.getText().toString());
			intent.putExtra("title",title);
			intent.putExtra("item",item);
			intent.putExtra("subtitle",subtitle);
			intent.putExtra("foodId",sameFoodId[1]);
			intent.putExtra("datasType", datasType);
			startActivity(intent);
			finish();
			break;
		// Same as above, for index 2.
		case R.id.tvCookbook03:
			intent=new Intent(getApplicationContext(),CookbookActivity.class);
			intent.putExtra("cookbook", tvCookbook03.getText().toString());
			intent.putExtra("title",title);
			intent.putExtra("item",item);
			intent.putExtra("subtitle",subtitle);
			intent.putExtra("foodId",sameFoodId[2]);
			intent.putExtra("datasType", datasType);
			startActivity(intent);
			finish();
			break;
		case R.id.btnQuestion:
			Intent intentQusetion=new Intent(getApplicationContext(),QuestionOnlineAvtivity.class);
			startActivity(intentQusetion);
			break;
		default:
			break;
		}
	}
	/**
	 * A failed save leaves isCollected false, so the button can be pressed again to retry.
	 */
	private void saveToHC() {
		if (!isCollected) {
			new HealthCenterManager(CookbookActivity.this).saveData(colTitle, colDesc, colClass, colData,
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

	private void initCollectData() {
		// JSONObject.put with a null value removes the key, so missing extras are left out of
		// colData.
		JSONObject json = new JSONObject();
		try {
			json.put("cookbook", cookbook);
			json.put("title",title);
			json.put("item",item);
			json.put("subtitle",subtitle);
			json.put("datasType", datasType);
			json.put("foodId",foodId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		colData = json.toString();
		colDesc = getString(R.string.format_collection_description, title);
		// colClass is CookbookActivity here and CookbookListActivity on the list screen, and
		// colTitle is the recipe name, so entries saved from the two screens differ.
		colClass = getClass().getSimpleName();
		colTitle = cookbook;

		// Asynchronous check; a true result switches the button to collected. If it arrives after
		// a click-save, it only sets the same state again.
		new HealthCenterManager(this).isDataAlreadySaved(colTitle, colDesc, colClass, colData, new HealthCenterManager.OnCompletedListener() {

			@Override
			public void onSuccess(Object isSaved) {
				// The result is cast to Boolean, so the manager must pass a Boolean here.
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
	protected void sendRefresh() {
		// Builds a single-quoted, JSON-like string by plain concatenation. Values are not escaped,
		// and a null extra is written as the text null. The reply returns to handler as what 1.
		String part="{"
				+"'type':'food_context'," 
				+"'food_name':'"+cookbook+"'," 
				+"'id':'"+foodId+"',"
				+"'classtype':'"+datasType+"',"
				+"'diseasename':'"+item+"',"
				+"'types':'"+subtitle+"'" 
				+"}"; 
	
		RequestParams params = new RequestParams();
		params.put("part", part);
		NetWork.post("http://food.example/interface/hma/FoodTherapyInterface.php", params, handler, 1);
	}

	@SuppressLint("NewApi")
	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
		case 1:
			showContent();
			System.out.println("收到的数据："+msg.obj);
			// If parsing throws, foodContext stays null and none of the views below are filled.
			FoodContext foodContext=null;
			try {
				foodContext = JsonNetParse.therapyFoodContext(msg.obj.toString());
			} catch (JSONException e) {
				System.out.println("获取数据失败："+e);
				e.printStackTrace();
			}
		
			if (foodContext!=null) {
				tvCookbook.setText(Html.fromHtml("食谱名称："+foodContext.getFood_name()));
				tvMaterial.setText(Html.fromHtml("<b>原料：</b>"+foodContext.getMaterial()));
				tvMake.setText(Html.fromHtml("<b>制作：</b>"+foodContext.getMake()));
				tvUsage.setText(Html.fromHtml("<b>用法：</b>"+foodContext.getUsage()));
				tvForbidden.setText(Html.fromHtml("<b>禁忌：</b>"+foodContext.getForbidden()));
				
				// The usage and restriction rows are hidden when empty, which requires getUsage
				// and getForbidden to be non-null.
				if (foodContext.getUsage().isEmpty()) {
					tvUsage.setVisibility(View.GONE);
				
				}
				if (foodContext.getForbidden().isEmpty()) {
					tvForbidden.setVisibility(View.GONE);
				}
	
				// Reads indexes 0 to 2, so the parsed name array needs at least three entries; an
				// empty name marks an unused slot.
				tvCookbook01.setText(foodContext.getSame_food_name()[0]);
				tvCookbook02.setText(foodContext.getSame_food_name()[1]);
				tvCookbook03.setText(foodContext.getSame_food_name()[2]);
				sameFoodId=foodContext.getSame_food_id();
				
				// Only slots that have a name are made visible.
				if (!tvCookbook01.getText().toString().isEmpty()) {
					tvCookbook01.setVisibility(View.VISIBLE);
				}
				if (!tvCookbook02.getText().toString().isEmpty()) {
					tvCookbook02.setVisibility(View.VISIBLE);
				}
				if (!tvCookbook03.getText().toString().isEmpty()) {
					tvCookbook03.setVisibility(View.VISIBLE);
				}
				// When all three names are empty, the related list is hidden and tvNo is shown.
				if (tvCookbook01.getText().toString().isEmpty() && tvCookbook02.getText().toString().isEmpty() && tvCookbook03.getText().toString().isEmpty()) {
					llCookbook.setVisibility(View.GONE);
					tvNo.setVisibility(View.VISIBLE);
					
				}
				//分享
				shareTitle="分享食谱";
				// The share text repeats the shown content and appends usage and restrictions only
				// when they are non-empty, matching the rows hidden above.
				shareContent="食谱名称:"+foodContext.getFood_name()+
						"\n原料："+foodContext.getMaterial()+
						"\n制作："+foodContext.getMake();
				if (!foodContext.getUsage().isEmpty()) {
					shareContent=shareContent+
					"\n用法："+foodContext.getUsage();
				}
				if (!foodContext.getForbidden().isEmpty()) {
					shareContent=shareContent+
					"\n禁忌："+foodContext.getForbidden();
				}
				
			}
			break;

		default:
			break;
		}
	}
}
