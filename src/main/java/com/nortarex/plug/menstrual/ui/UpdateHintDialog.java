/*
 * An activity shown as a title-less dialog that displays the "content" intent extra and offers two
 * buttons. Each button looks up a CloseParceable extra under its own key, YES_CLOSE or NO_CLOSE,
 * calls its close method when present, and then finishes the activity. The caller decides what
 * each answer does by which extras it supplies.
 */
package com.nortarex.plug.menstrual.ui;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nortarex.plug.common.PlugBaseActivity;
import com.nortarex.plug.menstrual.listener.CloseParceable;
import com.syratec.www.hma.R;

import java.io.IOException;

public class UpdateHintDialog extends PlugBaseActivity {
    TextView textView;
    public static final String YES_CLOSE = "yesClose";
    public static final String NO_CLOSE = "noClose";

    @Override
    public void setContentView() {
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menstrual_dialog_update_hint);
    }

    @Override
    public void initViews() {
        textView = (TextView) findViewById(R.id.dialog_menstrual_tv_content);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.dialog_menstrual2_btn_no).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        close(NO_CLOSE);
                    }
                });

        findViewById(R.id.dialog_menstrual2_btn_yes).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        close(YES_CLOSE);
                    }
                });
    }

    @Override
    public void initData() {
        try {
            // Relies on textView having been set by initViews; a missing extra yields null, which
            // TextView shows as empty text.
            String content = getIntent().getStringExtra("content");
            textView.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void close(String key) {
        CloseParceable closeParceable = getIntent()
                .getParcelableExtra(key);
        if (closeParceable != null) {
            try {
                // An IOException from close is only logged; finish still runs, so the dialog
                // closes whether or not the action succeeded.
                closeParceable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

}
