/*
 * Shows a list of common symptoms for one body part or one search keyword, and lets the user
 * change the body part or open one symptom's follow-up screen. initViews gathers the body-part
 * radio buttons into raibtnlist. initData then reads the body part and a mode flag from the
 * launching intent, sends a part request or a keyword request, and checks and scrolls to the
 * matching radio button. Responses come back through handler as message codes 1 or 11, are parsed
 * into list and are bound to the ListView. Row clicks read that same list by position, so list and
 * the adapter are always replaced together.
 */
package com.nortarex.plug.selfdiagnostics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.JsonDataTest;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.selfdiagnostics.adapter.SymptomAdapter;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

public class SymptomActivity extends BaseActivity {
	private RadioButton R_btntou, R_btnxiong, R_btnpifu, R_btnfu, R_btnjin,
			R_btnguanjie;
	private TextView tv_disea_name;// 当前部位名称
	private RadioButton R_btnyao, R_btnkou, R_btngu, R_btnlian, R_btngangmen,
			R_btnnv, R_btnnan, R_btnjian, R_btnshangzhi, R_btnxiazhi;
	private RadioButton R_btnbei, R_btntun, R_btner, R_btnbi, R_btnyan,
			R_btnquanshen, R_btnqita;
	private ListView listview;
	private TextView tvnull;

	/**
	 * Symptom names from the most recent parsed response; the row click handler indexes it by
	 * position, so it must be the list the current adapter was built from.
	 */
	private List<String> list;
	/**
	 * Raw response body of the most recent successful request, kept as it arrived before parsing.
	 */
	private String jsondata;
	private Button backbtn_symp, btnShare;// 返回、分享
	private Button btn_sym_home;// 跳转到主页
	/**
	 * Filled in initViews in an order that differs from the field declarations; initData walks it
	 * to find the button whose label matches the requested part.
	 */
	private List<RadioButton> raibtnlist;
	private Bundle mybundle;
	private String shareTitle;
	private String shareContent;


	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so these
	 * callbacks run on the UI thread and may touch views. The what codes must match the last
	 * argument passed to NetWork.post.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both network failure codes only show a toast, so the list from any earlier response
			// stays on screen.
			case NetWork.NETWORK_NULL:
				Toast.makeText(getApplicationContext(), R.string.network_no,
						Toast.LENGTH_LONG).show(); // 请检查网络
				break;
			case NetWork.NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), R.string.network_fail,
						Toast.LENGTH_LONG).show();// 网络异常访问失败
				break;
			// Code 1 is the reply to netWorkHttp (part search); a null body is ignored and leaves
			// the previous list in place.
			case 1:
				jsondata = (String) msg.obj;
				if (jsondata != null) {
					setSymptomAdaput(jsondata);
				}
				break;
			// Code 11 is the reply to netWorkHttpFind (keyword search), which uses a different
			// parser.
			case 11:
				jsondata = (String) msg.obj;
				if (jsondata != null) {
					setSymptomAdapterkey(jsondata);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.selfdiagnostics_symptom);
	}

	@Override
	public void initViews() {
		listview = (ListView) findViewById(R.id.symptomgridview);
		tvnull = (TextView) findViewById(R.id.textview_null);
		tv_disea_name = (TextView) findViewById(R.id.tv_disea_name);// 显示当前的部位名称
		btn_sym_home = (Button) findViewById(R.id.btnHome);
		backbtn_symp = (Button) findViewById(R.id.btnBack);// 获取返回按钮对象
		btnShare = (Button) findViewById(R.id.btnShare);// 获取分享按钮对象
		R_btntou = (RadioButton) findViewById(R.id.R_btntou);// 获取头部按钮对象
		R_btnxiong = (RadioButton) findViewById(R.id.R_btnxiong);// 获取胸部按钮对象
		R_btnpifu = (RadioButton) findViewById(R.id.R_btnpifu);// 获取皮肤按钮对象
		R_btnfu = (RadioButton) findViewById(R.id.R_btnfu);// 获取腹部按钮对象
		R_btnjin = (RadioButton) findViewById(R.id.R_btnjin);// 获取颈部按钮对象
		R_btnguanjie = (RadioButton) findViewById(R.id.R_btnguanjie);// 获取关节按钮对象
		R_btnyao = (RadioButton) findViewById(R.id.R_btnyao);// 获取腰部按钮对象
		R_btnkou = (RadioButton) findViewById(R.id.R_btnkou);// 获取口部按钮对象
		R_btngu = (RadioButton) findViewById(R.id.R_btngu);// 获取骨部按钮对象
		R_btnlian = (RadioButton) findViewById(R.id.R_btnlian);// 获取脸部按钮对象
		R_btngangmen = (RadioButton) findViewById(R.id.R_btngangmen);// 获取肛门按钮对象
		R_btnnv = (RadioButton) findViewById(R.id.R_btnnv);// 获取女性按钮对象
		R_btnnan = (RadioButton) findViewById(R.id.R_btnnan);// 获取男性按钮对象
		R_btnjian = (RadioButton) findViewById(R.id.R_btnjian);// 获取肩膀按钮对象
		R_btnshangzhi = (RadioButton) findViewById(R.id.R_btnshangzhi);// 获取上肢按钮对象
		R_btnxiazhi = (RadioButton) findViewById(R.id.R_btnxiazhi);// 获取下肢按钮对象
		R_btnbei = (RadioButton) findViewById(R.id.R_btnbei);// 获取背部按钮对象
		R_btntun = (RadioButton) findViewById(R.id.R_btntun);// 获取臀部按钮对象
		R_btner = (RadioButton) findViewById(R.id.R_btner);// 获取耳部按钮对象
		R_btnbi = (RadioButton) findViewById(R.id.R_btnbi);// 获取鼻部按钮对象
		R_btnyan = (RadioButton) findViewById(R.id.R_btnyan);// 获取眼部按钮对象
		R_btnquanshen = (RadioButton) findViewById(R.id.R_btnquanshen);// 获取全身按钮对象
		R_btnqita = (RadioButton) findViewById(R.id.R_btnqita);// 获取其他按钮对象
		raibtnlist = new ArrayList<RadioButton>();
		raibtnlist.add(R_btntou);
		raibtnlist.add(R_btnxiong);
		raibtnlist.add(R_btnpifu);
		raibtnlist.add(R_btnfu);
		raibtnlist.add(R_btnjin);
		raibtnlist.add(R_btnguanjie);
		raibtnlist.add(R_btnyao);
		raibtnlist.add(R_btnkou);
		raibtnlist.add(R_btngu);
		raibtnlist.add(R_btnlian);
		raibtnlist.add(R_btngangmen);
		raibtnlist.add(R_btnnv);
		raibtnlist.add(R_btnnan);
		raibtnlist.add(R_btnjian);
		raibtnlist.add(R_btnshangzhi);
		raibtnlist.add(R_btnxiazhi);
		raibtnlist.add(R_btner);
		raibtnlist.add(R_btnbi);
		raibtnlist.add(R_btnyan);
		raibtnlist.add(R_btnquanshen);
		raibtnlist.add(R_btnqita);
		raibtnlist.add(R_btnbei);
		raibtnlist.add(R_btntun);
	}

	@Override
	public void initListeners() {
		backbtn_symp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_sym_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing after starting the home screen removes this activity from the back
				// stack, so Back will not return here.
				IntentUtil.setIntentStartActivity(SymptomActivity.this,
						WebActivity.class);
				finish();
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the stored share text when a non-empty title is present; otherwise it falls
				// back to a fixed promotional title and download link.
				if(shareTitle!=null && !shareTitle.isEmpty()){
					showShare(SymptomActivity.this, shareTitle, shareContent);
				}else{
					showShare(
							SymptomActivity.this,
							"为了您的健康《健康中心》  下载地址：",
							"http://203.0.113.10:8001/update/HealthCenter.apk"
							);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes list directly. For example, tapping the third row gives
				// position 2, so list.get(2) is sent as "symptom" and 2 is sent as "itemid".
				String symptom = list.get(position);
				Bundle data = new Bundle();
				data.putString("symptom", symptom);
				data.putInt("itemid", position);
				IntentUtil.setIntentStartActivity(SymptomActivity.this,
						AccompanySymptomActivity.class, data);
			}
		});
	}

	// 初始化标题栏2
	private void initTitle2() {
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText("主诉症状");
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		// 初始化标题栏2
		initTitle2();
		// 分辨率

		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		final ScrollView scrollView = (ScrollView) findViewById(R.id.rad_scrolview);

		// 获取intent传递的数据
		mybundle = getIntent().getBundleExtra("mybundle");
		String part = mybundle.getString("part");
		// A "key" value equal to the literal "key" selects keyword search; any other value treats
		// part as a body-part name.
		if (!mybundle.getString("key").equals("key")) {
			netWorkHttp(part);// 请求部位
		} else {
			netWorkHttpFind(part);// 请求关键字
		}
		// 设置标题
		tv_disea_name.setText(part + "常见症状");
		// 根据搜索的部位确定

		for (final RadioButton radi : raibtnlist) {
			// Labels are compared after trimming, so the exact button for the part gets checked.
			// Scrolling is posted so it runs later on the UI thread instead of inside initData.
			if (part.trim().equals(radi.getText().toString().trim())) {
				// 设置焦点跟随
				radi.setChecked(true);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, (int) radi.getY());

					}
				});
			}
			// A request for "头" matches the button labelled "头部", because the sent name and the
			// label differ.
			if (part.trim().equals("头") && radi.getText().equals("头部")) {
				radi.setChecked(true);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, (int) radi.getY());

					}
				});
			}
			// The sent part names for the reproductive buttons are longer than their labels, so
			// they are matched explicitly; these two scroll only to half the button's Y.
			if (part.trim().equals("男性生殖部位")) {
				if (radi.getText().equals("男性生殖")) {
					radi.setChecked(true);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, (int) radi.getY() / 2);
					}
				});
				}
			}
			if (part.trim().equals("女性生殖部位")) {
				if (radi.getText().equals("女性生殖")) {
					radi.setChecked(true);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, (int) radi.getY() / 2);
					}
				});
				}
			}
			// ScrollView.scrollTo clamps to its scroll range, so the negative offset here ends up
			// at the top of the list.
			if (part.trim().equals("颈")) {
				if (radi.getText().equals("颈（喉）")) {
					radi.setChecked(true);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, -(int) radi.getY());
					}
				});
				}
			}
		}
	}

	// 部位搜索症状列表界面，以及点击每个点进入你其伴随的症状，ID号
	public void setSymptomAdaput(String jsondata) {
		// Parses the part-search response. An empty result hides the list and shows the empty-text
		// view; otherwise a new adapter replaces the old one.
		list = JsonDataTest.jsonParse(jsondata);
		if (list.size() != 0) {
			SymptomAdapter adapter = new SymptomAdapter(SymptomActivity.this,
					list, R.layout.selfdiagnostics_item_symptom);
			listview.setAdapter(adapter);
			listview.setVisibility(listview.VISIBLE);
			tvnull.setVisibility(tvnull.GONE);
		} else {
			tvnull.setVisibility(tvnull.VISIBLE);
			listview.setVisibility(listview.GONE);
		}
	}

	// 关键字搜索适应
	public void setSymptomAdapterkey(String jsondata) {
		// Same as setSymptomAdaput, but uses the keyword-response parser.
		list = JsonDataTest.jsonParsekey(jsondata);
		if (list.size() != 0) {
			SymptomAdapter adapter = new SymptomAdapter(SymptomActivity.this,
					list, R.layout.selfdiagnostics_item_symptom);
			listview.setAdapter(adapter);
			listview.setVisibility(listview.VISIBLE);
			tvnull.setVisibility(tvnull.GONE);
		} else {
			tvnull.setVisibility(tvnull.VISIBLE);
			listview.setVisibility(listview.GONE);
		}
	}

	// 网络请求
	public void netWorkHttp(String part) {
		RequestParams params = new RequestParams();
		// The request body is a single-quoted JSON-like string whose type "part" tells the server
		// to search by body part; part is inserted as given.
		params.put("part", "{'id':'1234','type':'part','part':'" + part + "'}");
		// The reply is delivered to handler with what code 1, which leads to setSymptomAdaput.
		NetWork.post("http://www.cms.example/interface/hma/AutognosisInterface.php?c=autognosis", params, handler, 1);
	}

	// 关键字搜素
	public void netWorkHttpFind(String part) {
		RequestParams params = new RequestParams();
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. For example, a'b becomes a\'b; with the order reversed it would
		// become a\\'b.
		params.put("part", "{'id':'1234','type':'keys','part':'"
				+ part.replace("\\", "\\\\").replace("'", "\\'") + "'}");
		// Code 11 routes the reply to setSymptomAdapterkey.
		NetWork.post("http://www.cms.example/interface/hma/AutognosisInterface.php?c=autognosis", params, handler, 11);
	}

	// 单击事件
	public void ronClick(View v) {
		switch (v.getId()) {
		case R.id.R_btntou:
			netWorkHttp("头");
			tv_disea_name.setText("头部常见症状");
			break;
		case R.id.R_btnxiong:
			netWorkHttp("胸");
			tv_disea_name.setText("胸部常见症状");
			break;
		case R.id.R_btnpifu:
			netWorkHttp("皮肤");
			tv_disea_name.setText("皮肤常见症状");
			break;
		case R.id.R_btnfu:
			netWorkHttp("腹");
			tv_disea_name.setText("腹部常见症状");
			break;
		case R.id.R_btnjin:
			netWorkHttp("颈");
			tv_disea_name.setText("颈部常见症状");
			break;
		case R.id.R_btnguanjie:
			netWorkHttp("关节");
			tv_disea_name.setText("关节常见症状");
			break;
		case R.id.R_btnyao:
			netWorkHttp("腰");
			tv_disea_name.setText("腰部常见症状");
			break;
		case R.id.R_btnkou:
			netWorkHttp("口");
			tv_disea_name.setText("口部常见症状");
			break;
		case R.id.R_btngu:
			netWorkHttp("骨");
			tv_disea_name.setText("骨头常见症状");
			break;
		case R.id.R_btnlian:
			netWorkHttp("脸");
			tv_disea_name.setText("脸部常见症状");
			break;
		case R.id.R_btngangmen:
			netWorkHttp("肛门");
			tv_disea_name.setText("肛门常见症状");
			break;
		case R.id.R_btnnv:
			// The two reproductive buttons send the full part names that initData also matches on.
			netWorkHttp("女性生殖部位");
			tv_disea_name.setText("女性生殖部位症状");
			break;
		case R.id.R_btnnan:
			netWorkHttp("男性生殖部位");
			tv_disea_name.setText("男性生殖部位症状");
			break;
		case R.id.R_btnjian:
			netWorkHttp("肩");
			tv_disea_name.setText("肩部常见症状");
			break;
		case R.id.R_btnshangzhi:
			netWorkHttp("上肢");
			tv_disea_name.setText("上肢常见症状");
			break;
		case R.id.R_btnxiazhi:
			netWorkHttp("下肢");
			tv_disea_name.setText("下肢常见症状");
			break;
		case R.id.R_btnbei:
			netWorkHttp("背");
			tv_disea_name.setText("背部常见症状");
			break;
		case R.id.R_btntun:
			netWorkHttp("臀");
			tv_disea_name.setText("臀部常见症状");
			break;
		case R.id.R_btner:
			netWorkHttp("耳");
			tv_disea_name.setText("耳部常见症状");
			break;
		case R.id.R_btnbi:
			netWorkHttp("鼻");
			tv_disea_name.setText("鼻部常见症状");
			break;
		case R.id.R_btnyan:
			netWorkHttp("眼");
			tv_disea_name.setText("眼部常见症状");
			break;
		case R.id.R_btnquanshen:
			netWorkHttp("全身");
			tv_disea_name.setText("全身常见症状");
			break;
		case R.id.R_btnqita:
			netWorkHttp("其他");
			tv_disea_name.setText("其他常见症状");
			break;
		default:
			break;
		}
	}

	/**
	 * 分享
	 *
	 * @param context
	 *            内容所要携带的上下文
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	public void showShare(Activity context, String title, String content) {
		// Sends plain text through the system chooser: the subject is the title with a prefix, and
		// the body is the title and content joined by one space.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享:" + title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + content);
		context.startActivity(Intent.createChooser(intent, "选择分享"));

	}
}
