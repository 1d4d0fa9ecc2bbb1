/*
 * Drives the front and back body-map screens. Each part button, and each entry in the head and
 * buttock popups, must start SymptomActivity. The started intent carries a mybundle whose "part"
 * names the area and whose "key" is empty. A search from the box sends the typed words as "part",
 * with "key" set to "key". An empty box gives a toast and starts nothing. The voice button fills
 * the box from SpeechRecognizer, and share opens a chooser. Home, and switching between front and
 * back, each start the next screen and finish the current one. assertSymptoms takes the next
 * recorded start, so each click must be checked before the next one.
 */
package com.nortarex.plug.selfdiagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.nortarex.TestSupport;
import com.nortarex.hma.browser.WebActivity;
import com.syratec.www.hma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The body map: front (SelfDiagnosisAtivity, as the portal's feature grid opens it) and back (BackActivity). */
@RunWith(RobolectricTestRunner.class)
public class BodyMapTest {

    @Test
    public void frontPartsAndTheHeadPopupOpenTheirPartsSymptoms() {
        SelfDiagnosisAtivity front = Robolectric.buildActivity(SelfDiagnosisAtivity.class).setup().get();
        assertEquals("疾病自诊", ((TextView) front.findViewById(R.id.tvTitle)).getText().toString());
        // buttons and parts are parallel: the button at index i must send the label at index i.
        int[] buttons = {R.id.thoraxbtn, R.id.fububtn, R.id.man_reproductionbtn, R.id.wman_reproductionbtn,
                R.id.guanjiebtn, R.id.xiazhibtn, R.id.shangzhibtn, R.id.morebtn, R.id.qitabtn};
        String[] parts = {"胸", "腹", "男性生殖部位", "女性生殖部位", "关节", "下肢", "上肢", "全身", "其他"};
        for (int i = 0; i < buttons.length; i++) {
            front.findViewById(buttons[i]).performClick();
            // An empty key marks a pick by body part rather than a typed search.
            assertSymptoms(front, parts[i], "");
        }
        // popup and heads are parallel, pairing each popup entry's id with the label it must send.
        int[] popup = {R.id.popu_head, R.id.popu_nose, R.id.popu_ear, R.id.popu_eye, R.id.popu_mouth, R.id.popu_brain};
        String[] heads = {"头", "鼻", "耳", "眼", "口", "脸"};
        for (int i = 0; i < popup.length; i++) {
            // The head button is clicked again on every pass, because each pick closes the popup
            // (checked at the end of the loop).
            front.findViewById(R.id.headbtn).performClick();
            // The head button itself starts nothing; it only shows the popup.
            assertNull(shadowOf(front).getNextStartedActivity());
            // The popup is looked up on the application shadow, which records the most recently
            // shown PopupWindow.
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(window.isShowing());
            window.getContentView().findViewById(popup[i]).performClick();
            assertSymptoms(front, heads[i], "");
            assertFalse(window.isShowing());
        }
        front.findViewById(R.id.beimianbtn).performClick();
        // Turning to the back starts BackActivity and finishes the front, so the two screens never
        // stack.
        assertEquals(BackActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
        assertTrue(front.isFinishing());
    }

    @Test
    public void frontSearchVoiceShareAndHome() {
        SelfDiagnosisAtivity front = Robolectric.buildActivity(SelfDiagnosisAtivity.class).setup().get();
        front.findViewById(R.id.btnSearch).performClick();
        // With the search box still empty, the search shows this toast and starts nothing.
        assertEquals("请输入你要查询的疾病", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(front).getNextStartedActivity());

        // Queues the text that the next recognition returns. The voice click fills autoSearch
        // later, so the test waits on the box's text.
        SpeechRecognizer.setNextResult("头痛");
        front.findViewById(R.id.ivVoice).performClick();
        TextView box = (TextView) front.findViewById(R.id.autoSearch);
        TestSupport.waitFor(() -> box.getText().toString().equals("头痛"));
        front.findViewById(R.id.btnSearch).performClick();
        // A typed search sends the words as the part, with "key" as the key.
        assertSymptoms(front, "头痛", "key");

        front.findViewById(R.id.btnShare).performClick();
        // Share wraps an ACTION_SEND intent in a chooser. The inner intent is read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(front).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must match exactly, including its download address.
        assertEquals("为了您的健康《健康中心》  下载地址： http://update.example:8001/update/HealthCenter.apk",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Home starts WebActivity and finishes the body map.
        front.findViewById(R.id.btnHome).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
        assertTrue(front.isFinishing());
    }

    @Test
    public void backPartsTheButtockPopupSearchAndTheWayToTheFront() {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        // buttons and parts pair by index, just as they do on the front.
        int[] buttons = {R.id.jinbutton, R.id.jianbutton, R.id.beibutton, R.id.pihubutton, R.id.yaobutton, R.id.gubutton};
        String[] parts = {"颈", "肩", "背", "皮肤", "腰", "骨"};
        for (int i = 0; i < buttons.length; i++) {
            back.findViewById(buttons[i]).performClick();
            assertSymptoms(back, parts[i], "");
        }
        int[] popup = {R.id.button_tun, R.id.button_gangmen};
        String[] buttock = {"臀", "肛门"};
        for (int i = 0; i < popup.length; i++) {
            // Like the head popup, the buttock popup closes after each pick, so it is opened again
            // each round.
            back.findViewById(R.id.tunbubutton).performClick();
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(window.isShowing());
            window.getContentView().findViewById(popup[i]).performClick();
            assertSymptoms(back, buttock[i], "");
            assertFalse(window.isShowing());
        }
        back.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入你要查询的疾病", ShadowToast.getTextOfLatestToast());
        ((TextView) back.findViewById(R.id.autoSearch)).setText("腰痛");
        back.findViewById(R.id.btnSearch).performClick();
        assertSymptoms(back, "腰痛", "key");

        // Turning back to the front starts SelfDiagnosisAtivity and finishes the back screen.
        back.findViewById(R.id.zhengmianbutton).performClick();
        assertEquals(SelfDiagnosisAtivity.class.getName(),
                shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next start in
     * order. Part and key are both read from the "mybundle" Bundle extra.
     */
    private static void assertSymptoms(Activity from, String part, String key) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SymptomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(part, intent.getBundleExtra("mybundle").getString("part"));
        assertEquals(key, intent.getBundleExtra("mybundle").getString("key"));
    }
}
