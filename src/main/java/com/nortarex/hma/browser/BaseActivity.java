/*
 * Base activity that measures the display in pixels into mScreenWidth and mScreenHeight before any
 * subclass hook runs, so the hooks can size views from those fields. The four hooks are called
 * once per onCreate in the order shown. That order means views exist before listeners are
 * attached, and listeners exist before data arrives.
 */
package com.nortarex.hma.browser;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Template for the screens: onCreate records the screen size in pixels, then calls the four
 * init hooks in a fixed order. Nothing touches the window before setContentView(), so a
 * subclass may still call requestWindowFeature there.
 */
public abstract class BaseActivity extends Activity {

    protected int mScreenWidth;
    protected int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
        // This is the abstract no-argument hook, an overload rather than Activity.setContentView,
        // so the subclass must call a real setContentView inside it or initViews will find no
        // views.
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
}
