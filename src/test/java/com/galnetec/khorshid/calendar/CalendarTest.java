/*
 * Drives the calendar and reminder screens under Robolectric against the replacement server, with
 * the default zone switched to Tehran before each test and put back after it. The calendar test
 * compares the banner and the events line with what the server returns for today, then clicks and
 * long-presses a day cell found by its tag and checks the system-calendar insert intent. Reminder
 * tests fill the add form through its date and time picker dialogs, then check three things: the
 * alarm scheduled in the shadow AlarmManager, the alarm time the server stored, and the list rows
 * after a pause and resume. Small helpers find picker wheels, fire a long press and read the
 * account's first stored reminder.
 */
package com.galnetec.khorshid.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.icu.util.ULocale;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.SignIn;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.CalendarActivity;
import com.galnetec.khorshid.activities.ReminderAddActivity;
import com.galnetec.khorshid.activities.ReminderListActivity;
import com.galnetec.khorshid.models.EachEvent;
import com.galnetec.khorshid.models.ReminderResponseList;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Jobs 24 and 25: the Persian calendar with the server's events, and reminders with their alarms. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private final TimeZone zone = TimeZone.getDefault();

    /** The reminder times are checked in a zone ahead of UTC, where 02:15 local is 22:45 UTC the day before. */
    @Before
    public void server() {
        TestUtil.server();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
    }

    /**
     * Runs even when a test fails, so later tests in the same JVM do not inherit Tehran as their
     * default zone.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Builds an ICU calendar in the Persian calendar system, in the current default zone (Tehran
     * during these tests), set to now. Its day and year are then directly comparable with what the
     * screens show. The ICU zone is looked up by the java.util zone's ID because the two TimeZone
     * classes are distinct types.
     */
    private static android.icu.util.Calendar persianToday() {
        android.icu.util.Calendar p = android.icu.util.Calendar.getInstance(
                android.icu.util.TimeZone.getTimeZone(TimeZone.getDefault().getID()), new ULocale("fa_IR@calendar=persian"));
        p.setTimeInMillis(System.currentTimeMillis());
        return p;
    }

    /**
     * Runs only the tasks already due on the main looper; unlike idleFor, it does not move the
     * looper's clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calendarShowsTodayAndServerEventSelectsDaysAndAddsOneToSystemCalendar() throws Exception {
        // Reads today's events from the server synchronously so the test can look for the first
        // title on the screen. The array must hold at least one event, or served[0] throws.
        EachEvent[] served = KhorshidApiUtils.getKhorshidService().getTodayEvents().execute().body();
        CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        android.icu.util.Calendar p = persianToday();
        // The banner must show today's Persian day of month in Persian digits; on the 5th, for
        // example, the expected text is the Persian-digit form of "5".
        int today = p.get(android.icu.util.Calendar.DAY_OF_MONTH);
        assertEquals(Utilities.toPersianNumber(String.valueOf(today)), a.bannerTitle.getText().toString());
        // The events line fills only after the activity's own call is answered on the main looper,
        // so the test waits for it instead of asserting at once.
        TestUtil.idleUntil(() -> a.monasebatList.getText().toString().contains(served[0].getTitle()));

        ViewPager pager = a.findViewById(R.id.calendar_pager);
        // Instantiates the pager's item at position 2500 and takes its view. The assertions below
        // expect that page's cells to be days of the current Persian month.
        View month = ((Fragment) pager.getAdapter().instantiateItem(pager, 2500)).getView();
        // Picks a day other than today, so the click is a real change of selection: on the 1st it
        // picks 2, on any other day it picks 1. Cells are matched by a tag equal to the boxed day
        // number, because findViewWithTag compares tags with equals.
        int other = today == 1 ? 2 : 1;
        month.findViewWithTag(other).performClick();
        // Choosing another day shows the today shortcut; clicking the shortcut goes back to today
        // and hides it again.
        assertEquals(View.VISIBLE, a.todayTxt.getVisibility());
        a.todayTxt.performClick();
        assertEquals(View.GONE, a.todayTxt.getVisibility());

        month.findViewWithTag(other).performLongClick();
        // A long press on the chosen day starts an insert into the system calendar, aimed at the
        // Events content URI.
        Intent insert = shadowOf(a).getNextStartedActivity();
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // Moves the Persian calendar to the clicked day and converts it through its Date into a
        // Gregorian Calendar, so both sides are compared by Gregorian day of year. The time of day
        // in beginTime therefore does not matter.
        p.set(android.icu.util.Calendar.DAY_OF_MONTH, other);
        Calendar expected = Calendar.getInstance();
        expected.setTime(p.getTime());
        Calendar begin = Calendar.getInstance();
        // When the beginTime extra is missing it defaults to 0, which lands on the epoch day and
        // fails the comparison.
        begin.setTimeInMillis(insert.getLongExtra("beginTime", 0));
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), begin.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void hijriDateFollowsServerDayOffset() {
        // The first activity is built with no offset stored; the first space-separated word of its
        // Hijri date is read as the day, in Persian digits.
        String plain = Robolectric.buildActivity(CalendarActivity.class).setup().get().fullHijriDate.getText().toString();
        // Stores an offset of 1 under the preference key the screen reads, then builds a fresh
        // activity so the new value is read during its setup.
        PrefUtils.saveToPrefs(RuntimeEnvironment.getApplication(), "__HIJRI_DAY_OFFSET__", "1");
        String shifted = Robolectric.buildActivity(CalendarActivity.class).setup().get().fullHijriDate.getText().toString();
        int day = Integer.parseInt(Utilities.toEnglishNumber(plain.split(" ")[0]));
        // Expects the shifted day to be one more than the plain day; for example, 14 becomes 15.
        assertEquals(day + 1, Integer.parseInt(Utilities.toEnglishNumber(shifted.split(" ")[0])));
    }

    /**
     * Walks the view tree depth first and adds every NumberPicker to found in layout order, then
     * returns found so calls can be chained. A NumberPicker's own children are not searched.
     */
    private static List<NumberPicker> wheels(View v, List<NumberPicker> found) {
        if (v instanceof NumberPicker) found.add((NumberPicker) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    /** Picks this time in the reminder form's time picker. */
    private static void pickTime(ReminderAddActivity form, int hour, int minute) {
        // Clicking the time field opens the picker dialog; the idle lets it show before it is
        // fetched as the latest dialog.
        form.reminderTimeEditText.performClick();
        idle();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tells the hour wheel from the minute wheel by its maximum value: 23 marks the hour wheel
        // of a 24-hour picker, and any other wheel gets the minute. With (2, 15) the wheels end at
        // 2 and 15.
        for (NumberPicker wheel : wheels(time.getWindow().getDecorView(), new ArrayList<>()))
            wheel.setValue(wheel.getMaxValue() == 23 ? hour : minute);
        // The positive button commits the wheel values to the form; the idle after it lets the
        // field update.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Returns the earliest pending alarm in the shadow AlarmManager, or null when none is
     * scheduled; the tests rely on the null to see a cancellation.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /**
     * Reads the title of the first attached row, so the list must already have laid out at least
     * one child, or getChildAt(0) is null.
     */
    private static String firstTitle(ReminderListActivity list) {
        return ((TextView) list.recyclerReminderList.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    /** A time before the zone's offset from UTC (02:15 in Tehran, 22:45 UTC the day before). */
    @Test
    public void reminderAddedForDateAndTimeIsListedAndItsAlarmShowsNotification() throws Exception {
        // Builds the same authorisation header the app sends, so the test can read this account's
        // reminders from the server directly.
        String token = "Token " + SignIn.as("09120000101");
        ActivityController<ReminderListActivity> controller = Robolectric.buildActivity(ReminderListActivity.class).setup();
        ReminderListActivity list = controller.get();
        // Waits until the adapter exists and the empty view is visible, which means the new
        // account has no reminders yet.
        TestUtil.idleUntil(() -> list.reminderListAdapter != null && list.emptyView.getVisibility() == View.VISIBLE);
        list.addReminderIcon.performClick();
        ReminderAddActivity form = TestUtil.open(ReminderAddActivity.class, TestUtil.next(list));

        form.reminderTitleEditText.setText("دیدار");
        form.reminderDateEditText.performClick();
        idle();
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        // The third wheel of the date dialog is treated as the year and moved one ahead, keeping
        // today's month and day; the expected alarm below applies the same one-year shift.
        NumberPicker year = wheels(date.getWindow().getDecorView(), new ArrayList<>()).get(2);
        year.setValue(year.getValue() + 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(form, 2, 15);
        // Ticks the alarm box so that saving also schedules an alarm.
        form.alarmCheckBox.performClick();
        form.addReminderBtn.performClick();
        // The form finishes only after its save call returns, so the test waits on isFinishing
        // rather than checking at once.
        TestUtil.idleUntil(form::isFinishing);

        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        android.icu.util.Calendar expected = persianToday();
        expected.add(android.icu.util.Calendar.YEAR, 1);
        expected.set(android.icu.util.Calendar.HOUR_OF_DAY, 2);
        expected.set(android.icu.util.Calendar.MINUTE, 15);
        // Seconds and milliseconds are zeroed because the form sets only hours and minutes; both
        // sides are then compared in whole seconds.
        expected.set(android.icu.util.Calendar.SECOND, 0);
        expected.set(android.icu.util.Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        // The server keeps the alarm as the UTC ISO-8601 text that Instant.toString gives. So
        // 02:15 in Tehran is stored with 22:45 as its time and the previous day as its date.
        assertEquals(Instant.ofEpochMilli(expected.getTimeInMillis()).toString(),
                KhorshidApiUtils.getKhorshidService().getReminders(token).execute().body()[0].getAlarmTime());

        // Pausing and resuming the list makes it fetch again, so the new reminder appears without
        // rebuilding the activity.
        controller.pause().resume();
        TestUtil.idleUntil(() -> list.reminderListAdapter.getItemCount() == 1);
        // This extra idle lets the RecyclerView lay out the row before firstTitle reads child 0.
        idle();
        assertEquals("دیدار", firstTitle(list));

        // Sending the alarm's PendingIntent delivers what the AlarmManager would deliver at
        // trigger time. The receiver must then post a notification whose text is the reminder's
        // title.
        alarm.operation.send();
        idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals("دیدار", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Holds a finger on the middle of the row past the long-press time, then lifts it. */
    private static void longPress(View row) {
        // Touches the centre of the row. The row must already be laid out, or its width and height
        // are 0 and the touch lands on its top-left corner.
        float x = row.getWidth() / 2f, y = row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper clock one second past ACTION_DOWN runs the long-press callback the
        // view posted, since the usual long-press timeout is shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event reuses the down time, so both belong to one gesture. Because the long press
        // has already fired, the up does not also count as a click.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Reads the account's first reminder synchronously, for use inside idleUntil lambdas, which
     * cannot throw checked exceptions. Any failure, including an empty array, becomes an
     * AssertionError.
     */
    private static ReminderResponseList stored(String token) {
        try {
            return KhorshidApiUtils.getKhorshidService().getReminders(token).execute().body()[0];
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void editingMarkingDoneAndDeletingChangeTheList() throws Exception {
        String token = "Token " + SignIn.as("09120000102");
        // Seeds exactly one reminder with an alarm on the server before the list opens, so the
        // list loads a single row.
        KhorshidApiUtils.getKhorshidService().addReminder(token, "قدیم", "2031-1-1T10:00:00Z", true, "daily", 0L).execute();
        // 2031-01-01 02:15 in Tehran
        long edited = Instant.parse("2030-12-31T22:45:00Z").toEpochMilli();
        ActivityController<ReminderListActivity> controller = Robolectric.buildActivity(ReminderListActivity.class).setup();
        ReminderListActivity list = controller.get();
        TestUtil.idleUntil(() -> list.reminderListAdapter != null && list.reminderListAdapter.getItemCount() == 1);
        idle();

        // the long press opens the menu and does not also tick the reminder done
        longPress(list.recyclerReminderList.getChildAt(0));
        assertFalse(((CompoundButton) list.recyclerReminderList.getChildAt(0).findViewById(R.id.doneCheckbox)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        ReminderAddActivity form = TestUtil.open(ReminderAddActivity.class, TestUtil.next(list));
        // The form loads the reminder being edited asynchronously. Waiting for the old title first
        // keeps the load from overwriting the new title typed next.
        TestUtil.idleUntil(() -> form.reminderTitleEditText.getText().toString().equals("قدیم"));
        form.reminderTitleEditText.setText("جدید");
        pickTime(form, 2, 15);
        form.addReminderBtn.performClick();
        TestUtil.idleUntil(form::isFinishing);
        // Only the time was changed, so the date part stays as seeded. The server and the
        // rescheduled alarm must both hold the edited instant.
        assertEquals("2030-12-31T22:45:00Z", stored(token).getAlarmTime());
        assertEquals(edited / 1000, alarm().triggerAtTime / 1000);
        controller.pause().resume();
        TestUtil.idleUntil(() -> firstTitle(list).equals("جدید"));

        // done cancels the alarm; unticked, it is set again at the reminder's time
        list.recyclerReminderList.getChildAt(0).findViewById(R.id.doneCheckbox).performClick();
        // Ticking done updates the server and cancels the alarm; both are awaited together because
        // the server update is asynchronous.
        TestUtil.idleUntil(() -> stored(token).getDone() && alarm() == null);
        list.recyclerReminderList.getChildAt(0).findViewById(R.id.doneCheckbox).performClick();
        // Unticking schedules the alarm again. The trigger must be the edited time, not the seeded
        // one.
        TestUtil.idleUntil(() -> alarm() != null);
        assertFalse(stored(token).getDone());
        assertEquals(edited / 1000, alarm().triggerAtTime / 1000);

        // edited with the alarm unticked, its alarm is cancelled
        list.recyclerReminderList.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        ReminderAddActivity unticked = TestUtil.open(ReminderAddActivity.class, TestUtil.next(list));
        // A ticked alarm box shows that the form has loaded the reminder, whose alarm is on; only
        // then is the box unticked.
        TestUtil.idleUntil(unticked.alarmCheckBox::isChecked);
        unticked.alarmCheckBox.performClick();
        unticked.addReminderBtn.performClick();
        TestUtil.idleUntil(unticked::isFinishing);
        assertEquals(null, alarm());

        list.recyclerReminderList.getChildAt(0).performLongClick();
        // Kept so that, after the deletion, the test can check this properties dialog was
        // dismissed and not just covered by the confirmation.
        Dialog properties = ShadowDialog.getLatestDialog();
        properties.findViewById(R.id.delete).performClick();
        // Delete opens a confirmation built on the app's alert layout; its positive button
        // confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.MyAlertDialog_positiveButton).performClick();
        TestUtil.idleUntil(() -> list.reminderListAdapter.getItemCount() == 0);
        assertEquals(0, KhorshidApiUtils.getKhorshidService().getReminders(token).execute().body().length);
        assertFalse(properties.isShowing());
    }
}
