/*
 * Test helpers that write and read the app's notes table through DBHelper, reach the default
 * shared preferences and string resources, and drive the main looper and the newest alert dialog
 * under Robolectric. Each database helper opens its own writable connection and closes it before
 * returning. press builds on dialog and idle: it clicks a button of the dialog shown last, then
 * runs the work that click posted.
 */
package com.zenmeria.calendardiarynotes;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the notes table as the app keeps it, preferences, dialogs and the main looper. */
final class Notes {

    /**
     * Time is always 10:00:00 AM, so a test gives only the date and the text of a note.
     */
    static void add(String date, String message) {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Date", date);
        cv.put("Time", "10:00:00 AM");
        cv.put("Message", message);
        db.insert("tableCDN", null, cv);
        db.close();
    }

    /** Every row as "Date Message", in the order of _id. */
    static List<String> all() {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Cursor c = db.rawQuery("select Date, Message from tableCDN order by _id", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            // Joins the two columns with one space, so a row with Date d and Message m gives "d
            // m".
            rows.add(c.getString(0) + " " + c.getString(1));
        }
        c.close();
        db.close();
        return rows;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Runs every task queued on the main looper, so work posted by a click or a dialog is done
     * before the test checks it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE; a dialog must have been
     * shown before, or dialog() gives nothing to click.
     */
    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }
}
