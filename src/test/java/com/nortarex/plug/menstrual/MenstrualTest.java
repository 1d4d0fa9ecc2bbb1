/*
 * Exercises the menstrual-cycle plug-in under Robolectric. Settings are written to
 * MenstrualManager's preferences, and updateData() turns them into Ovulation rows. The calendar,
 * the question dialogs, the statistics and the services are then checked against days counted from
 * today. Each test clears the manager singleton by reflection, so it binds to that test's fresh
 * application and database. Every click and open is followed by draining the main looper, so
 * posted fragment changes and dialogs are in place before the asserts. Expected dates are
 * LocalDates turned into local-midnight millis by at(), the form the rows hold.
 */
package com.nortarex.plug.menstrual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nortarex.plug.food.HealthFoodTypeActivity;
import com.nortarex.plug.menstrual.dao.AbnormalDAO;
import com.nortarex.plug.menstrual.dao.MenstrualDBHelper;
import com.nortarex.plug.menstrual.dao.OvulationDAO;
import com.nortarex.plug.menstrual.entities.Abnormal;
import com.nortarex.plug.menstrual.entities.MenstrualItem;
import com.nortarex.plug.menstrual.entities.MenstrualItem.State;
import com.nortarex.plug.menstrual.entities.MenstrualStatistics;
import com.nortarex.plug.menstrual.entities.Ovulation;
import com.nortarex.plug.menstrual.services.AbnormalService;
import com.nortarex.plug.menstrual.services.MenstrualService;
import com.nortarex.plug.menstrual.ui.MenstrualContentDialog;
import com.nortarex.plug.menstrual.ui.MenstrualDialog;
import com.nortarex.plug.menstrual.ui.MenstrualMainActivity;
import com.nortarex.plug.menstrual.ui.UpdateHintDialog;
import com.nortarex.plug.menstrual.util.MenstrualUtil;
import com.nortarex.plug.menstrual.util.TextUtil;
import com.nortarex.plug.question.QuestionOnlineAvtivity;
import com.nortarex.plug.selfdiagnostics.AccompanySymptomActivity;
import com.syratec.www.hma.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenstrualTest {

    /**
     * Same pattern as the date fields on the settings form.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Read once per test instance; every expected date is counted from it.
     */
    private final LocalDate today = LocalDate.now();
    private Application app;
    private SharedPreferences prefs;
    private OvulationDAO rows;

    @Before
    public void freshManager() throws Exception {
        // The manager is one per process; each test has a new app, so a new manager.
        Field instance = MenstrualManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        prefs = MenstrualManager.getInstance(app).getPreferences();
        // A separate helper over the same database the manager writes, used to read and change
        // rows directly.
        rows = new OvulationDAO(new MenstrualDBHelper(app));
    }

    private static long at(LocalDate day) {
        // Start of the day in the system zone, in epoch millis; the asserts compare against values
        // in this form.
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** What SetFragment stores for a start in the past (cycle 28, 5 days), then updateData(). */
    private void settings(LocalDate start) {
        // startDate and lastUpdate are stored 36000000 ms (10 hours) past midnight, yet the later
        // asserts expect midnight values. updateData() must run after commit so it reads these
        // keys.
        prefs.edit().putLong("startDate", at(start) + 36000000L).putInt("period", 28).putInt("ovulation", 5)
                .putLong("birthDay", at(LocalDate.of(1990, 1, 1))).putLong("lastUpdate", at(start) + 36000000L)
                .putBoolean("update", false).commit();
        MenstrualManager.getInstance(app).updateData();
    }

    private static void idle() {
        // Runs every task already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static Intent started(Activity activity, Class<?> expected) {
        // Reads this activity's own queue, unlike FoodSupport.started, which reads the
        // application's.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private MenstrualMainActivity calendar(LocalDate start) {
        // The settings go in before the screen opens, so it shows the calendar and not the empty
        // settings form.
        settings(start);
        return open(MenstrualMainActivity.class, new Intent(app, MenstrualMainActivity.class));
    }

    /** Opens the content dialog that the button started, checks its text and returns it. */
    private MenstrualContentDialog content(Activity from, int code, String text) {
        // The dialog kind travels as the int extra "dialog"; a missing extra reads as 0 and fails
        // the check.
        Intent intent = started(from, MenstrualContentDialog.class);
        assertEquals(code, intent.getIntExtra("dialog", 0));
        MenstrualContentDialog dialog = open(MenstrualContentDialog.class, intent);
        assertEquals(text, text(dialog, R.id.dialog_menstrual_tv_content));
        return dialog;
    }

    private void pickDate(EditText field, LocalDate day) {
        // Focusing the field is what opens the picker, and the latest dialog is taken to be that
        // picker.
        field.requestFocus();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence getMonthValue() - 1.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(day.format(DAY), field.getText().toString());
    }

    @Test
    public void firstRunChecksEachFieldThenSavesWritesTheRowsAndShowsTheCalendar() {
        MenstrualMainActivity activity = open(MenstrualMainActivity.class, new Intent(app, MenstrualMainActivity.class));
        assertEquals("女性生理期测算", text(activity, R.id.tvTitle));
        EditText start = (EditText) activity.findViewById(R.id.fragment_set_ed_startDate);
        EditText period = (EditText) activity.findViewById(R.id.fragment_set_ed_period);
        EditText days = (EditText) activity.findViewById(R.id.fragment_set_ed_ovulation);
        EditText birthday = (EditText) activity.findViewById(R.id.fragment_set_ed_birthday);
        // With every field empty, the start date is the first check to fail.
        click(activity, R.id.fragment_set_btn_commit);
        assertEquals("开始日期格式错误,日期格式:2014-01-01", ShadowToast.getTextOfLatestToast());
        // A start 30 days ahead: lastUpdate goes back 84 days from it (SetFragment's rule).
        LocalDate future = today.plusDays(30);
        pickDate(start, future);
        // Each row holds the period, the days and the expected toast. They follow the order of the
        // checks: a two-digit period, over 14 (12 fails), one- or two-digit days, 4 to 7 (8 and 3
        // fail). The last row passes all of these and fails on the empty birthday.
        String[][] wrong = {{"5", "5", "平均月经周期应为2位数"}, {"12", "5", "正常月经周期大于14天"},
                {"28", "123", "平均行经天数应为1-2位数"}, {"28", "8", "正常行经天数为4-7天"},
                {"28", "3", "正常行经天数为4-7天"}, {"28", "5", "出生日期格式错误,日期格式:2014-01-01"}};
        for (String[] input : wrong) {
            period.setText(input[0]);
            days.setText(input[1]);
            click(activity, R.id.fragment_set_btn_commit);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            // After each failed commit the preferences are still empty, so nothing is saved until
            // every check passes.
            assertTrue(prefs.getAll().isEmpty());
        }
        pickDate(birthday, LocalDate.of(1990, 5, 20));
        click(activity, R.id.fragment_set_btn_commit);

        // Compared at day level, because the stored millis need not be midnight.
        assertEquals(future.format(DAY), new java.text.SimpleDateFormat("yyyy-MM-dd").format(prefs.getLong("startDate", 0)));
        assertEquals(28, prefs.getInt("period", 0));
        assertEquals(5, prefs.getInt("ovulation", 0));
        assertTrue(prefs.getBoolean("update", false));
        // updateData(): one row per cycle start from lastUpdate (54 days ago) up to today.
        Ovulation last = rows.queryLastRecord();
        // Worked: lastUpdate is today+30-84 = today-54, and starts follow every 28 days: today-54,
        // then today-26; today+2 is past today, so there are exactly two rows.
        assertEquals(at(today.minusDays(26)), last.getFactStart());
        assertEquals(at(today.minusDays(54)), rows.queryById(last.getId() - 1).getFactStart());
        assertNull(rows.queryById(last.getId() - 2));
        assertNotNull(activity.findViewById(R.id.fragment_menstrual_grid_calendar));
        // 月经提前来了？ 是: the start is today; back on the settings it is what 提交 would save.
        MenstrualService service = MenstrualManager.getInstance(app).getMenstrualService();
        // update() stores the early start, so the settings form, rebuilt when going back, reads
        // today from the preferences.
        service.earlyMenstrul();
        service.update();
        activity.onBackPressed();
        idle();
        assertEquals(today.format(DAY), text(activity, R.id.fragment_set_ed_startDate));
    }

    @Test
    public void calendarMarksTodayNamesItsStatePagesMonthsAndBackWalksTheStack() {
        // A start two days ago with 5-day periods puts today inside the period.
        MenstrualMainActivity activity = calendar(today.minusDays(2));
        DateTimeFormatter month = DateTimeFormatter.ofPattern("yyyy年MM月");
        assertEquals(today.format(month), text(activity, R.id.table_title_tv_title));
        ListAdapter grid = ((android.widget.GridView) activity.findViewById(R.id.fragment_menstrual_grid_calendar)).getAdapter();
        // The grid always fills whole weeks; its first row holds the weekday titles, from the
        // Sunday column to cell 6.
        assertEquals(0, grid.getCount() % 7);
        assertEquals("日", ((MenstrualItem) grid.getItem(0)).getDayOfMonth());
        assertEquals(State.TITLE, ((MenstrualItem) grid.getItem(6)).getState());
        // Exactly one cell is today; it is in MENSTRUATION and shows its day number.
        int todays = 0;
        for (int i = 0; i < grid.getCount(); i++) {
            MenstrualItem item = (MenstrualItem) grid.getItem(i);
            if (item.isToaday()) {
                todays++;
                assertEquals(State.MENSTRUATION, item.getState());
                assertEquals(String.valueOf(today.getDayOfMonth()), item.getDayOfMonth());
            }
        }
        assertEquals(1, todays);
        assertTrue(text(activity, R.id.fragment_menstrul_tv_hint).endsWith("按测算您处于月经期"));
        // During the period only the period questions exist: button 6 is there and button 1 is
        // not.
        assertNotNull(activity.findViewById(R.id.fragment_menstrul_btn_6));
        assertNull(activity.findViewById(R.id.fragment_menstrul_btn_1));

        // Forward once, then back twice, ends one month before today's month.
        click(activity, R.id.table_title_btn_forwards);
        assertEquals(today.plusMonths(1).format(month), text(activity, R.id.table_title_tv_title));
        click(activity, R.id.table_title_btn_backwards);
        click(activity, R.id.table_title_btn_backwards);
        assertEquals(today.minusMonths(1).format(month), text(activity, R.id.table_title_tv_title));
        // A title cell's view that the grid hands back for a day cell takes the day colour.
        View reused = grid.getView(7, grid.getView(0, null, null), null);
        assertEquals(app.getColor(R.color.menstrual_black), ((TextView) reused.findViewById(R.id.calendar_tv_day)).getCurrentTextColor());

        // The update button opens the settings filled from the preferences: period 28 and the
        // stored start.
        click(activity, R.id.menstrual_calendar_btn_update);
        assertEquals("28", text(activity, R.id.fragment_set_ed_period));
        assertEquals(today.minusDays(2).format(DAY), text(activity, R.id.fragment_set_ed_startDate));
        // The first back returns to the calendar; the second has nothing left to pop and finishes
        // the activity.
        activity.onBackPressed();
        idle();
        assertNotNull(activity.findViewById(R.id.fragment_menstrual_grid_calendar));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridMarksPeriodOvulationWindowAndSafeDaysOverWholeWeeks() {
        MenstrualUtil util = new MenstrualUtil();
        // Start Nov 3 2025 plus a 10-hour offset, 28-day cycle, 5-day period.
        util.init(new Date(at(LocalDate.of(2025, 11, 3)) + 36000000L), 28, 5);
        util.showNow(new Date(at(LocalDate.of(2025, 11, 15))));
        List<MenstrualItem> cells = util.getPeriods();
        assertEquals(42, cells.size()); // Oct 26 .. Dec 6: six whole weeks
        StringBuilder marks = new StringBuilder();
        for (MenstrualItem cell : cells) {
            // Each cell adds the first letter of its state name.
            marks.append(cell.getState().name().charAt(0));
        }
        // M = Nov 3-7 and Dec 1-5, O = Nov 12-21 (14 days before Dec 1, -5..+4), S elsewhere
        assertEquals("SSSSSSSSMMMMMSSSSOOOOOOOOOOSSSSSSSSSMMMMMS", marks.toString());
        // Nov 17 falls in the ovulation window; Dec 20 lies outside the shown cells, so it has no
        // state.
        assertEquals(State.OVULATION, util.getState(new Date(at(LocalDate.of(2025, 11, 17)))));
        assertNull(util.getState(new Date(at(LocalDate.of(2025, 12, 20)))));
        // getLastDate moves to the next cycle start: Nov 3 + 28 = Dec 1.
        util.nextMonth();
        assertEquals(at(LocalDate.of(2025, 12, 1)), util.getLastDate().getTime());
        // Feb 2027 starts on a Monday: one day of January in front, 5 whole weeks in all
        util.init(new Date(at(LocalDate.of(2027, 2, 10))), 28, 5);
        util.showNow(new Date(at(LocalDate.of(2027, 2, 10))));
        // Worked: Jan 31 plus Feb 1 to 28 is 29 cells, filled up to 35 so the last week is whole.
        assertEquals(35, util.getPeriods().size());
        // A 30-day cycle from Jan 31 2026 has no start in February: the grid is still February
        util.init(new Date(at(LocalDate.of(2026, 1, 31))), 30, 5);
        util.showNow(new Date(at(LocalDate.of(2026, 2, 10))));
        // Feb 2026 starts on a Sunday and has 28 days, so no day from another month is added.
        assertEquals(28, util.getPeriods().size()); // Feb 1 .. 28, four whole weeks
        // Worked: the next start is Jan 31 + 30 = Mar 2, and 14 days before that is Feb 16.
        assertEquals(State.OVULATION, util.getState(new Date(at(LocalDate.of(2026, 2, 16)))));
        util.nextMonth(); // March, not April
        // Mar 2 is that next start, now shown as period.
        assertEquals(State.MENSTRUATION, util.getState(new Date(at(LocalDate.of(2026, 3, 2)))));
    }

    @Test
    public void screensComeBackOnTheCalendarAfterARotation() {
        settings(today.minusDays(2));
        ActivityController<MenstrualMainActivity> screen = Robolectric.buildActivity(MenstrualMainActivity.class,
                new Intent(app, MenstrualMainActivity.class)).setup();
        // Three recreations: after the first, statistics is opened; after the second, the
        // settings; after the third, nothing. Each recreation must land back on the calendar.
        for (int next : new int[] {R.id.bottom_btn_statistic, R.id.menstrual_calendar_btn_update, 0}) {
            screen.recreate();
            idle();
            assertNotNull(screen.get().findViewById(R.id.fragment_menstrual_grid_calendar));
            if (next != 0) { // then the statistics, then the settings
                click(screen.get(), next);
            }
        }
    }

    @Test
    public void wrapGivesACharacterWiderThanTheLineALineOfItsOwn() {
        Paint paint = new Paint();
        // Both widths are narrower than any character, yet each character still gets exactly one
        // line.
        for (float width : new float[] {0, paint.measureText("a") / 2}) {
            assertArrayEquals(new String[] {"a", "b", "c"}, TextUtil.autoWrap("abc", paint, width).split("\n"));
        }
    }

    @Test
    public void safeDayQuestionsOpenTheirDialogsAndTheUpdateIsStoredAfterTheIntentIsParcelled() {
        LocalDate start = today.minusDays(6);
        MenstrualMainActivity activity = calendar(start);
        // Six days after a 5-day period is past its end, so the hint ends in the safe-period text.
        assertTrue(text(activity, R.id.fragment_menstrul_tv_hint).endsWith("安全期"));

        click(activity, R.id.fragment_menstrul_btn_1);
        Intent intent = started(activity, MenstrualDialog.class);
        // The grid's cycle start; one that is still ahead is stepped back one cycle, counted the same way.
        int days = 7;
        // The start is six days back and already past, so it is used as it is, and days counts the
        // start as day 1: 7.
        assertEquals(at(start), intent.getLongExtra("menstrulDate", 0));
        assertEquals(days, intent.getIntExtra("days", 0));
        MenstrualDialog question = open(MenstrualDialog.class, intent);
        Spanned content = (Spanned) ((TextView) question.findViewById(R.id.dialog_menstrual_tv_content)).getText();
        // The content is the menstrul_01 resource formatted with the start date and the day count.
        assertEquals(app.getString(R.string.menstrul_01, start.format(DAY), days), content.toString());
        Spanned hint = (Spanned) ((TextView) question.findViewById(R.id.dialog_menstrual_tv_hint)).getText();
        // The colour span on the hint starts at index 0 and ends at index 3.
        assertEquals(3, hint.getSpanEnd(hint.getSpans(0, 1, ForegroundColorSpan.class)[0]));
        // The clickable span in the content opens the main activity with "current" set to
        // SetFragment.
        content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(null);
        assertEquals("SetFragment", started(question, MenstrualMainActivity.class).getStringExtra("current"));
        // Yes opens content dialog 2 and finishes the question.
        click(question, R.id.dialog_menstrual2_btn_yes);
        MenstrualContentDialog yes = content(question, 2, app.getString(R.string.menstrul_02));
        assertTrue(question.isFinishing());
        // The order button shows a toast and then starts an intent aimed at another application's
        // package.
        click(yes, R.id.dialog_menstrual_btn_order);
        assertEquals("未判断健康中心是否下载", ShadowToast.getTextOfLatestToast());
        assertEquals("com.nortarex.healthcenter", shadowOf(yes).getNextStartedActivity().getComponent().getPackageName());
        // Self-diagnosis passes its symptom in a bundle under "mybundle".
        click(yes, R.id.dialog_menstrual_btn_selfdiagnosis);
        Bundle symptom = started(yes, AccompanySymptomActivity.class).getBundleExtra("mybundle");
        assertEquals("月经不调", symptom.getString("symptom"));
        // The first question has finished, so a new one is built from the same intent to try the
        // no branch, which opens dialog 3.
        question = open(MenstrualDialog.class, intent);
        click(question, R.id.dialog_menstrual2_btn_no);
        content(question, 3, app.getString(R.string.menstrul_03));
        // Button 2 opens content dialog 4 straight away, with no question in between.
        click(activity, R.id.fragment_menstrul_btn_2);
        content(activity, 4, app.getString(R.string.menstrul_04));

        // Early? Six days after the one row updateData() wrote, a cycle 3 days short: dialog 9.
        Ovulation row = rows.queryLastRecord();
        // A fact period of 25 against the expected 28 makes the cycle 3 days short, which the
        // early check needs.
        row.setFactPeriod(25);
        rows.update(row);
        click(activity, R.id.fragment_menstrul_btn_3);
        // Dialog 9 is formatted with the start date and 7.
        MenstrualContentDialog early = content(activity, 9, app.getString(R.string.menstrul_09, start.format(DAY), 7));
        click(early, R.id.dialog_menstrual_btn_close);
        assertTrue(early.isFinishing());
        // Closing dialog 9 finishes it and starts UpdateHintDialog.
        Intent ask = started(early, UpdateHintDialog.class);
        // The intent is written to a Parcel and read back, so its extras are unmarshalled as in a
        // real delivery. The class loader is set so the test's classes can read them.
        Parcel parcel = Parcel.obtain();
        ask.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        delivered.setExtrasClassLoader(getClass().getClassLoader());
        UpdateHintDialog hintDialog = open(UpdateHintDialog.class, delivered);
        assertEquals(app.getString(R.string.menstrul_update_hint), text(hintDialog, R.id.dialog_menstrual_tv_content));
        // Yes stores today as startDate and lastUpdate, and the last row gets today as its fact
        // start while keeping the old start as expected.
        click(hintDialog, R.id.dialog_menstrual2_btn_yes);
        assertTrue(hintDialog.isFinishing());
        assertEquals(at(today), prefs.getLong("startDate", 0));
        assertEquals(at(today), prefs.getLong("lastUpdate", 0));
        assertEquals(at(today), rows.queryLastRecord().getFactStart());
        assertEquals(at(start), rows.queryLastRecord().getExpectedStart());
    }

    @Test
    public void ovulationQuestionsOpenTheirDialogsAndOnlineConsult() {
        // Worked: the next start is today+16, and 14 days before that is today+2; the window of -5
        // to +4 days around it covers today.
        MenstrualMainActivity activity = calendar(today.minusDays(12));
        assertTrue(text(activity, R.id.fragment_menstrul_tv_hint).endsWith("排卵期"));
        // Button 4 opens content dialog 6.
        click(activity, R.id.fragment_menstrul_btn_4);
        MenstrualContentDialog dialog = content(activity, 6, app.getString(R.string.menstrul_06));
        click(dialog, R.id.dialog_menstrual_btn_onlineconfirmed);
        started(dialog, QuestionOnlineAvtivity.class);
        // Close finishes the dialog without starting anything.
        click(dialog, R.id.dialog_menstrual_btn_close);
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(dialog).getNextStartedActivity());
        click(activity, R.id.fragment_menstrul_btn_5);
        content(activity, 7, app.getString(R.string.menstrul_07));
    }

    @Test
    public void periodQuestionsOpenTheirDialogsAndDietTakesTheirCategory() {
        LocalDate start = today.minusDays(2);
        MenstrualMainActivity activity = calendar(start);
        // Late? 2 days after the last row, no row off its expected start: dialog 8
        click(activity, R.id.fragment_menstrul_btn_6);
        DateTimeFormatter md = DateTimeFormatter.ofPattern("M-d");
        // menstrul_08 is formatted with the start date, 3, and the days 30 and 7 before the start,
        // as month-day.
        content(activity, 8, app.getString(R.string.menstrul_08, start.format(DAY), 3,
                start.minusDays(30).format(md), start.minusDays(7).format(md)));

        click(activity, R.id.fragment_menstrul_btn_7);
        Intent intent = started(activity, MenstrualDialog.class);
        LocalDate ovulation = start.minusDays(14); // 14 days before this cycle's start
        assertEquals(at(ovulation), intent.getLongExtra("menstrulDate", 0));
        MenstrualDialog question = open(MenstrualDialog.class, intent);
        // menstrul_15 is formatted with 5, the ovulation date and 17.
        assertEquals(app.getString(R.string.menstrul_15, 5, ovulation.format(DAY), 17),
                text(question, R.id.dialog_menstrual_tv_content));
        // Yes leads to dialog 12, no to dialog 11.
        click(question, R.id.dialog_menstrual2_btn_yes);
        content(question, 12, app.getString(R.string.menstrul_12));
        question = open(MenstrualDialog.class, intent);
        click(question, R.id.dialog_menstrual2_btn_no);
        MenstrualContentDialog no = content(question, 11, app.getString(R.string.menstrul_11));
        // The diet button passes the category as the item to HealthFoodTypeActivity.
        click(no, R.id.dialog_menstrual_btn_diet);
        assertEquals("月经不调", started(no, HealthFoodTypeActivity.class).getStringExtra("item"));

        // Button 8 opens dialog 13, whose diet button passes item, title and subtitle.
        click(activity, R.id.fragment_menstrul_btn_8);
        MenstrualContentDialog pain = content(activity, 13, app.getString(R.string.menstrul_13));
        click(pain, R.id.dialog_menstrual_btn_diet);
        Intent diet = started(pain, HealthFoodTypeActivity.class);
        assertEquals("痛经", diet.getStringExtra("item"));
        assertEquals("食疗养生", diet.getStringExtra("title"));
        assertEquals("女性保健", diet.getStringExtra("subtitle"));
    }

    @Test
    public void earlyAndLateAnswersFollowTheRowsThatUpdateDataWrote() {
        MenstrualService service = MenstrualManager.getInstance(app).getMenstrualService();
        settings(today.minusDays(1));
        assertEquals(0, service.earlyMenstrul()); // under 3 days since the last start
        // getLastDate is the start of the single row, at midnight.
        assertEquals(at(today.minusDays(1)), service.getLastDate().getTime());
        assertEquals(2, service.laterMenstrul()); // within 7 days, no row off its expected start

        // Saving again replaces the rows from lastUpdate on: starts 40 and 12 days ago.
        settings(today.minusDays(40));
        // Worked: lastUpdate is today-40, so the starts are today-40 and today-12; today+16 is
        // past today.
        Ovulation last = rows.queryLastRecord();
        assertEquals(at(today.minusDays(12)), last.getFactStart());
        assertEquals(at(today.minusDays(40)), rows.queryById(last.getId() - 1).getFactStart());
        assertNull(rows.queryById(last.getId() - 2));
        assertEquals(1, service.laterMenstrul()); // more than 7 days since the last start
        assertEquals(0, service.earlyMenstrul()); // the rows since Jan 1 came on time

        // update() turns the last row into today's: its fact start becomes today while its
        // expected start stays today-12. The row before it gets a fact period of 40 against the
        // expected 28.
        service.update();
        last = rows.queryLastRecord();
        assertEquals(at(today), last.getFactStart());
        assertEquals(at(today.minusDays(12)), last.getExpectedStart());
        assertEquals(28, rows.queryById(last.getId() - 1).getExpectedPeriod());
        assertEquals(40, rows.queryById(last.getId() - 1).getFactPeriod()); // 40 days ago to today
        assertEquals(at(today), prefs.getLong("startDate", 0));

        // A second row more than 2 days off its expected start this year: the third answer.
        Ovulation off = new Ovulation();
        off.setExpectedStart(at(today.minusDays(5)));
        off.setFactStart(at(today.minusDays(1)));
        off.setExpectedPeriod(28);
        off.setFactPeriod(28);
        rows.insert(off);
        // The third answer counts only rows in the last start's year; near January these rows can
        // fall in the year before, and then the answer stays 2.
        int year = today.minusDays(1).getYear(); // the year of the last start
        boolean bothThisYear = today.minusDays(12).getYear() == year && today.minusDays(5).getYear() == year;
        assertEquals(bothThisYear ? 3 : 2, service.laterMenstrul());
    }

    @Test
    public void yearStatisticsBandsVerdictRecordsAndAbnormalCounts() {
        long[][] records = { // expected start, fact start, fact days, fact period
                {at(LocalDate.of(2020, 1, 5)), at(LocalDate.of(2020, 1, 5)), 5, 28},
                {at(LocalDate.of(2020, 2, 2)), at(LocalDate.of(2020, 2, 6)), 5, 28},
                {at(LocalDate.of(2020, 3, 1)), at(LocalDate.of(2020, 3, 1)), 6, 30},
                {at(LocalDate.of(2020, 3, 31)), at(LocalDate.of(2020, 3, 31)), 12, 40}};
        // Every row expects 5 days and a 28-day cycle; only the fact values differ.
        for (long[] record : records) {
            Ovulation row = new Ovulation();
            row.setExpectedStart(record[0]);
            row.setExperctedDays(5);
            row.setExpectedPeriod(28);
            row.setFactStart(record[1]);
            row.setFactDays((int) record[2]);
            row.setFactPeriod((int) record[3]);
            rows.insert(row);
        }
        AbnormalDAO abnormal = new AbnormalDAO(new MenstrualDBHelper(app));
        abnormal.insert(at(LocalDate.of(2020, 2, 3)), "痛经");
        abnormal.insert(at(LocalDate.of(2020, 3, 2)), "痛经");
        // The 2019 entry lies outside 2020, so its type shows a zero count and no date.
        abnormal.insert(at(LocalDate.of(2019, 3, 2)), "月经过少");
        AbnormalService service = MenstrualManager.getInstance(app).getAbnormalService();

        // Returns true because 2020 has rows.
        assertTrue(service.initStatistic(2020));
        // cycles 28,28,30,40: mean 31.5, band 30~32 holds 1 of 4; 40 > 32 + 4
        String[][] periods = {{"30~32", "1", "3月1日", "异常"}, {"40", "1", "3月31日", "异常"}, {"28", "2", "2月6日", "正常"}};
        // lengths 5,5,6,12: mean 7, band 6~8 holds 1 of 4; 12 is not above 8 + 4
        String[][] lengths = {{"6~8", "1", "3月1日", "异常"}, {"12", "1", "3月31日", "正常"}, {"5", "2", "2月6日", "正常"}};
        for (int i = 0; i < 3; i++) {
            MenstrualStatistics period = service.getPeriods()[i], length = service.getMenstruls()[i];
            // Each statistics row is compared as band, count, last date and assessment.
            assertEquals(String.join(",", periods[i]), String.join(",", period.getDays(), period.getCount(),
                    period.getLastDate(), period.getAssessment()));
            assertEquals(String.join(",", lengths[i]), String.join(",", length.getDays(), length.getCount(),
                    length.getLastDate(), length.getAssessment()));
        }
        assertEquals("总评：月经不调", service.getOverall());
        // Worked for the second row: expected Feb 2 plus 5 days gives Feb 7, and fact Feb 6 plus 5
        // days gives Feb 11.
        assertEquals("2月2日,2月7日,2月6日,2月11日", String.join(",", service.getOvulationRecord().get(1)));
        // Index 0 is the type with the two 2020 entries; index 4 is the type whose only entry is
        // from 2019.
        for (int i : new int[] {0, 4}) {
            Abnormal row = service.getAbnormals().get(i);
            assertEquals(i == 0 ? "痛经 2 3月2日" : "月经过少 0 ", row.getType() + " " + row.getCount() + " " + row.getLastDate());
        }
    }

    @Test
    public void bottomBarStatisticsOfThisYearOtherYearsHomeAndShare() {
        // A start on Jan 1 of this year puts every generated row inside this year.
        MenstrualMainActivity activity = calendar(LocalDate.of(today.getYear(), 1, 1));
        click(activity, R.id.bottom_btn_statistic);
        assertEquals("异常记录", text(activity, R.id.tvTitle));
        int year = today.getYear();
        assertEquals(year + "年异常记录", text(activity, R.id.table_title_tv_title));
        assertEquals("总评：正常", text(activity, R.id.fragment_statistic_tv_overall)); // no average row abnormal
        // Worked: on day 60, (60-1)/28 + 1 = 3 rows, starting Jan 1, Jan 29 and Feb 26.
        int count = (today.getDayOfYear() - 1) / 28 + 1;
        assertEquals(count, ((android.widget.ListView) activity.findViewById(R.id.statistic_menstul_lv)).getAdapter().getCount());
        View lengths = activity.findViewById(R.id.fragment_statistic_view_ovulation);
        assertEquals("经期持续天数统计", text(lengths, R.id.statistic_ovulation_tv_title));
        // Every generated row has a 5-day period, so the average is 5.
        assertEquals("5", text(lengths, R.id.statistic_ovulation_tv_avgdays));
        View cycles = activity.findViewById(R.id.fragment_statistic_view_period);
        assertEquals("28", text(cycles, R.id.statistic_ovulation_tv_maxdays));
        assertEquals(count + "", text(cycles, R.id.statistic_ovulation_tv_avgcount));
        assertEquals("正常", text(cycles, R.id.statistic_ovulation_tv_avgasset));
        View pain = activity.findViewById(R.id.abnormal_item_ln1);
        assertEquals("痛经", text(pain, R.id.abnormal_item_tv_type));
        assertEquals("0", text(pain, R.id.abnormal_item_tv_count));

        // Going back a year shows a toast and leaves the title on the current year.
        click(activity, R.id.table_title_btn_backwards); // the Jan 1 row is not last year's
        assertEquals((year - 1) + "年数据尚未录入", ShadowToast.getTextOfLatestToast());
        assertEquals(year + "年异常记录", text(activity, R.id.table_title_tv_title));
        click(activity, R.id.table_title_btn_forwards);
        assertEquals((year + 1) + "年数据尚未录入", ShadowToast.getTextOfLatestToast());
        // Submit and share both answer with a toast only.
        click(activity, R.id.fragment_statistic_btn_submit);
        assertEquals("提交功能暂未实现", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.bottom_btn_share);
        assertEquals("暂未实现", ShadowToast.getTextOfLatestToast());
        // The home button starts WebActivity, checked by its class name.
        click(activity, R.id.bottom_btn_home);
        assertEquals("com.nortarex.hma.browser.WebActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back from the statistics returns to the calendar.
        activity.onBackPressed();
        idle();
        assertNotNull(activity.findViewById(R.id.fragment_menstrual_grid_calendar));
    }
}
