/*
 * Abstract base activity that registers itself with AppManager, records the screen size in pixels,
 * then runs the subclass setup hooks setContentView, initViews, initListeners and initData in that
 * fixed order. Optional widget groups (title bar, refresh panel, no-content label, bottom menu)
 * are bound by id only when a subclass calls the matching init method, and the visibility helpers
 * skip any group that is still null. One shared click listener routes the back, home, share and
 * refresh buttons by view id. The protected handler shows a toast and the failure panel for the
 * two NetWork codes, then always forwards the message to handlerMsg.
 */
package com.nortarex.plug.food;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.plug.common.util.NetWork;
import com.syratec.www.hma.R;

public abstract class HealthFoodBaseActivity extends Activity {

	protected Button btnBack;
	protected TextView tvTitle;
	protected TextView tvName;
	
	protected String shareContent;//分享的内容，短文
	protected String shareTitle;//分享标题
	
	protected int mScreenWidth;
	protected int mScreenHeight;
	
	private Button btnRefresh;
	private ProgressBar pbRefresh;
	private TextView tvNoContent;
	private TextView tvRefreshFail;
	private LinearLayout llContent;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering first lets AppManager finish this activity later from the back key, the back
		// button or the home button.
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics metric = new DisplayMetrics();
		// The screen size is measured before setContentView, so subclasses can already read
		// mScreenWidth and mScreenHeight inside their hooks.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
		// The order matters: views can only be found once the layout is set, listeners need those
		// views, and data loading comes last.
		setContentView();
		initViews();
		initListeners();
		initData();
	}
	
	// 设置content
	public abstract void setContentView();

	// 初始化Views
	public abstract void initViews();

	// 初始化监听器
	public abstract void initListeners();

	// 初始化Data
	public abstract void initData();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: {
			// After AppManager finishes this activity, the key event is still passed on to super.
			AppManager.getAppManager().finishActivity(this);
			break;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 初始化标题栏,返回按钮+标题
	 */
	protected void initTitle2() {
		btnBack = (Button) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// The layout must contain btnBack, or findViewById returns null and this call throws.
		btnBack.setOnClickListener(listener);
	}
	
	/**
	 * 初始化刷新，有进度条刷新、刷新按钮、失败提示
	 */
	protected void initRefresh(){
		pbRefresh = (ProgressBar) findViewById(R.id.pbRefresh);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		tvRefreshFail= (TextView) findViewById(R.id.tvRefreshFail);
		llContent= (LinearLayout) findViewById(R.id.llContent);
		// Until this runs, the four refresh fields stay null and every visibility helper leaves
		// them alone.
		btnRefresh.setOnClickListener(listener);
	}
	
	/**
	 * 初始化无内容,只有文本内容
	 */
	protected void initNoContent(){
		tvNoContent= (TextView) findViewById(R.id.tvNoContent);
	}
	
	/**
	 *  提示刷新，用于没有网络
	 */
	protected void showNoWeb(){
		// The null checks let subclasses that never call initRefresh or initNoContent still call
		// these helpers without crashing.
		if(llContent != null){
			// INVISIBLE rather than GONE, so the content keeps its layout space.
			llContent.setVisibility(View.INVISIBLE);
		}
		if(pbRefresh!= null){
			pbRefresh.setVisibility(View.INVISIBLE);
		}
		if(btnRefresh != null){
			btnRefresh.setVisibility(View.VISIBLE);
		}
		if(tvRefreshFail != null){
			tvRefreshFail.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 *  提示刷新，用于出错
	 */
	protected void showError(){
		if(llContent != null){
			llContent.setVisibility(View.INVISIBLE);
		}
		if(pbRefresh!= null){
			pbRefresh.setVisibility(View.INVISIBLE);
		}
		if(btnRefresh != null){
			btnRefresh.setVisibility(View.VISIBLE);
		}
		if(tvRefreshFail != null){
			tvRefreshFail.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * 隐藏内容,显示无数据内容提示
	 */
	protected void showNoContent() {
		// Only the no-content label and the content area are touched; the refresh panel keeps its
		// current state.
		if(tvNoContent != null){
			tvNoContent.setVisibility(View.VISIBLE);
		}
		if(llContent != null){
			llContent.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 隐藏无数据提示,显示内容
	 */
	protected void hideNoContent() {
		if(llContent != null){
			llContent.setVisibility(View.VISIBLE);
		}
		if(tvNoContent != null){
			tvNoContent.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 更新内容布局
	 */
	protected void showContent() {
		if(pbRefresh!= null){
			pbRefresh.setVisibility(View.INVISIBLE);
		}
		if(btnRefresh != null){
			btnRefresh.setVisibility(View.INVISIBLE);
		}
		if(tvRefreshFail != null){
			tvRefreshFail.setVisibility(View.INVISIBLE);
		}
		if(llContent != null){
			llContent.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the whole refresh panel and the content area, whereas showContent reveals the content.
	 */
	protected void hideContent() {
		if(pbRefresh!= null){
			pbRefresh.setVisibility(View.INVISIBLE);
		}
		if(btnRefresh != null){
			btnRefresh.setVisibility(View.INVISIBLE);
		}
		if(tvRefreshFail != null){
			tvRefreshFail.setVisibility(View.INVISIBLE);
		}
		if(llContent != null){
			llContent.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The layout must contain both btnHome and btnShare.
	 */
	public void initMenu() {
		Button btnHome = (Button) findViewById(R.id.btnHome);
		Button btnShare = (Button) findViewById(R.id.btnShare);

		btnHome.setOnClickListener(listener);
		btnShare.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			AppManager manager = AppManager.getAppManager();

			switch (v.getId()) {
			case R.id.btnBack:
				manager.finishActivity(HealthFoodBaseActivity.this);
				break;
			case R.id.btnHome:
				// Home closes every activity that AppManager tracks, not just this one.
				manager.finishAllActivity();
				break;
			case R.id.btnShare:
				// The subclass's shareTitle and shareContent are used when the title is non-empty;
				// otherwise a fixed app message with a download address is shared.
				if(shareTitle != null && !shareTitle.isEmpty()){
					showShare(HealthFoodBaseActivity.this,
							shareTitle, shareContent);
				}else{
					showShare(HealthFoodBaseActivity.this, "为了您的健康《健康中心》  下载地址：",
							"http://downloads.example:8001/update/HealthCenter.apk");
				}
				
				
				break;
			case R.id.btnRefresh:
				//刷新页面
				pbRefresh.setVisibility(View.VISIBLE);
				btnRefresh.setVisibility(View.INVISIBLE);
				tvRefreshFail.setVisibility(View.INVISIBLE);
				// The spinner stays visible until a handler message calls showContent, showNoWeb
				// or showError.
				sendRefresh();
			default:
				break;
			}
		}

	};
	
	/**
	 * 处理
	 * <p>Handler
	 */
	protected abstract void handlerMsg(Message msg);
	/**
	 * 刷新,在handlerMsg中进行回掉
	 */
	protected abstract void sendRefresh();

	/**
	 * For example, a title T and content C give the subject "分享:T" and the body "T C"; the chooser
	 * lets the user pick the target app.
	 */
	public void showShare(Activity context, String title, String content) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享:" + title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + content);
		context.startActivity(Intent.createChooser(intent, "选择分享"));
	}

	/**
	 * A Handler built without a looper binds to the thread that constructs the activity.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NetWork.NETWORK_NULL: {
				Toast.makeText(HealthFoodBaseActivity.this, "无网络连,请检查网络", Toast.LENGTH_LONG).show();
				showNoWeb();
				break;
			}
			case NetWork.NETWORK_ERROR: {
				// A non-null msg.obj is shown as the error text, so senders can pass a specific
				// reason.
				Toast.makeText(HealthFoodBaseActivity.this, msg.obj != null ? msg.obj.toString() : "连接服务器失败",
						Toast.LENGTH_LONG).show();
				showError();
				break;
			}

			default:
				break;
			}
			// handlerMsg gets every message, including the two network codes, after the base
			// reaction above.
			handlerMsg(msg);
		}
	};
}
