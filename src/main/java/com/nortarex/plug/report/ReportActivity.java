/*
 * Edits a table of report rows for one examination and passes them on for evaluation. initData
 * parses the "data" extra through ReportJson.getReports into reports, which ReportBaseAdapter
 * displays. The add and delete buttons edit that same list and then refresh the adapter. Submit
 * requires every row to have a name and a result, then sends the rows as a Parcelable array to
 * ReportResultsActivity. Network replies return on myHandler by request code, and saveReport
 * stores rows locally under an account that pwdAndUsername obtains.
 */
package com.nortarex.plug.report;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.hma.browser.MyAppApplication;
import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.common.PlugBaseActivity;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.JSONUtil;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.common.util.TimeUtil;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.menstrual.util.StringUtil;
import com.nortarex.plug.menstrual.util.ToastUtil;
import com.nortarex.plug.report.adapter.ReportBaseAdapter;
import com.nortarex.plug.report.db.ReportDB;
import com.nortarex.plug.report.model.Report;
import com.syratec.www.hma.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * The suppressed lint checks cover the MODE_WORLD_READABLE preference access in getUsername.
 */
@SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ReportActivity extends PlugBaseActivity implements View.OnClickListener {
	private ListView lvReport;
	private Button btnAdd, btnDelete, btnSubmit;
	// The list given to the current adapter; add and delete edit it in place, so it and adapter
	// are always replaced together.
	private List<Report> reports;
	private Button btn_rep_back;
	private ReportBaseAdapter adapter;
	TextView tv_examine_name;
	private String report_name;
	private Button btn_are_home;
	private Button btn_are_share;
	private Button btn_are_histrepo;
	// 提醒报警气泡
	private View viewtixing;
	private TextView btn_tx;
	private PopupWindow poputixing;
	private TextView Tv_tishi2;
	private ReportDB reportDB;
	// The randomly drawn account number from pwdAndUsername, kept apart from the String username
	// locals in the methods below.
	private int username;
	// Codes 15 and 19 match the request codes passed to NetWork.post in netWork and
	// pwdAndUsername; the NetWork constants bring the fail and no-network toasts.
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				String detail = (String) msg.obj;
				// reports and adapter are rebuilt together from the reply, so later add and delete
				// clicks act on the list just given to the new adapter.
				reports = ReportJson.getReports(JSONUtil.getJSONObject(detail));
				adapter = new ReportBaseAdapter(ReportActivity.this, reports);
				lvReport.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 19:
				String registerReply = (String) msg.obj;
				// The registration reply is only logged; nothing is parsed or stored from it.
				System.out.println("注册：" + registerReply);
				break;

			case NetWork.NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), R.string.network_fail,
						Toast.LENGTH_LONG).show();
				break;

			case NetWork.NETWORK_NULL:
				Toast.makeText(getApplicationContext(), R.string.network_no,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.report);
	}

	@Override
	public void initViews() {
		lvReport = (ListView) findViewById(R.id.lvReport);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btn_tx = (TextView) findViewById(R.id.btn_tx);
		tv_examine_name = (TextView) findViewById(R.id.tv_examine_name);
		btn_rep_back = (Button) findViewById(R.id.btn_rep_back);
		btn_are_home = (Button) findViewById(R.id.btn_are_home);
		btn_are_histrepo = (Button) findViewById(R.id.btn_are_histrepo);
		btn_are_share = (Button) findViewById(R.id.btn_are_share);
		// The popup is built once here and reused by every btn_tx click.
		initPopuwin();
	}

	@Override
	public void initListeners() {
		btnAdd.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btn_tx.setOnClickListener(this);
		btn_rep_back.setOnClickListener(this);
		btn_are_home.setOnClickListener(this);
		btn_are_histrepo.setOnClickListener(this);
		btn_are_share.setOnClickListener(this);
	}

	@Override
	public void initData() {
		reports = new ArrayList<Report>();
		// 接收从上一个activity传递过来的数据
		Intent intent = getIntent();
		String data = intent.getStringExtra("data");
		report_name = intent.getStringExtra("report_name");
		// A missing extra shows as the text "null" followed by the suffix, because string
		// concatenation prints null that way.
		tv_examine_name.setText(report_name + "检查报告单");
		// 调用报告单处理类，将报告单数据保存到报告单对象中
		reports = ReportJson.getReports(JSONUtil.getJSONObject(data));
		// 实例化适配器
		adapter = new ReportBaseAdapter(this, reports);
		// 将适配器加载到列表中显示
		lvReport.setAdapter(adapter);
		// saveReport and pwdAndUsername write through reportDB, so they depend on this line having
		// run.
		reportDB = new ReportDB(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rep_back:
			finish();
			break;
		case R.id.btnAdd:
			// 添加一行数据
			reports.add(new Report());
			// Selects the new last index; for example, 3 rows become 4 and index 3 is selected.
			lvReport.setSelection(reports.size() - 1);
			adapter.notifyDataSetChanged();
			break;
		case R.id.btnDelete:
			// 删除最后一行
			if (reports.size() == 1) {
				// A single remaining row is replaced by a blank Report instead of being removed,
				// so this button never leaves the table empty; for example, one filled row becomes
				// one empty row.
				ToastShowMsg.getShowShortToash("已经是最后一行了");
				reports.clear();
				Report report = new Report();
				reports.add(report);
				adapter.notifyDataSetChanged();
			} else if (!reports.isEmpty()) {
				// Otherwise the last row is dropped and the view moves to the new last row; an
				// already empty list is left as is.
				reports.remove(reports.size() - 1);
				lvReport.setAdapter(adapter);
				lvReport.setSelection(reports.size() - 1);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_tx:
			// Drops the popup under btn_tx, shifted right by the button's x position and 170 px
			// upward.
			poputixing.showAsDropDown(v, (int) v.getX(), -170);
			break;
		case R.id.btnSubmit:
			// 跳转到报告结果列表页面
			if (isOkSubmit()) {
				// The rows travel as Parcelable extras, so the array copy only works because
				// Report is stored into a Parcelable[].
				Intent i = new Intent(ReportActivity.this,
						ReportResultsActivity.class);
				i.putExtra("REPORT_NAME", report_name);
				Parcelable[] array = new Parcelable[reports.size() + 2];
				reports.toArray(array);
				i.putExtra("REPORTS", array);
				startActivity(i);
			}
			break;
		case R.id.btn_are_home:
			// 跳转到主页面
			IntentUtil.setIntentStartActivity(ReportActivity.this,
					WebActivity.class);
			// Unlike the history button, this closes the editor after opening the main page, so it
			// is not left on the back stack.
			finish();
			break;
		case R.id.btn_are_histrepo:
			// 历史报告单
			IntentUtil.setIntentStartActivity(ReportActivity.this,
					HistoryRepotListActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查数据输入完整性
	 * 
	 * @return
	 */
	private boolean isOkSubmit() {
		// Returns true only when the list is non-empty and every row has both a name and a result.
		// The first incomplete row stops the check with a toast. Code, unit and reference are
		// never checked.
		boolean isOk = false;
		if (reports == null || reports.isEmpty()) {
			ToastUtil.showText(this, "数据为空不能提交");
		} else {
			for (Report report : reports) {
				if (!StringUtil.isEmpty(report.getName())
						&& !StringUtil.isEmpty(report.getResult())) {
					continue;
				} else {
					ToastUtil.showText(this, "还有字段未填写,请填写完整后提交");
					return false;
				}
			}
			isOk = true;
		}
		return isOk;
	}

	/**
	 * 保存本地报告单数据
	 */
	public void saveReport() {
		// Inserts one row per report into the report table. Each row's report_name is
		// TimeUtil.getTime() placed before the examination name.
		SQLiteDatabase db = reportDB.getWritableDatabase();
		// Resolved on every save; without the other package installed, each call draws and
		// registers a fresh account.
		String username = pwdAndUsername();
		System.out.println("健康中心账号：" + username);
		for (int i = 0; i < reports.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("username", username);
			values.put("report_name",
					TimeUtil.getTime() + report_name);
			values.put("project_name",
					reports.get(i).getName());
			values.put("code", reports.get(i)
					.getCode());
			values.put("result", reports.get(i)
					.getResult());
			values.put("unit", reports.get(i)
					.getUnit());
			values.put("reference_value",
					reports.get(i).getReference());
			db.insert("report", null, values);
		}
	}

	// 获取账号和密码
	public String pwdAndUsername() {
		// When the other package is installed, its stored account is used. Otherwise a random
		// password and account are drawn, a register request is posted (reply code 19), the pair
		// is stored in userinfo, and the account is returned as text.
		String username = null;
		if (MyAppApplication.checkAPP(this,
				"com.nortarex.healthcenter")) {
			username = getUsername();
		} else {
			Random random = new SecureRandom();
			// %06d pads to six digits; for example, 4213 becomes "004213".
			String pwd = String.format(Locale.US, "%06d", random.nextInt(1000000));
			// Six digits above 100000, so every account drawn is registered and stored below.
			this.username = 100001 + random.nextInt(899999);
			if (this.username > 100000) {
				RequestParams params = new RequestParams();
				params.put("data", "{'type':'register','account':'"
						+ this.username + "','password':'" + pwd + "'}");
				NetWork.post("https://www.report-api.example/interface/hma/UserInterface.php?m=regist&data=jsonstr", params,
						myHandler, 19);

				// The local userinfo row is written right after posting, without waiting for the
				// code 19 reply.
				SQLiteDatabase db = reportDB.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("username", this.username);
				values.put("pwd", pwd);
				db.insert("userinfo", null, values);
			}
			username = "" + this.username;
		}
		return username;
	}

	/**
	 * 获取用户登录信息
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public String getUsername() {
		// Reads "account" from the other package's "user" preferences through a package context.
		// It returns "" when the key is absent, and null after a toast when the package is not
		// found.
		String username = null;
		try {
			Context otherContext = createPackageContext(
					"com.nortarex.healthcenter",
					Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences userPreferences = otherContext
					.getSharedPreferences("user", Context.MODE_WORLD_READABLE);
			username = userPreferences.getString("account", "");
		} catch (PackageManager.NameNotFoundException e) {
			ToastShowMsg.getShowLongToash("获取用户名为空");
		}
		return username;
	}

	public void initPopuwin() {
		viewtixing = getLayoutInflater().inflate(R.layout.popupwin_tixing, null);
		poputixing = new PopupWindow(viewtixing, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		poputixing.setBackgroundDrawable(new ColorDrawable());
		// 设置点击窗口外边窗口消失
		poputixing.setFocusable(true);
		poputixing.setOutsideTouchable(false);
		poputixing.setSplitTouchEnabled(true);
		Tv_tishi2 = (TextView) viewtixing.findViewById(R.id.Tv_tishi2);
		// The warning label is drawn in orange in front of the hint text; Html.fromHtml turns the
		// font tag into styled text.
		String Warn = getResources().getString(R.string.Warn);
		String warn_tishi2 = getResources().getString(R.string._browser_tishi2);
		Tv_tishi2.setText(Html.fromHtml(" 　　<font color=#fe7900>" + Warn
				+ "</font>" + warn_tishi2));
	}

	// Posts a report_examine query for the given type name; code 15 in myHandler then rebuilds the
	// list and adapter from the reply.
	public void netWork(String str) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", "12345");
		map.put("type", "report_examine");
		map.put("type_name", str);
		JSONObject jsonObject = new JSONObject(map);
		params.put("part", jsonObject.toString());
		System.out.println(params);
		NetWork.post("http://www.report-api.example/interface/hma/ReportInterface.php", params, myHandler, 15);
	}
}
