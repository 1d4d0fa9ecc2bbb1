/*
 * Shows a back-of-body picker for the self-diagnosis flow, with body-part buttons placed at fixed
 * fractions of the screen size. Most taps start SymptomActivity with the chosen part in a bundle.
 * The front button swaps to the front view, and the buttock button opens a popup that offers two
 * finer parts. A search box, filled by typing or by voice results that arrive through the handler,
 * sends free text the same way. initViews must run before initListeners, since the listeners
 * attach to the views it finds, and initData must run before a voice tap, because voice is created
 * there.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.common.voice.WriteVoice;
import com.syratec.www.hma.R;

/**
 * 疾病自诊后面
 *
 */
public class BackActivity extends BaseActivity  implements View.OnClickListener{
    private Button tunbubutton, gubutton, zhengmianbutton, jinbutton, jianbutton, beibutton,pihubutton,yaobutton;
    private Button btn_back, btnShare, btn_back_home, btn_back_find_disease;
    private ImageView btn_back_voice;
    private TextView tvTitle;
    /**
     * Built once in initPopuwinReproduction and shown again on each buttock tap, so it must exist
     * before the first click.
     */
    private PopupWindow poputunbu;// 显示列表数据
    private View viewtunbu;// 自定义布局
    private AutoCompleteTextView edi_back_diseasep;
    /**
     * Receives the handler, so recognized speech and state changes come back as messages on the UI
     * thread.
     */
    private WriteVoice voice;// 语音
    /** 分享标题 */
    private String shareTitle;
    /**分享内容 */
    private String shareContent;

    @Override
    public void setContentView() {
        setContentView(R.layout.selfdiagnostics_back);
    }

    @Override
    public void initViews() {
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText("疾病自诊");

        zhengmianbutton = (Button) this.findViewById(R.id.zhengmianbutton);
        jinbutton = (Button) this.findViewById(R.id.jinbutton);
        jianbutton = (Button) this.findViewById(R.id.jianbutton);
        beibutton = (Button) this.findViewById(R.id.beibutton);
        pihubutton= (Button) this.findViewById(R.id.pihubutton);
        yaobutton= (Button) this.findViewById(R.id.yaobutton);
        tunbubutton = (Button) this.findViewById(R.id.tunbubutton);
        gubutton = (Button) this.findViewById(R.id.gubutton);
        btn_back = (Button) this.findViewById(R.id.btnBack);
        btn_back_voice = (ImageView) findViewById(R.id.ivVoice);
        btn_back_find_disease = (Button) findViewById(R.id.btnSearch);
        btn_back_home = (Button) findViewById(R.id.btnHome);
        btnShare=(Button) findViewById(R.id.btnShare);
        edi_back_diseasep = (AutoCompleteTextView) findViewById(R.id.autoSearch);
        // Needs the buttons found above. It also runs before the popup is built, although neither
        // step depends on the other.
        setLocation();
        initPopuwinReproduction();
    }

    @Override
    public void initListeners() {
        btn_back.setOnClickListener(this);
        btn_back_voice.setOnClickListener(this);
        btn_back_find_disease.setOnClickListener(this);
        btn_back_home.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        zhengmianbutton.setOnClickListener(this);
        jinbutton.setOnClickListener(this);
        jianbutton.setOnClickListener(this);
        beibutton.setOnClickListener(this);
        pihubutton.setOnClickListener(this);
        yaobutton.setOnClickListener(this);
        tunbubutton.setOnClickListener(this);
        gubutton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        voice = new WriteVoice(this, handler);
    }

    // 按屏幕尺寸放置各身体部位按钮
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
	public void setLocation() {
        // The deprecated Display size getters return pixels, and each button's x and y below are
        // simple fractions of them.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Here the division is integer division, so the result is truncated; for example, a width
        // of 1080 gives x 54 and a height of 1920 gives y 128.
        zhengmianbutton.setX(screenWidth / 20);
        zhengmianbutton.setY(screenHeight / 15);
        // Double divisors keep the fraction until the float cast; for example, 1080 / 1.6 gives an
        // x of 675.0.
        beibutton.setX((float) (screenWidth / 1.6));
        beibutton.setY((float) (screenHeight / 6.3));
        jinbutton.setX((float) (screenWidth / 1.7));
        jinbutton.setY(screenHeight / 10);
        jianbutton.setX((float) (screenWidth / 4.0));
        jianbutton.setY((float) (screenHeight / 7.5));
        pihubutton.setX((float) (screenWidth / 7.0));
        pihubutton.setY((float) (screenHeight / 4.8));
        yaobutton.setX((float) (screenWidth / 1.6));
        yaobutton.setY((float) (screenHeight / 4.6));
        tunbubutton.setX((float) (screenWidth / 1.73));
        tunbubutton.setY((float) (screenHeight / 3.6));
        gubutton.setX((float) (screenWidth / 4.0));
        gubutton.setY((float) (screenHeight / 2.9));
    }

    /**
     * Created with no looper during construction, so it binds to the UI thread, where it may touch
     * views.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Appends rather than replaces, so each recognition result is added after any
                    // text already in the box.
                    edi_back_diseasep.append(msg.obj.toString());
                    break;
                case 2:
                    // Message 2 re-enables the voice icon. Codes other than 1 and 2 are ignored.
                    btn_back_voice.setEnabled(true);
                    break;
            }
        };
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and home both just close this screen.
            case R.id.btnBack:
            case R.id.btnHome:
            	finish();
                break;
            case R.id.btnShare:
            	// A null or empty shareTitle falls back to a fixed title and download link.
            	if(shareTitle!=null&&!shareTitle.isEmpty()){
            		showShare(this,shareTitle,shareContent);
            	}else{
            	showShare(this,"为了您的健康《健康中心》  下载地址：","http://203.0.113.189:8001/update/HealthCenter.apk");
            	}
            	break;
            
            case R.id.ivVoice:
                voice.start();
                break;
            case R.id.btnSearch:
            		// An empty box shows a toast and does not navigate. Otherwise the typed text
            		// goes out as "part" with the literal string "key" as the key, whereas body
            		// buttons send an empty key.
            		if(!edi_back_diseasep.getText().toString().equals("")){
            			changeActivityIntent(edi_back_diseasep.getText().toString() ,"key");
            		}else{
            			ToastShowMsg.getShowShortToash("请输入你要查询的疾病");
            		}
                break;
            case R.id.zhengmianbutton:
                // Finishes after starting the front view, so this screen is not left beneath it.
                IntentUtil.setIntentStartActivity(this, SelfDiagnosisAtivity.class);
                finish();
                break;
            case R.id.jinbutton:
                changeActivityIntent("颈");
                break;
            case R.id.jianbutton:
               changeActivityIntent("肩");
                break;
            case R.id.beibutton:
                changeActivityIntent("背");
                break;
            case R.id.pihubutton:
                changeActivityIntent("皮肤");	
                break;
            case R.id.yaobutton:
                changeActivityIntent("腰");
                break;
            case R.id.tunbubutton:
                // Does not navigate directly; the popup is anchored below the button, and its
                // choices reach tunOnClick.
                poputunbu.showAsDropDown(v);
                break;
            case R.id.gubutton:
            	changeActivityIntent("骨");	
                break;
        }
    }

    /**
     * propuwindow初始化
     * */
    public void initPopuwinReproduction() {
        // Inflated with no parent, so the popup's WRAP_CONTENT size decides its bounds.
        viewtunbu = getLayoutInflater().inflate(R.layout.selfdiagnostics_popup_window_tunbu, null);
        poputunbu = new PopupWindow(viewtunbu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // On older platform versions a PopupWindow closes on an outside touch or back press only
        // when it has a background, hence the empty BitmapDrawable together with focusable and
        // outside-touchable.
        poputunbu.setBackgroundDrawable(new BitmapDrawable());
        poputunbu.setFocusable(true);
        poputunbu.setOutsideTouchable(true);
    }

    /**
     * Takes only the View, the form a layout onClick attribute calls. Each choice opens the
     * symptom screen and then dismisses the popup; unknown ids do nothing.
     */
    public void tunOnClick(View v) {
        switch (v.getId()) {
            case R.id.button_tun:
                changeActivityIntent("臀");
                poputunbu.dismiss();
                break;
            case R.id.button_gangmen:
                changeActivityIntent("肛门");
                poputunbu.dismiss();
                break;
        }
    }

    /**
     * Used by the body buttons: it sends the part with an empty key.
     */
    public void changeActivityIntent(String part) {
        Bundle bundle = new Bundle();
        bundle.putString("part", part);
        bundle.putString("key", "");
        IntentUtil.setIntentStartActivity(this, SymptomActivity.class, bundle);
    }

    /**
     * Used by the search box, which passes its own key.
     */
    public void changeActivityIntent(String part,String key) {
        Bundle bundle = new Bundle();
        bundle.putString("part", part);
        bundle.putString("key", key);
        IntentUtil.setIntentStartActivity(this, SymptomActivity.class, bundle);
    }
    
    //分享功能
	public void showShare(Activity context,String shareTitle,String shareContent) {
		// Sends a plain-text ACTION_SEND. The subject gets a fixed prefix, and the body is the
		// title, a space and then the content. createChooser makes the user pick a target on every
		// share.
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享:"+shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, shareTitle+" "+shareContent);
		context.startActivity(Intent.createChooser(intent, "选择分享"));
		}
}
