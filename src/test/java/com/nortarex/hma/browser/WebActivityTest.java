/*
 * Tests the portal screen, WebActivity, as MainActivity starts it. Before each test the
 * replacement server is started, and "initData" gets the phone number and chat URL that
 * MainActivity stores on a first run. The activity is then built with main_url plus "/app" as its
 * url extra, and webView holds its WebView. The tests drive the WebView's client callbacks through
 * Robolectric shadows, click toolbar buttons and popup items, and check the intents, dialogs and
 * toasts that follow. The last test checks how the bundled foods database is copied and versioned
 * across starts.
 */
package com.nortarex.hma.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.nortarex.TestSupport;
import com.nortarex.plug.appointment.AppointmentDepartmentActivity;
import com.nortarex.plug.food.HealthFoodHomeActivity;
import com.nortarex.plug.food.db.DbFood;
import com.nortarex.plug.menstrual.ui.MenstrualMainActivity;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.nortarex.plug.report.ExamineActivity;
import com.nortarex.plug.selfdiagnostics.SelfDiagnosisAtivity;
import com.nortarex.plug.update.SharedPrefer;
import com.nortarex.plug.weight.WeightTestActivity;
import com.syratec.www.hma.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The portal (WebActivity) as MainActivity starts it: page, toolbar, popups, search box, voice, foods database. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The URL the WebView is expected to load from the url extra; it is also fetched directly to
     * check the served page.
     */
    private static final String PORTAL = "http://www.hma.example/hma//app";
    private final Application app = RuntimeEnvironment.getApplication();
    private WebActivity activity;
    private WebView webView;

    @Before
    public void startPortal() {
        TestSupport.startServer();
        // These two values are what the tel confirmations and the online advisory button below
        // expect to find.
        app.getSharedPreferences("initData", 0).edit().putString("tel", "02088886666")
                .putString("chatUrl", "http://www.hma.example/chat").commit();
        activity = start();
        webView = (WebView) activity.findViewById(R.id.webview);
    }

    /**
     * Builds a fresh activity on each call; the foods test calls it again to act as a later start.
     */
    private WebActivity start() {
        Intent intent = new Intent(app, WebActivity.class)
                .putExtra("url", app.getString(R.string.main_url) + "/app");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void portalLoadsTheServersPageShowsProgressAndTheToolbarNavigatesAndShares() throws Exception {
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
        // Fetching the page over a plain URL connection checks what the server returns,
        // independently of the WebView shadow.
        try (InputStream in = new URL(PORTAL).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("HMA 健康门户") && page.contains("tel:02088886666"));
        }
        View progress = activity.findViewById(R.id.progress);
        // Progress below 100 shows the progress view, and 100 hides it.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // With no history yet, both buttons only show a toast.
        activity.findViewById(R.id.webbackwardbtn).performClick();
        assertTrue(ShadowToast.showedToast("不能后退"));
        activity.findViewById(R.id.webforwardbtn).performClick();
        assertTrue(ShadowToast.showedToast("不能前进"));
        // a link on the page opens in the same WebView
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.hma.example/article/2");
        assertEquals("http://www.hma.example/article/2", shadowOf(webView).getLastLoadedUrl());
        // Two history entries make back and forward possible, so each button now calls the WebView
        // once instead of showing a toast.
        shadowOf(webView).pushEntryToHistory(PORTAL); // the history that the engine keeps for the two pages
        shadowOf(webView).pushEntryToHistory("http://www.hma.example/article/2");
        activity.findViewById(R.id.webbackwardbtn).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        activity.findViewById(R.id.webforwardbtn).performClick();
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());

        // Sharing wraps an ACTION_SEND carrying the current page URL in a chooser.
        activity.findViewById(R.id.webSharebtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.hma.example/article/2"));
    }

    @Test
    public void telLinkAsksBeforeCalling() {
        // A tel: link is not loaded. It opens a confirm dialog, and only OK starts the call and
        // closes the dialog.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:02088886666");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打电话:02088886666", ((TextView) dialog.findViewById(R.id.tvPrompt)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.btnOK).performClick();
        assertCall(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pullToRefreshReloadsAndShowsTheErrorViewWithoutNetworkOrOnALoadError() {
        RefreshGroup ref = (RefreshGroup) activity.findViewById(R.id.refView);
        // With the network up, a header pull reloads the WebView and keeps the error view hidden.
        ref.doHeaderViewRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(ref.isErrorViewShow());

        // Without a network the pull does not reload, so the count stays 1. Instead it shows the
        // error view, hides the WebView, shows a toast and ends the header refresh.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ref.doHeaderViewRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(ref.isErrorViewShow());
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(ShadowToast.showedToast("网络异常，请检查你的网络！"));
        assertFalse(ref.isHeaderViewRefresh());

        // a page that fails to load: toast, then the error view when it finishes; a good page hides it
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", PORTAL);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PORTAL);
        assertTrue(ShadowToast.showedToast("加载失败！"));
        assertTrue(ref.isErrorViewShow());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PORTAL);
        assertFalse(ref.isErrorViewShow());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void featureGridStartsEachPlugIn() {
        // The feature grid sits in a popup, so it is reached through the application shadow's
        // latest popup window.
        activity.findViewById(R.id.popuwindbtn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.hmagridview);
        assertEquals(6, grid.getAdapter().getCount());
        // Expected screen and title extra for each grid position. Positions 1 and 2 open the same
        // food screen and differ only by the title constant.
        Class<?>[] screens = {SelfDiagnosisAtivity.class, HealthFoodHomeActivity.class, HealthFoodHomeActivity.class,
                MenstrualMainActivity.class, ExamineActivity.class, WeightTestActivity.class};
        String[] titles = {null, HealthFoodHomeActivity.cookbook, HealthFoodHomeActivity.taboo, null, null, null};
        for (int i = 0; i < 6; i++) {
            // Every item starts its screen and closes the popup, so the same popup is checked
            // after each click.
            grid.performItemClick(null, i, i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("title"));
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void reservationPopupCallsLoadsTheChatAndStartsQuestionAndAppointment() {
        // The reservation popup's phone item asks before calling, like a tel link. The advisory
        // item loads the stored chat URL in the same WebView, and the last two items start their
        // screens.
        activity.findViewById(R.id.webReservatiohbtn).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.phone_predetermine_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打电话:02088886666", ((TextView) dialog.findViewById(R.id.tvPrompt)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        assertCall(shadowOf(activity).getNextStartedActivity());

        menu.findViewById(R.id.btn_onlineadvisory).performClick();
        assertEquals("http://www.hma.example/chat", shadowOf(webView).getLastLoadedUrl());
        menu.findViewById(R.id.online_ques_btn).performClick();
        assertEquals(QuestionOnlineAvtivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btn_Reservation).performClick();
        assertEquals(AppointmentDepartmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreMenuGoesFullScreenRefreshesAndAsksBeforeExit() {
        activity.findViewById(R.id.webmenubtn).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // Full screen hides the head and tail bars, and opening the options menu brings them back.
        menu.findViewById(R.id.menu_qp).performClick();
        View head = activity.findViewById(R.id.lin_browser_head), tail = activity.findViewById(R.id.lin_browser_tail);
        assertEquals(View.GONE, head.getVisibility());
        assertEquals(View.GONE, tail.getVisibility());
        activity.openOptionsMenu();
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(View.VISIBLE, tail.getVisibility());

        menu.findViewById(R.id.meun_shuaxin).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Exit asks first; Cancel dismisses the dialog and leaves the activity running.
        menu.findViewById(R.id.menu_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出到桌面吗？", ((TextView) dialog.findViewById(R.id.tvPrompt)).getText().toString());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The back key on the first page asks the same question and leaves the answer to it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The latest dialog is the new one raised by the back key, since the earlier one was
        // dismissed.
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出到桌面吗？", ((TextView) dialog.findViewById(R.id.tvPrompt)).getText().toString());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchBoxOpensSearchAndAnEmptyBoxOnlyToasts() {
        // An empty box shows a toast and starts nothing. The box text is trimmed before it is
        // passed as findedi, so " 医院 " arrives as "医院".
        activity.findViewById(R.id.ivFind).performClick();
        assertTrue(ShadowToast.showedToast("请输入搜索内容"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.findet)).setText(" 医院 ");
        activity.findViewById(R.id.ivFind).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("医院", intent.getStringExtra("findedi"));
    }

    @Test
    public void voiceInputLandsInTheSearchBox() {
        EditText find = (EditText) activity.findViewById(R.id.findet);
        // The recognizer's next result is preset, so one click fills the box and the voice button
        // is enabled again afterwards. With nothing preset, the second click ends with the
        // no-match toast.
        SpeechRecognizer.setNextResult("高血压");
        activity.findViewById(R.id.btnVoice).performClick();
        TestSupport.waitFor(() -> find.getText().length() > 0);
        assertEquals("高血压", find.getText().toString());
        assertTrue(activity.findViewById(R.id.btnVoice).isEnabled());

        activity.findViewById(R.id.btnVoice).performClick(); // nothing given: the no-match tip
        TestSupport.waitFor(() -> ShadowToast.showedToast("没有匹配的识别结果(错误码:20001)"));
    }

    @Test
    public void foodsDatabaseIsCopiedOnceWhereTheFoodScreensReadIt() {
        // Starting the portal has copied the database file into the app's database path and
        // recorded DbFood.VERSION through SharedPrefer.
        assertTrue(app.getDatabasePath(DbFood.DB_NAME).isFile());
        assertEquals(DbFood.VERSION, SharedPrefer.getVersion(app));
        assertFalse(DbFood.getDietAll(app).isEmpty());
        // a later start keeps the copy (a row added here stays)
        SQLiteDatabase db = app.openOrCreateDatabase(DbFood.DB_NAME, 0, null);
        ContentValues row = new ContentValues();
        row.put("diseasename", "copied once");
        row.put("types", "");
        db.insert("disease", null, row);
        db.close();
        start();
        assertTrue(DbFood.getDietAll(app).contains("copied once"));
        // a copy that fails is tried again at the next start
        SharedPrefer.saveVersion(app, 0);
        File file = app.getDatabasePath(DbFood.DB_NAME);
        assertTrue(file.delete() && file.mkdir());
        start();
        assertEquals(0, SharedPrefer.getVersion(app));
        assertTrue(file.delete());
        start();
        assertTrue(file.isFile());
        assertEquals(DbFood.VERSION, SharedPrefer.getVersion(app));
    }

    /**
     * A call must be ACTION_CALL to the stored phone number.
     */
    private static void assertCall(Intent intent) {
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:02088886666", intent.getDataString());
    }
}
