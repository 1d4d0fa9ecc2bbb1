/*
 * Body-part self-diagnosis screen. Buttons are placed at fixed fractions of the display size, and
 * most open SymptomActivity with a Bundle holding "part" and "key", built by changeActivityIntent.
 * The head button instead shows a popup whose entry ids are handled by onClicSelfDiagnosisPoPu,
 * which opens the same screen with a fixed part and then dismisses the popup. The search box sends
 * its typed text, and a voice helper fills that box by posting messages to the handler. A title
 * bar offers back, home and a plain-text share chooser.
 */
package com.nortarex.plug.selfdiagnostics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.common.voice.WriteVoice;
import com.syratec.www.hma.R;

/**疾病自诊页面,专门用于显示身体各个部位边上的按钮,然后点击上到下面去查询该部位的疾病
 *
 */
public class SelfDiagnosisAtivity  extends BaseActivity implements OnClickListener{
	/**
	 * Built by initPopuwinHead at the end of initViews; it must exist before headbtn can be
	 * clicked.
	 */
	private PopupWindow headpopu;
	private View viewhead;
	private View viewreproduction;
	private PopupWindow popureproduction;
	private Button headbtn,thoraxbtn,man_reproductionbtn,wman_reproductionbtn,guanjiebtn,beimianbtn,shangzhibtn,xiazhibtn,morebtn,fububtn,qitabtn;
	private ImageView btn_self_voice;
	private AutoCompleteTextView edi_disease;
	private Button btn_find_disease;
	private WriteVoice voice;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.selfdiagnostics_selfdiagnosis);
	}
	
	@Override
	public void initViews() {
		// These two fields are declared lower in the class; they are assigned here so that
		// initListeners can attach this activity to them.
		btn_home = (Button) findViewById(R.id.btnHome);	
		btnShare = (Button) findViewById(R.id.btnShare);	
		headbtn=(Button)findViewById(R.id.headbtn);
		thoraxbtn=(Button)findViewById(R.id.thoraxbtn);
		shangzhibtn=(Button)findViewById(R.id.shangzhibtn);
		man_reproductionbtn=(Button)findViewById(R.id.man_reproductionbtn);
		wman_reproductionbtn=(Button)findViewById(R.id.wman_reproductionbtn);
		guanjiebtn=(Button)findViewById(R.id.guanjiebtn);
		beimianbtn=(Button)findViewById(R.id.beimianbtn);
		btn_self_voice=(ImageView)findViewById(R.id.ivVoice);
		xiazhibtn=(Button)findViewById(R.id.xiazhibtn);
		morebtn=(Button)findViewById(R.id.morebtn);
		fububtn=(Button)findViewById(R.id.fububtn);
		edi_disease = (AutoCompleteTextView) findViewById(R.id.autoSearch);
		btn_find_disease= (Button) findViewById(R.id.btnSearch);
		qitabtn=(Button) findViewById(R.id.qitabtn);
		// setLocation needs every button found first. The popup is built here so it is ready for
		// the head button.
		setLocation();
		initPopuwinHead();
	}
	@SuppressLint("NewApi")
	public void setLocation(){
		Display display=getWindowManager().getDefaultDisplay();
		// Positions are fractions of the whole display in pixels, not of the layout. On a
		// 1080x1920 display, shangzhibtn goes to x=1080/7.5=144 and y=1920/4.8=400. setX and setY
		// need API 11, which explains the NewApi suppression.
		int width=display.getWidth(),height=display.getHeight();
		shangzhibtn.setX((float)(width/7.5));
		shangzhibtn.setY((float)(height/4.8));
		headbtn.setX((float)(width/1.7));
		// Plain int divisors truncate before conversion: 1920/20 gives 96.
		headbtn.setY(height/20);
		xiazhibtn.setX((float)(width/5.0));
		xiazhibtn.setY((float)(height/2.75));
		thoraxbtn.setX((float)(width/1.6));
		thoraxbtn.setY((float)(height/6.5));
		fububtn.setX((float)(width/1.6));
		fububtn.setY((float)(height/4.6));
		man_reproductionbtn.setX((float)(width/1.6));
		man_reproductionbtn.setY((float)(height/3.5));
		wman_reproductionbtn.setX((float)(width/1.5));
		wman_reproductionbtn.setY((float)(height/2.7));
		guanjiebtn.setX((float)(width/1.4));
		guanjiebtn.setY((float)(height/2.2));
		beimianbtn.setX(width/20);
		beimianbtn.setY(height/15);
		qitabtn.setX(width/25);
		qitabtn.setY((float)(height/1.7));
		morebtn.setX(width/25);
		morebtn.setY((float)(height/2.0));		
	}

	@Override
	public void initListeners() {
		headbtn.setOnClickListener(this);
		thoraxbtn.setOnClickListener(this);
		shangzhibtn.setOnClickListener(this);
		guanjiebtn.setOnClickListener(this);
		man_reproductionbtn.setOnClickListener(this);
		beimianbtn.setOnClickListener(this);
		morebtn.setOnClickListener(this);
		btn_find_disease.setOnClickListener(this);
		xiazhibtn.setOnClickListener(this);
		fububtn.setOnClickListener(this);
		qitabtn.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btn_self_voice.setOnClickListener(this);
		wman_reproductionbtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		initTitle2();
		tvTitle.setText("疾病自诊");	
		// The helper receives the handler, which acts on what 1 (append text) and what 2
		// (re-enable the voice icon).
		voice=new WriteVoice(SelfDiagnosisAtivity.this, handler);
	}
	//监听语音内容变化
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {			
			case 1:
				// Appends rather than replaces, so recognised pieces build up after any text
				// already typed; msg.obj must be non-null.
				edi_disease.append(msg.obj.toString());
				break;
			case 2:
				btn_self_voice.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};

	  /** 返回搜寻的共用内容*/
		private void initTitle2() {
			Button btnBack = (Button) findViewById(R.id.btnBack);
			tvTitle = (TextView) findViewById(R.id.tvTitle);


			btnBack.setOnClickListener(this);
		}
		
		private TextView tvTitle;
		/** 首页共用内容*/
		private Button btn_home, btnShare;
		// 用于分享
		private String shareTitle, shareContent;
	  @Override
	  public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnHome:
				// Finishing after starting the home screen keeps this screen off the back stack.
				IntentUtil.setIntentStartActivity(SelfDiagnosisAtivity.this,
						WebActivity.class);
				finish();
				break;
			case R.id.btnShare:
				// shareTitle and shareContent are only read in this class, so this branch shares a
				// fixed title and download address.
				if (shareTitle == null || shareTitle.isEmpty()) {
					showShare(SelfDiagnosisAtivity.this,
							"为了您的健康《健康中心》  下载地址：", "http://update.example:8001/update/HealthCenter.apk");
				} else {
					showShare(SelfDiagnosisAtivity.this, shareTitle, shareContent);
				}
				break;
			case R.id.ivVoice:
				voice.start();
				break;
			case R.id.btnSearch:			
				// An empty field shows a short toast instead of searching; text is not trimmed
				// here, so spaces alone still search.
				if (!edi_disease.getText().toString().equals("")) {
				// The typed text goes into "part" and the literal "key" into "key", while the
				// body-part buttons send an empty "key".
				changeActivityIntent(edi_disease.getText().toString(), "key");
				}else{
					ToastShowMsg.getShowShortToash("请输入你要查询的疾病");
				}
				break;
			case R.id.backbtn:
				finish();
				break;
			case R.id.guanjiebtn:				
				changeActivityIntent("关节");
				break;
			case R.id.xiazhibtn:				
				changeActivityIntent("下肢");
				break;
			case R.id.headbtn:
				// Shows the popup under the button instead of navigating; the choice is made in
				// onClicSelfDiagnosisPoPu.
				headpopu.showAsDropDown(v);
				break;
			case R.id.thoraxbtn:
				// The button's trimmed label is the part name, so the layout text decides what is
				// searched.
				changeActivityIntent(thoraxbtn.getText().toString().trim());
				break;
			case R.id.man_reproductionbtn:
				changeActivityIntent(man_reproductionbtn.getText().toString().trim());
				break;
			case R.id.wman_reproductionbtn:
				changeActivityIntent(wman_reproductionbtn.getText().toString().trim());
				break;
			case R.id.shangzhibtn:				
				changeActivityIntent("上肢");
				break;
			case R.id.beimianbtn:
				// Opens BackActivity and finishes this screen, while the other parts leave it
				// below the symptom screen.
				IntentUtil.setIntentStartActivity(SelfDiagnosisAtivity.this,BackActivity.class);
				finish();
				break;
			case R.id.morebtn:
				changeActivityIntent("全身");
				break;
			case R.id.qitabtn:
				changeActivityIntent("其他");
				break;
			case R.id.fububtn:
				changeActivityIntent(fububtn.getText().toString().trim());
				break;			
			// 其他按钮
			default:
				break;
			}
		}
	  /**
		 * 弹出头部popuWindow的各个按钮监听方法
		 * 
		 * @param v
		 */
		public void onClicSelfDiagnosisPoPu(View v) {
			// Each matched entry opens the symptom screen with a fixed part and then dismisses the
			// popup; any other id leaves the popup open.
			switch (v.getId()) {
			case R.id.popu_head:
				changeActivityIntent("头");
				headpopu.dismiss();
				break;
			case R.id.popu_nose:
				changeActivityIntent("鼻");
				headpopu.dismiss();
				break;
			case R.id.popu_ear:
				changeActivityIntent("耳");
				headpopu.dismiss();
				break;
			case R.id.popu_eye:
				changeActivityIntent("眼");
				headpopu.dismiss();
				break;
			case R.id.popu_mouth:
				changeActivityIntent("口");
				headpopu.dismiss();
				break;
			case R.id.popu_brain:
				changeActivityIntent("脸");
				headpopu.dismiss();
				break;
			default:
				break;
			}
		}
	  /**
	   * Built once and reused by every head-button click.
	   */
	  public void initPopuwinHead() {
		   viewhead = getLayoutInflater().inflate(R.layout.selfdiagnostics_popup_window_selfdiagnosis_head,

						null);
				// Sized to its content, so it takes the inflated layout's natural size.
				headpopu = new PopupWindow(viewhead, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				headpopu.setBackgroundDrawable(new BitmapDrawable()); // 设置背景，否则点击外部无法关闭
				// Focusable lets the popup take key events, so the back key closes it before it
				// reaches the activity.
				headpopu.setFocusable(true);
				headpopu.setOutsideTouchable(true);
	    }
		
	  /**
	   * Part-only overload: it stores an empty "key".
	   */
	  public void changeActivityIntent(String part) {
			Bundle bundle = new Bundle();
			bundle.putString("part", part);
			bundle.putString("key", "");
			IntentUtil.setIntentStartActivity(SelfDiagnosisAtivity.this,
					SymptomActivity.class, bundle);
	  }
	  /**
	   * Builds the same bundle as the other overload, with a caller-chosen "key".
	   */
	  public void changeActivityIntent(String part, String key) {
			Bundle bundle = new Bundle();
			bundle.putString("part", part);
			bundle.putString("key", key);
			IntentUtil.setIntentStartActivity(SelfDiagnosisAtivity.this,
					SymptomActivity.class, bundle);
		}

		/**
		 * 分享功能
		 * 
		 * @param context
		 *            上下文
		 * @param title
		 *            消息标题
		 * @param content
		 *            消息内容
		 */
		public void showShare(Activity context, String title, String content) {
			// ACTION_SEND with text/plain, wrapped in a chooser, lists every app that accepts
			// shared text.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享:" + title);
			// The subject gets a share prefix, and the body joins the title and content with one
			// space.
			intent.putExtra(Intent.EXTRA_TEXT, title + " " + content);
			// Started on the passed context, so any Activity can show the chooser.
			context.startActivity(Intent.createChooser(intent, "选择分享"));
		}
}
