/*
 * Runs a browser screen that loads the URL passed in its launching intent into a WebView inside a
 * pull-down refresh container. It also offers toolbar buttons, two popup menus and a grid popup
 * that open the app's health feature screens. initWeb, called from initData, uses mWebView and
 * ref, so initViews must have run before initData. Load errors are recorded in hasReceiveError by
 * the WebViewClient, and onPageFinished reads and clears that flag to switch between the page and
 * an error view. Voice input arrives through a Handler that appends text to the search box, and
 * the back key walks page history before it offers to exit.
 */
package com.nortarex.hma.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.hma.browser.popupmenu.AskPopup;
import com.nortarex.hma.browser.popupmenu.BeanFactory;
import com.nortarex.hma.browser.popupmenu.MoreMenuPopup;
import com.nortarex.plug.appointment.AppointmentDepartmentActivity;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.common.view.CommonDialog;
import com.nortarex.plug.common.view.SuperEditText;
import com.nortarex.plug.common.voice.WriteVoice;
import com.nortarex.plug.food.HealthFoodHomeActivity;
import com.nortarex.plug.food.db.DbFood;
import com.nortarex.plug.update.SharedPrefer;
import com.nortarex.plug.menstrual.ui.MenstrualMainActivity;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.nortarex.plug.report.ExamineActivity;
import com.nortarex.plug.report.HealthCenterManager;
import com.nortarex.plug.report.HealthCenterManager.OnCompletedListener;
import com.nortarex.plug.selfdiagnostics.SelfDiagnosisAtivity;
import com.nortarex.plug.update.UpdateManager;
import com.nortarex.plug.weight.WeightTestActivity;
import com.syratec.www.hma.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class WebActivity extends BaseActivity implements OnClickListener {
	
	// Holds the "tel" and "chatUrl" values read by the ask popup handlers; it stays null until
	// initData opens it.
	SharedPreferences initData = null;
	private WebView mWebView;
	// Static, so it is shared by every instance; initWeb sets it from the launch intent and
	// onNewIntent sets it from later intents.
	private static String currentUrl = "";
	private WebSettings  settings ;
	private View view;
	private LinearLayout lin_browser_head,lin_browser_tail;

	 private PopupWindow popuwin;
	 LinearLayout lin;
	private GridView gridview;
	 
	private Animation  showAnim, hideAnim;

	private AskPopup askPopup;
	private MoreMenuPopup moreMenuPopup;
	 
	// Screen size is captured once in initData; height is used to build the negative y offsets for
	// the toolbar popups.
	private int width, height;
	private SmoothProgressBar progressBar;

    private RefreshGroup ref;
	
	private SuperEditText findedi;
	private ImageView ivFind, popuwindbtn,btnVoice;
	
	// Built in initData with the handler field, which receives its text and re-enable messages.
	private  WriteVoice voice ;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_web);
	}

	@Override
	public void initViews() {
		// The function popup is built first, so popuwin, lin and the animations exist before any
		// click can reach onClick.
		initPopuwinActivity();
		
		progressBar = (SmoothProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.webview);
        ref = (RefreshGroup) findViewById(R.id.refView);
        ref.setMode(RefreshGroup.MODE_DOWN);
        // A pull-down gesture calls refreshWeb, which always collapses the header when it
        // finishes.
        ref.setOnHeaderViewRefreshListener(new RefreshGroup.OnRefreshListener() {
            @Override
            public void onScrollChanged(int y) {

            }

            @Override
            public void onRefresh() {
                refreshWeb();
            }
        });
		findedi = (SuperEditText) findViewById(R.id.findet);
		btnVoice = (ImageView) findViewById(R.id.btnVoice);

		popuwindbtn = (ImageView) findViewById(R.id.popuwindbtn);
		ivFind = (ImageView) findViewById(R.id.ivFind);
		
		lin_browser_tail = (LinearLayout) findViewById(R.id.lin_browser_tail);
		lin_browser_head = (LinearLayout) findViewById(R.id.lin_browser_head);
		
	}

	@Override
	public void initListeners() {
		btnVoice.setOnClickListener(this);
		ivFind.setOnClickListener(this);
		popuwindbtn.setOnClickListener(this);
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		  // Opens the same private preference file that askMenuItemOnClick reads for the phone
		  // number and chat URL.
		  initData = getSharedPreferences("initData", MODE_PRIVATE);
		  initWeb();
		  
		  // handler is assigned at field construction, so it is already non-null when passed here.
		  voice=new WriteVoice(this,handler);
		  
		  // The display size is read only here and is not updated afterward in this class.
		  Display display = getWindowManager().getDefaultDisplay();
			this.width = display.getWidth();
			this.height = display.getHeight();

	   //复制数据库
		copyDatabase();	
		//检查更新
		UpdateManager mUpdateManager=new UpdateManager(this);
		mUpdateManager.checkUpdateInfo();
	}

	/* 主Activity点击事件 */
	@SuppressLint("ResourceAsColor")
	public void mainMyOnClick(View v) {
		
		// Dispatches the toolbar buttons by view id; unknown ids fall through and do nothing.
		switch (v.getId()) {
		case R.id.webbackwardbtn:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				ToastShowMsg.getShowShortToash("不能后退");
			}
			break;
		case R.id.webforwardbtn:
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			} else {
				ToastShowMsg.getShowShortToash("不能前进");
			}
			break;
		case R.id.webSharebtn:
			showShare(this, "分享",mWebView.getTitle() +": "+mWebView.getUrl());
			break;
		case R.id.webReservatiohbtn:
			try {
				// A popup is fetched on each tap and kept in askPopup so askMenuItemOnClick can
				// hide it later.
				askPopup=BeanFactory.getAskPopup(this);
				// The y offset is the negated sum of the screen height and the button height; for
				// example, 1920 and 120 give -2040. How that value is applied is up to
				// showMenuPopWin.
				askPopup.showMenuPopWin(-100, -height-v.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.webmenubtn:
			try {
				// Stored in moreMenuPopup because menuOnClick hides it; that handler depends on
				// this branch having run first.
				moreMenuPopup=BeanFactory.getMenuPopup(this);
				moreMenuPopup.showMenuPopWin(0, -height-v.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		
	}

	/* 预约popu 点击事件 */
	public void askMenuItemOnClick(View v) {
		// askPopup is assigned only in mainMyOnClick, so this handler depends on that popup having
		// been opened first.
		askPopup.hideMenu();
		switch (v.getId()) {
		case R.id.phone_predetermine_btn:
			CommonDialog commonDialog = new CommonDialog();
			// The call is placed only after the user confirms in the dialog; if "tel" is missing,
			// the number defaults to an empty string.
			commonDialog.showPromptDialog(WebActivity.this,
					"是否拨打电话:" + initData.getString("tel", ""), 0, 0,
					new OnClickListener() {
				        @Override
				        public void onClick(View v) {
				             Intent intent= new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+initData.getString("tel", "")));    
				             startActivity(intent);
				         }
					});
			break;
		case R.id.btn_onlineadvisory:
			// Opens the chat page inside this same WebView, not in a new screen.
			mWebView.loadUrl(initData.getString("chatUrl", ""));
			break;
		case R.id.online_ques_btn:
			Intent intentAsk = new Intent(this,
					QuestionOnlineAvtivity.class);
			startActivity(intentAsk);
			break;
		case R.id.btn_Reservation:
			Intent intent = new Intent(this,
					AppointmentDepartmentActivity.class);
			startActivity(intent);
			break;
		
		}
	}

	/*
	 * 分享消息到其他地方 activityTitle Activity的名字 msgTitle 消息标题 msgText 消息内容 imgPath
	 * 图片路径，不分享图片则传null
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		// Picks the MIME type from imgPath: no path gives text/plain, and an existing regular file
		// gives image/jpg with the file attached as EXTRA_STREAM. A path to a missing file leaves
		// the intent with no type.
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// NEW_TASK lets the chooser start as its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));

	}

	// / 分享
	public void showShare(Activity context, String title, String url) {
		// Used by the share button with the page title and URL; the subject gets a fixed prefix,
		// and the body joins the title and URL with a space.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享：" + title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		context.startActivity(Intent.createChooser(intent, "选择分享"));
	}
	
	private void initShareIntent() {
	    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    // Lists every activity that accepts a plain-text share, then keeps only those whose
	    // package name or activity name contains one of two fixed substrings.
	    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
	    if (!resInfo.isEmpty()) {
	        List targetedShareIntents = new ArrayList<Intent>();
	        for (ResolveInfo info : resInfo) {
	            Intent targeted = new Intent(android.content.Intent.ACTION_SEND);
	            targeted.setType("text/plain");
	            ActivityInfo activityInfo = info.activityInfo;
	           if (activityInfo.packageName.contains("com.sina.weibo") || activityInfo.name.contains("tencent")) { 
	                targeted.putExtra(Intent.EXTRA_TEXT, "分享内容");
	                targeted.setPackage(activityInfo.packageName);
	                targetedShareIntents.add(targeted);
	            }
	        }
	        // The first kept intent becomes the chooser's main target, and the remaining ones are
	        // offered through EXTRA_INITIAL_INTENTS.
	        Intent chooserIntent = Intent.createChooser((Intent) targetedShareIntents.remove(0),"Select app to share");
	        if ( chooserIntent != null) {
	            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targetedShareIntents.toArray(new Parcelable[]{}));
	            try {
	                startActivity(chooserIntent);
	            } catch (android.content.ActivityNotFoundException ex) {
	                // Shows a short message if no activity can handle the chooser.
	                Toast.makeText(this, "Can't find sharecomponent to share", Toast.LENGTH_SHORT).show();
	            }
	        }
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivFind:
			// The text is trimmed before it is checked and before it is passed on, so input that
			// is only spaces counts as empty.
			if ("".equals(findedi.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "请输入搜索内容", 11).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, SearchActivity.class);
				// SearchActivity receives the query under the extra key "findedi".
				intent.putExtra("findedi", findedi.getText().toString().trim());
				startActivity(intent);
			}
			break;
		case R.id.btnVoice:
			// Recognized text comes back as what==1 messages to handler, which appends it to
			// findedi.
			voice.start();
			break;  
		case R.id.popuwindbtn:
			// The show animation plays on the inner layout while the full-screen popup opens
			// anchored 10 px below the tapped button.
			lin.startAnimation(showAnim);
			popuwin.showAsDropDown(v, 0, 10);
			break;

		}
	}

	public void exitApp() {
		CommonDialog dialog=new CommonDialog();
		// After confirmation, the activity finishes and the whole process is terminated, which
		// also ends any other activities.
		dialog.showPromptDialog(this, "确定要退出到桌面吗？", 0, 0, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				  System.exit(0);
			}
		});
	
  }
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
				// what 1 appends msg.obj as text to the search box, what 2 re-enables the voice
				// button, and any other value is ignored.
				switch (msg.what) {
				case 1:
					findedi.append(msg.obj.toString());
					break;
				case 2:
					btnVoice.setEnabled(true);
				}
		}
	};
	
	 /* 菜单popu 点击事件 */
	public void menuOnClick(View v) {
		moreMenuPopup.hideMenu();
		switch (v.getId()) {
		// Hides both browser bars for a full-screen page; onCreateOptionsMenu makes them visible
		// again.
		case R.id.menu_qp:
			lin_browser_tail.setVisibility(View.GONE);
			lin_browser_head.setVisibility(View.GONE);
			break;
		case R.id.menu_sc:
			collect();
			break;
		case R.id.meun_shuaxin:
			// Unlike refreshWeb, this reload skips the network check.
			mWebView.reload();
			break;
		case R.id.menu_exit:
			exitApp();
			break;
		}
     }
	
	/**
	 * 收藏
	 */
	private void collect() {
		HealthCenterManager manager = new HealthCenterManager(this);
		String pkName = getPackageName();

		// A page counts as already saved when the title, the source label built from the app name,
		// the package and the URL all match a stored entry.
		boolean isSave = manager.isDataAlreadySaved(mWebView.getTitle(),"来源："+getApplicationName(), 
				pkName, mWebView.getUrl());
		if (isSave) {
			Toast.makeText(this, "已经收藏了！", Toast.LENGTH_SHORT).show();
		} else {
			manager.saveData(mWebView.getTitle(), 
					"来源："+getApplicationName(),
					pkName, mWebView.getUrl(),
					new OnCompletedListener() {

						@Override
						public void onSuccess(Object arg0) {
						   ToastShowMsg.getShowShortToash("收藏成功");
							
						}

						// A failed save shows nothing to the user.
						@Override
						public void onFailed(String arg0) {
							
						}

					});
		
		}
		
}
	
	/**
	 * 获取应用程序名称
	 */
	public String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			// Reads this package's label from the PackageManager and returns it as a String.
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	/*
	 * 隐藏动画结束后关闭Popuwin
	 */
	private AnimationListener hideAnimationListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// Dismissal is posted 10 ms after the hide animation ends. The isShowing check keeps
			// repeated touches from dismissing a popup that is already gone.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (popuwin != null && popuwin.isShowing()) {
						popuwin.dismiss();
					}
				}
			}, 10);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};
	

	/*
	 * 初始化首页功能选择Popuwin
	 */
	public void initPopuwinActivity() {
		// The popup fills the whole window, so touches outside the grid reach the root view's
		// touch listener.
		view = getLayoutInflater().inflate(
				R.layout.popup_window_change_activity, null);

		popuwin = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popuwin.setAnimationStyle(R.style.menuAnimBottom);
		
		gridview = (GridView) view.findViewById(R.id.hmagridview);
		// lists and imageid are parallel: index i gives the label and icon of grid cell i. Their
		// order must match the position cases in gridviewclikActivity.
		List<String> lists = new ArrayList<String>();
		lists.add("疾病自诊");
		lists.add("食疗养生");
		lists.add("饮食宜忌");
		lists.add("女性生理期");
		lists.add("检查报告单");
	    lists.add("体重测试");
	    
		List<Integer> imageid = new ArrayList<Integer>();
		imageid.add(R.drawable.browes_popuwin_chang_activity_zizeng);
		imageid.add(R.drawable.browes_popuwin_chang_activity_shiliao);
		imageid.add(R.drawable.browes_popuwin_chang_activity_shiji);
		imageid.add(R.drawable.browes_popuwin_chang_activity_shengliqi);
		imageid.add(R.drawable.browes_popuwin_chang_activity_baogaodan);
		imageid.add(R.drawable.browes_popuwin_chang_activity_tizhong);

		gridview.setAdapter(new MyBaseAdapter(this, lists, imageid));
		gridviewclikActivity();
		// Focusable, so the popup takes key events while it is shown.
		popuwin.setFocusable(true);
		lin=(LinearLayout) view.findViewById(R.id.lin_change_activity);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.win_show_anim);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.win_hide_anim);
		// fillAfter keeps the hidden end state of the layout until the delayed dismiss removes the
		// popup.
		hideAnim.setFillAfter(true);
		hideAnim.setAnimationListener(hideAnimationListener);
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Starting the hide animation is what closes the popup, through
				// hideAnimationListener. Returning false leaves the event unconsumed.
				lin.startAnimation(hideAnim);
				return false;

			}
		});

	}

	/* 首页功能点击事件 */
	public void gridviewclikActivity() {

		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 to 5 follow the order of the labels. Cells 1 and 2 open the same
				// food screen and differ only in the "title" extra, and every branch dismisses the
				// popup.
				switch (position) {
				case 0:
					IntentUtil.setIntentStartActivity(WebActivity.this,
							SelfDiagnosisAtivity.class);
					popuwin.dismiss();
					break;
				case 1:
					Intent intent=new Intent(WebActivity.this,HealthFoodHomeActivity.class);
					intent.putExtra("title", HealthFoodHomeActivity.cookbook);
					startActivity(intent);
					popuwin.dismiss();
					break;
				case 2:
					Intent intent2=new Intent(WebActivity.this,HealthFoodHomeActivity. class);
					intent2.putExtra("title", HealthFoodHomeActivity.taboo);
					startActivity(intent2);
					popuwin.dismiss();
					break;
				case 3:
					IntentUtil.setIntentStartActivity(WebActivity.this,
							MenstrualMainActivity.class);
					popuwin.dismiss();
					break;
				case 4:
					IntentUtil.setIntentStartActivity(WebActivity.this,
							ExamineActivity.class);
					popuwin.dismiss();
					break;
					
				case 5:
					IntentUtil.setIntentStartActivity(WebActivity.this,
							WeightTestActivity.class);
					popuwin.dismiss();
					break;
				}
			}

		});

	}


	/* GridView适配器 */
	public class MyBaseAdapter extends BaseAdapter {
		/**
		 * Icons and labels come from the two parallel lists; getCount uses imageid, so listname
		 * must be at least as long.
		 */
		List<String> listname;
		List<Integer> imageid;
		LayoutInflater layoutInflater = null;

		public MyBaseAdapter(Context context, List<String> listname,
				List<Integer> imageid) {
			this.listname = listname;
			this.imageid = imageid;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the drawable id, not the label.
			return imageid.get(arg0);
		}

		@Override
		public int getCount() {
			return imageid.size();
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			// Reuses the recycled row view when one is given and inflates a new one only when it
			// is null.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_changeactivity,
						null);
			}
			ImageView iv = (ImageView) view
					.findViewById(R.id.benjin);
			TextView tv = (TextView) view
					.findViewById(R.id.hometv);
           
			iv.setImageResource(imageid.get(arg0));
			tv.setText(listname.get(arg0));
			return view;
		}
	}
	//显示头部和底部栏
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		// Pressing the menu key restores the bars hidden by menu_qp; returning false means no
		// options menu is shown.
		lin_browser_tail.setVisibility(View.VISIBLE);
		lin_browser_head.setVisibility(View.VISIBLE);
		  return false;
	 }
	 
 
			
	 //复制数据库
	 private  void copyDatabase(){
		 // 设置数据库路径，版本不一致时重新拷贝数据库
		    DbFood.DB_PATH = getDatabasePath(DbFood.DB_NAME).getParent() + "/";

           int version=SharedPrefer.getVersion(this);	
	    	 // The database is copied whenever the stored version differs from DbFood.VERSION. The
	    	 // new version is saved only after a successful copy, so a failed copy is tried again
	    	 // on the next start.
	    	 if(!( version==DbFood.VERSION)){
	    		 try {
					DbFood.copyDatabase(MyAppApplication.context);
					SharedPrefer.saveVersion(this, DbFood.VERSION);
				} catch (IOException e) {
					System.out.println("拷贝数据库失败");
					 e.printStackTrace();
				}
	    	 }
	 }
	//初始化webview
	public void initWeb(){
		settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);	 
		settings.setUseWideViewPort(true);
		// GBK is used for pages that do not declare their own charset.
		settings.setDefaultTextEncodingName("GBK");//设置默认编码为GBK
		settings.setRenderPriority(RenderPriority.HIGH);
		// The launch intent must carry a "url" extra; it is trimmed and loaded straight away.
		currentUrl= getIntent().getStringExtra("url").trim();
		mWebView.loadUrl(currentUrl);
			mWebView.setWebViewClient(new WebViewClient() {
				 @Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					 Log.i("WebTag", url);
					 // tel: links open a confirmation dialog instead of loading; for example,
					 // "tel:12345" yields the number "12345" through substring(4). Every other URL
					 // is loaded in this same WebView, and returning true tells the WebView the
					 // navigation was handled here.
					 if( url.startsWith("tel:",0)){
						 final String number = url.substring(4);
						 CommonDialog commonDialog = new CommonDialog();
						 commonDialog.showPromptDialog(WebActivity.this,
								 "是否拨打电话:" + number, 0, 0,
								 new OnClickListener() {
							         @Override
							         public void onClick(View v) {
							             Intent intent= new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));    
							             startActivity(intent);
							         }
								 });
					 }else{
						 view.loadUrl(url);
					 }
			
					return true;
				 
				 }
                @Override
                 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                     super.onReceivedError(view, errorCode, description, failingUrl);
                   Toast.makeText(WebActivity.this,"加载失败！", Toast.LENGTH_LONG).show();
                    // This only sets the flag; the next onPageFinished decides whether to show the
                    // error view.
                    hasReceiveError = true;
                  }
                @Override
                  public void onPageFinished(WebView view, String url) {
                     super.onPageFinished(view, url);
                     // A page that finishes after an error is swapped for the error view, and
                     // otherwise the WebView is shown. Clearing the flag afterward lets a later
                     // successful load show the page again.
                     if(hasReceiveError){
                         ref.showErrorView();
                         mWebView.setVisibility(View.GONE);
                     }else{
                         ref.hideErrorView();
                         mWebView.setVisibility(View.VISIBLE);
                     }
                    hasReceiveError = false;
                    }
			    });
			
	        mWebView.setWebChromeClient(new WebChromeClient(){
	        	
	        	 /**
                 *
                 * @param newProgress
                 *            加载完成度
                 */
	        	@Override
				public void onProgressChanged(WebView view, int newProgress) {
					 super.onProgressChanged(view, newProgress);
					 // The bar is shown again on every progress update, so each new load makes it
					 // reappear.
					 progressBar.setVisibility(View.VISIBLE);
				
					// The window progress scale runs from 0 to 10000, so the 0 to 100 page value
					// is multiplied by 100; for example, 45 becomes 4500.
					WebActivity.this.setProgress(newProgress * 100);
					if(newProgress==100){
						  progressBar.setVisibility(View.GONE);
					}
				}
	        	
	         	/**
	        	 *
	        	 * @param url
	        	 *        网址
	        	 * @param message
	        	 *         提示消息
	        	 * @param result
	        	 * 点击取消或确认
	        	 *
	        	 */
	        	@Override
	        	public boolean onJsAlert(WebView view, String url, String message,
	        	JsResult result) {
	        	 // Keeps the default alert handling.
	        	 return   super.onJsAlert(view, url, message, result);
	        	}
			});
	        
	        mWebView.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					// Back with page history goes back one page and consumes the key. Without
					// history the key is not handled here and reaches onKeyDown, which offers to
					// exit.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
					{
						mWebView.goBack(); // 返回上一个网页
						handled = true;
					}
					return handled;
				}
			});
	   
	        
	}
	
	/**
     * 按下返回退出
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

          // Only when there is no page history left does back open the exit dialog; other keys go
          // to the default handling.
          if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
        	exitApp();
        	return true;
           }

        return super.onKeyDown(keyCode, event);

  }
    /**
     * 刷新网页
     */
    public void refreshWeb() {
        // An isNetWork result of -1 is treated as no connection.
        boolean isNetWork=NetWork.isNetWork(MyAppApplication.context)!=-1;
       if(isNetWork){
        mWebView.reload();
       }else {
           // With no connection the page and progress bar are hidden and the error view is shown
           // instead of reloading.
           mWebView.setVisibility(View.GONE);
           ref.showErrorView();
           progressBar.setVisibility(View.GONE);
           ToastShowMsg.getShowShortToash("网络异常，请检查你的网络！");
       }
       //刷新完成后收回刷新图标
       ref.doHeaderViewRefreshComplete();
    }

	//处理新的Intent，加载传入的网址
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// currentUrl is overwritten even when the new intent has no "url" extra, but a null value
		// loads nothing. Otherwise the trimmed URL loads in the existing WebView.
		currentUrl = intent.getStringExtra("url");
		if(currentUrl!=null){
			mWebView.loadUrl(currentUrl.trim());
		}
	}
    // Set by onReceivedError and read then cleared by onPageFinished.
    boolean hasReceiveError = false;//是否接收到网页的错误
}
