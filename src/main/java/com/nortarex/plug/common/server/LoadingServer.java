/*
 * Started service that downloads an apk through DownloadUtil into the public Downloads folder,
 * named from the "title" extra plus ".apk". When the download succeeds it opens the package
 * installer on that file. Each start gets its own DownloadUtil and listener, and every outcome
 * ends with stopSelf for that start.
 */
package com.nortarex.plug.common.server;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.nortarex.plug.common.util.DownloadUtil;

import java.io.File;

/**
 * 下载并安装apk. Started with the extras "title" (the app's name) and "url" (the apk). The apk
 * is downloaded through DownloadService, with its progress in the status bar, to the public
 * Downloads folder as title + ".apk"; when it is complete the package installer is opened.
 */
public class LoadingServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent.getStringExtra("url");
        // A missing "title" extra gives the file name "null.apk" through string concatenation.
        final String fileName = intent.getStringExtra("title") + ".apk";
        final String directory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getPath();

        DownloadUtil downloadUtil = new DownloadUtil(this, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onSuccess() {
                // 打开安装界面
                Intent install = new Intent(Intent.ACTION_VIEW);
                // Needed because the activity is started from a Service, which has no task of its
                // own.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The path is rebuilt from the same directory and fileName passed to
                // downloadWithNotification, so it names the downloaded file.
                install.setDataAndType(Uri.fromFile(new File(directory, fileName)),
                        "application/vnd.android.package-archive");
                startActivity(install);
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // second download still running is not cut off.
                stopSelf(startId);
            }

            @Override
            public void onFailed(String error) {
                stopSelf(startId);
            }

            @Override
            public void onCancelled() {
                stopSelf(startId);
            }

            @Override
            public void onProgressUpdated(int percent) {
            }
        });
        downloadUtil.downloadWithNotification(url, directory, fileName);
        // If the process is killed, the service is not restarted and the unfinished download is
        // not resumed.
        return START_NOT_STICKY;
    }
}
