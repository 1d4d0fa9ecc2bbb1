/*
 * Drives the appointment flow under Robolectric against the test server: departments, then a
 * department's doctors, then a doctor's days and hour periods, then the booking form. Each test
 * builds a real activity and polls with TestSupport.waitFor until the asynchronous replies have
 * filled a list. It then checks rows, toasts, dialogs and the intent each screen starts. The
 * doctor helpers rely on that list carrying one extra row before the first doctor and a footer
 * after the last, so doctor positions start at 1 and counts subtract 2. The last two tests call
 * the parser and the time adapter directly.
 */
package com.nortarex.plug.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.TestSupport;
import com.nortarex.plug.appointment.adapter.AppointmentTimeAdapter;
import com.nortarex.plug.appointment.entity.AppointmentTime;
import com.nortarex.plug.appointment.entity.DetailTime;
import com.nortarex.plug.appointment.entity.Doctor;
import com.nortarex.plug.appointment.entity.PeriodTime;
import com.nortarex.plug.common.util.AppData;
import com.nortarex.plug.common.view.MapLocationDialog;
import com.nortarex.plug.common.view.RefreshListView;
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

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    @Before
    public void setUp() {
        // Runs before every test, so the server that the screens request from is up before any
        // activity is built.
        TestSupport.startServer();
    }

    @Test
    public void departmentsComeFromTheServerAndATapStoresTheNameAndOpensItsDoctors() {
        AppointmentDepartmentActivity activity = Robolectric.buildActivity(AppointmentDepartmentActivity.class)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView_appoint);
        // The count of 5 matches the toast, so this list holds departments only; position 1 is the
        // department whose id is 2.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("共5个科室", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llContent).getVisibility());
        assertEquals("外科", text(row(list, 1), R.id.textView));
        // One tap both writes the name into the appointInfo preferences and starts the doctor
        // screen with the department id as the apartment extra.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("外科", activity.getSharedPreferences("appointInfo", 0).getString("department_name", null));
        Intent doctors = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointmentDoctorActivity.class.getName(), doctors.getComponent().getClassName());
        assertEquals("2", doctors.getStringExtra("apartment"));
    }

    @Test
    public void withoutNetworkTheRefreshPanelShowsAndItsButtonRetries() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back before the retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the screen reports network_no and swaps the refresh panel in for
        // the content.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppointmentDepartmentActivity activity = Robolectric.buildActivity(AppointmentDepartmentActivity.class)
                .setup().get();
        // Idling the main looper delivers the posted toast and visibility changes before they are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.network_no), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llRefreshFail).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llContent).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The retry checks the network again, so with the network restored the department request
        // goes through and the two panels swap back.
        activity.findViewById(R.id.btnRefresh).performClick();
        ListView list = (ListView) activity.findViewById(R.id.listView_appoint);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llContent).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.llRefreshFail).getVisibility());

        // a failure the server reports (code 1) shows the panel too
        AppointmentDoctorActivity doctors = Robolectric.buildActivity(AppointmentDoctorActivity.class,
                new Intent().putExtra("apartment", "99")).setup().get();
        // The toast shows the msg text the server sent with code 1.
        TestSupport.waitFor(() -> "没有该科室".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, doctors.findViewById(R.id.llRefreshFail).getVisibility());
    }

    @Test
    public void doctorsArePagedPulledAndOpened() {
        AppointmentDoctorActivity activity = Robolectric.buildActivity(AppointmentDoctorActivity.class,
                new Intent().putExtra("apartment", "1")).setup().get();
        RefreshListView list = (RefreshListView) activity.findViewById(R.id.lvDoctor);
        // Ten doctors make a full first page, which is what lets the footer ask for page 2 later.
        TestSupport.waitFor(() -> doctors(list) == 10);
        View first = row(list, 1);
        assertEquals("李明", text(first, R.id.tvName));
        assertEquals("主任医师", text(first, R.id.tvPosition));
        assertEquals("HMA医院", text(first, R.id.tvHospital));
        assertEquals("高血压、冠心病", text(first, R.id.tvAdept));
        assertEquals(activity.getString(R.string.appointment_have), text(first, R.id.tvIsEmpty));
        // The portrait loads asynchronously, so the row is fetched again on every poll until its
        // drawable reports an intrinsic width of 48.
        TestSupport.waitFor(() -> ((android.widget.ImageView) row(list, 1).findViewById(R.id.ivHand)).getDrawable()
                .getIntrinsicWidth() == 48);

        // pull up: a full first page lets the footer load page 2, which holds the last 2 doctors
        footer(list).performClick();
        TestSupport.waitFor(() -> doctors(list) == 12);
        assertEquals("孙婷", ((Doctor) list.getAdapter().getItem(12)).getName());
        // Page 2 held fewer than a full page, and the footer content collapses to height 0.
        assertEquals(0, list.findViewById(R.id.xlistview_footer_content).getLayoutParams().height);
        // Position 12 is the last doctor; with no free slots the tap only toasts and starts no
        // screen.
        list.performItemClick(row(list, 12), 12, 12);
        assertEquals("该医生号源为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // pull down: page 1 again
        long now = SystemClock.uptimeMillis();
        // Down, move and up events drag 400 pixels downward from near the top, which pulls the
        // header far enough to refresh and replaces both pages with page 1.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 500, 0));
        TestSupport.waitFor(() -> doctors(list) == 10);
        assertEquals("李明", ((Doctor) list.getAdapter().getItem(1)).getName());

        // The doctor travels to the time screen as a Serializable extra, so its id survives the
        // hop.
        list.performItemClick(row(list, 1), 1, 1);
        Intent times = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointmentTimeActivity.class.getName(), times.getComponent().getClassName());
        assertEquals("101", ((Doctor) times.getSerializableExtra("doctor")).getDoctor_id());
    }

    @Test
    public void aReplyThatFailsToParseKeepsTheDoctorsListAndItsPage() {
        AppointmentDoctorActivity activity = Robolectric.buildActivity(AppointmentDoctorActivity.class,
                new Intent().putExtra("apartment", "1")).setup().get();
        RefreshListView list = (RefreshListView) activity.findViewById(R.id.lvDoctor);
        TestSupport.waitFor(() -> doctors(list) == 10);
        // a refresh reply that fails to parse arrives while page 2 is loading: page 2 still lands in the list
        activity.handler.obtainMessage(9, "<html>502 Bad Gateway</html>").sendToTarget();
        footer(list).performClick();
        // The list ends with page 2's two doctors, so the unparsable refresh reply did not stop
        // the page 2 reply from being shown.
        TestSupport.waitFor(() -> doctors(list) == 2);

        // a load-more reply that fails to parse: the next pull asks for the same page again
        activity.findViewById(R.id.btnRefresh).performClick();
        TestSupport.waitFor(() -> doctors(list) == 10);
        // Message what 2 is the load-more reply; idling the looper handles the failed parse before
        // the next pull.
        activity.handler.obtainMessage(2, "<html>502 Bad Gateway</html>").sendToTarget();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        footer(list).performClick();
        // Twelve again means the pull after the failure asked for page 2 once more, since only
        // page 2 holds the last two doctors.
        TestSupport.waitFor(() -> doctors(list) == 12);
    }

    @Test
    public void timesShowTheDaysAndAPeriodPickedOpensTheForm() {
        // Index 0 is the first doctor of page 1, the one whose id is 101.
        AppointmentTimeActivity activity = times(0);
        assertEquals("李明", ((TextView) activity.findViewById(R.id.tvDoctorName)).getText().toString());
        assertEquals("擅长：高血压、冠心病", ((TextView) activity.findViewById(R.id.tvAdept)).getText().toString());
        TestSupport.waitFor(() -> ((android.widget.ImageView) activity.findViewById(R.id.ivDoctor)).getDrawable() != null);
        ListView days = (ListView) activity.findViewById(R.id.lvAppointmentTime);
        // A day row joins date, week and half-day: 2026-12-21, 周一 and 上午 give 2026-12-21 周一上午.
        assertEquals("2026-12-21 周一上午", text(row(days, 0), R.id.tvTime));
        assertEquals("门诊费：15元", text(row(days, 0), R.id.tvPrice));

        // Day row 2 has no slots, so its button toasts instead of opening the period dialog.
        row(days, 2).findViewById(R.id.btnAppointment).performClick();
        assertEquals("该医生没有出诊！", ShadowToast.getTextOfLatestToast());
        row(days, 0).findViewById(R.id.btnAppointment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MapLocationDialog && dialog.isShowing());
        // Each period row reads as the hour range, a space and the remaining count, as the periods
        // helper joins them.
        ListView periods = (ListView) dialog.findViewById(R.id.lvDetailTime);
        assertEquals(Arrays.asList("08:00-09:00 剩余2个号", "09:00-10:00 剩余1个号", "10:00-11:00 剩余1个号"),
                periods(periods));
        periods.performItemClick(row(periods, 1), 1, 1);
        assertFalse(dialog.isShowing());
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointmentFinishActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2026-12-21", form.getStringExtra("date"));
        PeriodTime period = (PeriodTime) form.getSerializableExtra("PeriodTime");
        assertEquals("09:00-10:00", period.getPeriodTime());
        // The chosen period carries its own slots, here the single slot with id 101-0-2.
        assertEquals("101-0-2", period.getDetailTimes().get(0).getTime_id());
    }

    @Test
    public void theBookingIsSentConfirmedAndItsSlotIsGone() {
        AppointmentTimeActivity times = times(2);
        // The department name is written here because this test reaches the time screen without
        // tapping a department, which is the step that stores it otherwise.
        RuntimeEnvironment.getApplication().getSharedPreferences("appointInfo", 0).edit()
                .putString("department_name", "内科").commit();
        ListView days = (ListView) times.findViewById(R.id.lvAppointmentTime);
        row(days, 0).findViewById(R.id.btnAppointment).performClick();
        ListView periods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDetailTime);
        assertEquals("19:00-20:00 剩余1个号", periods(periods).get(0));
        periods.performItemClick(row(periods, 0), 0, 0);
        Intent intent = shadowOf(times).getNextStartedActivity();

        AppointmentFinishActivity form = fill(intent);
        form.findViewById(R.id.btnOK).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("预约成功"));
        String reply = ShadowToast.getTextOfLatestToast().toString();
        // The reply echoes patient name, doctor, date and slot start, then the account and
        // password that AppData.getUser() holds after the booking.
        assertTrue(reply, reply.startsWith("预约成功：王小二，张伟 2026-12-24 19:00。已为您创建账号" + AppData.getUser().getAccount()
                + "，密码" + AppData.getUser().getPassword()));
        // HealthCenterManager.afterAsk: the Health Center app is not installed, so it offers the download
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.promptTv) != null);

        // the same slot again is refused
        fill(intent).findViewById(R.id.btnOK).performClick();
        // Sending the same intent again asks for the slot the first booking took, so the server
        // refuses it with this message.
        TestSupport.waitFor(() -> "该时段已被预约或不存在，请重新选择".equals(ShadowToast.getTextOfLatestToast()));

        AppointmentTimeActivity again = times(2);
        ListView days2 = (ListView) again.findViewById(R.id.lvAppointmentTime);
        row(days2, 0).findViewById(R.id.btnAppointment).performClick();
        // A fresh time screen lists the evening without 19:00-20:00, since that hour's only slot
        // is now booked.
        assertEquals(Arrays.asList("20:00-21:00 剩余1个号", "21:00-22:00 剩余1个号"),
                periods((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDetailTime)));
    }

    @Test
    public void anEmptyNameAgeOrPhoneIsMarkedAndNothingIsSent() {
        // The form is opened directly with a one-slot period, so no server request is needed to
        // reach it.
        Intent intent = new Intent().putExtra("date", "2026-12-21").putExtra("PeriodTime",
                new PeriodTime("08:00-09:00", new ArrayList<>(Arrays.asList(new DetailTime("101-0-0", "08:00")))));
        AppointmentFinishActivity form = Robolectric.buildActivity(AppointmentFinishActivity.class, intent).setup().get();
        assertEquals("08:00-09:00", ((TextView) form.findViewById(R.id.tvTime)).getText().toString());
        int[][] fields = {{R.id.etName, R.id.ivNameCancel, R.string.appointment_name_no_empty},
                {R.id.etAge, R.id.ivAgeCancel, R.string.appointment_age_no_empty},
                {R.id.etTelephone, R.id.ivTelephoneCancel, R.string.appointment_phone_no_empty}};
        // Fields are checked in the order name, age, phone: each click flags the first empty
        // field, and filling it lets the next click move on to the next one.
        for (int[] field : fields) {
            form.findViewById(R.id.btnOK).performClick();
            assertEquals(View.VISIBLE, form.findViewById(field[1]).getVisibility());
            TextView popup = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(form.getString(field[2]), popup.getText().toString());
            ((EditText) form.findViewById(field[0])).setText("1");
            // Typing into a flagged field hides its cancel icon again.
            assertEquals(View.GONE, form.findViewById(field[1]).getVisibility());
        }
        // No toast at all shows no booking reply arrived, since every click stopped at a blank
        // field.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theParserGivesNullForAFailureCodeAnEmptyListOrAMissingKey() {
        // Code 1 makes the parser return null and toast the msg even though a departments array is
        // present.
        assertNull(JsonparsonsAppointment.getDepartments("{'msg':'出错','code':1,'departments':[{'id':'1','name':'内科'}]}"));
        assertEquals("出错", ShadowToast.getTextOfLatestToast());
        // A code 0 reply with an empty data list also yields null, with its own toast.
        assertNull(JsonparsonsAppointment.getDoctors("{'msg':'ok','code':0,'data':[]}"));
        assertEquals("数据为空！", ShadowToast.getTextOfLatestToast());
        assertNull(JsonparsonsAppointment.getAppointmentTimes("{'msg':'ok','code':1,'data':[]}"));
        // A doctor lacking the other keys makes the whole result null rather than a shorter list.
        assertNull(JsonparsonsAppointment.getDoctors("{'msg':'ok','code':0,'data':[{'doctor_id':'1','name':'a'}]}"));
        // Without a msg key even code 0 gives null.
        assertNull(JsonparsonsAppointment.getDepartments("{'code':0,'departments':[]}"));
        // An empty nested data list is kept as an empty slot list, not turned into null.
        List<AppointmentTime> times = JsonparsonsAppointment.getAppointmentTimes("{'msg':'ok','code':0,'data':"
                + "[{'date':'d','week':'w','time_day':'上午','price':'9','data':[]}]}");
        assertEquals(0, times.get(0).getDetailTimes().size());
    }

    @Test
    public void slotsAreGroupedIntoTheHoursOfTheirHalfDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AppointmentTime> days = new ArrayList<>();
        days.add(new AppointmentTime("2026-12-21", "周一", "上午", "10", slots("08:05", "11:59", "08:55", "12:00", "8:30", "09:10")));
        days.add(new AppointmentTime("2026-12-21", "周一", "下午", "10", slots("09:00", "18:00", "13:30")));
        days.add(new AppointmentTime("2026-12-21", "周一", "晚上", "10", slots("21:00", "19:30", "14:00")));
        AppointmentTimeAdapter adapter = new AppointmentTimeAdapter(activity, days, 480, 800);
        // For the 上午 day, 08:05 and 08:55 fall in 08:00-09:00 (two left), 09:10 in 09:00-10:00 and
        // 11:59 in 11:00-12:00; 12:00 and 8:30 are left out, and hours without slots are not
        // listed.
        adapter.getView(0, null, null).findViewById(R.id.btnAppointment).performClick();
        assertEquals(Arrays.asList("08:00-09:00 剩余2个号", "09:00-10:00 剩余1个号", "11:00-12:00 剩余1个号"),
                periods((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDetailTime)));
        // For the 晚上 day, 19:30 is listed before 21:00 although it was given later, and 14:00 is
        // left out.
        adapter.getView(2, null, null).findViewById(R.id.btnAppointment).performClick();
        assertEquals(Arrays.asList("19:00-20:00 剩余1个号", "21:00-22:00 剩余1个号"),
                periods((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDetailTime)));
        // None of 09:00, 18:00 or 13:30 is kept for the 下午 day, so it has no period and its button
        // toasts.
        adapter.getView(1, null, null).findViewById(R.id.btnAppointment).performClick();
        assertEquals("该医生没有出诊！", ShadowToast.getTextOfLatestToast());
    }

    /** The time screen of the first doctors' page's doctor at index, opened from the doctor list. */
    private static AppointmentTimeActivity times(int index) {
        AppointmentDoctorActivity doctors = Robolectric.buildActivity(AppointmentDoctorActivity.class,
                new Intent().putExtra("apartment", "1")).setup().get();
        RefreshListView list = (RefreshListView) doctors.findViewById(R.id.lvDoctor);
        TestSupport.waitFor(() -> doctors(list) == 10);
        // Positions are shifted by one for the row before the first doctor.
        list.performItemClick(row(list, index + 1), index + 1, index + 1);
        AppointmentTimeActivity activity = Robolectric.buildActivity(AppointmentTimeActivity.class,
                shadowOf(doctors).getNextStartedActivity()).setup().get();
        ListView days = (ListView) activity.findViewById(R.id.lvAppointmentTime);
        // Waits until rows are both in the adapter and laid out, since tests read the list's
        // children directly.
        TestSupport.waitFor(() -> days.getAdapter().getCount() > 0 && days.getChildCount() > 0);
        return activity;
    }

    private static AppointmentFinishActivity fill(Intent intent) {
        AppointmentFinishActivity form = Robolectric.buildActivity(AppointmentFinishActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.etName)).setText("王小二");
        ((EditText) form.findViewById(R.id.etAge)).setText("30");
        ((EditText) form.findViewById(R.id.etTelephone)).setText("13800000000");
        return form;
    }

    private static List<DetailTime> slots(String... times) {
        List<DetailTime> slots = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            // Slot ids are t0, t1 and so on in argument order.
            slots.add(new DetailTime("t" + i, times[i]));
        }
        return slots;
    }

    private static List<String> periods(ListView periods) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < periods.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter so all periods are read, whether laid out or
            // not.
            View row = periods.getAdapter().getView(i, null, periods);
            out.add(text(row, R.id.tvDetailTime) + " " + text(row, R.id.tvPerson));
        }
        return out;
    }

    private static int doctors(ListView list) {
        // While no adapter is set this gives -1, which keeps a waitFor on a count false instead of
        // throwing; otherwise the header and footer rows are subtracted.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 2;
    }

    /** The list's row at position, laid out as the user sees it. */
    private static View row(ListView list, int position) {
        // Idling first lets pending layout and posted updates land before a child is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A row scrolled out of view has no child, so a detached row is built from the adapter
        // instead.
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    private static View footer(RefreshListView list) {
        // The footer content's parent is the view whose click loads the next page.
        return (View) list.findViewById(R.id.xlistview_footer_content).getParent();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
