/*
 * Edits one stored note: the row id, text, date and time arrive as intent extras, and the text is
 * placed in the edit box. clickOK writes the change by deleting the row with that _id and
 * inserting a new row with the same Date and Time, so the saved note ends up in a new row. The
 * delete menu item asks for confirmation and then removes the row and opens MainActivity. clickOK
 * and clickCancel take a View parameter, the signature of layout click handlers, and the options
 * menu also offers font size, help, about, website and rating.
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

public class EditActivity extends AppCompatActivity {
    String strMessage, strDate, strTime;
    EditText editMes;
    int intFontSize;
    /**
     * Row id from the id extra; 0 when the extra is missing, in which case the delete statements
     * match _id 0.
     */
    long idd;
    AdView mAdView;
    AdView adView;
    int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and inflation so the views use it.
        theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("THEME", R.style.AppTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Defaults to 16 when unset; the menu stores only 16, 18 or 20.
        intFontSize = PreferenceManager.getDefaultSharedPreferences(EditActivity.this).getInt("FONTSIZE", 16);
        editMes = findViewById(R.id.editMessage);
        editMes.setTextSize(intFontSize);

        Intent extra = getIntent();
        strMessage = extra.getStringExtra("messageEdit");
        strDate = extra.getStringExtra("dateEdit");
        strTime = extra.getStringExtra("timeEdit");
        idd = extra.getLongExtra("id", 0);
        editMes.setText(strMessage);
        // AdMob initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Find AdMob banner ad layout by id.
        mAdView = findViewById(R.id.adView);

        // The banner is created in code and added to the layout container; unit id and size are
        // set before loadAd.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_cdnedit));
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
        // Pixels divided by density and truncated, e.g. 720 px at density 2.0 gives a 360 dp ad
        // width.
        int adWidth = (int) (widthPixels / density);
        // Return an anchored adaptive banner size for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //To save the message after editing
    public void clickOK(View view) {
        String Message = editMes.getText().toString();
        // Empty text only shows a prompt and leaves the stored row unchanged.
        if (Message.length() > 0) {
            SQLiteDatabase database;
            DBHelper dbHelper = new DBHelper(this);
            database = dbHelper.getWritableDatabase();
            ContentValues content = new ContentValues();
            content.put("Message", Message);
            content.put("Date", strDate);
            content.put("Time", strTime);
            // The row with the old _id is removed first and the edited note is inserted as a new
            // row, so the note's date and time stay the same but its _id does not.
            database.delete("tableCDN", "_id=?", new String[]{Long.toString(idd)});
            database.insert("tableCDN", null, content);
            database.close();
            // Returns to whichever screen started this one, unlike the delete path, which opens
            // MainActivity.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), R.string.item_entertext, Toast.LENGTH_SHORT).show();
        }
    }

    //To cancel editing
    public void clickCancel(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    // Mark the selected font size
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Ticks 18 or 20 when stored, and the default item for any other size.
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
                Intent helpIntent = new Intent(EditActivity.this, HelpActivity.class);
                startActivity(helpIntent);
                return true;
            case R.id.deletesel:
                alertDelete();
                return true;
            // Each font item stores its size and calls recreate so onCreate runs again and reads
            // it.
            case R.id.font_default:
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
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //To delete message
    public void alertDelete() {
        AlertDialog.Builder builderDelete = new AlertDialog.Builder(this);
        // The dialog shows the text received in the extra, not the current contents of the edit
        // box, and setCancelable(false) means back or an outside tap does not close it, so a
        // button must be chosen.
        builderDelete.setTitle(R.string.item_deletesel)
                .setMessage(strMessage)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                SQLiteDatabase database;
                                DBHelper dbHelper = new DBHelper(EditActivity.this);
                                database = dbHelper.getWritableDatabase();
                                database.delete("tableCDN", "_id=?", new String[]{Long.toString(idd)});
                                database.close();
                                // After deleting, this screen finishes and MainActivity is started
                                // fresh.
                                finish();
                                Intent calDayIntentDelete = new Intent(EditActivity.this, MainActivity.class);
                                startActivity(calDayIntentDelete);
                            }
                        })
                .setPositiveButton(R.string.item_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDeleteEditAct = builderDelete.create();
        alertDeleteEditAct.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
