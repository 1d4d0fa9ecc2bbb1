/*
 * Builds the disease screens with the same mybundle extra that their callers send, then checks
 * what they show and start. DiseaseActivity lists the diseases from "sicknes". A picked row opens
 * DiseaseCyclopediaActivity with that disease and the whole list. The cyclopedia loads its section
 * text from the replacement server and offers up to three related diseases taken from the list.
 * Picking a related disease reloads the text in place. Collect shows a dialog unless
 * HealthCenterApp is installed; when it is, collect saves the disease currently shown. rows and
 * text come from SymptomTest.
 */
package com.nortarex.plug.selfdiagnostics;

import static com.nortarex.plug.selfdiagnostics.SymptomTest.rows;
import static com.nortarex.plug.selfdiagnostics.SymptomTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.nortarex.TestSupport;
import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.syratec.www.hma.R;

import healthcenter.HealthCenterApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DiseaseActivity, DiseaseCyclopediaActivity and DiseaseSynopsisActivity, started with their callers' mybundle. */
@RunWith(RobolectricTestRunner.class)
public class DiseaseTest {

    @Test
    public void theResultListsTheDiseasesWithTheWarningAndOpensOne() {
        Bundle bundle = new Bundle();
        // These keys, spelt as they are here, are the ones SymptomTest sees
        // AccompanySymptomActivity send, so the screen must read the same spellings.
        bundle.putString("syptoms", "咳嗽");
        bundle.putString("accompsyptom", "发热");
        // The diseases go in as a CharSequence list, matching the way AccompanySymptomActivity's
        // intent carries them.
        bundle.putCharSequenceArrayList("sicknes", new ArrayList<CharSequence>(Arrays.asList("肺炎", "支气管炎", "感冒")));
        DiseaseActivity screen = Robolectric.buildActivity(DiseaseActivity.class, intent(DiseaseActivity.class, bundle))
                .setup().get();
        assertEquals("咳嗽", text(screen, R.id.tv_diaease_name));
        assertEquals("发热", text(screen, R.id.tv_dise_accom_name));
        // The check uses contains because the warning holds more text after this opening.
        assertTrue(text(screen, R.id.TV_Warn).contains("提示：以上结果仅根据您选择的症状推测"));
        ListView list = (ListView) screen.findViewById(R.id.diseaselistview);
        assertEquals(Arrays.asList("肺炎", "支气管炎", "感冒"), rows(list.getAdapter()));

        // Position 1 is 支气管炎. The intent forwards that single name under "disease" and the whole
        // unchanged list under "diseaselist".
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiseaseCyclopediaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("支气管炎", next.getBundleExtra("mybundle").getString("disease"));
        assertEquals(Arrays.asList("肺炎", "支气管炎", "感冒"), next.getBundleExtra("mybundle").getStringArrayList("diseaselist"));

        // 收藏 is wired to saveToHC; without the Health Center app it asks to install it
        screen.findViewById(R.id.btn_disease_shoucang).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.btnHome).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCyclopediaShowsTheTextAndUpToThreeRelatedDiseasesAndLoadsOne() {
        // The cyclopedia loads its sections over the network, so the replacement server must be
        // running first.
        TestSupport.startServer();
        // The list has five names and includes the shown disease. The related grid leaves out 肺炎
        // and keeps only the first three of the other four, so 气胸 is not shown.
        DiseaseCyclopediaActivity screen = cyclopedia("肺炎", "肺炎", "支气管炎", "感冒", "哮喘", "气胸");
        ExpandableListView text = (ExpandableListView) screen.findViewById(R.id.context_listview);
        // The adapter appears only once the load has finished, so the test waits for it.
        TestSupport.waitFor(() -> text.getExpandableListAdapter() != null);
        assertEquals(Arrays.asList("疾病简介", "临床表现", "检查项目", "治疗方法"), groups(text.getExpandableListAdapter()));
        // Group 1 is 临床表现, and its one child is that section's text.
        assertEquals("发热、咳嗽、咳痰、胸痛。", text.getExpandableListAdapter().getChild(1, 0));
        GridView related = (GridView) screen.findViewById(R.id.grid_disea);
        assertEquals(Arrays.asList("支气管炎", "感冒", "哮喘"), rows(related.getAdapter()));

        // Picking a related disease changes the title at once, but the section text reloads in the
        // background, so the test waits for the new text.
        shadowOf(related).performItemClick(0);
        assertEquals("支气管炎", text(screen, R.id.textView_name));
        TestSupport.waitFor(() -> "支气管炎是支气管黏膜的炎症。".equals(text.getExpandableListAdapter().getChild(0, 0)));
        // Even after the pick, the grid still holds three related diseases.
        assertEquals(3, related.getAdapter().getCount());

        screen.findViewById(R.id.btn_disease_shoucang).performClick();
        // HealthCenterApp is not installed in this test, so collect shows the install dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.btn_consult).performClick();
        assertEquals(QuestionOnlineAvtivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectAfterPickingARelatedDiseaseSavesThePickedOne() {
        TestSupport.startServer();
        // With the companion installed, collect saves the disease instead of showing the install
        // dialog.
        HealthCenterApp.install();
        // Opening 肺炎 with a two-name list leaves 支气管炎 as the only related entry, at grid position
        // 0.
        DiseaseCyclopediaActivity screen = cyclopedia("肺炎", "肺炎", "支气管炎");
        Button collect = (Button) screen.findViewById(R.id.btn_disease_shoucang);
        collect(screen, collect);
        shadowOf((GridView) screen.findViewById(R.id.grid_disea)).performItemClick(0);
        // Picking a new disease resets the button from its collected label, so the new disease can
        // be collected.
        assertEquals("收藏", collect.getText().toString());
        collect(screen, collect);
        List<String> rows = HealthCenterApp.collected();
        // The newest saved row's second "|"-separated field must be the picked disease, not the
        // one the screen opened with.
        assertEquals("支气管炎", rows.get(rows.size() - 1).split("\\|")[1]);
    }

    /** Taps collect with the companion installed, accepting a new account if one is offered, until saved. */
    private static void collect(DiseaseCyclopediaActivity screen, Button collect) {
        // On each poll, any alert still showing gets its positive button pressed. Polling ends
        // when the button's text equals btn_text_collected.
        collect.performClick();
        TestSupport.waitFor(() -> {
            AlertDialog account = ShadowAlertDialog.getLatestAlertDialog();
            if (account != null && account.isShowing()) {
                account.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return screen.getString(R.string.btn_text_collected).equals(collect.getText().toString());
        });
    }

    @Test
    public void aSectionWithoutTextIsLeftOutAndALoneDiseaseHasNoRelatedOnes() {
        TestSupport.startServer();
        // A lone disease leaves no related entries. 偏头痛's data also has no 检查项目 text, so that
        // group is left out and the other three keep their order.
        DiseaseCyclopediaActivity screen = cyclopedia("偏头痛", "偏头痛");
        ExpandableListView text = (ExpandableListView) screen.findViewById(R.id.context_listview);
        TestSupport.waitFor(() -> text.getExpandableListAdapter() != null);
        assertEquals(Arrays.asList("疾病简介", "临床表现", "治疗方法"), groups(text.getExpandableListAdapter()));
        // With nothing related, the empty-notice view shows and the grid is gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_disea_null).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.grid_disea).getVisibility());
    }

    @Test
    public void theSynopsisShowsItsDiseaseAndList() {
        Bundle bundle = new Bundle();
        bundle.putString("disease", "支原体肺炎");
        bundle.putStringArrayList("data", new ArrayList<String>(Arrays.asList("支原体感染", "肺炎")));
        DiseaseSynopsisActivity screen = Robolectric.buildActivity(DiseaseSynopsisActivity.class,
                intent(DiseaseSynopsisActivity.class, bundle)).setup().get();
        // The title is the disease name with a full-width colon added.
        assertEquals("支原体肺炎：", text(screen, R.id.tv_disease_title));
        assertEquals(Arrays.asList("支原体感染", "肺炎"), rows(((GridView) screen.findViewById(R.id.gridView_disease)).getAdapter()));
    }

    /** As DiseaseActivity starts it for a picked row. */
    private static DiseaseCyclopediaActivity cyclopedia(String disease, String... list) {
        // The disease and the list go in under "disease" and "diseaselist", the keys
        // DiseaseActivity's pick sends.
        Bundle bundle = new Bundle();
        bundle.putString("disease", disease);
        bundle.putCharSequenceArrayList("diseaselist", new ArrayList<CharSequence>(Arrays.asList(list)));
        return Robolectric.buildActivity(DiseaseCyclopediaActivity.class, intent(DiseaseCyclopediaActivity.class, bundle))
                .setup().get();
    }

    /**
     * Every screen in these tests reads its input from a Bundle under the "mybundle" extra.
     */
    private static Intent intent(Class<?> screen, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("mybundle", bundle);
        return intent;
    }

    /**
     * Gathers the group objects in order so they can be compared with a plain List.
     */
    private static List<Object> groups(ExpandableListAdapter adapter) {
        List<Object> groups = new ArrayList<Object>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add(adapter.getGroup(i));
        }
        return groups;
    }
}
