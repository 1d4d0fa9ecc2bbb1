/*
 * Drives SearchActivity and ArticleDetail against the replacement server, which is started before
 * each test. search builds SearchActivity with the keyword in the "findedi" extra, and article
 * builds ArticleDetail with an "id" extra. Each test then waits on the main looper for the
 * server's reply to show up as list rows, text or a toast. The counts follow the data served for
 * the keyword 医院: 15 rows on page 1, 3 more on page 2, and nothing on page 3.
 */
package com.nortarex.hma.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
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

/** Search results (SearchActivity, as the portal's search box starts it) and the article page (ArticleDetail). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        TestSupport.startServer();
    }

    private SearchActivity search(String keyword) {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("findedi", keyword)).setup().get();
    }

    @Test
    public void searchListsPagesReloadsAndOpensTheTappedArticle() {
        SearchActivity activity = search("医院");
        ListView lv = (ListView) activity.findViewById(R.id.lv);
        // The first page loads asynchronously, so the count is checked only once rows exist.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals(15, lv.getAdapter().getCount());
        assertEquals("文章列表", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RefreshGroup ref = (RefreshGroup) activity.findViewById(R.id.refView);

        ref.doFooterViewRefresh(); // pull up: page 2 appended
        // Page 2's 3 rows are added to the 15 already shown, giving 18.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 18);
        ref.doFooterViewRefresh(); // page 3 is empty: the server's message, the list stays
        TestSupport.waitFor(() -> ShadowToast.showedToast("没有更多文章了"));
        assertEquals(18, lv.getAdapter().getCount());
        ref.doHeaderViewRefresh(); // pull down: page 1 again
        // A header refresh replaces the rows with page 1 again, so the count goes back from 18 to
        // 15.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 15);

        // Position 1 is the second row; its article URL is opened in WebActivity, and the search
        // screen finishes.
        lv.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.hma.example/article/2", intent.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchWithoutMatchesOrWithoutNetworkOnlyToasts() {
        SearchActivity activity = search("不存在的词");
        // A keyword with no match shows a toast and finishes the screen, so waiting on isFinishing
        // covers both.
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("没有找到相关文章"));

        // Clearing the active network info makes the app see no connection, so the next search
        // only shows the network_no toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("医院");
        TestSupport.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.network_no)));
    }

    @Test
    public void aLoadLostToTheNetworkIsAskedAgainByTheNextPull() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The first load fails for lack of a network, and the header pull below must still fetch
        // page 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchActivity activity = search("医院");
        TestSupport.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.network_no)));
        shadowOf(cm).setActiveNetworkInfo(network);
        ListView lv = (ListView) activity.findViewById(R.id.lv);
        RefreshGroup ref = (RefreshGroup) activity.findViewById(R.id.refView);
        ref.doHeaderViewRefresh(); // the first page, after a first load that failed
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 15);

        // Page 2 fails while the network is off. The next footer pull then asks for page 2 again
        // instead of page 3, which is why the count reaches exactly 18.
        shadowOf(cm).setActiveNetworkInfo(null);
        ref.doFooterViewRefresh(); // page 2 fails
        shadowOf(cm).setActiveNetworkInfo(network);
        ref.doFooterViewRefresh(); // and comes with the next pull
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 18);
    }

    private Activity article(String id) {
        return Robolectric.buildActivity(ArticleDetail.class,
                new Intent(app, ArticleDetail.class).putExtra("id", id)).setup().get();
    }

    @Test
    public void articleShowsTitleAuthorDateAndContent() {
        Activity activity = article("2");
        TextView title = (TextView) activity.findViewById(R.id.title);
        // The article arrives asynchronously, so the test waits for the title; the body is checked
        // in the HTML passed to loadDataWithBaseURL.
        TestSupport.waitFor(() -> title.getText().length() > 0);
        assertEquals("高血压患者的饮食注意事项", title.getText().toString());
        assertEquals("王芳", ((TextView) activity.findViewById(R.id.author)).getText().toString());
        assertEquals("2014-03-05", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        String html = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView1))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("高血压患者应少盐少油"));
    }

    @Test
    public void unknownArticleGivesTheFailureToast() {
        Activity activity = article("999");
        TestSupport.waitFor(() -> ShadowToast.showedToast("文章获取失败!"));
        // An unknown id leaves the title empty after the failure toast.
        assertEquals("", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }
}
