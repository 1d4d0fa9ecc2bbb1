/*
 * Abstract base for appointment screens. It leaves the BaseActivity hooks empty for subclasses to
 * override. initRefresh wires a retry button, and a shared handler turns the two network error
 * codes into a toast plus the failure view before passing every message to the subclass's
 * handlerMsg. showContent, showRefresh and showNoWebError each make exactly one of the content,
 * progress and failure views visible.
 */
package com.nortarex.plug.appointment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.plug.common.util.NetWork;
import com.syratec.www.hma.R;

/**
 * 预约挂号页面基类，封装刷新与网络错误提示
 * 
 */
public abstract class AppointmentBaseActivity extends BaseActivity {

	/**
	 * These stay null until initRefresh runs; the show methods null-check them, so before that
	 * they change nothing.
	 */
	private LinearLayout llContent;
	// 刷新相关
	private ProgressBar pbRefresh; // 正在刷新
	private LinearLayout llRefreshFail; // 刷新失败
	// 各个页面根据情况重写方法
	@Override
	public void setContentView() {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {
	}

	/**
	 * Call this after the layout is set, because every view here is looked up by id in it.
	 */
	protected void initRefresh() {
		// 初始化刷新参数
		pbRefresh = (ProgressBar) findViewById(R.id.pbRefresh);
		llRefreshFail = (LinearLayout) findViewById(R.id.llRefreshFail);
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		llContent = (LinearLayout) findViewById(R.id.llContent);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry shows progress, hides the failure panel and asks the subclass to resend;
				// the content view is left as it is.
				pbRefresh.setVisibility(View.VISIBLE);
				llRefreshFail.setVisibility(View.INVISIBLE);
				sendRefresh();
			}
		});
	}

	protected abstract void sendRefresh();

	protected abstract void handlerMsg(Message msg);

	/**
	 * Created without a looper argument, so it binds to the looper of the thread constructing the
	 * activity, and messages are handled there.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NetWork.NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
				showNoWebError();
				break;
			case NetWork.NETWORK_NULL:
				Toast.makeText(getApplicationContext(), R.string.network_no, Toast.LENGTH_LONG).show();
				showNoWebError();
				break;
			default:
				break;
			}
			// Runs for every message, error codes included, so a subclass also sees NETWORK_ERROR
			// and NETWORK_NULL.
			AppointmentBaseActivity.this.handlerMsg(msg);
		}
	};

	// 显示错误详情
	public void showNoWebError() {
		if (llContent != null)
			llContent.setVisibility(View.INVISIBLE);
		if (pbRefresh != null)
			pbRefresh.setVisibility(View.INVISIBLE);
		if (llRefreshFail != null)
			llRefreshFail.setVisibility(View.VISIBLE);
	}

	// 隐藏所有提示（展示UI）
	public void showContent() {
		if (pbRefresh != null)
			pbRefresh.setVisibility(View.INVISIBLE);
		if (llRefreshFail != null)
			llRefreshFail.setVisibility(View.INVISIBLE);
		if (llContent != null)
			llContent.setVisibility(View.VISIBLE);
	}

	// 显示正在加载
	public void showRefresh() {
		if (pbRefresh != null)
			pbRefresh.setVisibility(View.VISIBLE);
		if (llRefreshFail != null)
			llRefreshFail.setVisibility(View.INVISIBLE);
		if (llContent != null)
			llContent.setVisibility(View.INVISIBLE);
	}



}
