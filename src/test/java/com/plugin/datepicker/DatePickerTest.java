/*
 * Tests the date-picker plug-in's wheel dialog through Page. show passes the options and returns
 * the latest alert dialog. press clicks a button and cuts the page's last script down to the
 * success flag and message. drag sends a down, a move and an up to a wheel, then idles the main
 * looper for ten seconds so any scroll or fling settles. The date option is
 * month/day/year/hour/minute, as the answers show: "3/7/2024/9/5" answers 2024-03-07 and 09:05.
 */
package com.plugin.datepicker;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sydario.arrowlock.Page;
import com.sydario.arrowlock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
    private final Page page = new Page();

    private AlertDialog show(String options) {
        page.exec("DatePickerPlugin", "show", "[{" + options + "}]");
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button and gives the answer the page got: "true \"2024-03-07\"". */
    private String press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // For example, a script ending ",true,0,["2024-03-07"],false);" becomes true "2024-03-07";
        // the pattern only matches answers that do not keep the callback.
        return page.lastResult().replaceAll(".*\",(true|false),\\d,\\[(.*)\\],false\\);", "$1 $2");
    }

    private static void drag(View wheel, int dy, int ms) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // ms sets the gesture's speed: the move comes ms after the down and the up another ms
        // later, so a short ms makes a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2 * ms, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    @Test
    public void okAnswersTheDateTheWheelsOpenOn() {
        AlertDialog dialog = show("\"mode\":\"date\",\"date\":\"3/7/2024/9/5\"");
        assertTrue(dialog.isShowing());
        // Date mode hides the hour wheel.
        assertEquals(View.GONE, dialog.findViewById(R.id.hour).getVisibility());
        assertEquals("true \"2024-03-07\"", press(dialog, BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachModeAnswersInItsFormAndKeepsTheHour() {
        // The mode is matched in any case. Time answers HH:mm, datetime yyyy-MM-dd HH:mm and
        // yearmonth yyyy-MM, with the hour kept as given.
        assertEquals("true \"12:30\"", press(show("\"mode\":\"TIME\",\"date\":\"3/7/2024/12/30\""), BUTTON_POSITIVE));
        assertEquals("true \"2024-03-07 09:05\"", press(show("\"mode\":\"datetime\",\"date\":\"3/7/2024/9/5\""), BUTTON_POSITIVE));
        assertEquals("true \"2024-03\"", press(show("\"mode\":\"yearmonth\",\"date\":\"3/7/2024/9/5\""), BUTTON_POSITIVE));
    }

    @Test
    public void dragsAndFlingsTurnByWholeItemsAndTheDaysFollowTheMonth() {
        // Without a mode, the answer is in the date form; the month wheel opens on March, index 2.
        AlertDialog dialog = show("\"date\":\"3/7/2023/9/5\"");
        WheelView year = (WheelView) dialog.findViewById(R.id.year);
        WheelView month = (WheelView) dialog.findViewById(R.id.month);
        WheelView day = (WheelView) dialog.findViewById(R.id.day);
        // Treats a fifth of the wheel's height as one item.
        int row = month.getHeight() / 5;
        // Dragging down by 4/3 of an item turns back one whole item, to February. 2023 is not a
        // leap year, so the day wheel has 28 items.
        drag(month, row * 4 / 3, 300);
        assertEquals(28, day.getAdapter().getItemsCount());
        // Dragging up by 5/3 of an item turns two items forward, from February to April, index 3,
        // with 30 days.
        drag(month, -row * 5 / 3, 300);
        assertEquals(3, month.getCurrentItem());
        assertEquals(30, day.getAdapter().getItemsCount());
        // A one-item drag in 10 ms flings the year past 2024; year items are indexed from 1900.
        drag(year, -row, 10);
        assertTrue(year.getCurrentItem() > 2024 - 1900);
        assertEquals(31, day.getAdapter().getItemsCount());
        drag(month, row, 300);
        assertEquals(11, month.getCurrentItem());
        // February has 29 days in 2024 and 2000, but 28 in 2100, which is divisible by 100 and not
        // by 400.
        for (int y : new int[] {2024, 2000, 2100}) {
            year.setCurrentItem(y - 1900);
            month.setCurrentItem(1);
            assertEquals(y == 2100 ? 28 : 29, day.getAdapter().getItemsCount());
        }
        assertEquals("true \"2100-02-01\"", press(dialog, BUTTON_POSITIVE));
    }

    @Test
    public void opensOnItsDateInsideTheBounds() {
        // GregorianCalendar months start at 0, so the bounds are 15 June 2029 13:20 and 10
        // February 2032 19:40.
        String bounds = ",\"minDate\":" + new GregorianCalendar(2029, 5, 15, 13, 20).getTimeInMillis() + ",\"maxDate\":" + new GregorianCalendar(2032, 1, 10, 19, 40).getTimeInMillis();
        assertEquals("true \"2029-06-27 10:30\"", press(show("\"mode\":\"datetime\",\"date\":\"6/27/2029/10/30\"" + bounds), BUTTON_POSITIVE));
        // In the minimum's year, the month wheel starts at "06" and lists the seven months from
        // June to December.
        AlertDialog dialog = show("\"mode\":\"date\",\"date\":\"9/5/2029/8/0\"" + bounds);
        WheelAdapter months = ((WheelView) dialog.findViewById(R.id.month)).getAdapter();
        assertEquals("06", months.getItem(0));
        assertEquals(7, months.getItemsCount());
        assertEquals("true \"2029-09-05\"", press(dialog, BUTTON_POSITIVE));
        // Bounds within a single day, 08:00 to 18:00, make the hour wheel start at "08".
        String day = ",\"minDate\":" + new GregorianCalendar(2025, 1, 14, 8, 0).getTimeInMillis() + ",\"maxDate\":" + new GregorianCalendar(2025, 1, 14, 18, 0).getTimeInMillis();
        dialog = show("\"mode\":\"time\",\"date\":\"2/14/2025/12/30\"" + day);
        assertEquals("08", ((WheelView) dialog.findViewById(R.id.hour)).getAdapter().getItem(0));
        assertEquals("true \"12:30\"", press(dialog, BUTTON_POSITIVE));
    }

    @Test
    public void boundsCancelTodayAndNow() {
        // Bounds 400 days either side of 7 March 2024 fall in 2023 and 2025, so the year wheel
        // lists 2023, 2024 and 2025.
        long date = new GregorianCalendar(2024, 2, 7, 9, 5).getTimeInMillis(), days400 = 400 * 86400000L;
        AlertDialog dialog = show("\"date\":\"3/7/2024/9/5\",\"minDate\":" + (date - days400) + ",\"maxDate\":" + (date + days400));
        WheelAdapter years = ((WheelView) dialog.findViewById(R.id.year)).getAdapter();
        assertEquals("2023", years.getItem(0));
        assertEquals(3, years.getItemsCount());
        assertEquals("true \"2024-03-07\"", press(dialog, BUTTON_POSITIVE));
        // With a minimum after the given date, the year wheel starts at 1900, and Cancel answers
        // false with an empty message.
        dialog = show("\"date\":\"3/7/2024/9/5\",\"minDate\":" + (date + 1) + ",\"maxDate\":" + (date + days400));
        assertEquals("1900", ((WheelView) dialog.findViewById(R.id.year)).getAdapter().getItem(0));
        assertEquals("false \"\"", press(dialog, BUTTON_NEGATIVE));
        // Today is formatted in the default time zone. The neutral button, labelled by todayText,
        // answers today's month; with no options, OK answers today's date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("true \"" + today.substring(0, 7) + "\"", press(show("\"mode\":\"yearmonth\",\"date\":\"3/7/2024/9/5\",\"todayText\":\"T\""), BUTTON_NEUTRAL));
        assertEquals("true \"" + today + "\"", press(show(""), BUTTON_POSITIVE));
    }
}
