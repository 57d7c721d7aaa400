/*
 * Lets the user write a note for a date and time received as intent extras and store it as a row
 * in tableCDN, with Date, Time and Message columns. Options-menu repeat items rewrite selectedDate
 * into a repeat key (the daily string, a weekday name, the day of month, or month/day). Each one
 * starts again from saveSelDate and records its choice in menuRepeat, which onPrepareOptionsMenu
 * reads to tick the matching item. The talk button hands date and time to TalkActivity, and the
 * scan button fills the text box through onActivityResult. Saving finishes this screen and opens
 * LWsort with the original date.
 */
package com.zenmeria.calendardiarynotes;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Add extends AppCompatActivity {
    /**
     * selectedDate is what the Date column receives and may be replaced by a repeat key;
     * saveSelDate keeps the date exactly as received so every repeat choice is computed from it,
     * never from an earlier result.
     */
    String selectedDate, selectedTime, saveSelDate;
    EditText editMes;
    int intFontSize;
    /**
     * Only 0 to 4 are ever assigned, meaning once, daily, weekly, monthly and yearly in that
     * order; the number itself is never stored, only its effect on selectedDate.
     */
    int menuRepeat = 0;
    AdView mAdView;
    AdView adView;
    int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read and applied before super.onCreate and setContentView so the inflated
        // views pick it up.
        theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("THEME", R.style.AppTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        // 16 is used when no size has been chosen; the menu writes only 16, 18 or 20 under this
        // key.
        intFontSize = PreferenceManager.getDefaultSharedPreferences(Add.this).getInt("FONTSIZE", 16);
        editMes = findViewById(R.id.editMessage);
        editMes.setTextSize(intFontSize);
        Intent extra = getIntent();
        selectedDate = extra.getStringExtra("date");
        selectedTime = extra.getStringExtra("time");
        saveSelDate = selectedDate;
        TextView head = findViewById(R.id.header);
        head.setText(selectedDate + "  " + selectedTime);
        head.setTextSize(intFontSize);
        FloatingActionButton fabT = findViewById(R.id.fabtalk);
        fabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only date and time are passed on, so text typed here is not carried to
                // TalkActivity; selectedDate may already be a repeat key at this point.
                finish();
                Intent talkIntent = new Intent(Add.this, TalkActivity.class);
                talkIntent.putExtra("date", selectedDate);
                talkIntent.putExtra("time", selectedTime);
                startActivity(talkIntent);
            }
        });
        FloatingActionButton fabQ = findViewById(R.id.fabqr);
        fabQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan runs as a separate activity and its result comes back through
                // onActivityResult below.
                IntentIntegrator integrator = new IntentIntegrator(Add.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Scan a QR/Bar code");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.setOrientationLocked(false);
                integrator.initiateScan();
            }
        });
        // AdMob initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Find AdMob ad banner layout by id.
        mAdView = findViewById(R.id.adView);
        // The banner is built in code and placed inside the layout container, because its unit id
        // and size must be set before loadAd is called.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_cdnadd));
        mAdView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        //Get the banner size
        AdSize adSize = getAdSize();
        // Set the adSize in the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to density-independent width and truncates, e.g. 1080 px at density 2.75
        // gives 392.7, so 392 is passed as the ad width.
        int adWidth = (int) (widthPixels / density);
        // Return an anchored adaptive banner size for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        invalidateOptionsMenu();
        return true;
    }

    // Mark the selected repeat mode and font size
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Ticks the item matching the last repeat choice; values outside 0 to 4 tick nothing.
        switch (menuRepeat) {
            case 0:
                menu.findItem(R.id.once).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.daily).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.weekly).setChecked(true);
                break;
            case 3:
                menu.findItem(R.id.monthly).setChecked(true);
                break;
            case 4:
                menu.findItem(R.id.yearly).setChecked(true);
                break;
        }
        // Any stored size other than 18 or 20 shows the default item as checked.
        if (intFontSize == 18)
            menu.findItem(R.id.font_18).setChecked(true);
        else if (intFontSize == 20)
            menu.findItem(R.id.font_20).setChecked(true);
        else
            menu.findItem(R.id.font_default).setChecked(true);
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help:
                Intent helpIntent = new Intent(Add.this, HelpActivity.class);
                startActivity(helpIntent);
                return true;
            case R.id.once:
                // Restores the received date, undoing any earlier repeat choice.
                selectedDate = saveSelDate;
                Toast.makeText(getApplicationContext(), selectedDate, Toast.LENGTH_SHORT).show();
                menuRepeat = 0;
                return true;
            case R.id.daily:
                selectedDate = saveSelDate;
                // Daily replaces the date with the localized daily string rather than any part of
                // the date.
                selectedDate = getString(R.string.item_menu_daily);
                Toast.makeText(getApplicationContext(), selectedDate, Toast.LENGTH_SHORT).show();
                menuRepeat = 1;
                return true;
            case R.id.weekly:
                selectedDate = saveSelDate;
                // The received date is parsed as yyyy/MM/dd and reformatted with EEEE, the full
                // weekday name in the default locale. If parsing fails, selectedDate stays as the
                // full date while menuRepeat still becomes 2.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    Date date = format.parse(selectedDate);
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE");
                    selectedDate = dateFormatter.format(date);
                    Toast.makeText(getApplicationContext(), selectedDate, Toast.LENGTH_SHORT).show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                menuRepeat = 2;
                return true;
            case R.id.monthly:
                selectedDate = saveSelDate;
                StringBuffer stringBuff = new StringBuffer(selectedDate);
                // Removing the first 8 characters of a yyyy/MM/dd value drops the year, month and
                // both slashes, leaving only the two-digit day.
                stringBuff.delete(0, 8);
                selectedDate = stringBuff.toString();
                Toast.makeText(getApplicationContext(), selectedDate, Toast.LENGTH_SHORT).show();
                menuRepeat = 3;
                return true;
            case R.id.yearly:
                selectedDate = saveSelDate;
                stringBuff = new StringBuffer(selectedDate);
                // Removing the first 5 characters of a yyyy/MM/dd value drops the year and first
                // slash, leaving MM/dd.
                stringBuff.delete(0, 5);
                selectedDate = stringBuff.toString();
                Toast.makeText(getApplicationContext(), selectedDate, Toast.LENGTH_SHORT).show();
                menuRepeat = 4;
                return true;
            case R.id.font_default:
                // Each font item stores its size and calls recreate, which runs onCreate again so
                // the new size is read. Because fields start over and the intent is unchanged,
                // this also resets menuRepeat to 0 and selectedDate to the received date, dropping
                // any repeat choice.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putInt("FONTSIZE", 16);
                editor.apply();
                recreate();
                return true;
            case R.id.font_18:
                SharedPreferences.Editor editor18 = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor18.putInt("FONTSIZE", 18);
                editor18.apply();
                recreate();
                return true;
            case R.id.font_20:
                SharedPreferences.Editor editor20 = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor20.putInt("FONTSIZE", 20);
                editor20.apply();
                recreate();
                return true;
            case R.id.item_menu_about:
                // The TextView uses LinkMovementMethod so links in the about text can be tapped
                // inside the dialog.
                TextView message = new TextView(this);
                message.setText(R.string.urlEmail);
                message.setGravity(Gravity.CENTER);
                message.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog dlgAlert = new AlertDialog.Builder(this).create();
                dlgAlert.setTitle(R.string.app_version);
                dlgAlert.setView(message);
                dlgAlert.setIcon(R.mipmap.ic_launcher);
                dlgAlert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dlgAlert.show();
                // The button can only be fetched and centred after show(), because AlertDialog
                // creates its buttons when it is shown.
                LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                positiveButtonLL.gravity = Gravity.CENTER;
                dlgAlert.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(positiveButtonLL);
                return true;
            case R.id.visit_site:
                /*
                 * open the website in the browser
                 */
                String url = getString(R.string.item_urlsite);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(webIntent);
                return true;
            case R.id.rateit:
                /*
                 * please, rate it
                 */
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.calendardiarynotes")));
                return true;
            case R.id.save:
                /*
                 * Save the message
                 */
                String Message = editMes.getText().toString();
                // Empty text only shows a prompt and keeps the screen open, so no row is written.
                if (Message.length() > 0) {
                    SQLiteDatabase database;

                    DBHelper dbHelper = new DBHelper(this);
                    database = dbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    // Date gets selectedDate, so a repeating note is stored under its repeat key
                    // rather than a calendar date.
                    cv.put("Date", selectedDate);
                    cv.put("Time", selectedTime);
                    cv.put("Message", Message);
                    database.insert("tableCDN", null, cv);
                    database.close();
                    Toast toast = Toast.makeText(this, R.string.item_saved,
                            Toast.LENGTH_LONG);
                    toast.show();
                    finish();
                    // LWsort receives the original date, not the repeat key that was saved.
                    Intent LWsortIntent = new Intent(this, LWsort.class);
                    LWsortIntent.putExtra("date", saveSelDate);
                    startActivity(LWsortIntent);
                } else {
                    Toast toast = Toast.makeText(this, R.string.item_entertext,
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that do not belong to the scanner, and
        // contents are null when the scan is cancelled; otherwise the scanned text replaces
        // whatever was typed.
        if (scanResult != null) {
            if (scanResult.getContents() != null) {
                // handle scan result
                String scanContent = scanResult.getContents();
                editMes.setText(scanContent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and starts MainActivity fresh instead of returning to the
        // previous screen.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
