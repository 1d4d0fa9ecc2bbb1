/*
 * Shows the suitable and unsuitable foods for the "item" extra, fetched from a web service.
 * sendRefresh posts a request, and the reply arrives in handlerMsg with what 1. handlerMsg parses
 * it with JsonNetParse.avoidFood into the two text views and builds the share text. initData also
 * asks HealthCenterManager whether this page is already collected. The collect button saves it
 * once.
 */
package com.nortarex.plug.food;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.food.util.JsonNetParse;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.nortarex.plug.report.HealthCenterManager;
import com.syratec.www.hma.R;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: TaboofoodActivity
 * @description:饮食禁忌
 */
public class TaboofoodActivity extends HealthFoodBaseActivity implements View.OnClickListener {

	private Button btnQuestion;
	private TextView tvNoContent;
	private TextView tvRemind;
	private TextView appropriateFoodTv;
	private TextView tabooFoodTv;
	private Button recommendedRecipesButton;
	private Button btnCollect;
	private String item;
	private String subtitle;
	private String title;
	/**
	 * Set only by setCollected, after a successful save or a lookup reporting the entry exists;
	 * blocks repeat saves.
	 */
	private boolean isCollected;
	/**
	 * colDesc, colData, colTitle and colClass together identify the collected entry. They are
	 * built in initCollectData and used unchanged for both the lookup and the save.
	 */
	private String colDesc;
	private String colData;
	private String colTitle;
	private String colClass;
	@Override
	public void setContentView() {
		setContentView(R.layout.food_taboofood);
	}

	@Override
	public void initViews() {
		appropriateFoodTv = (TextView) findViewById(R.id.taboofood_tv_appropriateFood);
		tabooFoodTv = (TextView) findViewById(R.id.taboofood_tv_tabppFood);
		recommendedRecipesButton = (Button) findViewById(R.id.taboofood_btn_recommendedRecipes);
		btnCollect = (Button) findViewById(R.id.btnCollect);
		tvNoContent = (TextView) findViewById(R.id.tvNoContent);
		tvRemind = (TextView) findViewById(R.id.tvRemind);
		btnQuestion = (Button) findViewById(R.id.btnQuestion);
		
	}

	@Override
	public void initListeners() {
		recommendedRecipesButton.setOnClickListener(this);
		btnCollect.setOnClickListener(this);
		btnQuestion.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		initRefresh();
		initTitle2();
		initMenu();
		Intent intent = getIntent();
		intent.getStringExtra("collect");
		// Must run before sendRefresh and initCollectData, since both read title, subtitle and
		// item.
		initkeyData(intent);
		tvTitle.setText("饮食宜忌");
        sendRefresh();
        initCollectData();
       
	}
	
	public void initkeyData(Intent intent){
	     title = intent.getStringExtra("title");
	     	  subtitle = intent.getStringExtra("subtitle");
	     	  item = intent.getStringExtra("item");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taboofood_btn_recommendedRecipes:
			Intent intent = new Intent(getApplicationContext(),
					HealthFoodSearchActivity.class);
			// Always searches in cookbook mode for this item, whatever title this page was opened
			// with.
			intent.putExtra("title", HealthFoodHomeActivity.cookbook);
			intent.putExtra("item", item);
			startActivity(intent);
			break;
		case R.id.btnCollect:
			saveToHC();
			break;
		case R.id.btnQuestion:
			Intent intentQusetion = new Intent(getApplicationContext(), 
					QuestionOnlineAvtivity.class);
			startActivity(intentQusetion);
			break;
		default:
			break;
		}
	}
	
	private void saveToHC(){
		// Saves only when not yet collected; a failed save leaves the button text and flag
		// unchanged.
		if(!isCollected){
			new HealthCenterManager(this).saveData(colTitle, colDesc, colClass, colData,
					new HealthCenterManager.OnCompletedListener() {
        				@Override
        				public void onSuccess(Object obj) {
        					setCollected();
        				}
        				@Override
        				public void onFailed(String msg) {}
        			});
		}
	}
	
    /**
     * Encodes title, item and subtitle as JSON for the entry data. A JSONException is only
     * printed, so the data may lack fields.
     */
    private void initCollectData() {
		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("item", item);
			json.put("subtitle", subtitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	colData = json.toString();
    	colDesc = getString(R.string.format_collection_description, title);
    	// Simple name of the runtime class, so a subclass would store a different class value.
    	colClass = getClass().getSimpleName();
		colTitle = item;
    	
		new HealthCenterManager(this).isDataAlreadySaved(colTitle, colDesc, colClass, colData,
			new HealthCenterManager.OnCompletedListener() {
				@Override
				public void onSuccess(Object obj) {
					// The lookup result is a Boolean; true marks the page as already collected.
					if ((Boolean) obj) {
						setCollected();
					}
				}
				@Override
				public void onFailed(String msg) {}
			});
	}

    /**
     * Marks the page collected and switches the button to its collected text.
     */
    private void setCollected() {
		isCollected = true;
		btnCollect.setText(R.string.btn_text_collected);
	}

	
	@Override
	protected void sendRefresh() {
		// Sends type "food_contraindicated" with the item as context and the subtitle. The reply
		// is posted to the handler with what 1, which handlerMsg matches.
		String part="{'type':'food_contraindicated','context':'"+item+"','subtitle':'"+subtitle+"'}";
		RequestParams params = new RequestParams();
		params.put("part", part);
		NetWork.post("http://food-service.example/interface/hma/FoodTherapyInterface.php", params, handler, 1);
	}

	@SuppressLint("NewApi")
	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
		case 1:
			// A literal "false" reply means no data: the no-content view shows and the content
			// hides.
			if (msg.obj.toString().equals("false")) {
				tvNoContent.setVisibility(View.VISIBLE);
				hideContent();
			} else {
				showContent();
				System.out.println("食忌收到数据：" + msg.obj.toString());
				String [] foods = null;
				try {
					// If parsing throws, foods stays null, so the content shows with the text
					// views left as they were.
					foods = JsonNetParse.avoidFood(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				shareTitle= "分享饮食宜忌   ";
				if (foods != null) {
					// Index 0 holds suitable foods and index 1 unsuitable ones. Null, empty or the
					// text "null" are replaced by the placeholder before display.
					if (foods[0] == null ||foods[0].isEmpty() || foods[0].equals("null")) {
						foods[0]="无";
					}
					if (foods[1] == null||foods[1].isEmpty() || foods[1].equals("null")) {
						foods[1]="无";
					}
					appropriateFoodTv.setText(foods[0]);
					tabooFoodTv.setText(foods[1]);
					// The share text combines the item with both food lists.
					shareContent ="疾病:"+item+"\n"+"宜食食品："+foods[0]+" \n"+
							"禁忌食品："+foods[1];
				}
			}
		
			break;
		}

	}

}
