/*
 * Robolectric tests of the calendar screen MainActivity: the month grid and live clock, marks on
 * days that have notes, month navigation and tapping a day. They also cover the menu settings kept
 * in shared preferences and the password dialogs. Helpers read grid cells by adapter position,
 * turn a day of the month into a position through countArrayPD, read which drawable a cell's
 * background came from and build the options menu by hand. Settings that restart the screen are
 * followed through restarted, and those that recreate it through choose.
 */
package com.zenmeria.calendardiarynotes;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import androidx.appcompat.view.menu.MenuBuilder;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Follows a restart that a menu item asked for: the new MainActivity as the intent builds it. */
    static MainActivity restarted(MainActivity old) {
        // The menu item must have finished the old screen and started the next one, which is built
        // from the started intent.
        assertTrue(old.isFinishing());
        Intent next = shadowOf(old).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** A menu item that recreates the screen: the screen as it comes back. */
    static MainActivity choose(ActivityController<MainActivity> controller, int item) {
        shadowOf(controller.get()).clickMenuItem(item);
        Notes.idle();
        return controller.get();
    }

    static TextView cell(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.gridView);
        // getChildAt counts from the first visible cell, so the position is shifted by
        // getFirstVisiblePosition.
        return (TextView) grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    static TextView day(MainActivity main, int day) {
        // countArrayPD is the position of day 1, after the seven weekday headings and the previous
        // month's days; with countArrayPD 9, day 3 is cell 11.
        return cell(main, main.countArrayPD + day - 1);
    }

    static int background(TextView cell) {
        // Returns 0 when there is no background, otherwise the drawable resource id it was created
        // from.
        return cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    static String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static Menu menu(MainActivity main) {
        // The menu is built and prepared by hand so that checked and visible states can be read
        // without the action bar.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void showsCurrentMonthWithTodayGreyedNeighboursAndLiveClock() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Calendar today = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(today.getTime()), shown(main, R.id.textViewSelMonYear));
        assertEquals(new SimpleDateFormat("EEEE dd MMMM yyyy").format(today.getTime()), shown(main, R.id.textViewDate));
        // Cells 0 to 6 are weekday headings, Monday first by default.
        assertEquals("Mon", cell(main, 0).getText().toString());
        assertEquals("Sun", cell(main, 6).getText().toString());
        TextView todayCell = day(main, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), todayCell.getText().toString());
        assertEquals(R.drawable.border_today, background(todayCell));
        assertEquals("1", day(main, 1).getText().toString());
        // Cells between the headings and day 1 belong to the previous month and all share one
        // dimmed text colour.
        for (int position = 7; position < main.countArrayPD; position++) {
            assertEquals(Color.parseColor("#CBCAC9"), cell(main, position).getCurrentTextColor());
        }
        GridView grid = main.findViewById(R.id.gridView);
        // After countArrayND, which the test treats as the last day's position, the cells belong
        // to the next month and are dimmed the same way.
        for (int position = main.countArrayND + 1; position < grid.getAdapter().getCount(); position++) {
            assertEquals(Color.parseColor("#CBCAC9"), cell(main, position).getCurrentTextColor());
        }
        String clock = shown(main, R.id.textViewTime);
        // Real time must pass for the clock text to change, so the test sleeps before running the
        // looper's next second of tasks.
        Thread.sleep(1100);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(clock, shown(main, R.id.textViewTime));
        // After pause, stop and destroy, no task may remain scheduled, so the clock stops ticking
        // with the screen.
        controller.pause().stop().destroy();
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(main.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void marksDaysWithNotesAndTheirRepeats() {
        MainActivity main = start();
        // The test moves one month forward and builds its note keys from the shown month through
        // myYear and myMonth.
        main.findViewById(R.id.buttonRight).performClick();
        Calendar month = Calendar.getInstance();
        month.set(main.myYear, main.myMonth, 25);
        // The keys are a full date on day 3, day of month 10, month and day 20, and the weekday of
        // day 25; the following month's full-date note must mark nothing here.
        Notes.add(new SimpleDateFormat("yyyy/MM/").format(month.getTime()) + "03", "once");
        Notes.add("10", "monthly");
        Notes.add(new SimpleDateFormat("MM/").format(month.getTime()) + "20", "yearly");
        Notes.add(new SimpleDateFormat("EEEE").format(month.getTime()), "weekly");
        month.add(Calendar.MONTH, 1);
        Notes.add(new SimpleDateFormat("yyyy/MM/").format(month.getTime()) + "05", "next month");
        // onResume is called by hand after adding the notes, and the looper is idled before
        // checking.
        main.onResume();
        Notes.idle();
        // The weekly key marks every day with day 25's weekday: 25, 18, 11 and 4. With 3, 10 and
        // 20 that makes seven marked days.
        for (int marked : new int[]{3, 4, 10, 11, 18, 20, 25}) {
            assertEquals("day " + marked, R.drawable.border_task, background(day(main, marked)));
        }
        // Day 5 stays plain even though the next month's day 5 has a note.
        for (int plain : new int[]{1, 2, 5, 6}) {
            assertEquals("day " + plain, R.drawable.border_all, background(day(main, plain)));
        }
        GridView grid = main.findViewById(R.id.gridView);
        // A fresh view of day 3 built through the adapter carries the mark as well.
        TextView drawnAgain = (TextView) grid.getAdapter().getView(main.countArrayPD + 2, null, grid);
        assertEquals(R.drawable.border_task, background(drawnAgain));
    }

    @Test
    public void leftRightAndTodayButtonsChangeTheMonth() {
        MainActivity main = start();
        SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy");
        Calendar month = Calendar.getInstance();
        for (int i = 0; i < 12; i++) {
            // Twelve steps back land on the same month a year earlier; thirteen forward then land
            // one month after the current one.
            main.findViewById(R.id.buttonLeft).performClick();
        }
        month.add(Calendar.YEAR, -1);
        assertEquals(title.format(month.getTime()), shown(main, R.id.textViewSelMonYear));
        for (int i = 0; i < 13; i++) {
            main.findViewById(R.id.buttonRight).performClick();
        }
        month.add(Calendar.MONTH, 13);
        assertEquals(title.format(month.getTime()), shown(main, R.id.textViewSelMonYear));
        // Today returns to the current month.
        main.findViewById(R.id.buttonToday).performClick();
        assertEquals(title.format(new Date()), shown(main, R.id.textViewSelMonYear));
    }

    @Test
    public void tappingADayRunsProvDateServiceWhichOpensAddOrTheDayList() {
        MainActivity main = start();
        // Moves forward until a month has a previous-month cell at position 7; a month starting on
        // the first weekday has none.
        while (main.countArrayPD == 7) {
            main.findViewById(R.id.buttonRight).performClick();
        }
        GridView grid = main.findViewById(R.id.gridView);
        grid.performItemClick(cell(main, 7), 7, 0);
        // Tapping a previous-month cell starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Day 3 sits at countArrayPD + 2; tapping it starts ProvDateService with that date in
        // yyyy/MM/dd form.
        grid.performItemClick(day(main, 3), main.countArrayPD + 2, 0);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ProvDateService.class.getName(), service.getComponent().getClassName());
        Calendar third = Calendar.getInstance();
        third.set(main.myYear, main.myMonth, 3);
        String date = new SimpleDateFormat("yyyy/MM/dd").format(third.getTime());
        assertEquals(date, service.getStringExtra("date"));
        // With no note for the date, the service opens Add.
        Robolectric.buildService(ProvDateService.class, service).create().startCommand(0, 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Add.class.getName(), opened.getComponent().getClassName());
        assertEquals(date, opened.getStringExtra("date"));

        // A monthly key matching day 3 makes the next start open the day list instead.
        Notes.add("03", "monthly");
        Robolectric.buildService(ProvDateService.class, service).create().startCommand(0, 2);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LWsort.class.getName(), opened.getComponent().getClassName());
        assertEquals(date, opened.getStringExtra("date"));
    }

    @Test
    public void weekStartAndDateFormatAreKeptAndShown() {
        MainActivity main = start();
        // Choosing Sunday stores startWeek 1 and restarts the screen; the new grid's headings then
        // run Sunday to Saturday.
        assertTrue(shadowOf(main).clickMenuItem(R.id.start_sunday));
        assertEquals(1, Notes.prefs().getInt("startWeek", 0));
        main = restarted(main);
        assertEquals("Sun", cell(main, 0).getText().toString());
        assertEquals("Sat", cell(main, 6).getText().toString());
        assertTrue(menu(main).findItem(R.id.start_sunday).isChecked());

        // Each date format item restarts the screen; format three is stored as dateFormat 2.
        shadowOf(main).clickMenuItem(R.id.format_date_two);
        main = restarted(main);
        assertEquals(new SimpleDateFormat("EEEE MMMM dd yyyy").format(new Date()), shown(main, R.id.textViewDate));
        shadowOf(main).clickMenuItem(R.id.format_date_three);
        main = restarted(main);
        assertEquals(new SimpleDateFormat("EEEE yyyy MMMM dd").format(new Date()), shown(main, R.id.textViewDate));
        assertTrue(menu(main).findItem(R.id.format_date_three).isChecked());
        assertEquals(2, Notes.prefs().getInt("dateFormat", 0));
    }

    @Test
    public void gridOffShowsNoBordersAndDailyNotesMarkEveryDay() {
        Notes.add("Daily", "every day");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The grid item starts checked, and a Daily note marks day 1 with the bordered task
        // drawable.
        assertTrue(menu(main).findItem(R.id.grid).isChecked());
        assertEquals(R.drawable.border_task, background(day(main, 1)));
        // Unchecking stores GRID 1. Marked days switch to the borderless task drawable, and
        // heading cells have no background.
        main = choose(controller, R.id.grid);
        assertEquals(1, Notes.prefs().getInt("GRID", 0));
        assertFalse(menu(main).findItem(R.id.grid).isChecked());
        assertEquals(R.drawable.task, background(day(main, 1)));
        assertEquals(0, background(cell(main, 0)));
    }

    @Test
    public void themesAreKeptAndAppliedByEveryScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The theme item stores the style id under THEME and recreates the screen.
        MainActivity main = choose(controller, R.id.theme_blue);
        assertEquals(R.style.AppThemeBlue, Notes.prefs().getInt("THEME", 0));
        assertTrue(menu(main).findItem(R.id.theme_blue).isChecked());
        assertEquals(Color.parseColor("#02467C"), cell(main, 0).getCurrentTextColor());
        // Each screen is only created, which is enough because the theme is applied in onCreate.
        // The extras serve screens that read a date or a message.
        for (Class<? extends android.app.Activity> screen : new Class[]{MainActivity.class, Add.class, EditActivity.class, LW.class, LWsort.class, SearchActivity.class, TalkActivity.class, QrGenActivity.class}) {
            Intent intent = new Intent().putExtra("date", "2026/12/15").putExtra("messageEdit", "x");
            android.app.Activity activity = Robolectric.buildActivity(screen, intent).create().get();
            android.content.res.TypedArray colors = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            assertEquals(screen.getName(), Color.parseColor("#02467C"), colors.getColor(0, 0));
        }
        // The dark and pink themes change the heading colour too, and the default item stores
        // AppTheme again.
        assertEquals(Color.WHITE, cell(choose(controller, R.id.theme_dark), 0).getCurrentTextColor());
        assertEquals(Color.parseColor("#700228"), cell(choose(controller, R.id.theme_pink), 0).getCurrentTextColor());
        choose(controller, R.id.theme_default);
        assertEquals(R.style.AppTheme, Notes.prefs().getInt("THEME", 0));
    }

    /**
     * Writes into a field of the dialog currently showing.
     */
    static void type(int id, String text) {
        ((EditText) Notes.dialog().findViewById(id)).setText(text);
    }

    @Test
    public void createPasswordNeedsBothFieldsToMatch() {
        MainActivity main = start();
        // Delete-password is hidden while no password is stored.
        assertFalse(menu(main).findItem(R.id.delete_pass).isVisible());
        shadowOf(main).clickMenuItem(R.id.create_pass);
        // In these dialogs the negative button confirms. Each empty or mismatched entry only
        // toasts and stores nothing.
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Notes.text(R.string.item_enterpass), ShadowToast.getTextOfLatestToast());
        type(R.id.editText, "1234");
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Notes.text(R.string.item_confirm), ShadowToast.getTextOfLatestToast());
        type(R.id.editText2, "4321");
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Notes.text(R.string.item_passnesovp), ShadowToast.getTextOfLatestToast());
        assertEquals("", Notes.prefs().getString("pass", ""));
        // Matching entries store the password under pass and close the dialog.
        type(R.id.editText2, "1234");
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Notes.text(R.string.item_passcreatED), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", Notes.prefs().getString("pass", ""));
        assertFalse(Notes.dialog().isShowing());
    }

    static EditText passwordField() {
        // The start-up and delete dialogs have a single EditText as their whole view.
        return (EditText) shadowOf(Notes.dialog()).getView();
    }

    @Test
    public void startUpPasswordDialogChecksThePassword() {
        // A stored password makes the dialog show as soon as the screen starts.
        Notes.prefs().edit().putString("pass", "1234").commit();
        MainActivity main = start();
        assertTrue(Notes.dialog().isShowing());
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Notes.text(R.string.item_enterpass), ShadowToast.getTextOfLatestToast());
        passwordField().setText("9999");
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Notes.text(R.string.item_passincorect), ShadowToast.getTextOfLatestToast());
        // A wrong password toasts and the dialog stays open; the right one closes it and the
        // screen carries on.
        assertTrue(Notes.dialog().isShowing());
        passwordField().setText("1234");
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(Notes.dialog().isShowing());
        assertFalse(main.isFinishing());

        // With a password stored, create is hidden and delete is offered; delete checks the
        // password before clearing pass.
        assertFalse(menu(main).findItem(R.id.create_pass).isVisible());
        shadowOf(main).clickMenuItem(R.id.delete_pass);
        passwordField().setText("9999");
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Notes.text(R.string.item_passincorect), ShadowToast.getTextOfLatestToast());
        passwordField().setText("1234");
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Notes.text(R.string.item_passremoved), ShadowToast.getTextOfLatestToast());
        assertEquals("", Notes.prefs().getString("pass", ""));
    }

    @Test
    public void cancellingThePasswordDialogClosesTheAppAndBiometricsAsksTheDevice() {
        Notes.prefs().edit().putString("pass", "1234").commit();
        MainActivity main = start();
        // The neutral button starts a biometric prompt, seen as its fragment, without closing the
        // screen; the positive button finishes it.
        Notes.press(AlertDialog.BUTTON_NEUTRAL);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
        assertFalse(main.isFinishing());
        Notes.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
