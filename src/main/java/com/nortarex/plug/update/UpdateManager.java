/*
 * Checks a server XML for a newer app version and offers an update. checkUpdateInfo starts
 * CheckVersionTask on a new thread, which downloads and parses the XML into the shared info field,
 * saves its download URL and compares the version with the installed versionName. The outcome is
 * posted to handler as a what code, and the handler, on its own thread, shows a toast or the
 * update dialog, whose OK button starts LoadingServer with the saved URL.
 */
package com.nortarex.plug.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortarex.plug.common.server.LoadingServer;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.syratec.www.hma.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class UpdateManager {
	private Context context;
	private final int UPDATA_CLIENT = 1;
	private final int NO_CLIENT = 0;
	private final int GET_UNDATAINFO_ERROR= -1;
	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private UpdateInfo info;
	private TextView tvPercent,tvDownload;
	private int length,count;
	public int progress;
	private ProgressBar mProgress;
	private Thread downLoadThread;
	private boolean interceptFlag=false;

	public UpdateManager(Context cxt) {
		context=cxt;
		init();
	}

	public void init(){
	}

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that constructs
	 * UpdateManager; that thread must have one, normally the main thread, since the dialog and
	 * toasts are shown from here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATA_CLIENT:
					showNoticeDialog();
					break;
				case NO_CLIENT:
					ToastShowMsg.getShowShortToash("此版本是最新版本");
					break;
				case GET_UNDATAINFO_ERROR:
					ToastShowMsg.getShowShortToash("获取更新信息失败");
					break;
				default:
					break;
			}
		}
	};

	public void checkUpdateInfo() {
		CheckVersionTask cv = new CheckVersionTask();
		new Thread(cv).start();
	}

	private void showNoticeDialog() {
		View.OnClickListener listener=new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				Intent updateIntent = new Intent(context, LoadingServer.class);
				updateIntent.putExtra("title", "HMA");
				updateIntent.putExtra("url", SharedPrefer.getURL(context));
				context.startService(updateIntent);
			}
		};
		// The XML description may hold the two characters backslash and n, which become real line
		// breaks here.
		noticeDialog=new CommonDialog().showPromptDialog(context, "更新信息"+info.getDescription().replace("\\n", "\n"), 0, 0, listener);
		((Button)noticeDialog.findViewById(R.id.btnOK)).setText("更新");
	}

	private UpdateInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int type = parser.getEventType();
		UpdateInfo info = new UpdateInfo();
		// Walks every parse event; only start tags named version, url or description are read,
		// each through nextText(), and every other tag and text is skipped.
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
				case XmlPullParser.START_TAG:
					if ("version".equals(parser.getName())) {
						info.setVersion(parser.nextText());
					} else if ("url".equals(parser.getName())) {
						info.setUrl(parser.nextText());
					} else if ("description".equals(parser.getName())) {
						info.setDescription(parser.nextText());
					}
					break; }
			type = parser.next();
		}
		return info;
	}
	
	public class CheckVersionTask implements Runnable {
		public void run() {
			try {
				String path = context.getResources().getString(R.string.main_url)+Constant.VERSION_URL; 
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(Constant.TIMEOUT);
				InputStream is = conn.getInputStream();
				// The finally block closes the stream and disconnects even when parsing throws;
				// the exception still reaches the outer catch.
				try {
					info = getUpdataInfo(is);
				} finally {
					is.close();
					conn.disconnect();
				}
				SharedPrefer.saveURL(context, info.getUrl());

				// Exact string match against versionName, so "1.2" against "1.2.0" counts as
				// different and prompts an update. Any exception in this run, including one from
				// getVersionName, is reported as GET_UNDATAINFO_ERROR.
				if (info.getVersion().equals(getVersionName(context))) {
					System.out.println("版本号相同无需升级");
					Message msg = new Message(); msg.what = NO_CLIENT;
					handler.sendMessage(msg);
				} else {
					System.out.println("版本号不同 ,提示用户升级 ");
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				msg.obj=e;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	public static String getVersionName(Context context) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packInfo.versionName;
	}
}
