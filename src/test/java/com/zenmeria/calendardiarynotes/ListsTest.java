/*
 * Robolectric tests of the note lists LW, LWsort and SearchActivity, of the edit and QR screens,
 * of the font size menu and of the help items shared by every menu. Helpers open a screen with a
 * date extra, read its header count and render each adapter row to a Date and Message string, so a
 * whole list compares as one string. Most tests seed rows, open a screen, act through menu items
 * or row buttons, answer a dialog and then check the stored rows.
 */
package com.zenmeria.calendardiarynotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    static <T extends Activity> T open(Class<T> screen, String date) {
        // A null date is allowed; LW and SearchActivity are opened that way.
        return Robolectric.buildActivity(screen, new Intent().putExtra("date", date)).setup().get();
    }

    static String header(Activity screen) {
        return ((TextView) screen.findViewById(R.id.header)).getText().toString();
    }

    static String count(int notes) {
        // The expected header text: the all-tasks label, a space and the number.
        return Notes.text(R.string.item_alltasks) + " " + notes;
    }

    /** The Date and Message of each row as the list shows them. */
    static String shown(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter rather than read from laid-out children,
            // so rows off screen are included too.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.tvText1)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tvText3)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void dayListShowsTheDateWithItsRepeatsAndDeletesOnlyThatDate() {
        Notes.add("2026/12/15", "dentist");
        Notes.add("2026/12/16", "next day");
        Notes.add("Daily", "walk");
        Notes.add("2026/12/15", "cinema");
        LWsort list = open(LWsort.class, "2026/12/15");
        assertEquals(count(3), header(list));
        // The day list shows the date's own notes and the Daily note but not the next day's note,
        // and the Daily row comes first.
        assertEquals("Daily walk;2026/12/15 dentist;2026/12/15 cinema;", shown(list.findViewById(R.id.listViewDB)));
        list.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(Add.class.getName(), add.getComponent().getClassName());
        assertEquals("2026/12/15", add.getStringExtra("date"));

        list = open(LWsort.class, "2026/12/15");
        shadowOf(list).clickMenuItem(R.id.deleteall);
        // In the delete-all dialog, the positive button keeps every row and the negative one
        // deletes.
        Notes.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, Notes.all().size());
        shadowOf(list).clickMenuItem(R.id.deleteall);
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        // Only the two dated notes of the shown day go. The Daily note that the list also showed
        // is kept, and the header drops to 1.
        assertEquals(Arrays.asList("2026/12/16 next day", "Daily walk"), Notes.all());
        assertEquals(count(1), header(list));
    }

    @Test
    public void allNotesAreSortedByDateWithAKeptToggleACountAndDeleteAll() {
        Notes.add("2026/12/16", "b");
        Notes.add("Daily", "c");
        Notes.add("2026/12/15", "a");
        LW all = open(LW.class, null);
        ListView list = all.findViewById(R.id.listViewDB);
        assertEquals(count(3), header(all));
        // Sorted ascending on the Date text, where the digit-led dates come before Daily.
        assertEquals("2026/12/15 a;2026/12/16 b;Daily c;", shown(list));
        shadowOf(all).clickMenuItem(R.id.sort);
        // The sort item reverses the order, and a newly opened LW keeps the reversed order.
        assertEquals("Daily c;2026/12/16 b;2026/12/15 a;", shown(all.findViewById(R.id.listViewDB)));
        all = open(LW.class, null);
        assertEquals("Daily c;2026/12/16 b;2026/12/15 a;", shown(all.findViewById(R.id.listViewDB)));
        shadowOf(all).clickMenuItem(R.id.deleteall);
        // The negative button deletes every row, and the header count becomes 0.
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Collections.emptyList(), Notes.all());
        assertEquals(count(0), header(all));
    }

    static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Clicks one button in a row and returns the next activity the screen started.
     */
    static Intent tap(Activity screen, View row, int button) {
        row.findViewById(button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void rowButtonsCopyDeleteShareEditQrAndSpeakInEveryList() {
        Class<?>[] screens = {LW.class, LWsort.class, SearchActivity.class};
        int[] lists = {R.id.listViewDB, R.id.listViewDB, R.id.listView_Search};
        // Each pass adds one note and ends by deleting it, so every screen starts with exactly
        // that row at position 0.
        for (int i = 0; i < screens.length; i++) {
            Notes.add("2026/12/15", "pay rent");
            // All three screens get the same date extra.
            Activity screen = open((Class<Activity>) screens[i], "2026/12/15");
            ListView list = screen.findViewById(lists[i]);

            row(list).findViewById(R.id.addcp).performClick();
            ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("pay rent", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            Intent share = tap(screen, row(list), R.id.sharebutton);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("pay rent", share.getStringExtra(Intent.EXTRA_TEXT));

            Intent edit = tap(screen, row(list), R.id.editbutton);
            assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals("2026/12/15", edit.getStringExtra("dateEdit"));
            // The edit extras carry the row's Date, Time and Message; the time is the one the note
            // holds after Notes.add.
            assertEquals("10:00:00 AM", edit.getStringExtra("timeEdit"));
            assertEquals("pay rent", edit.getStringExtra("messageEdit"));

            Intent qr = tap(screen, row(list), R.id.qrcodebutton);
            assertEquals(QrGenActivity.class.getName(), qr.getComponent().getClassName());
            assertEquals("pay rent", qr.getStringExtra("messageEdit"));

            row(list).findViewById(R.id.speakbutton).performClick();
            TextToSpeech tts = screen instanceof LW ? ((LW) screen).tts : screen instanceof LWsort ? ((LWsort) screen).tts : ((SearchActivity) screen).tts;
            // onInit is called by hand with SUCCESS before the spoken text is read.
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertEquals("pay rent", shadowOf(tts).getLastSpokenText());

            row(list).findViewById(R.id.recbutton).performClick();
            // In the per-row delete dialog, positive keeps the row and negative removes it.
            Notes.press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(1, Notes.all().size());
            row(list).findViewById(R.id.recbutton).performClick();
            Notes.press(AlertDialog.BUTTON_NEGATIVE);
            // The screen's class name is the failure message, telling which screen left a row
            // behind.
            assertEquals(screens[i].getName(), Collections.emptyList(), Notes.all());
        }
    }

    /**
     * Adds a note, opens LW and taps Edit on the first row, returning the intent meant for
     * EditActivity.
     */
    static Intent editIntent(String date, String message) {
        Notes.add(date, message);
        LW all = open(LW.class, null);
        return tap(all, row(all.findViewById(R.id.listViewDB)), R.id.editbutton);
    }

    @Test
    public void editSavesOnOkKeepsOnCancelAndDeletesAfterConfirmation() {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent("2026/12/15", "pay rent")).setup().get();
        EditText text = edit.findViewById(R.id.editMessage);
        assertEquals("pay rent", text.getText().toString());
        text.setText("");
        // An empty text only toasts, and the screen stays open.
        edit.findViewById(R.id.buttonOK).performClick();
        assertEquals(Notes.text(R.string.item_entertext), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        text.setText("pay the rent");
        edit.findViewById(R.id.buttonOK).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("2026/12/15 pay the rent"), Notes.all());

        // Rows sort ascending, so the first row that editIntent taps is this earlier note, not the
        // one saved above.
        edit = Robolectric.buildActivity(EditActivity.class, editIntent("2026/12/01", "call bank")).setup().get();
        ((EditText) edit.findViewById(R.id.editMessage)).setText("changed");
        // Cancel finishes without writing the changed text.
        edit.findViewById(R.id.buttonCancel).performClick();
        assertTrue(edit.isFinishing());
        // Positive keeps the note; negative deletes it and opens MainActivity.
        shadowOf(edit).clickMenuItem(R.id.deletesel);
        Notes.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("2026/12/15 pay the rent", "2026/12/01 call bank"), Notes.all());
        shadowOf(edit).clickMenuItem(R.id.deletesel);
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("2026/12/15 pay the rent"), Notes.all());
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrScreenShowsACodeThatDecodesToTheNote() throws Exception {
        // Mixed scripts check that the UTF-8 hint survives the round trip through the image.
        Notes.add("2026/12/15", "Milk, молоко, Milch");
        LW all = open(LW.class, null);
        Intent qr = tap(all, row(all.findViewById(R.id.listViewDB)), R.id.qrcodebutton);
        QrGenActivity screen = Robolectric.buildActivity(QrGenActivity.class, qr).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrImage)).getDrawable()).getBitmap();
        // The bitmap's pixels feed a luminance source, which is binarised and decoded back to
        // text.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("Milk, молоко, Milch", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void searchFiltersByMessageAsTheUserTypes() throws Exception {
        Notes.add("2026/12/15", "buy milk");
        Notes.add("Daily", "walk the dog");
        Notes.add("2026/12/16", "milk the cow");
        SearchActivity search = open(SearchActivity.class, null);
        ListView list = search.findViewById(R.id.listView_Search);
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.edit_text)).setText("milk");
        // The filter result arrives later. The loop polls up to 100 times at 20 ms, about 2
        // seconds, idling between tries, until the count moves from 3.
        for (int wait = 0; wait < 100 && list.getAdapter().getCount() == 3; wait++) {
            Thread.sleep(20);
            Notes.idle();
        }
        // Only the two milk notes remain, with the later date listed first.
        assertEquals("2026/12/16 milk the cow;2026/12/15 buy milk;", shown(list));
    }

    @Test
    public void fontSizeIsKeptAndAppliedOnEveryScreenWithTheMenu() {
        Notes.add("2026/12/15", "note");
        Class<?>[] screens = {Add.class, EditActivity.class, LW.class, LWsort.class};
        // size steps 18, 20, then 22, which picks the default item and is reset to 16, then 18
        // again. That gives Add 18, EditActivity 20, LW 16 and LWsort 18.
        int size = 16;
        for (Class<?> screen : screens) {
            size += 2;
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen,
                    new Intent().putExtra("date", "2026/12/15")).setup();
            shadowOf(controller.get()).clickMenuItem(size == 18 ? R.id.font_18 : size == 20 ? R.id.font_20 : R.id.font_default);
            if (size > 20) size = 16;
            Notes.idle();
            // The choice is stored under FONTSIZE.
            assertEquals(size, Notes.prefs().getInt("FONTSIZE", 0));
            Activity shown = controller.get();
            // Add and EditActivity have the message field; the list screens are checked through
            // the first row's message view.
            TextView text = shown.findViewById(R.id.editMessage);
            if (text == null) {
                ListView list = shown.findViewById(R.id.listViewDB);
                text = row(list).findViewById(R.id.tvText3);
            }
            // The text size in pixels is the stored sp value times scaledDensity, within 0.01.
            assertEquals(screen.getName(), size * shown.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        }
    }

    @Test
    public void helpAboutVisitSiteAndRateItInEveryMenu() {
        Class<?>[] screens = {MainActivity.class, Add.class, EditActivity.class, LW.class, LWsort.class, SearchActivity.class};
        for (Class<?> screen : screens) {
            Activity shown = open((Class<Activity>) screen, "2026/12/15");
            shadowOf(shown).clickMenuItem(R.id.help);
            assertEquals(HelpActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
            shadowOf(shown).clickMenuItem(R.id.visit_site);
            Intent site = shadowOf(shown).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals(Notes.text(R.string.item_urlsite), site.getDataString());
            shadowOf(shown).clickMenuItem(R.id.rateit);
            // The rate item opens the app's store page by package name.
            assertEquals("https://play.google.com/store/apps/details?id=com.zenmeria.calendardiarynotes",
                    shadowOf(shown).getNextStartedActivity().getDataString());
            // MainActivity uses a different id for the about item than the other screens; in every
            // case the about dialog's title is the app version.
            shadowOf(shown).clickMenuItem(screen == MainActivity.class ? R.id.about : R.id.item_menu_about);
            assertTrue(Notes.dialog().isShowing());
            assertEquals(Notes.text(R.string.app_version), shadowOf(Notes.dialog()).getTitle().toString());
        }
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView page = help.findViewById(R.id.webview);
        // The help screen loads the help URL string into its web view.
        assertEquals(Notes.text(R.string.item_helpUrl), shadowOf(page).getLastLoadedUrl());
    }
}
