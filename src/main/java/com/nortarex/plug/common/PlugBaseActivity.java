package com.nortarex.plug.common;

import com.nortarex.hma.browser.BaseActivity;

/**
 * Base of the plug screens (report, menstrual dialogs). It is the same template as
 * {@link BaseActivity}: setContentView(), initViews(), initListeners(), initData().
 */
public abstract class PlugBaseActivity extends BaseActivity {
}
