/*
 * Tests SymptomActivity and AccompanySymptomActivity against the replacement server, which is
 * started before each test. symptoms() starts the list with "part" and "key" as the body map sends
 * them. Because the list fills in the background, the tests wait on its adapter. Picking a symptom
 * starts AccompanySymptomActivity with the symptom and the row position. Picking an accompanying
 * symptom starts DiseaseActivity with both symptoms and the diseases the server returns. rows and
 * text are package-visible so DiseaseTest can use them.
 */
package com.nortarex.plug.selfdiagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortarex.TestSupport;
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

/** SymptomActivity (as the body map starts it) and AccompanySymptomActivity, with the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SymptomTest {

    /**
     * Runs before every test, so each screen's first load finds a server.
     */
    @Before
    public void server() {
        TestSupport.startServer();
    }

    @Test
    public void aPartsSymptomsListAndThePartButtonsReloadIt() {
        // Part 胸 must check its own radio button and set both titles before any list data arrives.
        SymptomActivity screen = symptoms("胸", "");
        ListView list = (ListView) screen.findViewById(R.id.symptomgridview);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("胸痛", "咳嗽"), rows(list.getAdapter()));
        assertTrue(((RadioButton) screen.findViewById(R.id.R_btnxiong)).isChecked());
        assertEquals("胸常见症状", text(screen, R.id.tv_disea_name));
        assertEquals("主诉症状", text(screen, R.id.tvTitle));

        // Clicking another part's button reloads the list. The heading changes at once, but the
        // old rows stay until the new load ends, so the test waits for the new rows.
        screen.findViewById(R.id.R_btnfu).performClick();
        assertEquals("腹部常见症状", text(screen, R.id.tv_disea_name));
        TestSupport.waitFor(() -> rows(list.getAdapter()).equals(Arrays.asList("腹痛", "腹泻")));
        assertTrue(((RadioButton) screen.findViewById(R.id.R_btnfu)).isChecked());

        // The "itemid" sent is the clicked position, 1 in this case.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccompanySymptomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("腹泻", intent.getBundleExtra("mybundle").getString("symptom"));
        assertEquals(1, intent.getBundleExtra("mybundle").getInt("itemid"));

        // a part the data has no symptoms for
        screen.findViewById(R.id.R_btnqita).performClick();
        View empty = screen.findViewById(R.id.textview_null);
        // Once the load returns nothing, the empty view shows and the list hides.
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void typedWordsListTheMatchingSymptoms() {
        // The key "key" turns the part into a search word. The result is every symptom that
        // contains 痛, in the server's order.
        SymptomActivity screen = symptoms("痛", "key");
        ListView list = (ListView) screen.findViewById(R.id.symptomgridview);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("头痛", "胸痛", "腹痛", "咽喉痛", "背痛", "腰痛", "关节痛"), rows(list.getAdapter()));
    }

    @Test
    public void partsWhoseButtonIsLabelledOtherwiseCheckAndScrollToTheirButton() {
        // Some parts map to a button whose id is not the part's name, for example 头 to R_btntou.
        SymptomActivity head = symptoms("头", "");
        assertTrue(((RadioButton) head.findViewById(R.id.R_btntou)).isChecked());
        SymptomActivity women = symptoms("女性生殖部位", "");
        RadioButton button = (RadioButton) women.findViewById(R.id.R_btnnv);
        assertTrue(button.isChecked());
        // The button's position is known only after layout, so the test waits for it. The list
        // must then be scrolled to half of the button's y, cut to an int: a y of 301.0 gives a
        // scroll of 150.
        TestSupport.waitFor(() -> button.getY() > 0);
        assertEquals((int) button.getY() / 2, ((ScrollView) women.findViewById(R.id.rad_scrolview)).getScrollY());
    }

    @Test
    public void noNetworkAndServerFailureShowTheirToasts() {
        Context app = RuntimeEnvironment.getApplication();
        // the server fails: its data folder is missing
        System.setProperty("hma.server.data", "target/no-server-data");
        try {
            symptoms("头痛", "key");
            TestSupport.waitFor(() -> app.getString(R.string.network_fail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The property is cleared in finally, so later loads read the real data even if the
            // wait times out.
            System.clearProperty("hma.server.data");
        }

        // From here on there is no active network, so neither screen should reach the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        symptoms("胸", "");
        TestSupport.waitFor(() -> app.getString(R.string.network_no).equals(ShadowToast.getTextOfLatestToast()));
        accompanying("咳嗽");
        // Three toasts: the server failure, the symptom list's network_no, and one from
        // AccompanySymptomActivity that is already shown when setup returns, since the test does
        // not wait for it.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void anAccompanyingSymptomOpensTheResultWithItsDiseases() {
        AccompanySymptomActivity screen = accompanying("咳嗽");
        assertEquals("咳嗽", text(screen, R.id.symptomtextview));
        ListView list = (ListView) screen.findViewById(R.id.accompany_gridview);
        // The adapter exists from setup but is empty until the load ends, so the test waits on the
        // count rather than on a null adapter.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("发热", "咳痰", "气喘"), rows(list.getAdapter()));
        shadowOf(list).performItemClick(0);
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // that follows.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiseaseActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("mybundle");
        assertEquals("咳嗽", bundle.getString("syptoms"));
        assertEquals("发热", bundle.getString("accompsyptom"));
        // The diseases are read back as a CharSequence list under "sicknes", the form DiseaseTest
        // uses to build DiseaseActivity.
        assertEquals(Arrays.asList("肺炎", "支气管炎", "感冒"), bundle.getCharSequenceArrayList("sicknes"));
    }

    @Test
    public void thePeriodCalendarOpensItWithoutAnItemid() {
        // The bundle has no "itemid". Bundle.getInt would then return 0, yet the screen must still
        // load the symptom's list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccompanySymptomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("symptom", "月经不调");
        intent.putExtra("mybundle", bundle);
        AccompanySymptomActivity screen = Robolectric.buildActivity(AccompanySymptomActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.accompany_gridview);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("痛经", "体重增加"), rows(list.getAdapter()));
    }

    /**
     * part names the body area or the search words. key is empty for a part and "key" for a
     * search.
     */
    private static SymptomActivity symptoms(String part, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("part", part);
        bundle.putString("key", key);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SymptomActivity.class);
        intent.putExtra("mybundle", bundle);
        return Robolectric.buildActivity(SymptomActivity.class, intent).setup().get();
    }

    /** As SymptomActivity starts it for a picked symptom. */
    private static AccompanySymptomActivity accompanying(String symptom) {
        Bundle bundle = new Bundle();
        bundle.putString("symptom", symptom);
        // itemid 0 stands for the row position SymptomActivity would send for a first-row pick.
        bundle.putInt("itemid", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccompanySymptomActivity.class);
        intent.putExtra("mybundle", bundle);
        return Robolectric.buildActivity(AccompanySymptomActivity.class, intent).setup().get();
    }

    /**
     * Each row is its item's toString, so the adapters must hold objects that print as their
     * displayed names.
     */
    static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }

    /**
     * Reads the text of any TextView on the activity by id.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
