/*
 * Checks how ReportJson reads each kind of server reply, and how the examine and results screens
 * behave when the shadow ConnectivityManager reports no active network. The parsing tests build
 * their replies with json(), or with an inline quote swap where a method takes a raw String, so
 * the literals can use single quotes. hasChild and getReportItems read the array named by the
 * reply's "type" value. preReports turns form entries into row views that depend on input_model.
 * getHistories and getHistory read history replies. The last test runs both screens with no
 * network and checks that each shows the network_no toast and starts nothing.
 */
package com.nortarex.plug.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortarex.TestSupport;
import com.nortarex.plug.report.model.Report;
import com.nortarex.plug.report.model.ReportItem;
import com.syratec.www.hma.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** ReportJson's reading of each reply shape, and the screens without a network. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    /**
     * Swaps every single quote for a double quote, so a literal here cannot hold a real
     * apostrophe. It would turn into a quote and break the JSON.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text.replace('\'', '"'));
    }

    @Test
    public void categoryAndExamListsHaveChildrenAndTakeTheirNamesFromTheirOwnKey() throws Exception {
        // A category entry takes its name from type_name, while an exam entry takes it from
        // examine_name. Each list sits under the key that its "type" names.
        JSONObject classify = json("{'type':'report_classify','report_classify':[{'classify_id':'2','type_name':'肝酶'}]}");
        // The second exam entry has no examine_name. Because of that, the third entry is never
        // read, even though it has a name.
        JSONObject examine = json("{'type':'report_examine','report_examine':[{'classify_id':'5','examine_name':'白细胞计数'},"
                + "{'classify_id':'6'},{'classify_id':'7','examine_name':'dropped'}]}");
        // Only the classify and examine types count as having children. A project type returns
        // false, and so does an object with no "type" at all.
        assertTrue(ReportJson.hasChild(classify));
        assertTrue(ReportJson.hasChild(examine));
        assertFalse(ReportJson.hasChild(json("{'type':'report_project','report_project':[]}")));
        assertFalse(ReportJson.hasChild(new JSONObject()));

        List<ReportItem> categories = ReportJson.getReportItems(classify);
        assertEquals("2", categories.get(0).getId());
        assertEquals("肝酶", categories.get(0).getName());
        List<ReportItem> exams = ReportJson.getReportItems(examine);
        assertEquals(1, exams.size()); // an entry without its name ends the list
        assertEquals("白细胞计数", exams.get(0).getName());
        // If the array under the type's key is missing, the result is null, not an empty list.
        assertNull(ReportJson.getReportItems(json("{'type':'report_examine'}")));
    }

    @Test
    public void formRowsFollowTheInputModelAndAMissingModelEndsTheList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These fields are shared by every form entry below, so only project_name, input_model and
        // reference_value differ between rows.
        String item = "'code':'C','examine_name':'E','unit':'U','normal_value':'阴性','abnormal_value':'阳性'";
        // Five entries give two rows. Model 1 is skipped, and models 3 and 2 each make a row. The
        // entry without input_model stops the loop, so "after" is never built even though its
        // model is valid.
        List<Report> rows = ReportJson.preReports(json("{'type':'t','t':["
                + "{'project_name':'hidden','input_model':'1'," + item + ",'reference_value':[]},"
                + "{'project_name':'radio','input_model':'3'," + item + ",'reference_value':[]},"
                + "{'project_name':'text','input_model':'2'," + item + ",'reference_value':['1～2','3～4']},"
                + "{'project_name':'no model'," + item + ",'reference_value':['1']},"
                + "{'project_name':'after','input_model':'2'," + item + ",'reference_value':['1']}]}"), context);
        assertEquals(2, rows.size());
        assertEquals("radio", rows.get(0).getName());
        // The radio row's second button shows abnormal_value.
        assertEquals("阳性", ((RadioButton) rows.get(0).getItemView().findViewById(R.id.rd2)).getText().toString());
        assertEquals(Arrays.asList("1～2", "3～4"), rows.get(1).getReferences());
        // getReferences keeps every reference, but the ref view shows only the first one.
        assertEquals("1～2", ((TextView) rows.get(1).getItemView().findViewById(R.id.ref)).getText().toString());
        // A text row with an empty reference_value array still builds; its ref view shows an empty
        // string.
        rows = ReportJson.preReports(json("{'type':'t','t':[{'project_name':'free','input_model':'2'," + item
                + ",'reference_value':[]}]}"), context);
        assertEquals("", ((TextView) rows.get(0).getItemView().findViewById(R.id.ref)).getText().toString());
    }

    @Test
    public void historyRepliesGiveTheNamesAndEveryArraysRowsWithTheirResults() throws Exception {
        // Names come back in array order.
        assertEquals(Arrays.asList("a", "b"), ReportJson.getHistories(
                "{'type':'x','history_report_name':[{'report_name':'a'},{'report_name':'b'}]}".replace('\'', '"')));
        // When the reply has no "type", getHistories returns an empty list, not null.
        // getReportItems returns null in the same case.
        assertTrue(ReportJson.getHistories("{'history_report_name':[{'report_name':'a'}]}".replace('\'', '"')).isEmpty());

        // Rows come from every array in the object, in order. The number under 'n' is passed over.
        // The second array's entry has no result field.
        List<Report> rows = ReportJson.getHistory(("{'type':'x','one':[{'project_name':'p','code':'c','result':'9',"
                + "'unit':'u','reference_value':'1～2'}],'n':1,'two':[{'project_name':'q','code':'d','unit':'v','reference_value':'r'}]}")
                .replace('\'', '"'));
        assertEquals(2, rows.size());
        assertEquals(new Report("p", "c", "9", "u", "1～2"), rows.get(0));
        // A missing result becomes an empty string in the Report. Both comparisons rely on
        // Report.equals matching the five constructor values.
        assertEquals(new Report("q", "d", "", "v", "r"), rows.get(1));
    }

    @Test
    public void withoutANetworkTheScreensSayItAndStartNothing() {
        // A null active NetworkInfo is how this test makes both screens see no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        String noNetwork = RuntimeEnvironment.getApplication().getString(R.string.network_no);
        ExamineActivity examine = Robolectric.buildActivity(ExamineActivity.class).setup().get();
        ((AdapterView<?>) examine.findViewById(R.id.gridView_examine)).performItemClick(null, 0, 0);
        // The toast may be posted later than the click, so the test polls until it appears.
        TestSupport.waitFor(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(examine).getNextStartedActivity());

        // Clearing the toasts here keeps the examine screen's toast from satisfying the next wait.
        ShadowToast.reset();
        ReportResultsActivity results = Robolectric.buildActivity(ReportResultsActivity.class).setup().get();
        TestSupport.waitFor(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()));
        // Both checks must hold: the results text is still empty, and the latest dialog is not
        // showing once the no-network path has run.
        assertEquals("", ((TextView) results.findViewById(R.id.TextVie_results)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
