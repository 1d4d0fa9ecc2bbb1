/*
 * Checks the diet screens against the food data: the cookbook and taboo home lists, the more
 * screen grouped by initial letter, keyword search and a disease's sub-type list. Before every
 * test FoodSupport.copyFoods prepares the data; each test then starts a screen with intent extras,
 * reads its laid-out rows and checks the next started activity with FoodSupport.started. The same
 * screens serve both the COOKBOOK and TABOO titles, and where they part is what a chosen disease
 * opens: the type screen for the cookbook, the taboo food screen for taboo.
 */
package com.nortarex.plug.food;

import static com.nortarex.plug.food.FoodSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.iflytek.cloud.SpeechRecognizer;
import com.nortarex.TestSupport;
import com.nortarex.plug.common.view.SideBarView;
import com.nortarex.plug.food.domain.HealthCareList;
import com.syratec.www.hma.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The diet screens that read the foods database: home, more, search and the disease's sub-types. */
@RunWith(RobolectricTestRunner.class)
public class FoodDatabaseScreensTest {

    @Before
    public void foods() throws Exception {
        copyFoods();
    }

    /** The category row with this title, laid out in the home list. */
    private static GridView category(ListView list, String title) {
        // Only laid-out children are searched, so a category scrolled out of view fails as not
        // shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(text(row, R.id.tvTitle))) {
                return (GridView) row.findViewById(R.id.list_grid_item);
            }
        }
        throw new AssertionError(title + " not shown");
    }

    @Test
    public void cookbookHomeListsCategoriesSuggestsSearchesAndTakesVoice() {
        HealthFoodHomeActivity home = start(HealthFoodHomeActivity.class, "title", COOKBOOK);
        ListView list = (ListView) home.findViewById(R.id.lvHealthCare);
        assertEquals("食疗养生", text(home, R.id.tvTitle));
        assertEquals(18, list.getAdapter().getCount());
        // 常见病症 ends with a 更多 cell after its five diseases, while 女性保健 shows just its three.
        assertEquals(Arrays.asList("感冒", "咳嗽", "失眠", "头痛", "便秘", "更多"), cells(category(list, "常见病症")));
        assertEquals(Arrays.asList("痛经", "月经不调", "更年期综合征"), cells(category(list, "女性保健")));

        AutoCompleteTextView search = (AutoCompleteTextView) home.findViewById(R.id.autoSearch);
        search.setText("小儿");
        // Suggestions are filtered asynchronously, hence the wait; both start with the typed 小儿.
        TestSupport.waitFor(() -> search.getAdapter().getCount() == 2);
        assertEquals("小儿厌食", search.getAdapter().getItem(0));
        assertEquals("小儿咳嗽", search.getAdapter().getItem(1));
        home.findViewById(R.id.btnSearch).performClick();
        // The typed keyword travels to the search screen as the item extra.
        started(HealthFoodSearchActivity.class, "title", COOKBOOK, "item", "小儿");

        search.setText("");
        home.findViewById(R.id.btnSearch).performClick();
        // An empty keyword only toasts instead of opening a search.
        assertEquals("请输入有效关键字", ShadowToast.getTextOfLatestToast());

        // The stubbed recognizer returns 痛经。 and the search box receives it without the closing
        // full stop.
        SpeechRecognizer.setNextResult("痛经。");
        home.findViewById(R.id.ivVoice).performClick();
        TestSupport.waitFor(() -> search.getText().toString().equals("痛经"));
    }

    @Test
    public void homeCellsOpenTheDiseaseOrTheMoreScreen() {
        HealthFoodHomeActivity cookbook = start(HealthFoodHomeActivity.class, "title", COOKBOOK);
        ListView list = (ListView) cookbook.findViewById(R.id.lvHealthCare);
        // In the cookbook a disease cell opens the type screen, with the category as subtitle.
        tap(category(list, "女性保健"), "痛经");
        started(HealthFoodTypeActivity.class, "title", COOKBOOK, "subtitle", "女性保健", "item", "痛经");
        tap(category(list, "常见病症"), "更多");
        started(HealthFoodMoreActivity.class, "title", COOKBOOK, "subtitle", "常见病症");

        HealthFoodHomeActivity taboo = start(HealthFoodHomeActivity.class, "title", TABOO);
        list = (ListView) taboo.findViewById(R.id.lvHealthCare);
        // The taboo home has 10 categories against the cookbook's 18, read from the same data.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(Arrays.asList("痛经", "月经不调", "阴道炎"), cells(category(list, "妇科疾病")));
        // In the taboo home the same kind of cell opens TaboofoodActivity instead.
        tap(category(list, "妇科疾病"), "阴道炎");
        started(TaboofoodActivity.class, "title", TABOO, "subtitle", "妇科疾病", "item", "阴道炎");
        tap(category(list, "常见病症"), "更多");
        started(HealthFoodMoreActivity.class, "title", TABOO, "subtitle", "常见病症");
        AutoCompleteTextView search = (AutoCompleteTextView) taboo.findViewById(R.id.autoSearch);
        search.setText("小儿");
        TestSupport.waitFor(() -> search.getAdapter().getCount() == 2);
        assertEquals("小儿腹泻", search.getAdapter().getItem(0));
    }

    /** The group letters and names that the more list shows. */
    private static List<String> groups(HealthFoodMoreActivity more) {
        ListView list = (ListView) more.findViewById(R.id.lvMore);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            HealthCareList group = (HealthCareList) list.getAdapter().getItem(i);
            // Each group is its title followed by its item list's toString, so 感冒 and 高血压 give
            // G[感冒, 高血压], which the split on spaces breaks into G[感冒, and 高血压].
            all.append(group.getTitle()).append(group.getGridItems()).append(' ');
        }
        return Arrays.asList(all.toString().trim().split(" "));
    }

    @Test
    public void moreGroupsByPinyinJumpsByLetterFiltersAndOpensAName() {
        HealthFoodMoreActivity more = start(HealthFoodMoreActivity.class, "title", COOKBOOK, "subtitle", "常见病症");
        assertEquals("更多常见病症", text(more, R.id.tvTitle));
        assertEquals(Arrays.asList("B[便秘]", "F[腹泻]", "G[感冒,", "高血压]", "K[咳嗽]", "S[失眠]", "T[头痛]"),
                groups(more));

        SideBarView bar = (SideBarView) more.findViewById(R.id.sidrbar);
        // 6.5 cell heights down lands in the middle of the entry at index 6 of SideBarView.b,
        // which the letter dialog shows as G.
        float y = bar.getHeight() * 6.5f / SideBarView.b.length;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("G", text(more, R.id.dialog));
        ListView list = (ListView) more.findViewById(R.id.lvMore);
        // G is the third group after B and F, so the jump scrolls the list to position 2.
        TestSupport.waitFor(() -> list.getFirstVisiblePosition() == 2);

        EditText filter = (EditText) more.findViewById(R.id.filter_edit);
        // The filter matches pinyin as well as characters: gao keeps only 高血压 within G, and 泻
        // keeps only 腹泻 within F.
        filter.setText("gao");
        assertEquals(Arrays.asList("G[高血压]"), groups(more));
        filter.setText("泻");
        assertEquals(Arrays.asList("F[腹泻]"), groups(more));
        // Waits for the filtered list to be laid out before its single row is read.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        tap((GridView) list.getChildAt(0).findViewById(R.id.gvItem), "腹泻");
        started(HealthFoodTypeActivity.class, "title", COOKBOOK, "subtitle", "常见病症", "item", "腹泻");

        HealthFoodMoreActivity taboo = start(HealthFoodMoreActivity.class, "title", TABOO, "subtitle", "常见病症");
        // The taboo data groups different diseases, with 发烧 and 腹泻 under F.
        assertEquals(Arrays.asList("B[便秘]", "F[发烧,", "腹泻]", "G[感冒]", "K[咳嗽]", "S[失眠]", "T[头痛]"),
                groups(taboo));
        ListView tabooList = (ListView) taboo.findViewById(R.id.lvMore);
        tap((GridView) tabooList.getChildAt(0).findViewById(R.id.gvItem), "便秘");
        started(TaboofoodActivity.class, "title", TABOO, "subtitle", "常见病症", "item", "便秘");
    }

    @Test
    public void searchListsTypeAndDiseasePairsAndGoesStraightOnForOne() {
        HealthFoodSearchActivity search = start(HealthFoodSearchActivity.class, "title", COOKBOOK, "item", "咳嗽");
        ListView list = (ListView) search.findViewById(R.id.lvTypeRight);
        // Each search hit reads as its category, then >, then the disease.
        assertEquals(Arrays.asList("常见病症>咳嗽", "儿童保健>小儿咳嗽"), rows(list));
        assertEquals("搜索：咳嗽", text(search, R.id.tvTitle));
        tap(list, 1);
        started(HealthFoodTypeActivity.class, "title", COOKBOOK, "subtitle", "儿童保健", "item", "小儿咳嗽");

        HealthFoodSearchActivity one = start(HealthFoodSearchActivity.class, "title", TABOO, "item", "痛风");
        // With a single hit the screen starts the taboo screen itself and finishes, with no tap
        // needed.
        started(TaboofoodActivity.class, "title", TABOO, "subtitle", "其它", "item", "痛风");
        assertTrue(one.isFinishing());

        HealthFoodSearchActivity none = start(HealthFoodSearchActivity.class, "title", COOKBOOK, "item", "骨折");
        // No hit shows the no-content text.
        assertEquals(View.VISIBLE, visibility(none, R.id.tvNoContent));
    }

    @Test
    public void typeListsSubTypesWithAllFirstGoesStraightOnForOneAndShowsNoneForNone() {
        // as MenstrualContentDialog opens it
        HealthFoodTypeActivity type = start(HealthFoodTypeActivity.class, "title", "食疗养生", "subtitle", "女性保健", "item", "痛经");
        ListView list = (ListView) type.findViewById(R.id.lvTypeRight);
        // 全部 always comes first, ahead of the disease's own sub-types.
        assertEquals(Arrays.asList("全部", "活血化瘀", "温经止痛"), rows(list));
        assertEquals("痛经", text(type, R.id.tvType));
        tap(list, 2);
        // The tapped sub-type travels on as the datasType extra.
        started(CookbookListActivity.class, "title", COOKBOOK, "subtitle", "女性保健", "item", "痛经", "datasType", "温经止痛");

        // as ThinInformationActivity opens it
        HealthFoodTypeActivity thin = start(HealthFoodTypeActivity.class, "title", COOKBOOK, "item",
                RuntimeEnvironment.getApplication().getString(R.string.weight_weakness), "subtitle", "其它");
        assertEquals(Arrays.asList("全部", "补气", "补血"), rows((ListView) thin.findViewById(R.id.lvTypeRight)));

        HealthFoodTypeActivity one = start(HealthFoodTypeActivity.class, "title", COOKBOOK, "subtitle", "常见病症", "item", "咳嗽");
        // 咳嗽 goes straight to the recipe list with datasType 全部, and the type screen finishes.
        started(CookbookListActivity.class, "title", COOKBOOK, "subtitle", "常见病症", "item", "咳嗽", "datasType", "全部");
        assertTrue(one.isFinishing());

        HealthFoodTypeActivity none = start(HealthFoodTypeActivity.class, "title", COOKBOOK, "subtitle", "男性保健", "item", "遗精");
        // A disease with no sub-types shows the no-content text.
        assertEquals(View.VISIBLE, visibility(none, R.id.tvNoContent));
    }
}
