/*
 * Wraps one progress dialog with a busy flag. hide dismisses the dialog only if present and always
 * clears busy, so repeated hide calls are harmless.
 */
package com.nortarex.plug.common.view;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {

	private ProgressDialog progressDialog;
	private boolean busy;

	public void show(Context context) {
		busy = true;
		progressDialog = ProgressDialog.show(context, "", "正在获取数据请稍后");
	}

	public void hide() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		busy = false;
	}

	public boolean isBusy() {
		return busy;
	}
}
