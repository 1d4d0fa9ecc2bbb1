/*
 * Drives the lab-report screens end to end under Robolectric: the exam grids, the category picker
 * with its sub-list popup, the generated form, the editable report table, the results diagnosis
 * and the per-user history. Each test builds an activity from the intent its caller would send and
 * acts on views by id. It then takes the next started intent and uses it to build the following
 * screen, so one screen's output becomes the next one's input. The click and texts helpers label
 * adapter items the same way. Polling through next and waitFor covers screens that only move on
 * after the server answers.
 */
package com.nortarex.plug.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortarex.TestSupport;
import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.common.User;
import com.nortarex.plug.common.util.AppData;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.nortarex.plug.report.model.Report;
import com.nortarex.plug.report.model.ReportItem;
import com.syratec.www.hma.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lab-report jobs, each screen started as its caller starts it, with the replacement server answering. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * Runs before every test, so each test can rely on server replies arriving for the polls in
     * next, results and the list waits.
     */
    @Before
    public void server() {
        TestSupport.startServer();
    }

    /** The next activity that the app starts, waiting for the server's reply. */
    static Intent next(Activity activity) {
        // A one-element array is used because the lambda may only capture effectively final
        // locals. The polling condition both fetches and stores the intent, so the intent taken
        // off Robolectric's started-activity queue by the successful check is the one returned;
        // calling getNextStartedActivity again would yield the following intent or null.
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Clicks the first item whose label equals text, labelling a ReportItem by getName and
     * anything else by toString, the same rule texts uses. With duplicate labels the earliest
     * wins. If no label matches it throws AssertionError, so a missing entry fails the test
     * instead of being skipped.
     */
    static void click(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (text.equals(item instanceof ReportItem ? ((ReportItem) item).getName() : item.toString())) {
                // No view is passed, and position and id are both i, so the item listeners under
                // test must work from position or id alone.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /**
     * Collects every adapter label in order so tests can compare whole lists with assertEquals; an
     * empty adapter gives an empty list.
     */
    static List<String> texts(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            texts.add(item instanceof ReportItem ? ((ReportItem) item).getName() : item.toString());
        }
        return texts;
    }

    /** What ExamineActivity hands on when an exam is tapped in its routine grid. */
    static Intent examine(String name) {
        // Builds a fresh ExamineActivity for each call, so consecutive calls don't share state,
        // and returns the intent its routine-grid tap starts, ready to launch the next screen.
        ExamineActivity activity = Robolectric.buildActivity(ExamineActivity.class).setup().get();
        click((AdapterView<?>) activity.findViewById(R.id.gridView_examine), name);
        return next(activity);
    }

    /** ReportResultsActivity as ReportItemsActivity starts it: the rows and the form's two trailing placeholders. */
    static ReportResultsActivity results(String name, Report... rows) {
        // The rows are copied into a growable list because Arrays.asList cannot take the two extra
        // empty Report placeholders. For example, three form rows become five parcelables, the
        // same length the urine form's submit is shown to produce.
        List<Parcelable> reports = new ArrayList<Parcelable>(Arrays.asList(rows));
        reports.add(new Report());
        reports.add(new Report());
        // REPORT_NAME and REPORTS are the keys that a form submit was shown to carry, so this
        // intent matches a real submit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportResultsActivity.class)
                .putExtra("REPORT_NAME", name).putExtra("REPORTS", reports.toArray(new Parcelable[0]));
        ReportResultsActivity activity = Robolectric.buildActivity(ReportResultsActivity.class, intent).setup().get();
        TextView diagnose = (TextView) activity.findViewById(R.id.TextVie_results);
        // The diagnosis text fills in only after the server replies, so the helper waits for it to
        // be non-empty. aSubmittedReportShowsInTheHistory depends on this setup alone to record
        // the report.
        TestSupport.waitFor(() -> diagnose.length() > 0);
        return activity;
    }

    @Test
    public void examineShowsTheGridsAndOpensCategoriesOrTheForm() {
        ExamineActivity activity = Robolectric.buildActivity(ExamineActivity.class).setup().get();
        AdapterView<?> special = (AdapterView<?>) activity.findViewById(R.id.listview_special);
        AdapterView<?> routine = (AdapterView<?>) activity.findViewById(R.id.gridView_examine);
        // Both lists must hold the string-array resources exactly and in order, so any reordering
        // of the arrays breaks this.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.listspecial)), texts(special));
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.listexamine)), texts(routine));

        click(special, "肝功能");
        Intent intent = next(activity);
        assertEquals(CheckOptionActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("mybundle");
        assertEquals("肝功能", bundle.getString("check_name"));
        // Only the presence of the report_classify key is checked, not the whole payload, so the
        // test tolerates other changes to the category data.
        assertTrue(bundle.getString("data").contains("\"report_classify\""));

        click(routine, "尿常规");
        intent = next(activity);
        assertEquals(ReportItemsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("尿常规", intent.getStringExtra("report_name"));
        assertTrue(intent.getStringExtra("data").contains("尿比重"));

        activity.findViewById(R.id.btn_history_report).performClick();
        assertEquals(HistoryRepotListActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void checkOptionListsTheCategoryThenSubListsAndForms() {
        // Built with the intent that tapping 血常规 in ExamineActivity's routine grid produces. The
        // radio group is then expected to preselect that same name.
        CheckOptionActivity activity = Robolectric.buildActivity(CheckOptionActivity.class, examine("血常规")).setup().get();
        RadioGroup radios = (RadioGroup) activity.findViewById(R.id.activity_checkoption_rg);
        ListView list = (ListView) activity.findViewById(R.id.activity_checkoption_lv);
        TextView title = (TextView) activity.findViewById(R.id.tvTitle);
        // One radio button per list_morecheck entry.
        assertEquals(activity.getResources().getStringArray(R.array.list_morecheck).length, radios.getChildCount());
        assertEquals("血常规", ((RadioButton) activity.findViewById(radios.getCheckedRadioButtonId())).getText());
        // The category list fills asynchronously, so its contents are read only after it has
        // items.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("红细胞检查", "白细胞检查", "血小板检查"), texts(list));
        assertEquals("血常规", title.getText().toString());

        click(list, "白细胞检查");
        // A category with sub-items opens a popup instead of starting an activity, so the test
        // waits for the latest popup to appear.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView sub = (ListView) popup.getContentView().findViewById(R.id.listviews);
        assertEquals(Arrays.asList("白细胞计数", "白细胞分类"), texts(sub));
        click(sub, "白细胞分类");
        Intent form = next(activity);
        assertEquals(ReportItemsActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("白细胞分类", form.getStringExtra("report_name"));
        assertTrue(form.getStringExtra("data").contains("淋巴细胞百分比"));

        // 血小板检查 has no sub-list, so tapping it starts the form directly with its own name.
        click(list, "血小板检查");
        assertEquals("血小板检查", next(activity).getStringExtra("report_name"));

        // Radios are found by a tag equal to their label. 肝功能 reloads the list and the title. 血糖
        // has no categories and goes straight to a form.
        radios.findViewWithTag("肝功能").performClick();
        TestSupport.waitFor(() -> texts(list).equals(Arrays.asList("肝酶", "胆红素")));
        assertEquals("肝功能", title.getText().toString());
        radios.findViewWithTag("血糖").performClick();
        form = next(activity);
        assertEquals("血糖", form.getStringExtra("report_name"));
        assertTrue(form.getStringExtra("data").contains("空腹血糖"));

        // Share only shows a toast. Home starts WebActivity and finishes this screen, while
        // history starts the list screen without finishing.
        activity.findViewById(R.id.btn_share).performClick();
        assertEquals("分享功能暂未实现", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_history_report).performClick();
        assertEquals(HistoryRepotListActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_home).performClick();
        assertEquals(WebActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formRefusesAnEmptyValueClearsAndSubmitsForTheNormalDiagnosis() {
        ReportItemsActivity activity = Robolectric.buildActivity(ReportItemsActivity.class, examine("尿常规")).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
        assertEquals("尿常规", ((TextView) activity.findViewById(R.id.report_name)).getText().toString());
        assertEquals(3 + 2, content.getChildCount()); // 尿比重, 尿蛋白, 尿糖 (标本编号 is hidden), actions, hint
        // Rows follow the form data's order: child 0 is 尿比重 and child 1 is 尿蛋白.
        View gravity = content.getChildAt(0);
        View protein = content.getChildAt(1);
        assertEquals("尿比重", ((TextView) gravity.findViewById(R.id.project_name)).getText().toString());

        Button reference = (Button) gravity.findViewById(R.id.ref);
        assertEquals("晨尿：1.015～1.025", reference.getText().toString());
        // The button first shows the first reference option. Picking another entry in the popup
        // replaces the button text and dismisses the popup.
        reference.performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        ListView refs = (ListView) picker.getContentView().findViewById(R.id.refs);
        click(refs, "随机尿：1.003～1.030");
        assertEquals("随机尿：1.003～1.030", reference.getText().toString());
        assertFalse(picker.isShowing());

        // Submitting with an empty numeric field names that field in a toast and starts nothing.
        activity.findViewById(R.id.report_submit).performClick();
        assertEquals("项目【尿比重】不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) gravity.findViewById(R.id.report_item_value)).setText("1.5");
        ((RadioButton) protein.findViewById(R.id.rd2)).setChecked(true);
        // Children are fetched again after clearing, so the checks hold whether clear resets the
        // existing rows or replaces them. Clear also restores the reference to its first option,
        // as the later check on reports[0] shows.
        activity.findViewById(R.id.report_clear).performClick();
        gravity = content.getChildAt(0);
        protein = content.getChildAt(1);
        assertEquals("", ((EditText) gravity.findViewById(R.id.report_item_value)).getText().toString());
        assertTrue(((RadioButton) protein.findViewById(R.id.rd1)).isChecked());

        ((EditText) gravity.findViewById(R.id.report_item_value)).setText("1.020");
        // The intent is read without polling, so a valid submit must start ReportResultsActivity
        // synchronously.
        activity.findViewById(R.id.report_submit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportResultsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("尿常规", intent.getStringExtra("REPORT_NAME"));
        Parcelable[] reports = intent.getParcelableArrayExtra("REPORTS");
        // Five parcelables, the same shape results builds from three rows.
        assertEquals(5, reports.length);
        assertEquals("1.020", ((Report) reports[0]).getResult());
        // The reference is back to 晨尿 because clearing undid the earlier 随机尿 pick.
        assertEquals("晨尿：1.015～1.025", ((Report) reports[0]).getReference());
        // rd1, the default restored by clear, submits as 阴性.
        assertEquals("阴性", ((Report) reports[1]).getResult());

        ReportResultsActivity results = Robolectric.buildActivity(ReportResultsActivity.class, intent).setup().get();
        TextView diagnose = (TextView) results.findViewById(R.id.TextVie_results);
        TestSupport.waitFor(() -> diagnose.length() > 0);
        // With 1.020 inside the range and the choices at their defaults, the diagnosis is the
        // all-normal message.
        assertEquals("检查正常，您很健康！", diagnose.getText().toString());
    }

    @Test
    public void bloodLipidFormShowsItsBoundsAndNamesAHighValue() {
        ReportItemsActivity activity = Robolectric.buildActivity(ReportItemsActivity.class, examine("血脂")).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
        // Values go in by row order. Row 0's 6.0 exceeds <5.2 and row 1's 1.0 stays under <1.7,
        // which is why 甘油三酯 must be absent from the diagnosis.
        String[] values = {"6.0", "1.0", "0.9"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) content.getChildAt(i).findViewById(R.id.report_item_value)).setText(values[i]);
        }
        assertEquals("<5.2", ((Button) content.getChildAt(0).findViewById(R.id.ref)).getText().toString());
        assertEquals("<1.7", ((Button) content.getChildAt(1).findViewById(R.id.ref)).getText().toString());
        activity.findViewById(R.id.report_submit).performClick();
        ReportResultsActivity results = Robolectric.buildActivity(ReportResultsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView diagnose = (TextView) results.findViewById(R.id.TextVie_results);
        TestSupport.waitFor(() -> diagnose.length() > 0);
        String text = diagnose.getText().toString();
        assertTrue(text, text.contains("总胆固醇：6.0 mmol/L，偏高"));
        assertTrue(text, text.contains("高密度脂蛋白：0.9 mmol/L，偏低"));
        assertFalse(text, text.contains("甘油三酯"));
    }

    @Test
    public void resultsJudgeEachValueExpandALongDiagnosisAndOfferConsulting() {
        // Covers each reference form. 6.1 against "男：4.0～5.5" is high despite the prefix, and 100
        // against "女：110～150" is low. 40 against "≤40" is normal, so that bound includes its
        // value. 5.2 against "<5.2" is high, so that bound excludes it. 0.9 against ">1.0" is low.
        // Text results that differ from the reference text, such as 异常 vs 正常 or 阴性 vs 无, are 异常,
        // while 阴性 vs 阴性 is normal.
        ReportResultsActivity activity = results("血常规",
                new Report("红细胞计数", "RBC", "6.1", "10^12/L", "男：4.0～5.5"),
                new Report("血红蛋白", "HGB", "100", "g/L", "女：110～150"),
                new Report("红细胞形态", "RBCM", "异常", "", "正常"),
                new Report("白细胞计数", "WBC", "7.2", "10^9/L", "4.0～10.0"),
                new Report("谷丙转氨酶", "ALT", "40", "U/L", "≤40"),
                new Report("总胆固醇", "TC", "5.2", "mmol/L", "<5.2"),
                new Report("高密度脂蛋白", "HDL", "0.9", "mmol/L", ">1.0"),
                new Report("乙肝表面抗体", "HBsAb", "阴性", "", "无"),
                new Report("尿糖", "GLU", "阴性", "", "阴性"));
        TextView diagnose = (TextView) activity.findViewById(R.id.TextVie_results);
        String text = diagnose.getText().toString();
        // Entries read "name：value unit，verdict". An empty unit leaves a space before the comma,
        // as in "异常 ，异常".
        for (String flagged : new String[] {"红细胞计数：6.1 10^12/L，偏高", "血红蛋白：100 g/L，偏低", "红细胞形态：异常 ，异常",
                "总胆固醇：5.2 mmol/L，偏高", "高密度脂蛋白：0.9 mmol/L，偏低", "乙肝表面抗体：阴性 ，异常"}) {
            assertTrue(text, text.contains(flagged));
        }
        for (String normal : new String[] {"白细胞计数", "谷丙转氨酶", "尿糖"}) {
            assertFalse(text, text.contains(normal));
        }

        // The long diagnosis is cut to four lines with the open toggle shown. Clicking it lifts
        // maxLines above the line count and hides the toggle.
        TextView open = (TextView) activity.findViewById(R.id.open_text);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(4, diagnose.getMaxLines());
        open.performClick();
        assertTrue(diagnose.getMaxLines() > diagnose.getLineCount());
        assertEquals(View.GONE, open.getVisibility());

        // Consulting starts QuestionOnlineAvtivity, save shows a dialog, and back finishes the
        // screen.
        activity.findViewById(R.id.btnsure_results).performClick();
        assertEquals(QuestionOnlineAvtivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_save_result).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        activity.findViewById(R.id.backbtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSubmittedReportShowsInTheHistory() {
        results("肾功能", new Report("肌酐", "CREA", "120", "μmol/L", "男：53～106"),
                new Report("尿素氮", "BUN", "5.0", "mmol/L", "2.9～8.2"));
        HistoryRepotListActivity list = Robolectric.buildActivity(HistoryRepotListActivity.class).setup().get();
        ListView names = (ListView) list.findViewById(R.id.listview_his_rep);
        // History labels end with " 肌酐与尿素" after a prefix the test does not pin down, so it
        // matches by suffix and waits because the list fills from the server.
        TestSupport.waitFor(() -> texts(names).stream().anyMatch(name -> name.endsWith(" 肌酐与尿素")));
        String name = texts(names).stream().filter(n -> n.endsWith(" 肌酐与尿素")).findFirst().get();
        click(names, name);
        Intent intent = next(list);
        // The tapped label travels on as report_name.
        assertEquals(name, intent.getStringExtra("report_name"));

        HistoryReportActivity report = Robolectric.buildActivity(HistoryReportActivity.class, intent).setup().get();
        ListView rows = (ListView) report.findViewById(R.id.lv_rr_Report);
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 2);
        // The row is fetched through the adapter with no convertView, so it does not depend on the
        // ListView having laid out children.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("120", ((TextView) row.findViewById(R.id.tvResult)).getText().toString());
        assertEquals("男：53～106", ((TextView) row.findViewById(R.id.tvReference)).getText().toString());

        // Add leads back to ExamineActivity to start a new report.
        list.findViewById(R.id.btn_add).performClick();
        assertEquals(ExamineActivity.class.getName(), next(list).getComponent().getClassName());

        User other = new User();
        other.setAccount("612345");
        // Reports stored under another account must not show up in this account's history.
        AppData.setUser(other); // another user's reports and history are their own
        try {
            results("血脂", new Report("总胆固醇", "TC", "6.0", "mmol/L", "<5.2"));
            HistoryRepotListActivity own = Robolectric.buildActivity(HistoryRepotListActivity.class).setup().get();
            ListView ownNames = (ListView) own.findViewById(R.id.listview_his_rep);
            TestSupport.waitFor(() -> ownNames.getAdapter().getCount() > 0);
            assertFalse(texts(ownNames).contains(name));
        } finally {
            // Clears the user set above even when an assertion fails, so later tests don't run as
            // that account.
            AppData.setUser(null);
        }
    }

    @Test
    public void reportTableEditsRowsValuesAndReferencesAndSubmitsEveryRow() {
        // Single quotes keep the literal readable and are turned into double quotes before use.
        // The value of "type" names the key that holds the rows.
        String data = "{'type':'report_project','report_project':["
                + "{'project_name':'血红蛋白','code':'HGB','unit':'g/L','reference_value':'110～150'},"
                + "{'project_name':'白细胞计数','code':'WBC','unit':'10^9/L','reference_value':'4.0～10.0'}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("data", data.replace('\'', '"')).putExtra("report_name", "血常规");
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ListView table = (ListView) activity.findViewById(R.id.lvReport);
        // The title is the report_name followed by 检查报告单.
        assertEquals("血常规检查报告单", ((TextView) activity.findViewById(R.id.tv_examine_name)).getText().toString());
        // ListView creates child views only on layout, so the main looper is idled before
        // getChildAt is used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, table.getChildCount());
        assertEquals("血红蛋白", ((TextView) table.getChildAt(0).findViewById(R.id.tvNames)).getText().toString());

        // Submitting with unfilled results shows a toast and starts nothing.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("还有字段未填写,请填写完整后提交", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String[] results = {"170", "3.1"};
        for (int i = 0; i < 2; i++) {
            // Each result cell opens its own dialog, and the value counts once the dialog's
            // confirm button is clicked.
            table.getChildAt(i).findViewById(R.id.tvResult).performClick();
            Dialog value = ShadowDialog.getLatestDialog();
            ((EditText) value.findViewById(R.id.edi_value)).setText(results[i]);
            value.findViewById(R.id.btn_drpv_sure).performClick();
        }
        TextView reference = (TextView) table.getChildAt(0).findViewById(R.id.tvReferences);
        reference.performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_reference_value);
        // Eight reference types are offered. Position 0 asks for a low and a high value and yields
        // "120～160", while position 2 shows "<" before a single value.
        assertEquals(8, types.getAdapter().getCount());
        types.performItemClick(null, 0, 0);
        Dialog range = ShadowDialog.getLatestDialog();
        ((EditText) range.findViewById(R.id.editText2)).setText("120");
        ((EditText) range.findViewById(R.id.editvlas)).setText("160");
        range.findViewById(R.id.btn_drpv_sure).performClick();
        assertEquals("120～160", reference.getText().toString());
        reference.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_reference_value)).performItemClick(null, 2, 2);
        Dialog bound = ShadowDialog.getLatestDialog();
        assertEquals("<", ((TextView) bound.findViewById(R.id.tv_value)).getText().toString());
        ((EditText) bound.findViewById(R.id.edi_value)).setText("165");
        bound.findViewById(R.id.btn_drpv_sure).performClick();
        assertEquals("<165", reference.getText().toString());
        reference.performClick(); // another bound on the same number
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_reference_value)).performItemClick(null, 4, 4);
        // No number is typed here, so the "≤165" result shows the dialog keeps 165 from the
        // previous bound.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_drpv_sure).performClick();
        assertEquals("≤165", reference.getText().toString());

        // Add appends a row and delete removes one, taking the count from 2 to 3 and back.
        activity.findViewById(R.id.btnAdd).performClick();
        assertEquals(3, table.getAdapter().getCount());
        activity.findViewById(R.id.btnDelete).performClick();
        assertEquals(2, table.getAdapter().getCount());

        activity.findViewById(R.id.btnSubmit).performClick();
        Intent submitted = shadowOf(activity).getNextStartedActivity();
        assertEquals("血常规", submitted.getStringExtra("REPORT_NAME"));
        ReportResultsActivity results2 = Robolectric.buildActivity(ReportResultsActivity.class, submitted).setup().get();
        TextView diagnose = (TextView) results2.findViewById(R.id.TextVie_results);
        TestSupport.waitFor(() -> diagnose.length() > 0);
        // The edited bound is what gets judged: 170 against ≤165 is high, and 3.1 against 4.0～10.0
        // is low.
        assertTrue(diagnose.getText().toString(), diagnose.getText().toString().contains("血红蛋白：170 g/L，偏高"));
        assertTrue(diagnose.getText().toString(), diagnose.getText().toString().contains("白细胞计数：3.1 10^9/L，偏低"));

        // From two rows, the first delete leaves one. The second is refused with a toast, and the
        // single remaining row then reports no name.
        activity.findViewById(R.id.btnDelete).performClick();
        activity.findViewById(R.id.btnDelete).performClick();
        assertEquals("已经是最后一行了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, table.getAdapter().getCount());
        assertNull(((Report) table.getAdapter().getItem(0)).getName());

        // The reminder button opens a popup whose text contains 提示. History starts the list
        // screen, and home starts WebActivity and finishes.
        activity.findViewById(R.id.btn_tx).performClick();
        PopupWindow reminder = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reminder.isShowing());
        assertTrue(((TextView) reminder.getContentView().findViewById(R.id.Tv_tishi2)).getText().toString().contains("提示"));
        activity.findViewById(R.id.btn_are_histrepo).performClick();
        assertEquals(HistoryRepotListActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_are_home).performClick();
        assertEquals(WebActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportTableWithoutRowsTakesDelete() {
        // The rows key is present but empty, so the table starts with no rows, and delete must
        // leave the count at zero without throwing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("data", "{\"type\":\"t\",\"t\":[]}").putExtra("report_name", "血常规");
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnDelete).performClick();
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvReport)).getAdapter().getCount());
    }
}
