/*
 * Shows the notes for one selected day in a list, combining rows stored for that exact date with
 * rows marked as repeating daily, weekly, monthly or yearly. Each row lets the user copy, delete,
 * share, edit, turn into a QR code or speak its note. onCreate reads the theme and font size
 * preferences and the date passed in, opens the database and calls zagrLW; onResume calls it again
 * so changes made in other screens appear on return. zagrLW builds a MergeCursor over seven
 * queries for MySimpleCursorAdapter, whose row buttons write the tapped note into shared fields
 * that alertDelete and the speech callback read later.
 */
package com.zenmeria.calendardiarynotes;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Started with "date" and "time" extras. Only the date drives the queries, and it must follow
 * yyyy/MM/dd for the weekly, monthly and yearly lookups in zagrLW to find matches.
 */
public class LWsort extends AppCompatActivity {

	//goole ads
	AdView mAdView;
	/**
	 * Style resource id read from the THEME preference. The adapter compares it with four app
	 * themes to choose the color of the first text line.
	 */
	int theme;
	DBHelper dbHelper;
	SQLiteDatabase dataBase;
	SimpleCursorAdapter scAdapter;
	Cursor cursor;
	ListView lvDB;
	/**
	 * _id of the note whose delete button was pressed last; the OK handler in alertDelete removes
	 * exactly this row.
	 */
	long idd;
	TextView header;
	/**
	 * List scroll state saved before a delete, edit or QR action, and restored by zagrLW after it
	 * sets the new adapter.
	 */
	Parcelable state = null;
	/**
	 * Scratch fields filled by the row buttons from the tapped note. strDataMes joins date, time
	 * and message on separate lines for the delete dialog, and selWeek holds the weekday name
	 * computed in zagrLW.
	 */
	String strMessage, selectedTime, selectedDate, strDataMes, strDate, strTime, selWeek;
	/**
	 * One speech engine shared by all rows; it is shut down before a new one is made, and again in
	 * onPause and onDestroy.
	 */
	TextToSpeech tts = null;
	/**
	 * Text size in sp from the FONTSIZE preference, 16 when unset; the menu writes only 16, 18 or
	 * 20.
	 */
	int intFontSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that the inflated views
		// pick it up.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LWsort.this);
		theme= prefs.getInt("THEME", R.style.AppTheme);
		setTheme(theme);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_l_wsort);

		//prefs font onCreate
		SharedPreferences prefsFONTSIZE = PreferenceManager.getDefaultSharedPreferences(LWsort.this);
		intFontSize = prefsFONTSIZE.getInt("FONTSIZE", 16);

		//VARIABLES
		Intent intent=getIntent();
		// Expected as yyyy/MM/dd. It feeds every query in zagrLW and is passed on unchanged to Add
		// and TalkActivity.
		selectedDate=intent.getStringExtra("date"); //selectedDate
		selectedTime=intent.getStringExtra("time"); //selectedTime
		lvDB=findViewById(R.id.listViewDB);
		header = findViewById(R.id.header);
		// ORs in the underline flag so the header's other paint flags are kept.
		header.setPaintFlags( header.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		//WRITING DB
		dbHelper=new DBHelper(this);
		// One writable handle is kept for the activity's lifetime and serves both the list queries
		// and the deletes.
		dataBase = dbHelper.getWritableDatabase();
		//SHOW DB
		zagrLW();
		lvDB.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		//BUTTON FAB NEW NOTE
		FloatingActionButton fabmy = findViewById(R.id.fab);
		fabmy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//CREATE TIME NOW
				Calendar c = Calendar.getInstance();
				// The new note keeps the selected date but takes the current clock time, as
				// 24-hour time followed by the AM/PM marker.
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss a");
				String formattedDate = df.format(c.getTime());
				//OPEN ADD
				finish();
				// This screen finishes before Add starts, so it is not left on the back stack
				// behind Add.
				Intent intent = new Intent(LWsort.this, Add.class);
				intent.putExtra("date", selectedDate);
				intent.putExtra("time", formattedDate);
				startActivity(intent);
			}
		});
		//BTN FAB TALK
		FloatingActionButton fabtalk = findViewById(R.id.fabtalk);
		fabtalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//CREATE TIME NOW
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss a");
				String formattedDate = df.format(c.getTime());
				//OPEN TALK
				finish();
				// Same hand-off as the new-note button, but to TalkActivity.
				Intent intent = new Intent(LWsort.this, TalkActivity.class);
				intent.putExtra("date", selectedDate);
				intent.putExtra("time", formattedDate);
				startActivity(intent);
			}
		});

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		mAdView = findViewById(R.id.adView);

		//BANER ADRESS
		AdRequest adRequest= new AdRequest.Builder().build();

		// The banner request is sent right away; the initialization callback above is empty and is
		// not waited on.
		mAdView.loadAd(adRequest);
	}

	@Override
	public void onResume() {
		super.onResume();

		//show DB
		zagrLW();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu_lw_sort, menu);
		invalidateOptionsMenu();
		return true;
	}

	//options menu create
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		//checked default font menu
		if (intFontSize==18){menu.findItem(R.id.font_18).setChecked(true);}
		else if (intFontSize==20){menu.findItem(R.id.font_20).setChecked(true);}
		else menu.findItem(R.id.font_default).setChecked(true);

		invalidateOptionsMenu();
		return true;
	}

	// Handle action bar item clicks here.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Respond to item selection
		switch (itemId) {
			case R.id.deleteall:
				alertDeleteAll();
				return true;

			// Each font item stores its size in FONTSIZE and recreates the activity. onCreate then
			// reads the new value, and onPrepareOptionsMenu ticks 18 or 20, treating any other
			// size as the default.
			case R.id.font_default:
				SharedPreferences prefsdefaultfont = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor updateddefaultprefs = prefsdefaultfont.edit();
				updateddefaultprefs.putInt("FONTSIZE", 16);
				updateddefaultprefs.apply();
				recreate();
				return true;
			case R.id.font_18:
				SharedPreferences prefs18font = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor updateds18prefs = prefs18font.edit();
				updateds18prefs.putInt("FONTSIZE", 18);
				updateds18prefs.apply();
				recreate();
				return true;
			case R.id.font_20:
				SharedPreferences prefs20font = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor updateds20prefs = prefs20font.edit();
				updateds20prefs.putInt("FONTSIZE", 20);
				updateds20prefs.apply();
				recreate();
				return true;

			//info create
			case R.id.help:
				startActivity(new Intent(this, HelpActivity.class));
				return true;
			case R.id.visit_site:
				// The site address comes from a string resource and opens in whatever app handles
				// a view intent.
				String url = getString(R.string.item_urlsite);
				Intent intenturl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intenturl);
				return true;
			case R.id.rateit:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.calendardiarynotes")));
				return true;
			case R.id.item_menu_about:
				// LinkMovementMethod makes links in the about string tappable inside the dialog.
				TextView about = new TextView(this);
				about.setText(R.string.urlEmail);
				about.setGravity(Gravity.CENTER);
				about.setMovementMethod(LinkMovementMethod.getInstance()); //checking links(AutoLink)
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(R.string.app_version);
				alertDialog.setView(about);
				alertDialog.setIcon(R.mipmap.ic_launcher);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
				// The dialog's button only exists after show(), so its layout params are replaced
				// afterwards to stretch it across the dialog and center it.
				LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				positiveButtonLL.gravity = Gravity.CENTER;
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(positiveButtonLL);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
	//DELETE SELECTED item
	public void alertDelete(){
		// Confirms deletion of the row in idd and shows strDataMes. OK is wired to the negative
		// button and Cancel to the positive one.
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.item_deletesel)
				.setMessage(strDataMes)
				.setIcon(R.mipmap.ic_launcher)
				.setCancelable(false)
				.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Deletes by primary key; zagrLW then rebuilds the cursor and
								// adapter so both the list and the header count drop the row.
								dataBase.delete("tableCDN", "_id=?", new String[] {Long.toString(idd)});
								strMessage= null;
								lvDB.setSelector(getResources().getDrawable(R.drawable.listview_transparent));
								zagrLW();
								scAdapter.notifyDataSetChanged();
								lvDB.invalidateViews();
							}
						})
				.setPositiveButton(R.string.item_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								strMessage= null;
								// Both outcomes reset the list selector to the transparent
								// drawable.
								lvDB.setSelector(getResources().getDrawable(R.drawable.listview_transparent));
							}
						});
		AlertDialog adc = adb.create();
		adc.show();
	}

	//ViewHolder list
	private class ViewHolder{
		ImageView editButton;
		ImageView recyclerButton;
		ImageView addCPButton;
		ImageView shareButton;
		ImageView qrcodeButton;
		ImageView speakButton;
	}

	/**
	 * Keeps its own reference to the merged cursor, because every click listener must move that
	 * shared cursor back to its own row before reading columns.
	 */
	public class MySimpleCursorAdapter extends SimpleCursorAdapter {
		public Cursor cur;
		public Context context;

		public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			cur=c;
			this.context=context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			//move to right position
			final ViewHolder holder;//use Viewholder
			View view = convertView;
			// All rows share one cursor, so it is moved to this position before bindView copies
			// Date, Time and Message into the three text views.
			cur.moveToPosition(position); //START FROM ZERO
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				//get layout
				view = inflater.inflate(R.layout.item, parent, false);
				holder = new ViewHolder();
				holder.addCPButton = view.findViewById(R.id.addcp);
				holder.recyclerButton = view.findViewById(R.id.recbutton); //remove
				holder.shareButton = view.findViewById(R.id.sharebutton);
				holder.editButton = view.findViewById(R.id.editbutton);
				holder.qrcodeButton = view.findViewById(R.id.qrcodebutton);
				holder.speakButton = view.findViewById(R.id.speakbutton);

				/*change color theme*/
				if (theme == R.style.AppThemeDark) {
					TextView textView1 = view.findViewById(R.id.tvText1);
					textView1.setTextColor(Color.WHITE);
					textView1.setTextSize(intFontSize);
				}
				else if (theme == R.style.AppTheme) {
					TextView textView1 = view.findViewById(R.id.tvText1);
					textView1.setTextColor(Color.BLACK);
					textView1.setTextSize(intFontSize);
				}
				else if (theme == R.style.AppThemeBlue) {
					TextView textView1 = view.findViewById(R.id.tvText1);
					textView1.setTextColor(Color.parseColor("#02467C"));
					textView1.setTextSize(intFontSize);
				}
				else if (theme == R.style.AppThemePink) {
					TextView textView1 = view.findViewById(R.id.tvText1);
					textView1.setTextColor(Color.parseColor("#700228"));
					textView1.setTextSize(intFontSize);
				}

			//fontsize set
				TextView textView2 = view.findViewById(R.id.tvText2);
				textView2.setTextSize(intFontSize);

				TextView textView3 = view.findViewById(R.id.tvText3);
				textView3.setTextSize(intFontSize);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// bindView fills tvText1 to tvText3 from the Date, Time and Message columns of the
			// current cursor row, as mapped by the from and to arrays in zagrLW.
			bindView(view, context, cur);

			//buttons ClickListener
			//add CP
			holder.addCPButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
					holder.addCPButton.startAnimation(animation);
					cur.moveToPosition(position);
					// Column 3 is read as the message; the other handlers read columns 1 and 2 as
					// date and time.
					strMessage = cur.getString(3); //message
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("text_to_be_copied", strMessage);
					clipboard.setPrimaryClip(clip);
					Toast.makeText(getApplicationContext(), getString(R.string.item_copytoccp) + strMessage, Toast.LENGTH_SHORT).show();
				}
			});
			//delete note
			holder.recyclerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
					holder.recyclerButton.startAnimation(animation);
					cur.moveToPosition(position);
					// getItemId returns the row's _id from the merged cursor, and that value
					// becomes the key alertDelete removes.
					idd = getItemId(position);
					strDate = cur.getString(1); //date
					strTime = cur.getString(2); //time
					strMessage = cur.getString(3); //message
					strDataMes = strDate+"\n"+strTime+"\n"+strMessage; //string for info message delete selected
					//remember scroll
					state = lvDB.onSaveInstanceState();
					alertDelete();
				}
			});
			//share
			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
					holder.shareButton.startAnimation(animation);
					cur.moveToPosition(position);
					strMessage = cur.getString(3); //message
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, strMessage);
					intent.setType("text/plain");
					startActivity(intent);
				}
			});
			//edit
			holder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
					holder.editButton.startAnimation(animation);
					cur.moveToPosition(position);
					// The edit screen gets the row's _id, so it can update this exact note.
					long id = getItemId(position); //id
					strDate = cur.getString(1); //date
					strTime = cur.getString(2); //time
					strMessage = cur.getString(3); //message
					strDataMes = strDate+"\n"+strTime+"\n"+strMessage; //string for info message delete selected
					//remember last scroll
					state = lvDB.onSaveInstanceState();
					Intent intent = new Intent(LWsort.this, EditActivity.class);
					intent.putExtra("dateEdit", strDate); //date
					intent.putExtra("timeEdit", strTime); //time
					intent.putExtra("messageEdit", strMessage); //message
					intent.putExtra("id", id); //ID
					startActivity(intent);
				}
			});
			//QRcode generetor
			holder.qrcodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
					holder.qrcodeButton.startAnimation(animation);
					cur.moveToPosition(position);
					strMessage = cur.getString(3); //message
					//remember last scroll
					state = lvDB.onSaveInstanceState();
					//OPEN QRcodeGEN
					Intent intent = new Intent(LWsort.this, QrGenActivity.class);
					// The message is handed over under the same "messageEdit" key the edit screen
					// uses.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("messageEdit", strMessage); //message
					startActivity(intent);
				}
			});
			//speak
			holder.speakButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
					holder.speakButton.startAnimation(animation);
					cur.moveToPosition(position);
					strMessage = cur.getString(3); //message
					// An engine left from an earlier tap is stopped and released before a new one
					// is built, so only one speaks at a time.
					if (tts != null) {
						tts.stop();
						tts.shutdown();
					}
					tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
								@Override
								public void onInit(int status) {
									// onInit runs later, so it speaks whatever strMessage holds at
									// that moment, in the device's default locale. Any other
									// status shows a toast instead.
									if(status == TextToSpeech.SUCCESS){
										tts.setLanguage(Locale.getDefault());
										tts.speak(strMessage, TextToSpeech.QUEUE_FLUSH, null);
									}else
										Toast.makeText(getApplicationContext(),
												"Can't initialize TextToSpeech",
												Toast.LENGTH_SHORT).show();
								}
							});
				}
			});
			return view;
		}
	}

	//Load lv
	public void zagrLW(){
		// массив имен атрибутов, из которых будут читаться данные
		String[] from = new String[] { "Date", "Time", "Message" };
		// массив ID View-компонентов, в которые будут вставлять данные
		int[] to = new int[] { R.id.tvText1, R.id.tvText2, R.id.tvText3 };
		// Closes the previous merged cursor, which also closes its seven sub-cursors, before
		// replacing it. On the first call scAdapter is null and nothing is closed.
		if (scAdapter != null) scAdapter.getCursor().close();
		//READ BASE DESC
		cursor = dataBase.rawQuery("SELECT * FROM tableCDN WHERE Date LIKE ? ", new String[]{selectedDate}); // SELECTED DATE

		//FOR EVERY DAY
		Cursor cursorEveryDayEN = dataBase.rawQuery("SELECT * FROM tableCDN WHERE Date LIKE ? ", new String[]{"Daily"});
		// Daily notes are matched by three localized words, each queried on its own. No pattern
		// contains a wildcard, so each LIKE matches whole values, ignoring case for ASCII letters.
		Cursor cursorEveryDayDE = dataBase.rawQuery("SELECT * FROM tableCDN WHERE Date LIKE ? ", new String[]{"Täglich"});
		Cursor cursorEveryDayRU = dataBase.rawQuery("SELECT * FROM tableCDN WHERE Date LIKE ? ", new String[]{"Ежедневно"});

		//FOR EVERY WEEK
		try {
			// selectedDate is parsed as yyyy/MM/dd, and EEEE turns it into the full weekday name
			// in the default locale. If parsing fails, the stack trace is printed and selWeek
			// keeps its previous value, which is null on the first load.
			SimpleDateFormat theDate = new SimpleDateFormat("yyyy/MM/dd");
			Date date = theDate.parse(selectedDate);
			//Here I set pattern as "EEEE" , it will return the day, to get the day form date
			SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
			//Get the day
			selWeek = simpleDateformat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//FOR EVERY WEEK
		Cursor cursorEveryWeek = dataBase.rawQuery("SELECT * FROM tableCDN WHERE Date LIKE ? ", new String[]{selWeek});

		//FOR EVERY MONTH
		StringBuffer sb = new StringBuffer(selectedDate);
		// Removing the first eight characters (four for the year, a slash, two for the month and a
		// slash) leaves the two-digit day, which is matched against monthly notes.
		sb.delete(0, 8);
		String everyMonth = sb.toString();
		Cursor cursorEveryMonth = dataBase.rawQuery("SELECT * FROM tableCDN WHERE Date LIKE ? ", new String[]{everyMonth});

		//FOR EVERY YEAR
		StringBuffer sbY = new StringBuffer(selectedDate);
		// Removing the first five characters (the year and its slash) leaves MM/dd, which is
		// matched against yearly notes.
		sbY.delete(0, 5);
		String everyYear = sbY.toString();
		Cursor cursorEveryYear = dataBase.rawQuery("SELECT * FROM tableCDN WHERE Date LIKE ? ", new String[]{everyYear});

		// READ ALL: EVERY DAY + EVERY WEEK + EVERY MONTH + EVERY YEAR + SELECTED DATE
		// we create a series of cursors using MergeCursor
		MergeCursor mergeCursor = new MergeCursor(new Cursor[]{cursorEveryDayEN, cursorEveryDayDE, cursorEveryDayRU, cursorEveryWeek, cursorEveryMonth, cursorEveryYear, cursor });

		// The merge order fixes the list order: daily entries in the three spellings, then weekly,
		// monthly and yearly ones, and last the notes stored for the selected date.
		scAdapter= new MySimpleCursorAdapter(this, R.layout.item, mergeCursor, from, to);

		// показываем список
		lvDB.setAdapter(scAdapter);
		// Reapplies the scroll state saved by a row button, so the rebuilt list opens where the
		// user was.
		if (state != null) lvDB.onRestoreInstanceState(state);

		//zagol
		String allNotes = getString(R.string.item_alltasks);

		//total counts notes to header
		int totalCount = cursor.getCount() + cursorEveryDayEN.getCount() + cursorEveryDayDE.getCount() + cursorEveryDayRU.getCount() + cursorEveryWeek.getCount() + cursorEveryMonth.getCount() + cursorEveryYear.getCount();
		// The header shows the sum of all seven query counts, which equals the number of rows in
		// the merged cursor.
		header.setText(allNotes + " " + String.valueOf(totalCount));

		//make ANIM get list view
		LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.list_layout_controller);
		// Sets the layout animation that runs when the list lays out its rows.
		lvDB.setLayoutAnimation(controller);
	}

	//DELETE ALL
	public void alertDeleteAll(){
		// Deletes only rows whose Date equals selectedDate exactly, so daily, weekly, monthly and
		// yearly entries remain. The count in the dialog also comes from the selected-date cursor
		// alone.
		String allNotes = getString(R.string.item_alltasks);
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.item_deleteall)
				.setMessage(allNotes + " " + String.valueOf(cursor.getCount()))
				.setIcon(R.mipmap.ic_launcher)
				.setCancelable(false)
				.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dataBase.delete("tableCDN", "Date=?", new String[] {selectedDate});
								zagrLW();
								scAdapter.notifyDataSetChanged();
								lvDB.invalidateViews();
							}
						})
				.setPositiveButton(R.string.item_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog adc = adb.create();
		adc.show();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Back closes this screen and explicitly starts MainActivity with the new-task flag.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		// Speech stops when the screen is paused. The field still points at the released engine
		// until the speak button replaces it.
		super.onPause();
		//stop tts
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//stop tts
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}
}
