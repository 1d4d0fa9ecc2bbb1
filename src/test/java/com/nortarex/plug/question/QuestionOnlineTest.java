package com.nortarex.plug.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.nortarex.TestSupport;
import com.nortarex.plug.common.util.AppData;
import com.syratec.www.hma.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuestionOnlineTest {

    private QuestionOnlineAvtivity activity;

    @Before
    public void setUp() {
        System.err.println("S " + System.currentTimeMillis());
        TestSupport.startServer();
        System.err.println("S2 " + System.currentTimeMillis());
        activity = Robolectric.buildActivity(QuestionOnlineAvtivity.class).setup().get();
    }

    @Test
    public void aQuestionWithDepartmentVoiceAndGalleryPhotoIsSentAndKept() throws Exception {
        // the department picker: 自动匹配 and the server's departments
        Dialog progress = ShadowDialog.getLatestDialog();
        System.err.println("T2 " + System.currentTimeMillis());
        TestSupport.waitFor(() -> !progress.isShowing());
        System.err.println("T3 " + System.currentTimeMillis());
        button(R.id.txtAdmOff).performClick();
        System.err.println("T4 " + System.currentTimeMillis());
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.selectListView);
        System.err.println("T5 " + System.currentTimeMillis());
        assertEquals(6, list.getAdapter().getCount());
        System.err.println("T6 " + System.currentTimeMillis());
        Button first = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.list_btn_item);
        System.err.println("T7 " + System.currentTimeMillis());
        assertEquals("自动匹配", first.getText().toString());
        System.err.println("T8 " + System.currentTimeMillis());
        list.getAdapter().getView(3, null, list).findViewById(R.id.list_btn_item).performClick();
        System.err.println("T9 " + System.currentTimeMillis());
        assertEquals("儿科", button(R.id.txtAdmOff).getText().toString());
        System.err.println("T10 " + System.currentTimeMillis());

        // the voice buttons, once the speech engine is ready
        TestSupport.waitFor(() -> button(R.id.btnVoice01).isEnabled() && button(R.id.btnVoice02).isEnabled());
        System.err.println("T13 " + System.currentTimeMillis());
        SpeechRecognizer.setNextResult("孩子发烧两天。");
        System.err.println("T14 " + System.currentTimeMillis());
        button(R.id.btnVoice01).performClick();
        System.err.println("T15 " + System.currentTimeMillis());
        TestSupport.waitFor(() -> "孩子发烧两天".equals(text(R.id.edi_question)));
        System.err.println("T16 " + System.currentTimeMillis());
        SpeechRecognizer.setNextResult("最高三十九度，吃了退烧药。");
        System.err.println("T17 " + System.currentTimeMillis());
        button(R.id.btnVoice02).performClick();
        System.err.println("T18 " + System.currentTimeMillis());
        TestSupport.waitFor(() -> "最高三十九度，吃了退烧药".equals(text(R.id.edi_ms)));
        System.err.println("T19 " + System.currentTimeMillis());
        ((EditText) activity.findViewById(R.id.etAge)).setText("5");
        System.err.println("T20 " + System.currentTimeMillis());
        activity.findViewById(R.id.rad_wman).performClick();
        System.err.println("T21 " + System.currentTimeMillis());

        // a photo from the gallery
        activity.findViewById(R.id.btn_add_question_photo).performClick();
        System.err.println("T24 " + System.currentTimeMillis());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_hos_add_question_select_photo).performClick();
        System.err.println("T25 " + System.currentTimeMillis());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        System.err.println("T26 " + System.currentTimeMillis());
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        System.err.println("T27 " + System.currentTimeMillis());
        assertEquals("image/*", pick.intent.getType());
        System.err.println("T28 " + System.currentTimeMillis());
        Uri image = Uri.parse("content://media/external/images/media/7");
        System.err.println("T29 " + System.currentTimeMillis());
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png()));
        System.err.println("T30 " + System.currentTimeMillis());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        System.err.println("T31 " + System.currentTimeMillis());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_show_photo).getVisibility());
        System.err.println("T32 " + System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the photo out
        assertTrue(activity.findViewById(R.id.iv_photo).getWidth() > 0);
        System.err.println("T34 " + System.currentTimeMillis());

        button(R.id.btnOk).performClick();
        System.err.println("T36 " + System.currentTimeMillis());
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("个问题已收到"));
        System.err.println("T37 " + System.currentTimeMillis());
        String reply = ShadowToast.getTextOfLatestToast().toString();
        System.err.println("T38 " + System.currentTimeMillis());
        assertTrue(reply, reply.matches("第\\d+个问题已收到（儿科，图片\\d+字节）"));
        System.err.println("T39 " + System.currentTimeMillis());
        // the server's new account is kept and HealthCenterManager.afterAsk offers the Health Center download
        assertTrue(AppData.getUser().getAccount().startsWith("hma"));
        System.err.println("T41 " + System.currentTimeMillis());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        System.err.println("T42 " + System.currentTimeMillis());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.promptTv) != null);
        System.err.println("T43 " + System.currentTimeMillis());
    }

    @Test
    public void aCameraPhotoIsShownAndTheClearButtonRemovesIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.btn_add_question_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_clear).getVisibility());
        dialog.findViewById(R.id.btn_hos_add_question_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(png());
        }
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_show_photo).getVisibility());

        activity.findViewById(R.id.btn_add_question_photo).performClick();
        View clear = ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_show_photo).getVisibility());

        ((EditText) activity.findViewById(R.id.edi_question)).setText("眼睛干涩");
        ((EditText) activity.findViewById(R.id.edi_ms)).setText("看电脑久了会疼");
        button(R.id.btnOk).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("个问题已收到"));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith("（自动匹配，无图片）"));
    }

    @Test
    public void anEmptyQuestionOrDescriptionIsMarkedAndNotSent() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        button(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_question_null).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_question_null_tisi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_ms_null).getVisibility());
        ((EditText) activity.findViewById(R.id.edi_question)).setText("头疼");
        assertEquals(View.GONE, activity.findViewById(R.id.tv_question_null).getVisibility());
        button(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_ms_null).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_ms_null_tisi).getVisibility());
        ((EditText) activity.findViewById(R.id.edi_ms)).setText("一周了");
        assertEquals(View.GONE, activity.findViewById(R.id.tv_ms_null_tisi).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        button(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.network_no), ShadowToast.getTextOfLatestToast());
    }

    /** Stands in for the phone's media provider: a scanned file keeps its file Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Button button(int id) {
        return (Button) activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
