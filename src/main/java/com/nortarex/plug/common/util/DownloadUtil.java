/*
 * Downloads a file from a URL into a directory in one of three ways and reports the outcome
 * through an OnDownloadListener. Two entry points pass the URL, directory, file name and a
 * ResultReceiver to DownloadService. The service sends result codes back, and the receiver turns
 * them into listener calls; one receiver also mirrors progress in a status-bar notification. The
 * third entry point does the transfer itself in an AsyncTask, showing a modal progress dialog and
 * holding a partial wake lock until the task finishes or is cancelled. All three paths share the
 * one listener.
 */
package com.nortarex.plug.common.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.app.Notification;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortarex.plug.common.server.DownloadService;
import com.syratec.www.hma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件
 */
public class DownloadUtil {

	/**
	 * Context used to start the service, build notifications and create the dialog and its task.
	 */
	private Context mContext;
	/**
	 * Receives every outcome; it must not be null, since each path calls it without a check.
	 */
	private OnDownloadListener mListener;
	/**
	 * Set only by downloadWithDialog and read by the DownloadTask callbacks to show, update and
	 * dismiss the dialog.
	 */
	private DownloadDialog mDownloadDialog;

	/**
	 * 下载监听器
	 * 
	 */
	public interface OnDownloadListener {
		public void onSuccess();

		public void onFailed(String error);

		public void onCancelled();

		public void onProgressUpdated(int percent);
	}

	/**
	 * 下载器
	 * 
	 * @param context
	 * @param listener
	 */
	public DownloadUtil(Context context, OnDownloadListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * 后台服务下载任务
	 * 
	 * @param url
	 * @param destDir
	 * @param destName
	 */
	public void download(String url, String destDir, String destName) {
		// The plain receiver only forwards service results to the listener and shows no UI.
		startDownloadService(url, destDir, destName, new DownloadReceiver());
	}

	/**
	 * 下载任务显示在通知栏
	 * 
	 * @param url
	 * @param destDir
	 * @param destName
	 */
	public void downloadWithNotification(String url, String destDir,
			String destName) {
		// The receiver posts its first notification as soon as it is constructed, before the
		// service is even started.
		startDownloadService(url, destDir, destName,
				new DownloadWithNotificationReceiver(destName));
	}

	/**
	 * 前台任务显示进度对话框
	 * 
	 * @param url
	 * @param destDir
	 * @param destName
	 */
	public void downloadWithDialog(String url, String destDir, String destName) {
		mDownloadDialog = new DownloadDialog(mContext);
		mDownloadDialog.setFileName(destName);

		// The task is final so the cancel listener below can reach it; pressing the dialog's
		// cancel button fires that listener, which stops the task and tells the listener.
		final DownloadTask downloadTask = new DownloadTask(mContext);
		mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				downloadTask.cancel(true);
				mListener.onCancelled();
			}
		});
		// Params go in the order url, directory, name, matching params[0..2] in doInBackground;
		// execute runs onPreExecute first, which takes the wake lock and shows the dialog.
		downloadTask.execute(url, destDir, destName);
	}

	/**
	 * Stops only downloads run by DownloadService; a dialog download is stopped through its
	 * dialog's cancel button instead.
	 */
	public void cancel() {
		DownloadService.cancel();
	}

	private void startDownloadService(String url, String destDir,
			String destName, ResultReceiver receiver) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(DownloadService.KEY_URL, url);
		intent.putExtra(DownloadService.KEY_DEST_DIR, destDir);
		intent.putExtra(DownloadService.KEY_DEST_NAME, destName);
		// ResultReceiver is Parcelable, so it travels in the intent and the service can send
		// result codes back through it.
		intent.putExtra(DownloadService.KEY_RECEIVER, receiver);
		mContext.startService(intent);
	}

	/**
	 * 接收后台服务下载结果的接收器
	 * 
	 */
	private class DownloadReceiver extends ResultReceiver {
		public DownloadReceiver() {
			// new Handler() binds to the looper of the constructing thread, so onReceiveResult
			// runs there; that thread must have a looper, such as the main thread.
			super(new Handler());
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Codes other than these four are ignored; for RESULT_FAILED the error is null if the
			// bundle holds no KEY_ERROR.
			switch (resultCode) {
			case DownloadService.RESULT_DONE: // 下载完成
				mListener.onSuccess();
				break;

			case DownloadService.RESULT_CANCELLED: // 取消下载
				mListener.onCancelled();
				break;

			case DownloadService.RESULT_FAILED: // 下载失败
				mListener.onFailed(resultData
						.getString(DownloadService.KEY_ERROR));
				break;

			case DownloadService.RESULT_PROGRESS: // 进度更新
				mListener.onProgressUpdated(resultData
						.getInt(DownloadService.KEY_PROGRESS));
				break;
			}
		}
	}

	/**
	 * 接收后台服务下载结果的接收器(接收后在通知栏显示进度信息)
	 * 
	 */
	private class DownloadWithNotificationReceiver extends DownloadReceiver {
		/**
		 * The constructor posts with id 0 and every update uses this same id, so all states
		 * replace one notification rather than stacking.
		 */
		int notifyId = 0; // 通知id
		int incr; // 进度
		NotificationManager mNotifyManager;
		Notification.Builder mBuilder;

		public DownloadWithNotificationReceiver(String fileName) {
			super();
			mNotifyManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new Notification.Builder(mContext);
			mBuilder.setContentTitle(fileName).setContentText("正在下载...")
					.setSmallIcon(R.drawable.icon);

			mBuilder.setTicker("开始下载"); // 设置出现在状态栏的提示
			mNotifyManager.notify(0, mBuilder.build());
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// The listener is called first through the parent class, then the notification is
			// updated.
			super.onReceiveResult(resultCode, resultData);

			switch (resultCode) {
			case DownloadService.RESULT_DONE: // 下载完成
				// setProgress(0, 0, false) removes the progress bar, leaving only the final text.
				mBuilder.setContentText("下载完成").setProgress(0, 0, false);
				mNotifyManager.notify(notifyId, mBuilder.build());
				break;

			case DownloadService.RESULT_CANCELLED: // 取消下载
				// A cancelled download removes the notification entirely.
				mNotifyManager.cancel(notifyId);
				break;
			case DownloadService.RESULT_FAILED: // 下载失败
				mBuilder.setContentText("下载失败").setProgress(0, 0, false);
				mNotifyManager.notify(notifyId, mBuilder.build());
				break;

			case DownloadService.RESULT_PROGRESS: // 进度更新
				// Example: a progress of 37 draws the bar at 37 of 100 with the text 正在下载37%.
				int percent = resultData.getInt(DownloadService.KEY_PROGRESS);
				if (percent != incr) {
					// 设置进度条的样式：最大进度100，目前进度percent，false表示确定的进度
					mBuilder.setProgress(100, percent, false);
					mBuilder.setContentText("正在下载" + percent + "%");
					// 在之前的id上更新，id是唯一的
					mNotifyManager.notify(notifyId, mBuilder.build());
				}
				break;
			}
		}
	}

	/**
	 * 前台下载任务
	 * 
	 */
	private class DownloadTask extends AsyncTask<String, Long, String> {
		private Context context;
		/**
		 * Acquired in onPreExecute and released in either onPostExecute or onCancelled; AsyncTask
		 * calls only one of the two for a run.
		 */
		private PowerManager.WakeLock mWakeLock;

		public DownloadTask(Context context) {
			this.context = context;
		}

		/**
		 * 执行任务(后台线程)
		 */
		@Override
		protected String doInBackground(String... params) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(params[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// 判断http状态码
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();

				// 获取所有的字节数
				long fileLength = connection.getContentLength();

				// 下载文件的流
				input = connection.getInputStream();

				// 文件的保存路径
				String destDir = params[1];

				// 判断是否存在路径，不存在就创建
				File dir = new File(destDir);
				// mkdir creates only the last path level; if it fails, opening the output file
				// below throws and the exception text becomes the result.
				if (!dir.exists()) {
					dir.mkdir();
				}

				// An existing file with this name is overwritten from the start.
				output = new FileOutputStream(new File(destDir, params[2]));

				// Reads in 4096-byte chunks, with total counting the bytes received so far.
				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {

					// 允许用户取消
					if (isCancelled()) {
						// Returning here still runs the finally block, which closes both streams
						// and disconnects; the partly written file stays on disk.
						input.close();
						return null;
					}
					// Progress is published only when the server sent a positive length; for an
					// unknown length of -1 the dialog is never updated.
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress(total, fileLength);

					// 实现文件的下载
					output.write(data, 0, count);

				}
			} catch (Exception e) {
				// Any failure, such as a malformed URL or an I/O error, becomes the result string,
				// which onPostExecute passes to onFailed.
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				// Disconnect runs after the stream closes; a close error is ignored so this step
				// is still reached.
				if (connection != null)
					connection.disconnect();
			}
			// null tells onPostExecute the download succeeded.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 在下载的时候锁住CPU，不让休眠
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running even if the screen turns off; the tag is
			// the task's class name.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.acquire();

			// Shown on the UI thread before doInBackground starts.
			mDownloadDialog.show();
		}

		/**
		 * 下载进度发生变化时显示在对话框上(UI线程)
		 */
		@Override
		protected void onProgressUpdate(Long... progress) {
			super.onProgressUpdate(progress);
			// fileSize is always positive here because publishProgress only runs when the length
			// is known, so the division cannot be by zero. Example: 2048 of 4096 bytes gives 50.
			long done = progress[0];
			long fileSize = progress[1];
			mDownloadDialog.setIndeterminate(false);
			// The downloaded size is set before the file size, so on the first update mFileSize
			// may still be 0; update() guards that case.
			mDownloadDialog.setDownloadedSize(done);
			mDownloadDialog.setFileSize(fileSize);
			mListener.onProgressUpdated((int) ((done * 100) / fileSize));
		}

		@Override
		protected void onPostExecute(String result) {
			mWakeLock.release();
			mDownloadDialog.dismiss();
			// A non-null result is the error text from doInBackground.
			if (result != null)
				mListener.onFailed(result);
			else
				mListener.onSuccess();
		}

		@Override
		protected void onCancelled() {
			// 取消时不会调用onPostExecute，这里释放CPU锁
			mWakeLock.release();
		}

	}

	/**
	 * 自定义的下载对话框
	 * 
	 */
	private static class DownloadDialog extends Dialog implements
			android.view.View.OnClickListener {

		ProgressBar mProgress;
		TextView tvTitle; // 对话框标题
		TextView tvDownload; // 下载进度
		TextView tvPercent; // 下载百分比
		Button btnCancel; // 取消按钮

		String mFileName;
		long mFileSize;
		/**
		 * Cached formatted total, so update() formats only the downloaded size on each call.
		 */
		String mHumanReadableFileSize;
		long mDownloadedSize;

		public DownloadDialog(Context context) {
			super(context, R.style.MyDialog);

			View convertView = LayoutInflater.from(context).inflate(
					R.layout.dialog_download, null);
			mProgress = (ProgressBar) convertView.findViewById(R.id.pbProgress);
			// Max 100 lets the bar take the percentage from update() directly.
			mProgress.setMax(100);
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			tvDownload = (TextView) convertView.findViewById(R.id.tvDownload);
			tvPercent = (TextView) convertView.findViewById(R.id.tvPercent);
			btnCancel = (Button) convertView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);

			setFileName("文件"); // 默认文件名
			setContentView(convertView);
			// The back key and outside taps do not dismiss it; only the cancel button ends it
			// early.
			setCancelable(false); // dialog不能被取消
		}

		/**
		 * 设置文件名
		 * 
		 * @param fileName
		 */
		public void setFileName(String fileName) {
			this.mFileName = fileName;
			tvTitle.setText(getContext().getString(R.string.dialog_download_title, this.mFileName));
		}

		public void setIndeterminate(boolean indeterminate) {
			mProgress.setIndeterminate(indeterminate);
		}

		public void setFileSize(long fileSize) {
			this.mFileSize = fileSize;
			mHumanReadableFileSize = humanReadableByteCount(fileSize, true);
			update();
		}

		public void setDownloadedSize(long downloadedSize) {
			this.mDownloadedSize = downloadedSize;
			update();
		}

		private void update() {
			// The long multiply keeps large sizes from overflowing. Example: 2500 of 10000 bytes
			// gives 25; with no size set yet, 0%.
			int incr = 0;
			if (this.mFileSize != 0)
				incr = (int) ((this.mDownloadedSize * 100) / this.mFileSize);

			tvPercent.setText(incr + "%");

			mProgress.setProgress(incr);

			String humanReadableDownloadedSize = humanReadableByteCount(
					this.mDownloadedSize, true); // 将字节转换为K/M字符串
			tvDownload.setText(humanReadableDownloadedSize + "/"
					+ mHumanReadableFileSize);
		}

		@SuppressLint("DefaultLocale")
		private String humanReadableByteCount(long bytes, boolean si) {
			// si selects powers of 1000 with prefixes k, M and so on; otherwise powers of 1024
			// with Ki, Mi. This class passes only true.
			int unit = si ? 1000 : 1024;
			if (bytes < unit)
				return bytes + " B";
			// exp is the largest power of unit not above bytes. Example: 1500 with si gives
			// log(1500)/log(1000) ≈ 1.06, so exp 1, prefix k, text 1.5 kB; values under 1000
			// return early, as in 999 B.
			int exp = (int) (Math.log(bytes) / Math.log(unit));
			String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
					+ (si ? "" : "i");
			return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
		}

		@Override
		public void onClick(View v) {
			cancel(); // 退出对话框，强制调用DialogInterface.OnCancelListener
		}
	}

}
