/*
 * Wraps iFlytek speech dictation for an Activity. It builds a recognizer and a built-in dictation
 * dialog, reads its settings from a private preference file, and reports back only through
 * Messages on the caller's Handler. Message what 2 signals a successful engine init. Recognized
 * text arrives as a String in obj, with what 1 or a code the caller chooses. Each start call first
 * posts an empty-text message, then applies settings with setParam, then either shows the dialog
 * or starts listening without it. Tips are shown through one shared Toast on the UI thread.
 */
package com.nortarex.plug.common.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.nortarex.plug.food.util.JsonNetParse;

@SuppressLint("ShowToast")
public class WriteVoice {
	
	//语音听写对象  
    private SpeechRecognizer mIat;
    //语音听写UI
    private RecognizerDialog iatDialog;
    
    //结果展示
    private Handler handler;
    
    private Toast mToast;
    /**
     * Opened in the constructor from the PREFER_NAME file. setParam reads the dictation settings
     * from it, and both start methods read the iat_show flag.
     */
    private SharedPreferences mSharedPreferences;
    
    /**
     * The Activity that builds the recognizer, dialog and Toast; showTip also uses it for
     * runOnUiThread.
     */
    private Activity context;
    
    
    
	/**
	 * handler is stored before the recognizer and dialog are created, because their shared
	 * mInitListener posts to it once init succeeds.
	 */
	public WriteVoice(Activity context ,Handler handler){
		this.context = context;
		this.handler = handler;
		
		// One Toast is reused for every tip; showTip changes its text and shows it.
		mToast = Toast.makeText(context,"", Toast.LENGTH_SHORT);
		//使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);

		//使用RecognizerDialog，内置听写界面
		iatDialog = new RecognizerDialog(context, mInitListener);
		
		mSharedPreferences = context.getSharedPreferences(PREFER_NAME, Activity.MODE_PRIVATE);
	}
    
	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {
		// Field initializers run before the constructor body, so this listener is already set when
		// the constructor passes it to both the recognizer and the dialog. A non-success code
		// posts nothing and shows no tip.
		@Override
		public void onInit(int code) {
			if (code == ErrorCode.SUCCESS) {
				Message msg = new Message();
		        msg.what=2;
		        handler.sendMessage(msg);
			}
		}
	};
	
	/** 
     * 参数设置 
     */  
    public void setParam(){  
		// Any value other than en_us is treated as a Chinese accent. For the default mandarin,
		// LANGUAGE becomes zh_cn and ACCENT becomes mandarin.
		String lag = mSharedPreferences.getString("iat_language_preference",  "mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		}else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}
		
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));
		
		// 设置音频保存路径
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, "/sdcard/iflytek/wavaudio.pcm");
    }
    
    /**  
     * 听写UI监听器  
     */  
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {  
    	// Each result callback, partial or last, parses the JSON text and posts it as its own what
    	// 1 message. isLast is not checked, so the handler may receive several pieces for one
    	// utterance. The raw JSON is also shown as a tip.
    	@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			showTip("获取到的信息:" + results.getResultString());
			String text = JsonNetParse.parseIatResult(results.getResultString());

			Message msg = new Message();
	        msg.obj=text;
	        msg.what=1;
	        handler.sendMessage(msg);

		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			// Errors only show a tip; nothing is posted to the handler.
			showTip(error.getPlainDescription(true));
		}
    };  
  
    /**  
     * 听写监听器。  
     */  
    private RecognizerListener recognizerListener = new RecognizerListener() {  
  
       // Listener for the path without the dialog. Its tips report speech start, end and volume,
       // and only onResult posts to the handler.
       @Override  
       public void onBeginOfSpeech() {  
    	   showTip("开始说话");
       }  
    
       @Override  
       public void onError(SpeechError error) {  
    	   showTip(error.getPlainDescription(true));
       }  
  
       @Override  
       public void onEndOfSpeech() {  
    	   showTip("结束说话");
       }  
  
       @Override  
       public void onResult(RecognizerResult results, boolean isLast) {  
    	   // Posts what 1 the same way as the dialog listener, but without the raw-result tip.
    	   String text = JsonNetParse.parseIatResult(results.getResultString());
			
			Message msg = new Message();
	        msg.obj=text;
	        msg.what=1;
	        handler.sendMessage(msg);
			
       }  
          
       @Override  
       public void onVolumeChanged(int volume) {  
    	   // Called repeatedly while recording, so the Toast text is replaced with each volume
    	   // level.
    	   showTip("当前正在说话，音量大小：" + volume);
       }  
       
       // Events are ignored.
       @Override  
       public void onEvent(int eventType, int arg1, int arg2, String msg) {  
       
       }  
    };  
    
    
    /**
     * Holds the last startListening return code, which both start methods compare against
     * ErrorCode.SUCCESS.
     */
    int ret = 0; // 函数调用返回值  
    
    /**
	 * 显示提示
	 */
	private void showTip(final String str) {
		// runOnUiThread lets callbacks on any thread update the Toast; on the UI thread it runs at
		// once.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
		
	}
    /**
     * Posts an empty what 1 message first, ahead of any result from this session.
     */
    public void start(){
    	Message msg = new Message();
        msg.obj="";
        msg.what= 1;
        handler.sendMessage(msg);

    	// Settings are reapplied on every start, so preference changes take effect on the next
    	// session.
    	setParam();    
    	  
        // iat_show defaults to true, so the dialog path is used unless the preference is set to
        // false.
        boolean isShowDialog = mSharedPreferences.getBoolean("iat_show", true);  
        if (isShowDialog) {   
            //显示听写对话框  
        	iatDialog.setListener(recognizerDialogListener);  
        	iatDialog.show();  
            showTip("请开始说话");
            
        } else {  
            //不显示听写对话框  
            ret = mIat.startListening(recognizerListener);  
            // On a non-success code the number is shown in a tip, and no message reaches the
            // handler.
            if (ret != ErrorCode.SUCCESS) {  
            	showTip("听写失败,错误码：" + ret); 
            	} else {  
            		showTip("请开始说话");   
            	}  
        }
	}
	/**
	 * Same flow as start(), but the empty message and the dialog results carry the caller's code.
	 * For example, start(5) posts what 5 for the empty text and for each result.
	 */
	public void start(final int what){
    	Message msg = new Message();
        msg.obj="";
        msg.what= what;
        handler.sendMessage(msg);

    	setParam();    
    	  
        boolean isShowDialog = mSharedPreferences.getBoolean("iat_show", true);  
        if (isShowDialog) {   
            //显示听写对话框  
        	iatDialog.setListener(new RecognizerDialogListener(){
		    	@Override
				public void onResult(RecognizerResult results, boolean isLast) {
					showTip("获取到的信息:" + results.getResultString());
					String text = JsonNetParse.parseIatResult(results.getResultString());

					Message msg = new Message();
			        msg.obj=text;
			        msg.what=what;
			        handler.sendMessage(msg);

				}

				/**
				 * 识别回调错误.
				 */
				@Override
				public void onError(SpeechError error) {
					showTip(error.getPlainDescription(true));
				}
		    });  
        	
        	
        	iatDialog.show();  
            showTip("请开始说话");
            
        } else {  
            //不显示听写对话框  
            ret = mIat.startListening(recognizerListener);  
            if (ret != ErrorCode.SUCCESS) {  
            	showTip("听写失败,错误码：" + ret); 
            	} else {  
            		showTip("请开始说话");   
            	}  
        }
	}
	
	/**
	 * Preference file name that the constructor opens.
	 */
	public static final String PREFER_NAME = "com.iflytek.setting";
}
