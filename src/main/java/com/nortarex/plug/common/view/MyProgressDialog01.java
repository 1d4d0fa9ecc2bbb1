/*
 * ProgressDialog with a custom layout and a fixed window size.
 */
package com.nortarex.plug.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.syratec.www.hma.R;

/**
 * 加载中对话框，窗口大小为 width x height（像素）
 */
public class MyProgressDialog01 extends ProgressDialog {
    private int width;
    private int height;

    public MyProgressDialog01(Context context, int width, int height) {
        super(context, R.style.MyDialog);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        // Sizing after setContentView keeps the given size instead of the layout's own; the values
        // are pixels, not dp.
        getWindow().setLayout(width, height);
    }
}
