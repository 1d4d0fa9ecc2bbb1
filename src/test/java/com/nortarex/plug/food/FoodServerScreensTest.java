/*
 * Drives the diet screens that fetch their data from a test server, under Robolectric. Each test
 * starts a screen with its caller's string extras through FoodSupport.start, waits until the rows
 * are laid out or the progress bar is gone, then checks the shown texts and the next started
 * intent. started() takes intents one at a time from the application-wide queue, so its checks
 * must follow the taps in the order the taps happen. Before each test the foods database is copied
 * and the server started, so a screen's first request always has data and an answer.
 */
package com.nortarex.plug.food;

import static com.nortarex.plug.food.FoodSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.nortarex.TestSupport;
import com.nortarex.plug.food.domain.TherapyFood;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.syratec.www.hma.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The diet screens that ask the replacement server, and the frame they share. */
@RunWith(RobolectricTestRunner.class)
public class FoodServerScreensTest {

    /**
     * Runs before every test, so each new screen finds the copied database and a running server.
     */
    @Before
    public void server() throws Exception {
        copyFoods();
        TestSupport.startServer();
    }

    /**
     * Reads every adapter item, not only the laid-out rows, and casts each one to TherapyFood; an
     * item of any other type throws ClassCastException.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TherapyFood) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Waits for the reply (or the failure) to take the progress bar away. */
    private static void loaded(Activity activity) {
        // The progress bar leaves on a reply and on a failure alike, so the tests that wait here
        // still assert which of the two happened.
        TestSupport.waitFor(() -> visibility(activity, R.id.pbRefresh) != View.VISIBLE);
    }

    @Test
    public void cookbookListShowsTheServersRecipesAndOpensOne() {
        // Extras go in key/value pairs; with one effect as datasType, only the two recipes of that
        // effect are expected.
        CookbookListActivity list = start(CookbookListActivity.class, "title", COOKBOOK, "item", "感冒",
                "subtitle", "常见病症", "datasType", "风寒感冒");
        ListView rows = (ListView) list.findViewById(R.id.lvHealthCare);
        // Waits on laid-out children rather than the adapter count, because tapping a row below
        // needs the row's view to exist.
        TestSupport.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("推荐食谱", text(list, R.id.tvTitle));
        assertEquals(Arrays.asList("葱白生姜汤", "紫苏粥"), names(rows));
        assertEquals("风寒感冒", text(rows.getChildAt(0), R.id.tvEffect));
        // The tapped row's name and id must reach CookbookActivity, with the list's own four
        // extras passed on unchanged.
        tap(rows, 1);
        started(CookbookActivity.class, "cookbook", "紫苏粥", "foodId", "102", "item", "感冒", "title", COOKBOOK,
                "subtitle", "常见病症", "datasType", "风寒感冒");
        // Nothing is asserted after the collect click; it only has to run without throwing.
        list.findViewById(R.id.btnCollect).performClick();

        // as WeightTestActivity opens it: every recipe of the disease, its name as the effect
        Context app = RuntimeEnvironment.getApplication();
        // The extras are read from string resources, so the expected row count of four and the
        // effect on the row at index 3 depend on what those resources hold.
        CookbookListActivity weight = start(CookbookListActivity.class, "title", COOKBOOK,
                "item", app.getString(R.string.weight_lose), "subtitle", app.getString(R.string.weight_hairdressing),
                "datasType", app.getString(R.string.all));
        ListView weightRows = (ListView) weight.findViewById(R.id.lvHealthCare);
        TestSupport.waitFor(() -> weightRows.getChildCount() == 4);
        assertEquals("减肥", text(weightRows.getChildAt(3), R.id.tvEffect));

        // A disease the server has no recipes for leaves the adapter at zero and shows the
        // no-content view.
        CookbookListActivity none = start(CookbookListActivity.class, "title", COOKBOOK, "item", "遗精",
                "subtitle", "男性保健", "datasType", "全部");
        TestSupport.waitFor(() -> visibility(none, R.id.tvNoContent) == View.VISIBLE);
        assertEquals(0, ((ListView) none.findViewById(R.id.lvHealthCare)).getAdapter().getCount());
    }

    @Test
    public void cookbookShowsTheRecipeAndItsRelatedOnesAndOpensThemAndTheQuestions() {
        CookbookActivity cookbook = start(CookbookActivity.class, "cookbook", "葱白生姜汤", "foodId", "101",
                "item", "感冒", "title", COOKBOOK, "subtitle", "常见病症", "datasType", "全部");
        // Each label is asserted with the prefix that the screen adds in front of the reply's
        // field.
        loaded(cookbook);
        assertEquals("食谱名称：葱白生姜汤", text(cookbook, R.id.tvCookbook));
        assertEquals("原料：葱白3段，生姜3片，红糖20克", text(cookbook, R.id.tvMaterial));
        assertEquals("禁忌：风热感冒者不宜", text(cookbook, R.id.tvForbidden));
        assertTrue(text(cookbook, R.id.tvRemind).contains("提醒:食疗只作辅助调理"));
        // When the disease has other recipes, the related block is shown and tvNo is hidden.
        assertEquals(View.VISIBLE, visibility(cookbook, R.id.tvCookbook03));
        assertEquals(View.GONE, visibility(cookbook, R.id.tvNo));
        assertEquals("薄荷粥", text(cookbook, R.id.tvCookbook02));
        // The question button must start QuestionOnlineAvtivity; its extras are not checked.
        cookbook.findViewById(R.id.btnQuestion).performClick();
        started(QuestionOnlineAvtivity.class);
        cookbook.findViewById(R.id.btnCollect).performClick();
        // A related recipe starts a new CookbookActivity and finishes this one; the check covers
        // item and datasType but leaves out title and subtitle.
        cookbook.findViewById(R.id.tvCookbook02).performClick();
        Intent related = started(CookbookActivity.class, "cookbook", "薄荷粥", "foodId", "103", "item", "感冒",
                "datasType", "全部");
        assertTrue(cookbook.isFinishing());

        // The started intent is fed to a fresh activity to show it holds enough to load the
        // related recipe, whose own related list now names the first recipe.
        CookbookActivity next = Robolectric.buildActivity(CookbookActivity.class, related).setup().get();
        loaded(next);
        assertEquals("用法：每日2次，温服", text(next, R.id.tvUsage));
        assertEquals("葱白生姜汤", text(next, R.id.tvCookbook01));

        // a recipe with no others for its disease and no taboo
        CookbookActivity alone = start(CookbookActivity.class, "cookbook", "天麻鱼头汤", "foodId", "110",
                "item", "头痛", "title", COOKBOOK, "subtitle", "常见病症", "datasType", "全部");
        // With no other recipes and no taboo, tvNo shows, while llCookbook and tvForbidden are
        // GONE rather than empty.
        loaded(alone);
        assertEquals(View.VISIBLE, visibility(alone, R.id.tvNo));
        assertEquals(View.GONE, visibility(alone, R.id.llCookbook));
        assertEquals(View.GONE, visibility(alone, R.id.tvForbidden));
    }

    @Test
    public void tabooShowsWhatSuitsAndHarmsOrNoneAndOpensTheRecipes() {
        // Only title, subtitle and item are passed; the screen title comes from the title extra.
        TaboofoodActivity taboo = start(TaboofoodActivity.class, "title", TABOO, "subtitle", "常见病症", "item", "感冒");
        loaded(taboo);
        assertEquals("饮食宜忌", text(taboo, R.id.tvTitle));
        // contains and startsWith are used because the fields hold more text than the checked
        // part.
        assertTrue(text(taboo, R.id.taboofood_tv_appropriateFood).contains("葱白、生姜"));
        assertTrue(text(taboo, R.id.taboofood_tv_tabppFood).startsWith("忌辛辣油腻"));
        // The recommended-recipes button passes COOKBOOK as the title and keeps the same item.
        taboo.findViewById(R.id.taboofood_btn_recommendedRecipes).performClick();
        started(HealthFoodSearchActivity.class, "title", COOKBOOK, "item", "感冒");
        taboo.findViewById(R.id.btnQuestion).performClick();
        started(QuestionOnlineAvtivity.class);
        taboo.findViewById(R.id.btnCollect).performClick();

        // A reply that lacks one part fills that field with a fixed placeholder instead of hiding
        // it.
        TaboofoodActivity half = start(TaboofoodActivity.class, "title", TABOO, "subtitle", "性病", "item", "尖锐湿疣");
        loaded(half);
        assertEquals("无", text(half, R.id.taboofood_tv_tabppFood));

        // With no data at all, the no-content view shows and llContent becomes INVISIBLE, not
        // GONE.
        TaboofoodActivity none = start(TaboofoodActivity.class, "title", TABOO, "subtitle", "性病", "item", "淋病");
        loaded(none);
        assertEquals(View.VISIBLE, visibility(none, R.id.tvNoContent));
        assertEquals(View.INVISIBLE, visibility(none, R.id.llContent));
    }

    @Test
    public void frameGoesBackHomeSharesAndRetriesAfterAFailure() {
        // Two screens are started first, so that the home button pressed on the second can be seen
        // finishing both.
        HealthFoodHomeActivity home = start(HealthFoodHomeActivity.class, "title", COOKBOOK);
        HealthFoodTypeActivity type = start(HealthFoodTypeActivity.class, "title", COOKBOOK, "subtitle", "常见病症", "item", "感冒");
        // Sharing goes through a chooser; the real share intent is the chooser's EXTRA_INTENT and
        // carries a fixed text.
        home.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("为了您的健康《健康中心》  下载地址： http://downloads.example:8001/update/HealthCenter.apk",
                share.getStringExtra(Intent.EXTRA_TEXT));

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept before it is cleared to null, so that it can be restored for
        // the retry below.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        TaboofoodActivity taboo = start(TaboofoodActivity.class, "title", TABOO, "subtitle", "常见病症", "item", "感冒");
        // Without a network the request fails straight away: a toast, the refresh-failed view, and
        // no progress bar.
        loaded(taboo);
        assertEquals("无网络连,请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(taboo, R.id.tvRefreshFail));
        // Once the network is back, the refresh button reloads the screen; on success the content
        // shows and the button turns INVISIBLE.
        shadowOf(network).setActiveNetworkInfo(connected);
        taboo.findViewById(R.id.btnRefresh).performClick();
        TestSupport.waitFor(() -> visibility(taboo, R.id.llContent) == View.VISIBLE);
        assertEquals(View.INVISIBLE, visibility(taboo, R.id.btnRefresh));
        // The subject is built from the screen's title, and the expected string keeps its trailing
        // spaces.
        taboo.findViewById(R.id.btnShare).performClick();
        share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享:分享饮食宜忌   ", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // the server knows no such recipe and answers 404
        CookbookActivity missing = start(CookbookActivity.class, "cookbook", "无此食谱", "foodId", "9",
                "item", "感冒", "title", COOKBOOK, "subtitle", "常见病症", "datasType", "全部");
        // A 404 reply ends loading with the server-failure toast instead of a recipe.
        loaded(missing);
        assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());

        // The back button and a hardware back key through onKeyDown both finish their screen.
        missing.findViewById(R.id.btnBack).performClick();
        assertTrue(missing.isFinishing());
        taboo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(taboo.isFinishing());
        // Back leaves the home screen running; only the home button on the type screen finishes
        // home along with the type screen.
        assertFalse(home.isFinishing());
        type.findViewById(R.id.btnHome).performClick();
        assertTrue(home.isFinishing());
        assertTrue(type.isFinishing());
    }
}
