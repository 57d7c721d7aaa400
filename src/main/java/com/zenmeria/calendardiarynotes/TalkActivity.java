/*
 * Records one spoken note and then closes. onCreate reads the target Date and Time from the intent
 * and launches the speech recogniser for a result. onActivityResult writes the first recognised
 * string as a new row through DBHelper. The screen has no layout of its own and always finishes
 * once a result arrives, whether or not anything was saved.
 */
package com.zenmeria.calendardiarynotes;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Takes a note by voice for the Date and Time in the "date" and "time" extras: the platform's
 * speech recogniser is asked for the text, the first result is saved, and the screen closes.
 */
public class TalkActivity extends AppCompatActivity {
    /**
     * Request code that ties the recogniser's answer back to this screen in onActivityResult.
     */
    static final int SPEECH_REQ = 26;
    String selectedDate, selectedTime;
    int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("THEME", R.style.AppTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        Intent extra = getIntent();
        selectedDate = extra.getStringExtra("date");
        selectedTime = extra.getStringExtra("time");
        // The recogniser is launched only on a fresh start, so a screen recreated with saved state
        // does not ask a second time.
        if (savedInstanceState == null) {
            Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            startActivityForResult(speechIntent, SPEECH_REQ);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled recognition, another request code or a missing result intent all skip the
        // save but still reach finish below.
        if (requestCode == SPEECH_REQ && resultCode == RESULT_OK && intent != null) {
            ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Nothing is saved when the recogniser returns no text.
            if (results != null && results.size() > 0 && results.get(0).length() > 0) {
                SQLiteDatabase database;
                // A helper and a connection are opened for this single insert, and the connection
                // is closed right after it.
                DBHelper dbHelper = new DBHelper(this);
                database = dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("Date", selectedDate);
                cv.put("Time", selectedTime);
                // Only the first candidate is stored; for results such as call mum and call mom,
                // the row holds call mum.
                cv.put("Message", results.get(0));
                database.insert("tableCDN", null, cv);
                database.close();
                Toast.makeText(this, R.string.item_saved, Toast.LENGTH_LONG).show();
            }
        }
        // Reached on every result, so the screen never stays open after the recogniser returns.
        finish();
    }
}
