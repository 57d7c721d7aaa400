/*
 * Shows a month calendar grid with a live clock, ad banners and an optional passcode lock.
 * onCreate reads the theme, week start, date format and grid style from the default shared
 * preferences, may show the passcode dialog, and starts the ads and a one-second clock tick. It
 * then calls FirstDayMontOfWeek, which rebuilds the whole grid for myYear/myMonth. That rebuild
 * fills fields in a fixed order: firstDayOfWeek, then dayPrevMonth and dayNextMonth, then the
 * index bounds countArrayPD and countArrayND that both the cell renderer and the click listener
 * read. Rows of tableCDN mark cells by matching their Date text against several date forms, and
 * clicking a day of the shown month passes that date and the current time text to ProvDateService.
 * Menu choices write preferences and then restart or recreate the activity so onCreate reads them
 * again.
 */
package com.zenmeria.calendardiarynotes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    /**
     * Shared Calendar that FirstDayMontOfWeek moves to day 1 of the shown month and dayNextMonth
     * then reads; onCreate, the midnight tick and onClickToday replace it with a fresh instance.
     */
    Calendar calendar;
    TextView dateTextView;
    SimpleDateFormat simpleDateFormat;
    TextView timeTextView;
    TextView selectedMonYearTextView;
    GridView gridview;
    /**
     * Column of day 1 in the chosen week order, 1 to 7, which is also one more than the number of
     * leading previous-month cells.
     */
    int firstDayOfWeek;
    /**
     * Number of next-month days appended to complete the last row, 0 to 6.
     */
    int countDayNextMonth;
    /**
     * Year and 0-based month currently shown; the arrows, the today button, the midnight tick and
     * the restored state change them, and each change is followed by a grid rebuild.
     */
    int myYear;
    int myMonth;
    /**
     * Previous-month day counter: dayPrevMonth sets its starting value and the leading-cell loop
     * increments it.
     */
    int prevDays;
    int dateFormat;
    SharedPreferences sharedPreferences;
    /**
     * 0 for Monday-first weeks and 1 for Sunday-first; it chooses the header array, the column
     * mapping and the weekend positions.
     */
    int startWeek;
    /**
     * Index in the grid list of day 1 of the shown month; cells from 7 up to just before it are
     * previous-month days.
     */
    int countArrayPD;
    /**
     * Index of the shown month's last day; cells after it are next-month days.
     */
    int countArrayND;
    /**
     * Same value as countArrayPD; getView uses it to turn a position into a day number.
     */
    int daysNumber;
    /**
     * 0 draws bordered cells and 1 borderless ones; the menu toggles it.
     */
    int grid;
    /**
     * Day number computed inside getView for the cell being drawn; every call overwrites it, so it
     * only has meaning within a single getView.
     */
    int countCicle;
    int myDay;
    /**
     * The passcode dialog, kept in a field so the biometric callback can close it.
     */
    AlertDialog dialog;
    /**
     * True once the passcode or biometrics have succeeded; saved across recreation.
     */
    boolean passStart;
    AdView mAdView;
    /**
     * Style resource id read from preferences and compared in getView and onPrepareOptionsMenu.
     */
    int theme;
    AdView adView;
    AdRequest adRequest;
    /**
     * The loaded interstitial, or null before loading finishes, after a failed load, and after one
     * has been shown and dismissed.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Main-thread handler that drives the one-second clock; onDestroy clears it.
     */
    Handler timeHandler;

    /**
     * Sets up the screen once per activity instance; the preference values read here are only read
     * again when a menu handler restarts the activity or calls recreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is stored as a style resource id and defaults to R.style.AppTheme; getView and
        // onPrepareOptionsMenu compare it against the four style ids to pick colours and the
        // checked menu item.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        /////////Theme///////////////
        theme = preferences.getInt("THEME", R.style.AppTheme);
        // setTheme has to run before super.onCreate and setContentView, otherwise the views would
        // inflate without the stored style.
        setTheme(theme);
        ////////////////////////////
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ///////////////////////////////////////
        //DATA TIME APPEALS AND GRID INSTANCES
        ///////////////////////////////////////
        dateTextView = findViewById(R.id.textViewDate);
        timeTextView = findViewById(R.id.textViewTime);
        selectedMonYearTextView = findViewById(R.id.textViewSelMonYear);
        gridview = findViewById(R.id.gridView);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // startWeek 0 lays weeks out Monday first and 1 Sunday first; dateFormat picks one of the
        // three header patterns below; grid 0 gives bordered cells and 1 borderless ones. All
        // three default to 0 when never set.
        startWeek = sharedPreferences.getInt("startWeek", 0);
        dateFormat = sharedPreferences.getInt("dateFormat", 0);
        grid = sharedPreferences.getInt("GRID", 0);
        //////////////////
        //computerDateFormat
        //////////////////////////////
        if (dateFormat == 0) {
            // dateFormat picks the order of weekday, day, month name and year for the header text:
            // 0 puts the day before the month name, 1 the month name before the day, and 2 the
            // year right after the weekday. The clock tick formats with this instance every
            // second.
            simpleDateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy");
        } else if (dateFormat == 1) {
            simpleDateFormat = new SimpleDateFormat("EEEE MMMM dd yyyy");
        } else if (dateFormat == 2) {
            simpleDateFormat = new SimpleDateFormat("EEEE yyyy MMMM dd");
        }
        /////////////
        /////////////
        final SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss a");
        //Set value pass - for passDialog
        if (savedInstanceState == null) {
            // passStart records that the passcode was already accepted in this activity's life; it
            // is carried through the saved state so a rotation or other recreation does not ask
            // again.
            passStart = false;
        } else {
            passStart = savedInstanceState.getBoolean("statepass");
        }
        //Call passDialog
        String passcode = PreferenceManager.getDefaultSharedPreferences(this).getString("pass", "");
        // An empty stored "pass" means no passcode is set, which is the value deletePassword
        // writes, so the dialog appears only when a passcode exists and has not yet been passed.
        if (!passStart) {
            if (passcode.length() > 0) {
                passDialog();
            }
        }
        //////////////////////////
        ///ADMOB////////
        /////////////////////////////////////////
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The AdView found in the layout serves as a holder: a second AdView built in code is
        // added inside it, and that one receives the unit id, the size and the request.
        mAdView = findViewById(R.id.adView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_cdnmain));
        mAdView.addView(adView);

        adRequest = new AdRequest.Builder().build();
        // The size must be set on the AdView before loadAd is called; getAdSize derives it from
        // the current screen width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

      // The interstitial is loaded once, with the same request as the banner. Until the callback
      // fires, mInterstitialAd stays null and day clicks start the service straight away.
      InterstitialAd.load(this, getString(R.string.admob_cdnintertitle1), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        ////////
        //////////////////////////

        /////DATE TIME
        /////////////////////
        timeHandler = new Handler(getMainLooper());
        // The runnable reposts itself every 1000 ms on the main looper, so it keeps running for
        // the life of the activity until onDestroy removes it.
        timeHandler.post(new Runnable() {
            @Override
            public void run() {
                dateTextView.setText(simpleDateFormat.format(new Date()));
                timeTextView.setText(simpleTimeFormat.format(new Date()));
                // Only a tick that formats to exactly 00:00:00 rebuilds the grid. It switches to
                // the current month with a fresh calendar, so the today highlight follows the new
                // date and any month the user had browsed to is left behind.
                if (new SimpleDateFormat("HH:mm:ss").format(new Date()).equals("00:00:00")) {
                    calendar = Calendar.getInstance();
                    myYear = calendar.get(Calendar.YEAR);
                    myMonth = calendar.get(Calendar.MONTH);
                    FirstDayMontOfWeek(myYear, myMonth);
                }
                timeHandler.postDelayed(this, 1000);
            }
        });

        ///////////////////////////////////////////////
        //FIRST START DATE CALENDAR
        //////////////////////////////////////////////////
        calendar = Calendar.getInstance();
        // These calls set the first day of the week on this Calendar object only; the grid layout
        // comes from startWeek, which FirstDayMontOfWeek and dayNextMonth check again.
        if (startWeek == 0) {
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
        } else if (startWeek == 1) {
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        }
        myYear = calendar.get(Calendar.YEAR);
        myMonth = calendar.get(Calendar.MONTH);
        myDay = calendar.get(Calendar.DAY_OF_MONTH);
        // calendar must be assigned before this first build because FirstDayMontOfWeek and
        // dayNextMonth both work on it.
        FirstDayMontOfWeek(myYear, myMonth);

        ///////////////////////////////////////////////////
        //onItemClick
        /////////////////////////////////////////////////////
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String selectedDay = parent.getItemAtPosition(position).toString();
                // A transparent selector removes the default press highlight; the clicked cell is
                // coloured red directly instead, and that colour stays until the adapter redraws
                // the cell.
                gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // Positions 0 to 6 are the weekday headers. Leading and trailing days of the
                // neighbouring months fall outside countArrayPD..countArrayND, so only cells of
                // the shown month respond. In the March 2024 Monday-first layout traced below,
                // positions 11 to 41 qualify, and position 20 holds "10", which gives 2024/03/10.
                if (position > 6) {
                    if (position >= countArrayPD && position <= countArrayND) {
                        v.setBackgroundColor(Color.RED);
                        ///////
                        int dayOfMonth = Integer.parseInt(selectedDay);
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, myYear);
                        cal.set(Calendar.MONTH, myMonth);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                        final String formattedDate = sdf.format(cal.getTime());
                        // The time passed along is whatever the clock TextView shows at click
                        // time, in the HH:mm:ss a form set up in onCreate.
                        final String formattedTime = timeTextView.getText().toString();
                        ////////////

                       if (mInterstitialAd != null) {
                           // With an interstitial loaded, the service starts only after the ad is
                           // dismissed, and the reference is then cleared so that ad is shown only
                           // once. Loading happens only in onCreate, so later clicks take the else
                           // branch until the activity is created again.
                           mInterstitialAd.show(MainActivity.this);
                           mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                               @Override
                               public void onAdDismissedFullScreenContent() {
                                   mInterstitialAd = null;
                                   Intent service = new Intent(MainActivity.this, ProvDateService.class);
                                   service.putExtra("date", formattedDate);
                                   service.putExtra("time", formattedTime);
                                   startService(service);

                               }
                           });
                          } else {
                              // No ad is ready, so the date and time extras go to ProvDateService
                              // at once, under the same keys as on the dismissal path.
                              Intent service = new Intent(MainActivity.this, ProvDateService.class);
                              service.putExtra("date", formattedDate);
                              service.putExtra("time", formattedTime);
                              startService(service);
                          }
                    }
                }
            }
        });
    }
///////////////////////////
    //////////////////////
    //ADMOB
    //////////////////////////
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The ad width in dp is the screen width in pixels divided by the density, truncated. For
        // example, 1080 px at density 2.75 gives 392 dp, which the adaptive banner call uses for
        // the current orientation.
        int adWidth = (int) (widthPixels / density);

        // Getr the adaptive ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    ///////////////////////////////////////////
    //onResume
    /////////////////////////////////////////
    @Override
    public void onResume() {
        // Rebuilding on resume reads tableCDN again, so rows added or removed on another screen
        // show up as marked cells on return.
        super.onResume();
        FirstDayMontOfWeek(myYear, myMonth);
      }
    //////////////////////////////////////////////////////////
    ////onSaveInstanceState
    ///////////////////////////////////////////////////////////////
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the shown month and the passcode state are saved; the grid itself is rebuilt from
        // these values.
        outState.putInt("myyear", myYear);
        outState.putInt("mymonth", myMonth);
        outState.putBoolean("statepass", passStart);
    }
    /////////////////////////////////////////////////////////////////////////
    ////onRestoreInstanceState
    ////////////////////////////////////////////////////////////////////
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which already built the current month, so the grid is rebuilt
        // for the saved month; onResume follows and builds it once more for the same month.
        myYear = savedInstanceState.getInt("myyear");
        myMonth = savedInstanceState.getInt("mymonth");
        FirstDayMontOfWeek(myYear, myMonth);
        passStart = savedInstanceState.getBoolean("statepass");

    }
    /**
     * passValue is set true just before the passcode dialog is cancelled after a correct entry or
     * a biometric success; the dialog's dismiss listener finishes the activity whenever it is
     * still false.
     */
    boolean passValue = false;



    /**
     * Asks for biometrics or, since device credentials are allowed, for the device PIN, pattern or
     * password. On success it marks the lock as passed and closes the dialog stored in dialog, so
     * it must only run while passDialog's dialog exists; its only caller is that dialog's neutral
     * button.
     */
    private void showBiometricPrompt() {
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric Authentication")
                .setDescription("Please authenticate with your biometrics to continue")
                .setDeviceCredentialAllowed(true)
                .build();

        BiometricPrompt biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Both flags are set before dialog.cancel() because cancelling fires the dismiss
                // listener, which finishes the activity if passValue is still false.
                passStart = true;
                passValue = true;
                dialog.cancel();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // A failed attempt only shows a toast and leaves the prompt open;
                // onAuthenticationError is not overridden, so closing the prompt returns to the
                // passcode dialog.
                Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_SHORT).show();
            }
        });

        biometricPrompt.authenticate(promptInfo);

    }

    ///////////////////////////////////////////////////////////////////
    //FirstDayMontOfWeek
    ///////////////////////////////////////////////////////////////////


    public void FirstDayMontOfWeek(int year, int xmonth) {
        // Rebuilds the whole grid for the given month. calendar is moved to day 1 of that month,
        // and dayNextMonth later reads the month length from this same object. Callers always pass
        // myYear and myMonth, and the helpers read those fields rather than these parameters.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, xmonth);
        // Day 1 is needed for the weekday lookup, and it also keeps a current day such as the 31st
        // from spilling into the following month once the month is changed.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // firstDayOfWeek becomes the 1-based column of day 1 in the chosen week order: a month
        // starting on a Friday gives 5 with Monday first and 6 with Sunday first.
        if (startWeek == 0) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                firstDayOfWeek = 1;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                firstDayOfWeek = 2;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                firstDayOfWeek = 3;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                firstDayOfWeek = 4;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                firstDayOfWeek = 5;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                firstDayOfWeek = 6;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                firstDayOfWeek = 7;
            }
        } else if (startWeek == 1) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                firstDayOfWeek = 1;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                firstDayOfWeek = 2;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                firstDayOfWeek = 3;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                firstDayOfWeek = 4;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                firstDayOfWeek = 5;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                firstDayOfWeek = 6;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                firstDayOfWeek = 7;
            }

        }
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
        selectedMonYearTextView.setText(sdf.format(calendar.getTime()));
        ////////////////////////////////////////////////////////////////////
//Weekday headers
        ArrayList<String> item = new ArrayList<String>();
        // The weekday header row comes first in the list. getView and the click listener treat
        // positions 0 to 6 as these headers, so each array is read as seven entries in the
        // matching week order.
        if (startWeek == 0) {
            item.addAll(Arrays.asList(getResources().getStringArray(R.array.start_monday)));
        } else if (startWeek == 1) {
            item.addAll(Arrays.asList(getResources().getStringArray(R.array.start_sunday)));
        }
        /////////////////////////////////////////
        //Show prev month Days in calendar
        dayPrevMonth();
        // dayPrevMonth has set prevDays to one less than the first leading date, and each pass
        // increments before adding. For March 2024 with Monday first, firstDayOfWeek is 5 and
        // February has 29 days, so prevDays starts at 25 and the loop adds 26, 27, 28 and 29.
        for (int i = 1; i < firstDayOfWeek; i++) {
            prevDays++;
            String tempstr = String.valueOf(prevDays);
            item.add(tempstr);
        }
        // countArrayPD and daysNumber both hold the index of day 1: 7 headers plus 4 leading days
        // gives 11 in the example.
        countArrayPD = item.size();
        daysNumber = item.size();
        //////////////////////////////////////////////////////////
        //Show Days in calendar without existing date in prev and next month
        for (int i = 0; i < maxDays; i++) {
            String tempstr = String.valueOf(i + 1);
            item.add(tempstr);
        }
        //////////////////////////////////////////////////////////////
        //Show next month Days in calendar
        dayNextMonth();
        // countArrayND is the index of the month's last day, taken before the trailing days are
        // added; in the example it is 11 + 31 - 1 = 41.
        countArrayND = item.size() - 1;
        // February 2023 with Monday first ends on a Tuesday, so countDayNextMonth is 5 and the
        // list ends with 1 to 5, filling the last row; a month whose last day falls in the last
        // column adds none.
        for (int i = 0; i < countDayNextMonth; i++) {
            String tempstr = String.valueOf(i + 1);
            item.add(tempstr);
        }
        ///////////////////////////////////////////
        //DBHelper
        DBHelper dbHelper = new DBHelper(this);
        // Every rebuild opens the database, copies the Date column of all tableCDN rows into
        // dbChangedDate and closes it; getView later compares each shown day against this list.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<String> dbChangedDate = new ArrayList<String>();
        // Sorting by Date only fixes the list order; getView scans the whole list for each cell,
        // so the order does not change which cells are marked.
        Cursor c = db.rawQuery("select * from tableCDN ORDER BY Date ASC ", null);
        if (c != null) {
            while (c.moveToNext()) {
                String getDate = c.getString(c.getColumnIndex("Date"));
                dbChangedDate.add(getDate);
            }
        }
        c.close();
        db.close();
        ////////////////////////////////////////////////////////
        //GRID
        //////////////////////////////////////////////
        countCicle = 0;
        // The adapter captures item, maxDays and dbChangedDate from this build, but reads
        // daysNumber, countArrayPD, countArrayND and myYear/myMonth from the fields. These stay in
        // step because every rebuild sets a new adapter right after updating them.
        gridview.setAdapter(new ArrayAdapter<String>(this, R.layout.grid_item, item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // getView restyles every cell from scratch, because recycled views keep the
                // colours and backgrounds of their previous position. Styling runs in layers, and
                // later steps override earlier ones: theme colour, header size, weekend red, note
                // marks, today, then the colour of neighbouring-month days.
                View view = super.getView(position, convertView, parent);
                TextView view1 = (TextView) view;
                ////////Properties//////////
                Calendar cal = Calendar.getInstance();//NOTE date for system
                int todayYear = cal.get(Calendar.YEAR);//NOTE year for system
                int todayMonth = cal.get(Calendar.MONTH);//NOTE month for system
                String todayDate = String.valueOf(cal.get(Calendar.DATE));//NOTE day for system
                /////////////////////////////////////////////////
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                view1.setLayoutParams(params);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();
                view1.setLayoutParams(layoutParams1);
                view1.setGravity(Gravity.CENTER);
                ///////////////////////////////////////////////////////////

                if (theme == R.style.AppThemeDark) {
                    // Each theme gets its own text colour, and with grid 0 a bordered background;
                    // with grid 1 no background is set here.
                    view1.setTextColor(Color.WHITE);
                    if (grid == 0) {
                        view1.setBackgroundResource(R.drawable.border_all);
                    }
                } else if (theme == R.style.AppTheme) {
                    view1.setTextColor(Color.BLACK);
                    if (grid == 0) {
                        view1.setBackgroundResource(R.drawable.border_all);
                    }

                } else if (theme == R.style.AppThemeBlue) {
                    view1.setTextColor(Color.parseColor("#02467C"));
                    if (grid == 0) {
                        view1.setBackgroundResource(R.drawable.border_blue);
                    }

                } else if (theme == R.style.AppThemePink) {
                    view1.setTextColor(Color.parseColor("#700228"));
                    if (grid == 0) {
                        view1.setBackgroundResource(R.drawable.border_pink);
                    }
                }

                // Header cells use 18 dip and day cells 16 dip; the today and neighbouring-month
                // steps below change this further.
                if (position < 7) {
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else {
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }

                if (startWeek == 0) {
                    // With Monday first, the listed positions are columns 5 and 6 of each
                    // seven-wide row, Saturday and Sunday, from the header row through position
                    // 41.
                    if (position == 5 || position == 6 || position == 12 ||
                            position == 13 || position == 19 || position == 20 ||
                            position == 26 || position == 27 || position == 33 ||
                            position == 34 || position == 40 || position == 41) {

                        view1.setTextColor(Color.RED);
                    }
                } else if (startWeek == 1) {
                    // With Sunday first, the listed positions are columns 0 and 6 of each row,
                    // Sunday and Saturday, through position 42.
                    if (position == 0 || position == 6 || position == 7 ||
                            position == 13 || position == 14 || position == 20 || position == 21 ||
                            position == 27 || position == 28 || position == 34 || position == 35 ||
                            position == 41 || position == 42) {

                        view1.setTextColor(Color.RED);
                    }
                }


                // From daysNumber on, countCicle turns the position into a day number: with
                // daysNumber 11, position 20 gives 20 - 11 + 1 = 10. Trailing positions give
                // values above maxDays, which the next three blocks skip.
                if (daysNumber == position || position > daysNumber) {
                    countCicle = position - daysNumber + 1;
                    if (countCicle <= maxDays) {
                        for (String daysDB : dbChangedDate) {
                            // A stored Date equal to any of these three label strings marks every
                            // day of the month; with grid 1 this case uses the task drawable,
                            // while the matches below use no_border_tak.
                            if (daysDB.equals("Daily") ||
                                    daysDB.equals("Täglich") ||
                                    daysDB.equals("Ежедневно")) {
                                if (theme == R.style.AppThemeDark) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.task);
                                    }
                                } else if (theme == R.style.AppTheme) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.task);
                                    }
                                } else if (theme == R.style.AppThemeBlue) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_blue_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.task);
                                    }
                                } else if (theme == R.style.AppThemePink) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_pink_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.task);
                                    }
                                }
                            }
                        }
                    }
                    if (countCicle <= maxDays) {
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(Calendar.YEAR, myYear);
                        cal2.set(Calendar.MONTH, myMonth);
                        cal2.set(Calendar.DAY_OF_MONTH, countCicle);
                        // The weekday name is formatted in the default locale, so a stored weekday
                        // label matches only when it is written as that locale formats it, and
                        // then it marks every such weekday of the shown month.
                        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
                        String formattedDate2 = sdf2.format(cal2.getTime());
                        for (String daysDB : dbChangedDate) {
                            if (daysDB.equals(formattedDate2)) {
                                if (theme == R.style.AppThemeDark) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                } else if (theme == R.style.AppTheme) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                } else if (theme == R.style.AppThemeBlue) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_blue_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                } else if (theme == R.style.AppThemePink) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_pink_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                }
                            }
                        }
                    }
                    if (countCicle <= maxDays) {
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(Calendar.YEAR, myYear);
                        cal2.set(Calendar.MONTH, myMonth);
                        cal2.set(Calendar.DAY_OF_MONTH, countCicle);
                        // Pattern "dd" gives a zero-padded day, so a stored "05" marks the 5th of
                        // every month, while a stored "5" matches no cell.
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
                        String formattedDate2 = sdf2.format(cal2.getTime());
                        for (String daysDB : dbChangedDate) {
                            if (daysDB.equals(formattedDate2)) {
                                if (theme == R.style.AppThemeDark) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                } else if (theme == R.style.AppTheme) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                } else if (theme == R.style.AppThemeBlue) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_blue_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                } else if (theme == R.style.AppThemePink) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_pink_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                }
                            }
                        }
                    }
                    if (countCicle <= maxDays) {
                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(Calendar.YEAR, myYear);
                        cal2.set(Calendar.MONTH, myMonth);
                        cal2.set(Calendar.DAY_OF_MONTH, countCicle);
                        // Pattern "MM/dd" marks the same day whatever year is shown; for example,
                        // a stored 03/10 marks 10 March in every year.
                        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");
                        String formattedDate2 = sdf2.format(cal2.getTime());
                        for (String daysDB : dbChangedDate) {
                            if (daysDB.equals(formattedDate2)) {
                                if (theme == R.style.AppThemeDark) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                } else if (theme == R.style.AppTheme) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                } else if (theme == R.style.AppThemeBlue) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_blue_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                } else if (theme == R.style.AppThemePink) {
                                    if (grid == 0) {
                                        view1.setBackgroundResource(R.drawable.border_pink_task);
                                    } else if (grid == 1) {
                                        view1.setBackgroundResource(R.drawable.no_border_tak);
                                    }
                                }
                            }
                        }
                    }
                    // The full yyyy/MM/dd form matches a single date. This block has no countCicle
                    // <= maxDays check, so for trailing cells the lenient calendar rolls past the
                    // end of the month: countCicle 32 in a 31-day March becomes 1 April, and a row
                    // on that date marks the trailing cell "1".
                    Calendar cal2 = Calendar.getInstance();
                    cal2.set(Calendar.YEAR, myYear);
                    cal2.set(Calendar.MONTH, myMonth);
                    cal2.set(Calendar.DAY_OF_MONTH, countCicle);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
                    String formattedDate2 = sdf2.format(cal2.getTime());
                    for (String daysDB : dbChangedDate) {
                        if (daysDB.equals(formattedDate2)) {
                            if (theme == R.style.AppThemeDark) {
                                if (grid == 0) {
                                    view1.setBackgroundResource(R.drawable.border_task);
                                } else if (grid == 1) {
                                    view1.setBackgroundResource(R.drawable.no_border_tak);
                                }
                            } else if (theme == R.style.AppTheme) {
                                if (grid == 0) {
                                    view1.setBackgroundResource(R.drawable.border_task);
                                } else if (grid == 1) {
                                    view1.setBackgroundResource(R.drawable.no_border_tak);
                                }
                            } else if (theme == R.style.AppThemeBlue) {
                                if (grid == 0) {
                                    view1.setBackgroundResource(R.drawable.border_blue_task);
                                } else if (grid == 1) {
                                    view1.setBackgroundResource(R.drawable.no_border_tak);
                                }
                            } else if (theme == R.style.AppThemePink) {
                                if (grid == 0) {
                                    view1.setBackgroundResource(R.drawable.border_pink_task);
                                } else if (grid == 1) {
                                    view1.setBackgroundResource(R.drawable.no_border_tak);
                                }
                            }
                        }
                    }
                }

                //////////////////////////////////
                //Highlight today
                String getTextName = view1.getText().toString();
                // Today is highlighted only while the shown month is the current one, and only
                // among this month's cells, so a leading or trailing cell with the same number is
                // not picked; border_today replaces any note background.
                if ((todayYear == myYear) & (todayMonth == myMonth)) {
                    if (position > countArrayPD - 1 && position < countArrayND + 1) {
                        if (todayDate.equals(getTextName)) {
                            view1.setTextColor(Color.WHITE);
                            view1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            view1.setBackgroundResource(R.drawable.border_today);
                        }
                    }
                }
                ///////////////////////////
                if (position > 6 && position < countArrayPD) {
                    // Leading days, positions 7 up to countArrayPD - 1, get a fixed colour (one
                    // for the dark theme, another for the rest) and shrink to 13 dip; this runs
                    // after the weekend step, so it overrides the red.
                    if (theme == R.style.AppThemeDark) {
                        view1.setTextColor(Color.parseColor("#5A5958"));
                    } else {
                        view1.setTextColor(Color.parseColor("#CBCAC9"));
                    }
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                ///////////////////////////
                if (position > countArrayND) {
                    // Trailing days after countArrayND get the same colour and size; a note
                    // background set by the yyyy/MM/dd block stays behind the recoloured text.
                    if (theme == R.style.AppThemeDark) {
                        view1.setTextColor(Color.parseColor("#5A5958"));
                    } else {
                        view1.setTextColor(Color.parseColor("#CBCAC9"));
                    }
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                // Bold sans serif is applied last, so it holds for headers, days and today alike.
                view1.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                return view1;
            }
        });
    }

    //////////////////////////////////////////////////////////
    //dayPrevMonth
    ////////////////////////////////////////////////////////
    public void dayPrevMonth() {

        // Sets prevDays to the previous month's length minus firstDayOfWeek plus 1, one less than
        // the first leading date, so firstDayOfWeek must already be computed. In January, myMonth
        // - 1 is -1, which the lenient calendar reads as December of the year before: for January
        // 2024 it measures the 31 days of December 2023.
        Calendar calDays = Calendar.getInstance();
        calDays.set(Calendar.YEAR, myYear);
        calDays.set(Calendar.DAY_OF_MONTH, 1);
        calDays.set(Calendar.MONTH, myMonth - 1);
        int prev_maxDays = calDays.getActualMaximum(Calendar.DAY_OF_MONTH);
        // With a 31-day previous month and firstDayOfWeek 1, prevDays is 31 and the leading loop
        // in FirstDayMontOfWeek adds nothing.
        prev_maxDays = prev_maxDays - firstDayOfWeek + 1;
        prevDays = prev_maxDays;
    }

    //////////////////////////////////////////////////////////
    //dayNextMonth
    ////////////////////////////////////////////////////////
    public void dayNextMonth() {
        // The month length comes from calendar, so this only works after FirstDayMontOfWeek has
        // moved it to the shown month; the last day is then set on a fresh instance from myYear
        // and myMonth.
        int next_maxDaysNew = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar calLastDay = Calendar.getInstance();
        calLastDay.set(Calendar.YEAR, myYear);
        calLastDay.set(Calendar.MONTH, myMonth);
        calLastDay.set(Calendar.DAY_OF_MONTH, next_maxDaysNew);
        // next_maxDays first holds the 1-based column of the last day in the chosen week order,
        // the same mapping used for firstDayOfWeek.
        int next_maxDays = 0;
        if (startWeek == 0) {
            if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                next_maxDays = 1;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                next_maxDays = 2;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                next_maxDays = 3;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                next_maxDays = 4;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                next_maxDays = 5;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                next_maxDays = 6;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                next_maxDays = 7;
            }
        } else if (startWeek == 1) {
            if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                next_maxDays = 1;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                next_maxDays = 2;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                next_maxDays = 3;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                next_maxDays = 4;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                next_maxDays = 5;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                next_maxDays = 6;
            } else if (calLastDay.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                next_maxDays = 7;
            }
        }
        // 7 minus that column is the number of next-month days that fill out the final row: a last
        // day in column 2 leaves 5, and one in column 7 leaves 0.
        next_maxDays = 7 - next_maxDays;
        countDayNextMonth = next_maxDays;
    }
    //////////////////////////
    // onClickLeft
    //////////////////////////////

    public void onClickLeft(View v) {
        // Going back from January (0) wraps to December (11) of the previous year before the
        // rebuild.
        myMonth--;
        if (myMonth < 0) {
            myYear--;
            myMonth = 11;
        }
        FirstDayMontOfWeek(myYear, myMonth);
    }
    //////////////////////////
    // onClickRight
    //////////////////////////////

    public void onClickRight(View v) {
        // Going forward from December wraps to January (0) of the next year; months are 0-based as
        // in Calendar.
        myMonth++;
        if (myMonth == 12) {
            myYear++;
            myMonth = 0;
        }
        FirstDayMontOfWeek(myYear, myMonth);
    }
    //////////////////////////
    // onClickToday
    //////////////////////////////

    public void onClickToday(View v) {
        // calendar is replaced so that its fields reflect the current moment before the year and
        // month are read from it.
        calendar = Calendar.getInstance();
        myYear = calendar.get(Calendar.YEAR);
        myMonth = calendar.get(Calendar.MONTH);
        FirstDayMontOfWeek(myYear, myMonth);
    }

    //////////////////////////////////////////////////
    //ACTION BAR
    //////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only inflates the menu; onPrepareOptionsMenu then sets item visibility and check marks
        // from the fields.
        getMenuInflater().inflate(R.menu.menu, menu);

        return true;
    }
    ///onPrepareOptionsMenu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two passcode items stays visible: create when the stored value is
        // empty, and delete when a passcode exists.
        String password = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("pass", "");
        if (password.length() == 0) {
            MenuItem deletePass = menu.findItem(R.id.delete_pass);
            deletePass.setVisible(false);
            MenuItemCompat.setShowAsAction(deletePass, MenuItem.SHOW_AS_ACTION_ALWAYS);

        } else if (password.length() > 0) {
            MenuItem createPass = menu.findItem(R.id.create_pass);
            createPass.setVisible(false);
            MenuItemCompat.setShowAsAction(createPass, MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
        if (startWeek == 0) {
            menu.findItem(R.id.start_monday).setChecked(true);

        } else if (startWeek == 1) {
            menu.findItem(R.id.start_sunday).setChecked(true);
        }

        if (dateFormat == 0) {
            menu.findItem(R.id.format_date_one).setChecked(true);

        } else if (dateFormat == 1) {
            menu.findItem(R.id.format_date_two).setChecked(true);

        } else if (dateFormat == 2) {
            menu.findItem(R.id.format_date_three).setChecked(true);

        }

        // The grid item is checked for bordered cells (grid 0) and left unchecked for grid 1.
        if (grid == 0) {
            menu.findItem(R.id.grid).setChecked(true);
        }

        // An unknown stored theme id falls back to checking the default theme item.
        if (theme == R.style.AppTheme) {
            menu.findItem(R.id.theme_default).setChecked(true);
        } else if (theme == R.style.AppThemeDark) {
            menu.findItem(R.id.theme_dark).setChecked(true);
        } else if (theme == R.style.AppThemeBlue) {
            menu.findItem(R.id.theme_blue).setChecked(true);
        } else if (theme == R.style.AppThemePink) {
            menu.findItem(R.id.theme_pink).setChecked(true);
        } else{
            menu.findItem(R.id.theme_default).setChecked(true);
        }
/*
 * to make the menu item checked
 */
        invalidateOptionsMenu();
        return true;
    }

    //onOptionsItemSelected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.viewsall: {
                Intent intent = new Intent(this, LW.class);
                startActivity(intent);
                return true;
            }
            case R.id.rateit: {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.calendardiarynotes");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
            case R.id.start_monday: {

                // Changes to the week start and date format save the choice, then finish this
                // activity and start a new one, so onCreate reads all preferences again. apply
                // updates the in-memory preferences at once, so the new instance sees the new
                // value.
                startWeek = 0;
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("startWeek", startWeek);
                editor.apply();
                finish();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.start_sunday: {

                startWeek = 1;
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("startWeek", startWeek);
                editor.apply();
                finish();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.format_date_one: {

                dateFormat = 0;
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("dateFormat", dateFormat);
                editor.apply();
                finish();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.format_date_two: {
                dateFormat = 1;
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("dateFormat", dateFormat);
                editor.apply();
                finish();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.format_date_three: {
                dateFormat = 2;
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("dateFormat", dateFormat);
                editor.apply();
                finish();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.grid: {
                // The grid item toggles between 0 and 1, then recreates the activity so the
                // adapter restyles every cell with the new value.
                if (grid == 0) {
                    grid = 1;
                } else if (grid == 1) {
                    grid = 0;
                }
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("GRID", grid);
                editor.apply();
                recreate();
                return true;
            }
            case R.id.theme_default: {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Themes are stored as the style resource id that onCreate passes to setTheme;
                // recreate runs onCreate again with it.
                editor.putInt("THEME", R.style.AppTheme);
                editor.apply();
                recreate();
                return true;
            }
            case R.id.theme_blue: {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("THEME", R.style.AppThemeBlue);
                editor.apply();
                recreate();
                return true;
            }
            case R.id.theme_dark: {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("THEME", R.style.AppThemeDark);
                editor.apply();
                recreate();
                return true;
            }
            case R.id.theme_pink: {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("THEME", R.style.AppThemePink);
                editor.apply();
                recreate();
                return true;
            }

            case R.id.search: {
                Intent intent = new Intent(this, SearchActivity.class);
                // SINGLE_TOP means an instance of the search screen already on top receives the
                // intent instead of a new one being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return true;
            }
            case R.id.create_pass: {
                createPassword();
                return true;
            }
            case R.id.delete_pass: {
                deletePassword();
                return true;
            }
            case R.id.help: {
                Intent intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.visit_site: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.calendarapps.example"));
                startActivity(intent);
                return true;
            }
            case R.id.about: {
                TextView msg = new TextView(this);
                msg.setText(R.string.urlEmail);
                msg.setGravity(Gravity.CENTER);
                msg.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog is created from the builder and configured directly, so its button
                // can be reached after show().
                final AlertDialog alertDialog = builder.create();
                alertDialog.setTitle(R.string.app_version);
                alertDialog.setView(msg);
                alertDialog.setIcon(R.mipmap.ic_launcher);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                // The positive button exists only after show(), so its layout params are replaced
                // afterwards to stretch it to full width with centred gravity.
                final LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                positiveButtonLL.gravity = Gravity.CENTER;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(positiveButtonLL);

                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
// CREATE PASSWORD
public void createPassword() {
    // Collects a new passcode twice in the password layout. The "Ok" action is the negative
    // button; its real listener is attached after show() through getButton, which returns the
    // button only once the dialog is shown.
    AlertDialog.Builder alert = new AlertDialog.Builder(this);
    alert.setTitle(R.string.item_createpass);
    LayoutInflater inflater = LayoutInflater.from(this);
    View v = inflater.inflate(R.layout.password, null);
    final EditText inputPass1 = v.findViewById(R.id.editText);
    final EditText inputPass2 = v.findViewById(R.id.editText2);
    alert.setView(v);
    alert.setPositiveButton(R.string.item_cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    });
    alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // Handled after show() so the dialog stays open on invalid input
        }
    });
    final AlertDialog dialog = alert.create();
    dialog.show();
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v1) {
            String inputString1 = inputPass1.getText().toString();
            String inputString2 = inputPass2.getText().toString();
            // Both fields must be non-empty and equal, and then the text is saved under "pass",
            // the key that onCreate, passDialog and deletePassword read. Otherwise the first
            // failing check picks the toast: empty first field, then empty second field, then
            // mismatch.
            if (inputString1.length() > 0 && inputString2.length() > 0 && inputString1.equals(inputString2)) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                editor.putString("pass", inputString1);
                editor.apply();
                dialog.cancel();
                Toast.makeText(getApplicationContext(), R.string.item_passcreatED, Toast.LENGTH_SHORT).show();
            } else if (inputString1.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.item_enterpass, Toast.LENGTH_SHORT).show();
            } else if (inputString2.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.item_confirm, Toast.LENGTH_SHORT).show();
            } else if (!inputString1.equals(inputString2)) {
                Toast.makeText(getApplicationContext(), R.string.item_passnesovp, Toast.LENGTH_SHORT).show();
            }
        }
    });
}

    ///DELETE PASSWORD
    public void deletePassword() {
        // Removing the passcode requires typing the current one; on success an empty string is
        // written under "pass", which every reader in this class treats as no passcode.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.item_deletepass);
        final EditText inputPass = new EditText(this);
        inputPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputPass.setHint(R.string.item_password);
        alert.setView(inputPass);
        alert.setPositiveButton(R.string.item_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Handled after show() so the dialog stays open on invalid input
            }
        });
        final AlertDialog dialog = alert.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                String inputString = inputPass.getText().toString();
                String password = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("pass", "");
                // An empty entry never matches, because the first condition requires text, so it
                // falls through to the enter-passcode toast.
                if (inputString.length() > 0 && inputString.equals(password)) {
                    dialog.cancel();
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                    editor.putString("pass", "");
                    editor.apply();
                    Toast.makeText(getApplicationContext(), R.string.item_passremoved, Toast.LENGTH_SHORT).show();
                } else if (inputString.length() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.item_enterpass, Toast.LENGTH_SHORT).show();
                } else if (!inputString.equals(password)) {
                    Toast.makeText(getApplicationContext(), R.string.item_passincorect, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //PASSDIALOG
    public void passDialog() {
        // Locks the screen behind a dialog until the stored passcode or biometrics succeed. Cancel
        // finishes the activity directly, and the dismiss listener finishes it after any other
        // dismissal without success.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.item_enterpass);
        final EditText inputPass = new EditText(this);
        inputPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setView(inputPass);
        alert.setPositiveButton(R.string.item_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
               }
        });
        alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Handled after show() so the dialog stays open on invalid input
            }
        });
        alert.setNeutralButton(R.string.item_biometrics, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Handled after show() by the biometric prompt
            }
        });
        // This listener also runs for dismissals such as the back key, so every dismissal that
        // happens while passValue is false ends the activity.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!passValue) {
                    finish();
                }
            }
        });
        // The dialog goes into the dialog field because showBiometricPrompt cancels it from its
        // callback.
        dialog = alert.create();
        // A dim amount of 1.0 fully dims the calendar behind the dialog while it is locked.
        dialog.getWindow().setDimAmount(1.0f);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                String inputString = inputPass.getText().toString();
                if (inputString.length() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.item_enterpass, Toast.LENGTH_SHORT).show();
                } else if (inputString.length() > 0) {
                    String password = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("pass", "");
                    // The stored value is read again on each press and must be non-empty; a match
                    // sets passValue before cancel() for the same reason as in
                    // showBiometricPrompt.
                    if (password.length() > 0 && password.equals(inputString)) {
                        passValue=true;
                        passStart = true;
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.item_passincorect, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The neutral button opens the biometric prompt without closing this dialog, so the
        // passcode field is still there if the prompt is closed.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBiometricPrompt();
            }
        });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops the self-reposting clock runnable; without this the handler
        // would keep running it and holding this activity after destruction.
        timeHandler.removeCallbacksAndMessages(null);
    }
}
