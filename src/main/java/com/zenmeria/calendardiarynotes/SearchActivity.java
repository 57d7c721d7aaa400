/*
 * Shows every row of tableCDN, newest Date first, and narrows the list to rows whose Message
 * contains the text typed in the search field. Each keystroke calls the adapter's filter, and its
 * FilterQueryProvider runs a fresh query that the adapter swaps in. MySimpleCursorAdapter binds
 * Date, Time and Message into each row and attaches copy, delete, share, edit, QR and speak
 * buttons. Those handlers write the chosen row's id and text into shared activity fields, which
 * alertDelete and the text-to-speech callback read later. One writable database stays open from
 * onCreate to onDestroy, and the activity also loads an adaptive banner ad and builds an options
 * menu.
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
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Locale;

public class SearchActivity extends AppCompatActivity {

    /**
     * Caches the six button views of one inflated row and is stored as that row's tag, so a
     * recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView addCPButton;
        ImageView recyclerButton;
        ImageView shareButton;
        ImageView editButton;
        ImageView qrcodeButton;
        ImageView speakButton;
    }

    /**
     * mAdView is the container from the layout; adView is the banner created in code and added
     * inside it.
     */
    AdView mAdView, adView;
    Cursor cursor;
    SimpleCursorAdapter scAdapter;
    SQLiteDatabase dataBase;
    EditText editText;
    DBHelper dbHelper;
    /**
     * Style resource id read from preferences; getView reuses it to choose the colour of the first
     * text field.
     */
    int theme;
    /**
     * Scratch values set by the row buttons: strMessage is also read by the text-to-speech
     * callback and the delete dialog buttons, and strDataMes is the body of the delete dialog.
     */
    String strMessage, strDate, strTime, strDataMes;
    ListView lvSearch;
    TextToSpeech tts;
    Parcelable state = null;
    /**
     * _id of the row picked for deletion; the delete button sets it before alertDelete runs, and
     * the dialog's OK handler reads it.
     */
    long idd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme must be applied before super.onCreate and setContentView so the layout
        // inflates with it; AppTheme is used when no value has been stored.
        theme = prefs.getInt("THEME", R.style.AppTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        editText = findViewById(R.id.edit_text);
        lvSearch = findViewById(R.id.listView_Search);

        dbHelper = new DBHelper(this);
        dataBase = dbHelper.getWritableDatabase();
        lvSearch.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // создаем курсор
        cursor = dataBase.rawQuery("SELECT * FROM tableCDN ORDER BY Date DESC", null);

        // формируем столбцы сопоставления
        String[] from = new String[] {"Date", "Time", "Message"};
        // Pairs with from by index: Date goes to tvText1, Time to tvText2 and Message to tvText3.
        int[] to = new int[] {R.id.tvText1, R.id.tvText2, R.id.tvText3};

        // The adapter takes ownership of the cursor; onDestroy closes whichever cursor the adapter
        // holds at that point.
        scAdapter = new MySimpleCursorAdapter(this, R.layout.item, cursor, from, to);

        lvSearch.setAdapter(scAdapter);

        // анимация listView
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this,R.anim.list_layout_controller);
        lvSearch.setLayoutAnimation(controller);

        // установка режима фильтрации
        lvSearch.setTextFilterEnabled(true);

        // добавляем текстовый листенер
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // когда менятеся текст фильтруем адаптер
                scAdapter.getFilter().filter(s.toString());
                scAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // когда менятеся текст фильтруем адаптер
                scAdapter.getFilter().filter(s.toString());
                scAdapter.notifyDataSetChanged();
            }

        });

        // добавляем фильтр для адаптера
        scAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Если константный ряд был null или равен нулю, возврат всех значений
                if (constraint == null || constraint.length() == 0) {
                    // An empty search returns the same full, newest-first list as the query in
                    // onCreate.
                    return dataBase.rawQuery("SELECT * FROM tableCDN ORDER BY Date DESC", null);
                } else {
                    // Wrapping the text in % makes LIKE match it anywhere in Message; a % or _
                    // typed by the user also acts as a wildcard.
                    String constr = '%' + constraint.toString() + '%';
                    // The text is bound as a parameter, so quotes typed by the user do not alter
                    // the SQL; SQLite LIKE ignores case for ASCII letters.
                    return dataBase.rawQuery("SELECT * FROM tableCDN WHERE Message LIKE ? ORDER BY Date DESC", new String[]{constr});
                }
            }
        });

        // admob reklama
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);

        adView = new AdView(SearchActivity.this);
        // The banner is created in code because an adaptive size has to be computed from the
        // screen before setAdSize, and the size must be set before loadAd.
        adView.setAdUnitId(getString(R.string.admob_cdnsearch));
        mAdView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.visit_site:
                String url = getString(R.string.item_urlsite);
                Intent launchurl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(launchurl);
                return true;

            case R.id.item_menu_about:
                // The about text is shown in a TextView with LinkMovementMethod so the links in
                // the string resource can be tapped.
                TextView msg = new TextView(this);
                msg.setText(R.string.urlEmail);
                msg.setGravity(Gravity.CENTER);
                msg.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog alert = builder.create();
                alert.setTitle(R.string.app_version);
                alert.setView(msg);
                alert.setIcon(R.mipmap.ic_launcher);

                alert.setButton(DialogInterface.BUTTON_POSITIVE,"OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // getButton only returns the button once the dialog has been shown, so the layout
                // params are applied after show().
                alert.show();

                // A full-width button with centre gravity places the single OK button in the
                // middle of the dialog.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(params);

                return true;

            case R.id.rateit:
                Intent rateit = new Intent(Intent.ACTION_VIEW);
                rateit.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.calendardiarynotes"));
                startActivity(rateit);
                return true;

            case R.id.help:
                Intent helpIntent = new Intent(SearchActivity.this, HelpActivity.class);
                startActivity(helpIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // диалог удаления записи из БД
    public void alertDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.item_deletesel)
                .setMessage(strDataMes)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The delete matches on _id, so it removes at most one row.
                                dataBase.delete("tableCDN", "_id=?", new String[] { Long.toString(idd) });
                                strMessage = null;
                                lvSearch.setSelector(getResources().getDrawable(R.drawable.listview_transparent));

                                // Rather than requerying, the activity finishes and starts itself
                                // again, which reloads the full list and clears the search text.
                                SearchActivity.this.finish();
                                Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        })
                .setPositiveButton(R.string.item_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                strMessage = null;
                                lvSearch.setSelector(getResources().getDrawable(R.drawable.listview_transparent));
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    // восстановление главной активити по нажатию на кнопку Назад
    @Override
    public void onBackPressed() {
        // Back finishes this screen and explicitly starts MainActivity, instead of simply
        // returning to whatever was below it in the stack.
        SearchActivity.this.finish();
        Intent intent = new Intent(SearchActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // tts exists only after a speak button has been pressed, hence the null check before it is
        // shut down.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // After filtering, the adapter holds the latest filter cursor, since swapping cursors
        // closes the old one, so closing getCursor() releases the cursor still in use.
        scAdapter.getCursor().close();
        dataBase.close();
    }

    /**
     * Overrides getView to inflate rows itself, fill them through bindView, and reattach the
     * button listeners for the position being drawn.
     */
    public class MySimpleCursorAdapter extends SimpleCursorAdapter {
        /**
         * Shared by every row; getView points it at the current row, so click handlers move it
         * back to their own position before reading.
         */
        public Cursor cur;
        public Context context;

        public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            this.cur = c;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // getItem returns the adapter's single cursor, already moved to this position.
            cur = (Cursor) getItem(position);

            final ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item, parent, false);
                holder = new ViewHolder();
                holder.addCPButton = convertView.findViewById(R.id.addcp);
                holder.recyclerButton = convertView.findViewById(R.id.recbutton);
                holder.shareButton = convertView.findViewById(R.id.sharebutton);
                holder.editButton = convertView.findViewById(R.id.editbutton);
                holder.qrcodeButton = convertView.findViewById(R.id.qrcodebutton);
                holder.speakButton = convertView.findViewById(R.id.speakbutton);

                // Only the first text field is recoloured, and only when a row is inflated; a
                // recycled row keeps the colour it already has, which matches because the theme is
                // fixed for the life of the activity.
                if (theme == R.style.AppThemeDark) {
                    TextView tv = convertView.findViewById(R.id.tvText1);
                    tv.setTextColor(Color.WHITE);
                } else if (theme == R.style.AppTheme) {
                    TextView tv = convertView.findViewById(R.id.tvText1);
                    tv.setTextColor(Color.BLACK);
                } else if (theme == R.style.AppThemeBlue) {
                    TextView tv = convertView.findViewById(R.id.tvText1);
                    tv.setTextColor(Color.parseColor("#02467C"));
                } else if (theme == R.style.AppThemePink) {
                    TextView tv = convertView.findViewById(R.id.tvText1);
                    tv.setTextColor(Color.parseColor("#700228"));
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // bindView writes Date, Time and Message into tvText1 to tvText3 using the from/to
            // mapping given to the constructor.
            bindView(convertView, context, cur);

            // Установка слушателей на кнопке и присвоение позиции

            // кнопка - Скопировать текст записи
            holder.addCPButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    holder.addCPButton.startAnimation(fadeInAnimation);

                    cur.moveToPosition(position);
                    // Columns come from SELECT * and are read by index, so indexes 1 to 3 depend
                    // on the column order of tableCDN.
                    strMessage = cur.getString(3);
                    ClipboardManager clipboard= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip= ClipData.newPlainText("text_to_be_copied", strMessage);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), getString(R.string.item_copytoccp) + strMessage, Toast.LENGTH_SHORT).show();
                }
            });

            // кнопка - Удалить запись
            holder.recyclerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    holder.recyclerButton.startAnimation(fadeInAnimation);

                    cur.moveToPosition(position);
                    // For a cursor adapter, getItemId returns the row's _id value, which the
                    // delete statement matches on.
                    idd = getItemId(position);
                    strDate = cur.getString(1);
                    strTime = cur.getString(2);
                    strMessage = cur.getString(3);
                    // The dialog body lists date, time and message, each on its own line.
                    strDataMes = strDate + "\n" + strTime + "\n" + strMessage;

                    state = lvSearch.onSaveInstanceState();

                    alertDelete();

                }
            });

            // кнопка - поделиться текстом записи
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    holder.shareButton.startAnimation(fadeInAnimation);

                    cur.moveToPosition(position);
                    strMessage = cur.getString(3);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strMessage);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });

            // кнопка - редактировать запись
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    holder.editButton.startAnimation(fadeInAnimation);

                    cur.moveToPosition(position);
                    // The row id goes to EditActivity together with the current texts.
                    long id = getItemId(position);
                    strDate = cur.getString(1);
                    strTime = cur.getString(2);
                    strMessage = cur.getString(3);

                    strDataMes = strDate + "\n" + strTime + "\n" + strMessage;

                    state = lvSearch.onSaveInstanceState();

                    // открываем активность Edit
                    Intent startEdit = new Intent(SearchActivity.this, EditActivity.class);
                    startEdit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startEdit.putExtra("dateEdit", strDate);
                    startEdit.putExtra("timeEdit", strTime);
                    startEdit.putExtra("messageEdit", strMessage);
                    startEdit.putExtra("id", id);
                    startActivity(startEdit);

                }
            });

            // кнопка - создать QR код
            holder.qrcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    holder.qrcodeButton.startAnimation(fadeInAnimation);

                    cur.moveToPosition(position);
                    strMessage = cur.getString(3);

                    state = lvSearch.onSaveInstanceState();

                    // открываем активность QrGen
                    Intent startQrGenActivity = new Intent(SearchActivity.this, QrGenActivity.class);
                    startQrGenActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startQrGenActivity.putExtra("messageEdit", strMessage);

                    startActivity(startQrGenActivity);

                }
            });

            // кнопка - прочитать текст записи
            holder.speakButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    holder.speakButton.startAnimation(fadeInAnimation);

                    cur.moveToPosition(position);
                    strMessage = cur.getString(3);

                    // Any earlier engine is stopped and shut down first, so only one instance
                    // exists and a new tap interrupts speech that is still playing.
                    if (tts!=null) {
                        tts.stop();
                        tts.shutdown();
                    }

                    // Engine setup is asynchronous; onInit reads strMessage when it fires, so
                    // another row action taken before then changes what gets spoken.
                    tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if(status == TextToSpeech.SUCCESS){
                                tts.setLanguage(Locale.getDefault());

                                // QUEUE_FLUSH drops anything still queued before speaking this
                                // text.
                                tts.speak(strMessage, TextToSpeech.QUEUE_FLUSH, null);
                            } else {
                                Toast.makeText(getApplicationContext(), "Can't initialize TextToSpeech", Toast.LENGTH_SHORT).show();
                            }
                        }});

                }
            });

            // The returned view is either the newly inflated row or the recycled one, now rebound
            // to this position.
            return convertView;
        }
    }

}
