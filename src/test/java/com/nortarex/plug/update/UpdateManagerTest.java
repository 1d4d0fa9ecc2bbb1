/*
 * Robolectric tests of the update flow started by the portal page. Opening WebActivity on the
 * portal url leads to a version check. When the installed version is the latest, the check shows a
 * toast; when it is older, it shows a dialog whose OK button starts LoadingServer with the apk's
 * url. download() then runs LoadingServer and the DownloadService it starts by hand, because
 * Robolectric only records started services. It checks the download notification and returns the
 * apk's fixed path, so the tests can match it against the installer intent.
 */
package com.nortarex.plug.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.nortarex.TestSupport;
import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.common.server.DownloadService;
import com.nortarex.plug.common.server.LoadingServer;
import com.syratec.www.hma.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check that the portal runs at start, and LoadingServer's download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        TestSupport.startServer();
    }

    /**
     * Both portal tests only wait for the check's toast or dialog after this returns, so the check
     * has to follow from loading this url.
     */
    private WebActivity startPortal() {
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", "http://www.hma.example/hma//app");
        // setup() takes the activity through create, start and resume, so it is on screen before
        // any waiting starts.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void sameVersionAsTheManifestSaysLatest() {
        startPortal();
        // The toast may appear only after setup() returns, so the test polls for it instead of
        // asserting at once.
        TestSupport.waitFor(() -> ShadowToast.showedToast("此版本是最新版本"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionAsksThenDownloadsTheApkWithANotificationAndOpensTheInstaller() throws Exception {
        // Lowering the installed versionName to 0.9 is the only difference from the same-version
        // test, and it turns the toast into the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        WebActivity activity = startPortal();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt is a heading run straight into the manifest's notes, with no separator
        // between them.
        assertEquals("更新信息1. 新增在线问答\n2. 修复已知问题",
                ((TextView) dialog.findViewById(R.id.tvPrompt)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.btnOK);
        assertEquals("更新", ok.getText().toString());
        // performClick runs the listener at once, but the service it starts is only recorded, so
        // the test reads the intent and runs LoadingServer itself in download().
        ok.performClick();
        Intent update = shadowOf(activity).getNextStartedService();
        assertEquals(LoadingServer.class.getName(), update.getComponent().getClassName());
        assertEquals("http://www.hma.example/apk/HMA.apk", update.getStringExtra("url"));

        File apk = download(update);
        // The installer must be an ACTION_VIEW of the downloaded file, with the package-archive
        // MIME type, at the path download() returns.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("HMA update package"));
    }

    @Test
    public void failedDownloadOpensNoInstaller() throws Exception {
        // Built by hand, skipping the portal; the url names missing.apk, and the test expects that
        // download to fail.
        Intent update = new Intent(app, LoadingServer.class).putExtra("title", "HMA")
                .putExtra("url", "http://www.hma.example/apk/missing.apk");
        download(update);
        // getNextStartedActivity gives null when no activity was started, so a failed download
        // must not reach the installer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Runs LoadingServer and the DownloadService it starts; the apk's file. */
    private File download(Intent update) {
        // Robolectric does not run started services itself, so LoadingServer is created here and
        // handed the intent with no flags and start id 1.
        Robolectric.buildService(LoadingServer.class, update).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both callers expect the title HMA.apk, even the one whose url ends in missing.apk, so
        // the title does not follow the url's file name.
        assertEquals("HMA.apk", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), job.getComponent().getClassName());
        // handleIntent passes the recorded intent to DownloadService's onHandleIntent on the test
        // thread.
        Robolectric.buildIntentService(DownloadService.class, job).create().handleIntent();
        TestSupport.waitFor(() -> true);
        // The path is fixed: the same HMA.apk under the public Downloads folder for every url. The
        // failed-download test ignores it.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "HMA.apk");
    }
}
