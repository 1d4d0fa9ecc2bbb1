/*
 * Tests MainActivity's two start paths. On a first run, with the server started, it stores
 * configuration values in the "initData" preferences and shows a four-page welcome pager whose
 * button steps to the next page. On the last page it starts the portal, finishes, and sets the
 * "isFirst" flag to false. On a later run it goes straight to the portal.
 */
package com.nortarex.hma.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortarex.TestSupport;
import com.syratec.www.hma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunStoresTheConfigureInfoAndShowsFourWelcomePagesThenOpensThePortal() {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences initData = activity.getSharedPreferences("initData", 0);
        // The values arrive asynchronously, so the test waits until tel is non-empty and only then
        // checks it together with the others.
        TestSupport.waitFor(() -> !initData.getString("tel", "").isEmpty());
        assertEquals("02088886666", initData.getString("tel", ""));
        assertEquals("113.264385", initData.getString("lon", ""));
        assertEquals("http://www.hma.example/chat", initData.getString("chatUrl", ""));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tabpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages 0 to 2 only advance the pager and start nothing; page 3 is checked separately
        // below.
        for (int index = 0; index < 3; index++) {
            assertEquals(index, pager.getCurrentItem());
            page(pager, index).findViewById(R.id.welcome_btn_knew).performClick();
            assertEquals(index + 1, pager.getCurrentItem());
            assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        }
        page(pager, 3).findViewById(R.id.welcome_btn_knew).performClick();
        assertPortalStarted(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("isfirst", 0).getBoolean("isFirst", true));
    }

    @Test
    public void laterRunGoesStraightToThePortal() {
        // Setting isFirst to false before the activity is built selects the later-run path; commit
        // writes it at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("isfirst", 0).edit()
                .putBoolean("isFirst", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertPortalStarted(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    private static void assertPortalStarted(Intent intent) {
        // The portal is always WebActivity with main_url plus "/app" as its url extra.
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_url) + "/app",
                intent.getStringExtra("url"));
    }

    /** The page that the pager has laid out at the given index. */
    private static View page(ViewPager pager, int index) {
        // The looper is idled first so the pager has laid out the page just scrolled to.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A laid-out page sits at a left offset of index times the pager width; with a 400 px
            // pager, for example, page 2 is the child at left 800.
            if (child.getLeft() == index * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("page " + index + " is not laid out");
    }
}
