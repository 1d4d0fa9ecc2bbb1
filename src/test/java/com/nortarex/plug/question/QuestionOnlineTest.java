/*
 * Robolectric tests drive the online question screen from form to server reply. Each test builds a
 * QuestionOnlineAvtivity against the server that setUp starts, fills the form through its views,
 * and checks the toast the screen shows once the server answers. The first test covers the
 * department picker, the two speech buttons and a gallery photo. The second covers a camera photo,
 * with MediaScanner registered under MediaStore.AUTHORITY, and then clears that photo. The third
 * covers the empty-field markers and the no-network toast.
 */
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
import org.robolectric.annotation.GraphicsMode;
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
        // The server has to be running before the activity is built, because setup() runs the
        // screen's start, which shows a progress dialog while it loads the departments.
        TestSupport.startServer();
        activity = Robolectric.buildActivity(QuestionOnlineAvtivity.class).setup().get();
    }

    @Test
    public void aQuestionWithDepartmentVoiceAndGalleryPhotoIsSentAndKept() throws Exception {
        // the department picker: 自动匹配 and the server's departments
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
        button(R.id.txtAdmOff).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.selectListView);
        // Six entries: the automatic-match entry at position 0 plus the departments the server
        // returned.
        assertEquals(6, list.getAdapter().getCount());
        Button first = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.list_btn_item);
        assertEquals("自动匹配", first.getText().toString());
        // getView with a null convertView inflates a fresh row, and clicking its button copies
        // that row's label into the txtAdmOff button.
        list.getAdapter().getView(3, null, list).findViewById(R.id.list_btn_item).performClick();
        assertEquals("儿科", button(R.id.txtAdmOff).getText().toString());

        // the voice buttons, once the speech engine is ready
        TestSupport.waitFor(() -> button(R.id.btnVoice01).isEnabled() && button(R.id.btnVoice02).isEnabled());
        // The queued result ends with a full stop, but the wait expects the field without it. For
        // example, "孩子发烧两天。" must arrive as "孩子发烧两天", so the screen drops the final punctuation.
        SpeechRecognizer.setNextResult("孩子发烧两天。");
        button(R.id.btnVoice01).performClick();
        TestSupport.waitFor(() -> "孩子发烧两天".equals(text(R.id.edi_question)));
        SpeechRecognizer.setNextResult("最高三十九度，吃了退烧药。");
        button(R.id.btnVoice02).performClick();
        TestSupport.waitFor(() -> "最高三十九度，吃了退烧药".equals(text(R.id.edi_ms)));
        ((EditText) activity.findViewById(R.id.etAge)).setText("5");
        activity.findViewById(R.id.rad_wman).performClick();

        // a photo from the gallery
        activity.findViewById(R.id.btn_add_question_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_hos_add_question_select_photo).performClick();
        // The gallery button starts an activity for result, and its intent is read back from the
        // shadow instead of a real picker opening.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Registering the bytes behind the content Uri lets the screen's read of the picked image
        // find a 40 by 30 PNG.
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png()));
        // Delivering RESULT_OK with the Uri as data runs the screen's onActivityResult, just as a
        // returning picker would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_show_photo).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the photo out
        // A positive width shows that the bitmap was decoded and laid out, not only that its
        // container became visible.
        assertTrue(activity.findViewById(R.id.iv_photo).getWidth() > 0);

        button(R.id.btnOk).performClick();
        // The send is asynchronous, so the test waits. String.valueOf turns a missing toast into
        // "null", so contains does not throw before the first toast appears.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("个问题已收到"));
        String reply = ShadowToast.getTextOfLatestToast().toString();
        // The reply carries the question number, the chosen department and the image size in
        // bytes, which shows that both the picked department and the photo reached the server.
        assertTrue(reply, reply.matches("第\\d+个问题已收到（儿科，图片\\d+字节）"));
        // the server's new account is kept and HealthCenterManager.afterAsk offers the Health Center download
        assertTrue(AppData.getUser().getAccount().matches("\\d+"));
        // After the reply, a prompt dialog with promptTv is left showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.promptTv) != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs
    public void aCameraPhotoIsShownAndTheClearButtonRemovesIt() throws Exception {
        // The camera path needs mounted external storage before the screen can make the output
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering MediaScanner under the media authority means the screen's provider calls are
        // answered by its call method.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.btn_add_question_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While no photo is set, the dialog hides the clear button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_clear).getVisibility());
        dialog.findViewById(R.id.btn_hos_add_question_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The screen chose the output Uri, so writing PNG bytes to its path plays the camera's
        // part. The result intent then carries no data.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(png());
        }
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_show_photo).getVisibility());

        activity.findViewById(R.id.btn_add_question_photo).performClick();
        View clear = ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear);
        // Reopening the dialog after a photo exists shows the clear button; clicking it hides the
        // photo area.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_show_photo).getVisibility());

        ((EditText) activity.findViewById(R.id.edi_question)).setText("眼睛干涩");
        ((EditText) activity.findViewById(R.id.edi_ms)).setText("看电脑久了会疼");
        button(R.id.btnOk).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("个问题已收到"));
        // With the photo cleared and no department picked, the server reports the automatic-match
        // entry and no image.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith("（自动匹配，无图片）"));
    }

    @Test
    public void anEmptyQuestionOrDescriptionIsMarkedAndNotSent() {
        // Idling first lets work posted during startup finish, and the reset then makes sure that
        // no earlier toast counts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        button(R.id.btnOk).performClick();
        // A click marks only the first empty field: the question markers show while the
        // description marker stays gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_question_null).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_question_null_tisi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_ms_null).getVisibility());
        ((EditText) activity.findViewById(R.id.edi_question)).setText("头疼");
        // Typing clears the marker without another click, so the screen reacts to text changes.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_question_null).getVisibility());
        button(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_ms_null).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_ms_null_tisi).getVisibility());
        ((EditText) activity.findViewById(R.id.edi_ms)).setText("一周了");
        assertEquals(View.GONE, activity.findViewById(R.id.tv_ms_null_tisi).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Filling both fields sends nothing by itself; no toast appears until the next click.
        assertNull(ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection, so the click shows only the
        // network_no toast.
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
            // Returning true reports the provider as loaded.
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

    /**
     * The cast throws ClassCastException if the id names a view other than a Button, and the
     * method returns null if the layout lacks the id.
     */
    private Button button(int id) {
        return (Button) activity.findViewById(id);
    }

    private String text(int id) {
        // This throws NullPointerException when the id is missing, and ClassCastException when the
        // view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] png() {
        // Each call makes a fresh 40 by 30 red bitmap and compresses it to PNG, which is lossless,
        // so the quality argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
