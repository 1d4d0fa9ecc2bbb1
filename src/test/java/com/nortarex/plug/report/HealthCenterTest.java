/*
 * Robolectric tests follow how screens hand data to the companion Health Center app through
 * HealthCenterManager. Some tests install the companion with HealthCenterApp.install; others fetch
 * it with DownloadService. setUp starts the server and clears the static user held by
 * HCSharedPreUtil and AppData, so each test begins like a fresh start of the app. tearDown clears
 * those statics again and drops the hma.server.data property that serverData sets. Helpers open
 * the portal web screen, press its collect item, answer the install and account dialogs, read the
 * companion's preferences and run the started download by hand.
 */
package com.nortarex.plug.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortarex.TestSupport;
import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.appointment.AppointmentFinishActivity;
import com.nortarex.plug.appointment.entity.DetailTime;
import com.nortarex.plug.appointment.entity.PeriodTime;
import com.nortarex.plug.common.User;
import com.nortarex.plug.common.server.DownloadService;
import com.nortarex.plug.common.util.AppData;
import com.nortarex.plug.common.util.HCSharedPreUtil;
import com.nortarex.plug.food.CookbookActivity;
import com.nortarex.plug.food.CookbookListActivity;
import com.nortarex.plug.food.TaboofoodActivity;
import com.nortarex.plug.menstrual.ui.MenstrualContentDialog;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.nortarex.plug.report.model.Report;
import com.nortarex.plug.selfdiagnostics.DiseaseActivity;
import com.nortarex.plug.selfdiagnostics.DiseaseCyclopediaActivity;
import com.syratec.www.hma.R;

import healthcenter.HealthCenterApp;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Health Center link (HealthCenterManager) through the screens that call it, companion installed or not. */
@RunWith(RobolectricTestRunner.class)
public class HealthCenterTest {

    /**
     * The path is resolved against the working directory; tests read it directly or through the
     * copy that serverData makes.
     */
    private static final Path DATA = Paths.get("stubs/server/data");
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Clearing the statics after the server starts means each test's first request sees no
        // kept user.
        newProcess();
    }

    /** The current user is kept in statics for the process; each test is a new start of the app. */
    private static void newProcess() throws Exception {
        // Reflection sets these private static fields to null, so renaming any of them in
        // HCSharedPreUtil or AppData makes every test fail with NoSuchFieldException.
        for (String name : new String[] {"s_SharedPreUtil", "s_User", "context"}) {
            Field field = HCSharedPreUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field user = AppData.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Dropping the property sends the next test back to the unchanged data in DATA.
        System.clearProperty("hma.server.data");
        newProcess();
    }

    /** Points the replacement server at a copy of its data, changed for one failure. */
    private static Path serverData() throws Exception {
        // Files.list is not recursive: subdirectories come over only as empty directories, and a
        // name already present would make Files.copy throw.
        Path copy = Files.createTempDirectory("hcdata");
        try (var files = Files.list(DATA)) {
            // The cast to Iterable allows a for-each over the stream, and the try-with-resources
            // closes the directory listing.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(file.getFileName()));
            }
        }
        // Callers change files in the returned copy before the request that should fail, and
        // tearDown removes the property.
        System.setProperty("hma.server.data", copy.toString());
        return copy;
    }

    private WebActivity portal() {
        // The portal URL is main_url plus "/app", and the collect test expects this same URL in
        // the companion's entry.
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", app.getString(R.string.main_url) + "/app");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private void menuCollect(WebActivity web) {
        web.findViewById(R.id.webmenubtn).performClick();
        // The collect menu is a popup window, so its item is reached through the application's
        // latest popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_sc).performClick();
    }

    private static Dialog dialogWith(int viewId) {
        // Dialogs appear after background work, and requiring the given view inside the latest
        // showing dialog tells the install prompt and the account dialog apart.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    /** The install prompt's OK, then the account dialog (a new or the kept user); returns it. */
    private static Dialog acceptInstall(String prompt) {
        // The prompt text is asserted before the OK is clicked, so each caller also checks which
        // screen asked.
        Dialog ask = dialogWith(R.id.promptTv);
        assertEquals(prompt, text(ask, R.id.promptTv));
        ask.findViewById(R.id.dialog_positive_button).performClick();
        return dialogWith(R.id.btn_install_jk);
    }

    /** The account dialog of a new automatic account: its OK; returns the account. */
    private String acceptAccount(Context screen) throws Exception {
        // After the positive click, the test waits for the companion's "user" preferences to hold
        // an account, then checks that the dialog message named that account and password.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SharedPreferences user = companion(screen, "user");
        TestSupport.waitFor(() -> user.getString("account", null) != null);
        assertEquals(app.getString(R.string.dialog_register_account_msg, user.getString("account", null),
                user.getString("password", null)), shadowOf(dialog).getMessage().toString());
        // The reset makes later null checks on getLatestAlertDialog mean that no new account
        // dialog appeared.
        ShadowAlertDialog.reset();
        return user.getString("account", null);
    }

    private static SharedPreferences companion(Context context, String name) throws Exception {
        // CONTEXT_IGNORE_SECURITY gives a context for the companion's package, so its private
        // preferences can be read by name.
        return context.createPackageContext(HealthCenterApp.PACKAGE, Context.CONTEXT_IGNORE_SECURITY)
                .getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Runs the DownloadService that the screen started, as the system would. */
    private static void runDownload(Activity screen) {
        // The started intent must target DownloadService with an https URL. startCommand with
        // flags 0 and start id 1 then runs the service on the test thread.
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra(DownloadService.KEY_URL).startsWith("https://"));
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
    }

    private void waitForToast(int text) {
        // showedToast searches every toast shown, so a later toast cannot hide this one.
        TestSupport.waitFor(() -> ShadowToast.showedToast(app.getString(text)));
    }

    @Test
    public void portalCollectWithCompanionInstalledRegistersSavesAndThenSaysAlreadySaved() throws Exception {
        // With the companion installed before the portal opens, the collect goes straight to
        // registration and no install prompt appears.
        HealthCenterApp.install();
        WebActivity web = portal();
        menuCollect(web);
        String account = acceptAccount(web);
        assertTrue(companion(web, "user").getString("password", "").matches("\\d{6}"));
        assertFalse(companion(web, "SharedPreUtil").getString("USER_INFO", "").isEmpty());
        waitForToast(R.string.toast_save_data_to_hc_success);
        assertTrue(ShadowToast.showedToast("收藏成功"));
        String url = app.getString(R.string.main_url) + "/app";
        // Exactly one entry exists, made of the account, the URL, a source label with the app
        // name, the package name and the URL again, separated by bars.
        assertEquals(List.of(account + "|" + url + "|来源：" + app.getString(R.string.app_name) + "|"
                + app.getPackageName() + "|" + url), HealthCenterApp.collected());

        menuCollect(web);
        // A second collect only toasts that it is already saved: the count stays at one and no
        // account dialog appears.
        assertEquals("已经收藏了！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, HealthCenterApp.collected().size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A booking by the registered user: the server knows the account and creates none.
        Intent slot = new Intent(app, AppointmentFinishActivity.class).putExtra("date", "2026-12-22").putExtra("PeriodTime",
                new PeriodTime("14:00-15:00", new ArrayList<>(List.of(new DetailTime("101-1-0", "14:00")))));
        // The slot carries one PeriodTime with a single DetailTime, and the form needs name, age
        // and phone, all filled with "30".
        AppointmentFinishActivity form = Robolectric.buildActivity(AppointmentFinishActivity.class, slot).setup().get();
        for (int field : new int[] {R.id.etName, R.id.etAge, R.id.etTelephone}) {
            ((EditText) form.findViewById(field)).setText("30");
        }
        form.findViewById(R.id.btnOK).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("预约成功"));
        // The success message lacks the account-created part, and the kept user is unchanged, so
        // the booking reused the registered account.
        assertFalse(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("已为您创建账号"));
        assertEquals(account, AppData.getUser().getAccount());
    }

    @Test
    public void portalCollectWithoutCompanionDownloadsAndInstallsItThenSaves() throws Exception {
        // Mounted storage lets the download write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebActivity web = portal();
        menuCollect(web);
        Dialog sure = acceptInstall("收藏功能需要你下载安装健康中心，才能使用。是否安装？");
        // The account dialog shows the new account and six-digit password before any install, and
        // the test keeps both to compare after installing.
        String account = text(sure, R.id.name);
        String password = text(sure, R.id.pwd);
        assertTrue(account.matches("\\d+") && password.matches("\\d{6}"));
        sure.findViewById(R.id.btn_install_jk).performClick();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The downloading notification exists right after the click, before the service runs, and
        // its title is the APK file name.
        Notification downloading = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(HealthCenterManager.APP_FILE_NAME, shadowOf(downloading).getContentTitle().toString());
        runDownload(web);
        // Done: the notification says so and the installer is asked (Robolectric's ResultReceiver reports on the
        // service's thread).
        TestSupport.waitFor(() -> "下载完成".equals(shadowOf(shadowOf(notifications).getAllNotifications().get(0))
                .getContentText().toString()));
        // The installer request is an ACTION_VIEW with the APK MIME type, and its file holds
        // exactly the bytes of healthcenter_apk.txt.
        Intent installer = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(Files.readAllBytes(DATA.resolve("healthcenter_apk.txt")),
                Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        // Nothing is collected while the companion is only downloaded.
        assertTrue(HealthCenterApp.collected().isEmpty());

        HealthCenterApp.install(); // the user installs it: the system's package-added broadcast
        waitForToast(R.string.toast_save_data_to_hc_success);
        // The collect that waited for the install runs with the account shown earlier, and the
        // companion keeps the same password.
        assertEquals(account, HealthCenterApp.collected().get(0).split("\\|")[0]);
        assertEquals(password, companion(web, "user").getString("password", null));
        menuCollect(web);
        assertEquals("已经收藏了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectButtonsOfTheDietSelfDiagnosisAndReportScreensSaveAndShowSavedWhenReopened() throws Exception {
        HealthCenterApp.install();
        Bundle disease = new Bundle();
        disease.putString("syptoms", "发热");
        disease.putString("accompsyptom", "咳嗽");
        disease.putCharSequenceArrayList("sicknes", new ArrayList<CharSequence>(Arrays.asList("感冒", "肺炎")));
        Bundle cyclopedia = new Bundle();
        cyclopedia.putString("disease", "感冒");
        cyclopedia.putStringArrayList("diseaselist", new ArrayList<String>(Arrays.asList("感冒")));
        Parcelable[] reports = {new Report("白细胞", "WBC", "12", "10^9/L", "4-10"), new Report(), new Report()};
        Intent[] screens = {
                new Intent(app, CookbookActivity.class).putExtra("cookbook", "葱白生姜汤").putExtra("foodId", "101")
                        .putExtra("title", "食疗养生").putExtra("subtitle", "常见病症").putExtra("item", "感冒").putExtra("datasType", "全部"),
                new Intent(app, CookbookListActivity.class).putExtra("title", "食疗养生").putExtra("subtitle", "常见病症")
                        .putExtra("item", "感冒").putExtra("datasType", "全部"),
                new Intent(app, TaboofoodActivity.class).putExtra("title", "饮食宜忌").putExtra("subtitle", "常见病症")
                        .putExtra("item", "感冒"),
                new Intent(app, DiseaseActivity.class).putExtra("mybundle", disease),
                new Intent(app, DiseaseCyclopediaActivity.class).putExtra("mybundle", cyclopedia),
                new Intent(app, ReportResultsActivity.class).putExtra("REPORT_NAME", "血常规").putExtra("REPORTS", reports)};
        // This array runs parallel to screens. Index 5, the report screen, expects the saved
        // label, while the other screens expect the collected label.
        int[] buttons = {R.id.btnCollect, R.id.btnCollect, R.id.btnCollect, R.id.btn_disease_shoucang,
                R.id.btn_disease_shoucang, R.id.btn_save_result};
        String account = null;
        for (int i = 0; i < screens.length; i++) {
            String saved = app.getString(i == 5 ? R.string.btn_text_saved : R.string.btn_text_collected);
            // The activity class comes from each intent's component, so one loop can build every
            // screen.
            Class<? extends Activity> type = Class.forName(screens[i].getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, screens[i]).setup().get();
            Button button = (Button) screen.findViewById(buttons[i]);
            assertFalse(saved.equals(button.getText().toString()));
            button.performClick();
            // Only the first screen registers an account; the later screens reuse the kept user
            // without a dialog.
            if (account == null) {
                account = acceptAccount(screen); // the first screen registers, the others use the kept user
            }
            TestSupport.waitFor(() -> saved.equals(button.getText().toString()));
            // Each screen adds exactly one entry, and entry i begins with the registered account.
            assertEquals(i + 1, HealthCenterApp.collected().size());
            assertTrue(HealthCenterApp.collected().get(i).startsWith(account + "|"));

            // A rebuilt screen finds its item in the companion and shows the saved label; clicking
            // it again adds nothing.
            Activity again = Robolectric.buildActivity(type, screens[i]).setup().get();
            Button reopened = (Button) again.findViewById(buttons[i]);
            TestSupport.waitFor(() -> saved.equals(reopened.getText().toString()));
            reopened.performClick();
            assertEquals(i + 1, HealthCenterApp.collected().size());
        }
    }

    /** An online question sent from its screen; HealthCenterManager.afterAsk gets the server's account. */
    private static QuestionOnlineAvtivity ask() {
        // The screen is returned so that callers can read the companion's preferences and the
        // activities it starts through its context.
        QuestionOnlineAvtivity screen = Robolectric.buildActivity(QuestionOnlineAvtivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edi_question)).setText("头痛");
        ((EditText) screen.findViewById(R.id.edi_ms)).setText("两天了");
        screen.findViewById(R.id.btnOk).performClick();
        return screen;
    }

    @Test
    public void afterAnAskTheAccountGoesToTheCompanionOrItsDownloadIsOffered() throws Exception {
        ask();
        // Without the companion, the install prompt after a question shows the account and
        // password the server gave AppData's user.
        Dialog sure = acceptInstall("提交成功，要看记录请下载【健康中心】！");
        User user = AppData.getUser();
        assertEquals(user.getAccount(), text(sure, R.id.name));
        assertEquals(user.getPassword(), text(sure, R.id.pwd));
        sure.dismiss();

        HealthCenterApp.install();
        // With the companion installed, a second question saves the same password there and shows
        // the tvPrompt dialog, whose OK opens the web screen.
        QuestionOnlineAvtivity screen = ask();
        Dialog prompt = dialogWith(R.id.tvPrompt);
        assertEquals(user.getPassword(), companion(screen, "user").getString("password", null));
        prompt.findViewById(R.id.btnOK).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new HealthCenterManager(screen).hasCount());
        newProcess(); // the next start finds the account in the companion's preferences (both signed alike)
        assertEquals(user.getAccount(), AppData.getUser().getAccount());
    }

    @Test
    public void periodCalendarOrderOpensTheCompanionsAppointmentScreen() {
        HealthCenterApp.install();
        // The "dialog" extra 2 selects the content that has the order button.
        MenstrualContentDialog dialog = Robolectric.buildActivity(MenstrualContentDialog.class,
                new Intent(app, MenstrualContentDialog.class).putExtra("dialog", 2)).setup().get();
        dialog.findViewById(R.id.dialog_menstrual_btn_order).performClick();
        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(HealthCenterApp.APPOINTMENT_HOME, started.getComponent().getClassName());
        // Resolving through the package manager confirms that the installed companion declares
        // this activity.
        assertEquals(HealthCenterApp.APPOINTMENT_HOME,
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void registrationRefusedByTheServerEndsTheCollectWithItsMessage() throws Exception {
        Path data = serverData();
        // Setting max_accounts to 0 in the copied data makes the server refuse every registration.
        Files.writeString(data.resolve("healthcenter.json"), Files.readString(data.resolve("healthcenter.json"))
                .replaceAll("\"max_accounts\": \\d+", "\"max_accounts\": 0"));
        WebActivity web = portal();
        menuCollect(web);
        Dialog ask = dialogWith(R.id.promptTv);
        // Without the companion, the install prompt's OK first tries to register, and the refusal
        // ends with the failure toast.
        ask.findViewById(R.id.dialog_positive_button).performClick();
        waitForToast(R.string.toast_auto_register_failed);

        HealthCenterApp.install();
        menuCollect(web);
        // With the companion installed, the server's refusal message is toasted as it stands, no
        // account dialog appears, and nothing is saved.
        TestSupport.waitFor(() -> ShadowToast.showedToast("自动注册名额已满，请稍后再试"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(HealthCenterApp.collected().isEmpty());
    }

    @Test
    public void downloadWithoutStorageFailingOrCancelledSavesNothing() throws Exception {
        // Removed storage stops the download before any service starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        User kept = new User();
        kept.setId("7");
        kept.setAccount("612345");
        AppData.setUser(kept); // as an online question leaves it: reused, not registered again
        WebActivity web = portal();
        menuCollect(web);
        Dialog sure = acceptInstall("收藏功能需要你下载安装健康中心，才能使用。是否安装？");
        // The kept user's account is shown as it is, with no new registration.
        assertEquals("612345", text(sure, R.id.name));
        sure.findViewById(R.id.btn_install_jk).performClick();
        waitForToast(R.string.toast_media_not_mouted);
        assertNull(shadowOf(web).getNextStartedService());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the APK file gone from the data copy, the download fails, and no installer is
        // started.
        Files.delete(serverData().resolve("healthcenter_apk.txt"));
        menuCollect(web);
        acceptInstall("收藏功能需要你下载安装健康中心，才能使用。是否安装？").findViewById(R.id.btn_install_jk).performClick();
        runDownload(web);
        waitForToast(R.string.toast_download_hc_failed);
        assertNull(shadowOf(web).getNextStartedActivity());

        menuCollect(web);
        acceptInstall("收藏功能需要你下载安装健康中心，才能使用。是否安装？").findViewById(R.id.btn_install_jk).performClick();
        // The service is not run here; sending RESULT_CANCELLED through its receiver reports the
        // cancel directly.
        Intent service = shadowOf(web).getNextStartedService();
        // The service's report of a cancelled download (DownloadUtil.cancel()).
        ((ResultReceiver) service.getParcelableExtra(DownloadService.KEY_RECEIVER)).send(DownloadService.RESULT_CANCELLED, null);
        waitForToast(R.string.toast_download_hc_cancelled);
        assertNull(shadowOf(web).getNextStartedActivity());
        // None of the three attempts saved anything to the companion.
        assertTrue(HealthCenterApp.collected().isEmpty());
    }
}
