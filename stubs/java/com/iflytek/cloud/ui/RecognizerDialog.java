// Stand-in for the iFlytek speech SDK's RecognizerDialog, written from this app's calls
// (WriteVoice); the SDK is not served by any registry. show() opens a plain dialog built in code,
// then on the main looper closes it and hands the listener the text set beforehand with
// SpeechRecognizer.setNextResult(String), or the no-match SpeechError when none was set.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(getContext());
        text.setPadding(40, 40, 40, 40);
        text.setText("请开始说话");
        setContentView(text);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always reports ErrorCode.SUCCESS, whereas the SDK passes an error code to onInit
                // when its engine fails to start.
                initListener.onInit(ErrorCode.SUCCESS);
            }
        });
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                RecognizerResult result = SpeechRecognizer.takeNextResult();
                dismiss();
                if (result != null) {
                    // The whole text arrives in one onResult call with isLast true, whereas the
                    // SDK dialog can deliver it over several calls and marks only the final one as
                    // last.
                    listener.onResult(result, true);
                } else {
                    listener.onError(SpeechRecognizer.noMatchError());
                }
            }
        });
    }
}
