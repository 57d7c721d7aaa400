/*
 * Robolectric tests of the note-entry screen Add and of TalkActivity. Helpers build Add with a
 * date and a fixed time, save notes in each repeat mode, read the day list's header count and run
 * ProvDateService to see which screen it opens. The tests check which Date key each repeat mode
 * stores and how the day list and the service match those keys against other days. They also check
 * how scanned codes and recognised speech reach the stored note.
 */
package com.zenmeria.calendardiarynotes;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddTest {

    /**
     * Built through setup, so create, start and resume have all run before a test touches the
     * screen.
     */
    static Add add(String date) {
        Intent intent = new Intent().putExtra("date", date).putExtra("time", "09:30:00 AM");
        return Robolectric.buildActivity(Add.class, intent).setup().get();
    }

    /**
     * The repeat argument is a menu item id such as R.id.weekly; it is clicked before the text is
     * entered and saved.
     */
    static void save(String date, int repeat, String text) {
        Add add = add(date);
        shadowOf(add).clickMenuItem(repeat);
        ((EditText) add.findViewById(R.id.editMessage)).setText(text);
        shadowOf(add).clickMenuItem(R.id.save);
    }

    static String dayList(String date) {
        LWsort list = Robolectric.buildActivity(LWsort.class, new Intent().putExtra("date", date)).setup().get();
        return ((TextView) list.findViewById(R.id.header)).getText().toString();
    }

    /**
     * Runs one start command of the service for the given date and returns the short class name of
     * the screen it started, .Add or .LWsort.
     */
    static String provDate(String date) {
        Intent service = new Intent().putExtra("date", date).putExtra("time", "08:00:00 AM");
        Robolectric.buildService(ProvDateService.class, service).create().startCommand(0, 1);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void saveInsertsTheNoteAndOpensTheDayListButEmptyTextOnlyToasts() {
        Add add = add("2026/12/15");
        // The header joins the date and the time with two spaces.
        assertEquals("2026/12/15  09:30:00 AM", ((TextView) add.findViewById(R.id.header)).getText().toString());
        // Saving with an empty text field only toasts, and no row is written.
        shadowOf(add).clickMenuItem(R.id.save);
        assertEquals(Notes.text(R.string.item_entertext), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), Notes.all());

        ((EditText) add.findViewById(R.id.editMessage)).setText("buy milk");
        shadowOf(add).clickMenuItem(R.id.save);
        assertEquals(Arrays.asList("2026/12/15 buy milk"), Notes.all());
        assertEquals(Notes.text(R.string.item_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // After a successful save, the day list for the same date is opened.
        Intent list = shadowOf(add).getNextStartedActivity();
        assertEquals(LWsort.class.getName(), list.getComponent().getClassName());
        assertEquals("2026/12/15", list.getStringExtra("date"));
    }

    @Test
    public void repeatModesStoreTheirKeysWhichTheDayListAndProvDateServiceFind() {
        // 2026/12/15 is a Tuesday.
        save("2026/12/15", R.id.once, "once");
        save("2026/12/15", R.id.weekly, "weekly");
        save("2026/12/15", R.id.monthly, "monthly");
        save("2026/12/15", R.id.yearly, "yearly");
        // The day after has no matching note, so the service opens Add. One week later the weekly
        // note matches, and on the same day of the next month the monthly note matches, so both
        // open the day list.
        assertEquals(".Add", provDate("2026/12/16"));
        assertEquals(".LWsort", provDate("2026/12/22"));
        assertEquals(".LWsort", provDate("2027/01/15"));
        save("2026/12/15", R.id.daily, "daily");
        // Each mode stores a different Date key: the full date, the weekday name, the day of the
        // month, the month and day, or Daily.
        assertEquals(Arrays.asList("2026/12/15 once", "Tuesday weekly", "15 monthly", "12/15 yearly", "Daily daily"), Notes.all());
        // Once the daily note is saved, even the day after opens the day list.
        assertEquals(".LWsort", provDate("2026/12/16"));

        String notes = Notes.text(R.string.item_alltasks) + " ";
        // Header counts: the saved day matches all five notes, the day after only daily, a week
        // later weekly and daily, and the next month's same day monthly and daily. A year later it
        // is monthly, yearly and daily, because the weekday has moved and weekly no longer
        // matches.
        assertEquals(notes + 5, dayList("2026/12/15"));
        assertEquals(notes + 1, dayList("2026/12/16"));
        assertEquals(notes + 2, dayList("2026/12/22"));
        assertEquals(notes + 2, dayList("2027/01/15"));
        assertEquals(notes + 3, dayList("2027/12/15"));
    }

    @Test
    public void scannedCodeReplacesTheTextAndACancelledScanKeepsIt() {
        Add add = add("2026/12/15");
        EditText text = add.findViewById(R.id.editMessage);
        text.setText("typed");
        // The QR button starts the scanner for a result. A cancelled result leaves the typed text;
        // an OK result with SCAN_RESULT replaces it.
        add.findViewById(R.id.fabqr).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("typed", text.getText().toString());
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4006381333931"));
        assertEquals("4006381333931", text.getText().toString());
    }

    /**
     * Drives one TalkActivity from the intent that started it: checks the speech request, answers
     * it with the given result code and candidate strings, and expects the screen to be finishing.
     */
    static TalkActivity talk(Intent started, int resultCode, String... heard) {
        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, started).setup().get();
        ShadowActivity.IntentForResult speech = shadowOf(talk).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard)));
        shadowOf(talk).receiveResult(speech.intent, resultCode, result);
        assertTrue(talk.isFinishing());
        return talk;
    }

    @Test
    public void talkButtonsSaveTheRecognisedSentenceForTheirDate() {
        Add add = add("2026/12/15");
        // The repeat mode chosen on Add carries into the voice note, so the row is stored under
        // the weekday key.
        shadowOf(add).clickMenuItem(R.id.weekly);
        add.findViewById(R.id.fabtalk).performClick();
        assertTrue(add.isFinishing());
        // Two candidates are returned, and only the first is saved.
        talk(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, "call mum", "call mom");
        assertEquals(Arrays.asList("Tuesday call mum"), Notes.all());
        assertEquals(Notes.text(R.string.item_saved), ShadowToast.getTextOfLatestToast());

        LWsort list = Robolectric.buildActivity(LWsort.class, new Intent().putExtra("date", "2026/12/20")).setup().get();
        list.findViewById(R.id.fabtalk).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // The same intent is used three times. A cancelled result and an OK result with an empty
        // list save nothing; only the third stores a row, under the list's full date.
        talk(started, Activity.RESULT_CANCELED);
        talk(started, Activity.RESULT_OK);
        talk(started, Activity.RESULT_OK, "water plants");
        assertEquals(Arrays.asList("Tuesday call mum", "2026/12/20 water plants"), Notes.all());
    }
}
