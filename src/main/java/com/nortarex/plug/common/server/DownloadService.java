/*
 * IntentService that streams one URL to a file on its worker thread and reports through a
 * ResultReceiver taken from the intent. Intents queue and run one after another. The static
 * cancelled flag is shared by all of them and cleared at the start of each, so cancel() only stops
 * a download that is already running.
 */
package com.nortarex.plug.common.server;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载服务. Downloads the url in KEY_URL to KEY_DEST_DIR/KEY_DEST_NAME, one intent at a
 * time, and reports to the ResultReceiver in KEY_RECEIVER: 1 progress (KEY_PROGRESS, percent),
 * 2 done, 3 failed (KEY_ERROR), 4 cancelled. See DownloadUtil.
 */
public class DownloadService extends IntentService {
    public static final String KEY_URL = "com.nortarex.hma.server.KEY_URL";
    public static final String KEY_DEST_DIR = "com.nortarex.hma.server.KEY_DEST_DIR";
    public static final String KEY_DEST_NAME = "com.nortarex.hma.server.KEY_DEST_NAME";
    public static final String KEY_RECEIVER = "com.nortarex.hma.server.KEY_RECEIVER";
    public static final String KEY_PROGRESS = "com.nortarex.hma.server.KEY_PROGRESS";
    public static final String KEY_ERROR = "com.nortarex.hma.server.KEY_ERROR";

    public static final int RESULT_PROGRESS = 1;
    public static final int RESULT_DONE = 2;
    public static final int RESULT_FAILED = 3;
    public static final int RESULT_CANCELLED = 4;

    /**
     * volatile so that a write from cancel() on another thread is seen by the download loop.
     */
    private static volatile boolean cancelled;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * 取消当前的下载
     */
    public static void cancel() {
        cancelled = true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Reset here, so a cancel() issued before this intent started is forgotten.
        cancelled = false;
        String url = intent.getStringExtra(KEY_URL);
        String destDir = intent.getStringExtra(KEY_DEST_DIR);
        String destName = intent.getStringExtra(KEY_DEST_NAME);
        ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra(KEY_RECEIVER);

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            // Any status other than 200, redirects included, ends as RESULT_FAILED carrying the
            // code and message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                fail(receiver, "Server returned HTTP " + connection.getResponseCode() + " "
                        + connection.getResponseMessage());
                return;
            }
            // getContentLength() gives -1 when the server sends no length, which turns off
            // progress reports below.
            long fileLength = connection.getContentLength();
            input = connection.getInputStream();

            File dir = new File(destDir);
            if (!dir.exists()) {
                // If the folder cannot be created, the FileOutputStream below throws and the catch
                // reports RESULT_FAILED.
                dir.mkdirs();
            }
            output = new FileOutputStream(new File(dir, destName));

            byte[] buffer = new byte[4096];
            long total = 0;
            int lastPercent = -1;
            int count;
            while ((count = input.read(buffer)) != -1) {
                // Checked once per buffer, so a cancel takes effect within one read; the partly
                // written file stays on disk.
                if (cancelled) {
                    receiver.send(RESULT_CANCELLED, null);
                    return;
                }
                output.write(buffer, 0, count);
                total += count;
                // Without a content length no progress is reported, only the end.
                if (fileLength > 0) {
                    // Multiplying before dividing, in long, keeps the percentage exact: for a
                    // 10000-byte file, full 4096-byte reads give 40, then 81, then 100.
                    int percent = (int) (total * 100 / fileLength);
                    // Only changed percentages are sent, so at most 101 progress messages go out
                    // however small the reads are.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        Bundle data = new Bundle();
                        data.putInt(KEY_PROGRESS, percent);
                        receiver.send(RESULT_PROGRESS, data);
                    }
                }
            }
            output.close();
            // Cleared so the finally block does not close the stream a second time.
            output = null;
            // DONE is sent only after close succeeds, so the file is complete when the receiver
            // hears it.
            receiver.send(RESULT_DONE, null);
        } catch (Exception e) {
            // The exception text becomes KEY_ERROR, for example for an unknown host or an
            // unwritable destination.
            fail(receiver, e.toString());
        } finally {
            // This runs on the early returns too, so streams close and the connection disconnects
            // on every path.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (Exception ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    private void fail(ResultReceiver receiver, String error) {
        Bundle data = new Bundle();
        data.putString(KEY_ERROR, error);
        receiver.send(RESULT_FAILED, data);
    }
}
