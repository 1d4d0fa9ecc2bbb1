/*
 * Instrumentation test that launches SelfDiagnosisAtivity, checks that its two buttons exist, then
 * clicks each button on the UI thread and types key sequences into whatever holds focus. setUp
 * runs before every test method, so each test gets fresh view references.
 */
package com.nortarex.hma.test;

import android.app.Instrumentation;
import android.test.ActivityInstrumentationTestCase2;
import android.view.KeyEvent;
import android.widget.Button;

import com.nortarex.plug.selfdiagnostics.SelfDiagnosisAtivity;
import com.syratec.www.hma.R;

public class WebActivityTest extends ActivityInstrumentationTestCase2<SelfDiagnosisAtivity> {
    private Button headbtn;
    private Button thoraxbtn;

    private SelfDiagnosisAtivity webTest;
    private Instrumentation mInstrumentation;

    public WebActivityTest() {
        super(SelfDiagnosisAtivity.class);
    }

    public WebActivityTest(Class<SelfDiagnosisAtivity> activity) {
        super(activity);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Must be called before getActivity launches the activity; outside touch mode,
        // requestFocus can move focus to the buttons.
        setActivityInitialTouchMode(false);
        mInstrumentation = getInstrumentation();
        webTest = getActivity();
        headbtn = (Button) webTest.findViewById(R.id.headbtn);
        thoraxbtn = (Button) webTest.findViewById(R.id.thoraxbtn);
    }

    public void testPreConditions() {
        assertNotNull(headbtn);
        assertNotNull(thoraxbtn);
    }
    

    /**
     * Without the test prefix the runner does not call this method; testLogin does. Each click
     * runs on the UI thread, and waitForIdleSync lets it settle before sendKeys delivers keys to
     * the focused view.
     */
    public void input() {
        webTest.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headbtn.requestFocus();
                headbtn.performClick();
            }
        });
        mInstrumentation.waitForIdleSync();
        sendKeys(new int[]{KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_H,KeyEvent.KEYCODE_I,KeyEvent.KEYCODE_C,KeyEvent.KEYCODE_O,KeyEvent.KEYCODE_M,KeyEvent.KEYCODE_M});
        webTest.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thoraxbtn.requestFocus();
                thoraxbtn.performClick();
            }
        });
        mInstrumentation.waitForIdleSync();
        sendKeys(new int[]{KeyEvent.KEYCODE_1,KeyEvent.KEYCODE_2,KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4});
    }

    public void testLogin() {
        this.input();

        // runOnMainSync blocks until the click has run, unlike the runOnUiThread calls in input.
        mInstrumentation.runOnMainSync(new Runnable() {

            @Override
            public void run() {
                thoraxbtn.requestFocus();
                thoraxbtn.performClick();
            }
        });
        
        
    }
}
