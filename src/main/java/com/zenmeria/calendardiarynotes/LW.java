/*
 * Shows the notes stored in table tableCDN as a list ordered by Date, and lets the user copy,
 * delete, share, edit, turn into a QR code or read aloud each note from buttons on its row. The
 * options menu switches the sort order and font size, deletes all rows, and exports or imports the
 * three database files through a folder picker. Every change to the data ends in zagrLW, which
 * runs a fresh query and replaces the adapter, so the header count and the list always come from
 * the latest cursor. An import first keeps the old rows in curBefore, closes the connection,
 * overwrites the files, reopens the connection and can then merge the old rows back in.
 */
package com.zenmeria.calendardiarynotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.speech.tts.TextToSpeech;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The activity owns one writable connection (dataBase) and one list cursor (cursor), which the
 * adapter, the dialogs and the import and export code all share.
 */
public class LW extends AppCompatActivity {
    ListView lvDB;
    SQLiteDatabase dataBase;
    DBHelper dbHelper;
    Cursor cursor;
    /**
     * Holds the rows as they were before an import until the merge dialog is answered; unitedBD or
     * the "no" button closes it.
     */
    Cursor curBefore;
    TextView header;
    /**
     * Sort order saved under "sort": 0 means ascending by Date, any other value means descending.
     */
    int intSort;
    SimpleCursorAdapter scAdapter;
    /**
     * _id of the row picked for deletion, filled by the row's delete button and read by the
     * confirm button in alertDelete.
     */
    long idd;
    /**
     * strDataMes is the date, time and message joined with line breaks, and it is shown as the
     * delete dialog's text.
     */
    String strMessage, strDate, strTime, strDataMes;
    TextToSpeech tts;
    /**
     * Text size in sp, saved under "FONTSIZE"; the menu only ever stores 16, 18 or 20.
     */
    int intFontSize;
    /**
     * A style resource id saved under "THEME"; getView compares it with the four known styles to
     * pick the title colour.
     */
    int theme;
    AdView mAdView;
    /**
     * Request codes that let onActivityResult tell an import folder pick (OPEN_REQ) from an export
     * folder pick (WRITE_REQ).
     */
    static final int OPEN_REQ = 24;
    static final int WRITE_REQ = 25;
    /**
     * Folder chosen at the last export; it is passed as the picker's starting location on the next
     * export and is null until the first one.
     */
    Uri  uri;

    /**
     * Scroll position of the list, saved before a row action and restored by zagrLW after the
     * adapter is replaced, so the list does not jump back to the top.
     */
    Parcelable state = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences pt = PreferenceManager.getDefaultSharedPreferences(this);
        theme = pt.getInt("THEME", R.style.AppTheme);
        // setTheme must run before super.onCreate and setContentView, or the views would be built
        // with the manifest theme.
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l_w);

        // Загружаем из SharedPreferences размер шрифта
        SharedPreferences ft = PreferenceManager.getDefaultSharedPreferences(this);
        intFontSize = ft.getInt("FONTSIZE",16 );

        //Находим listView
        lvDB = findViewById(R.id.listViewDB);

        header = findViewById(R.id.header);
        // Подчёркиваем заголовок списка
        header.setPaintFlags(header.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);

        //Создаем подключение к dataBase
        dbHelper = new DBHelper(this);
        // The same connection serves every query and delete in this activity until importOpenDB
        // closes and reopens it.
        dataBase = dbHelper.getWritableDatabase();

        // Загружаем из SharedPreferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        intSort = pref.getInt("sort",0 );

        // Fills the list and header before the choice mode and the ad are set up; onResume runs
        // the same load again.
        zagrLW();
        lvDB.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The ads SDK is initialised with an empty completion callback, and the banner is
        // requested right away without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    //При возобновлении приложения активити обновляется
    public void onResume() {
        super.onResume();
        // Reloading here picks up rows changed by the edit screen and restores the scroll position
        // saved in state.
        zagrLW();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_lw, menu);
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Marks exactly one font item as checked: 18 and 20 have their own items, and 16 or any
        // other stored size marks the default item.
        if (intFontSize == 18){
            MenuItem item = menu.findItem(R.id.font_18);
            item.setChecked(true);
        } else if (intFontSize == 20){
            MenuItem item = menu.findItem(R.id.font_20);
            item.setChecked(true);
        } else {
            MenuItem item = menu.findItem(R.id.font_default);
            item.setChecked(true);
        }
        invalidateOptionsMenu();
        return true;
    }

    // Обработка пунктов меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.visit_site:
                String url = getString(R.string.item_urlsite);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            case R.id.item_menu_about:
                TextView view = new TextView(this);
                view.setText(R.string.urlEmail);
                view.setGravity(Gravity.CENTER);
                view.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                AlertDialog dialog = builder1.create();
                dialog.setTitle(R.string.app_version);
                dialog.setView(view);
                dialog.setIcon(R.mipmap.ic_launcher);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                dialog.show();

                // The button only exists after dialog.show(), so its layout params are changed
                // afterwards to centre it across the dialog's width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(params);
                return true;
            case R.id.sort:
                // Toggles between the two orders, so from 0 the value becomes 1, is saved, and
                // zagrLW reloads the rows with ORDER BY Date DESC.
                if (intSort == 1) intSort = 0; else intSort = 1;
                SharedPreferences pp = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor ed = pp.edit();
                ed.putInt("sort", intSort);
                ed.apply();
                zagrLW();
                return true;
            case R.id.font_default:
                SharedPreferences fss = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor cp = fss.edit();
                cp.putInt("FONTSIZE", 16);
                cp.apply();
                // recreate rebuilds the activity, and onCreate then reads the new "FONTSIZE"; rows
                // inflated after that get the new size.
                recreate();
                return true;
            case R.id.font_18:
                SharedPreferences fs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor ss = fs.edit();
                ss.putInt("FONTSIZE", 18);
                ss.apply();
                recreate();
                return true;
            case R.id.font_20:
                SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor vs = sf.edit();
                vs.putInt("FONTSIZE", 20);
                vs.apply();
                recreate();
                return true;
            case R.id.rateit:
                Intent ind = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.calendardiarynotes"));
                startActivity(ind);
                return true;
            case R.id.deleteall:
                alertDeleteAll();
                return true;
            case R.id.help:
                Intent am = new Intent(this, HelpActivity.class);
                startActivity(am);
                return true;
            case R.id.exportDB:
                // An empty list means there is nothing to export, so no folder picker is opened.
                if (cursor.getCount() == 0) {
                    Toast.makeText(getBaseContext(), R.string.item_noExportFile, Toast.LENGTH_LONG).show();
                } else {
                    // A whole folder is picked rather than a single file because the export
                    // creates a subfolder holding three files.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    startActivityForResult(intent, WRITE_REQ);
                }
                return true;
            case R.id.importDB:
                Intent intentOpen = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intentOpen, OPEN_REQ);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    // diaLog alertDelete
    public void alertDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The confirm action sits on the negative button and cancel on the positive one, so the
        // button that deletes is the one labelled "OK".
        builder.setTitle(R.string.item_deletesel) // Заголовок
                .setMessage(strDataMes) // сообщение
                .setIcon(R.mipmap.ic_launcher) // иконка
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener()
                { // Кнопка подтверждения
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Удаляем Запись из БД
                        dataBase.delete("tableCDN", "_id=?",
                                new String[] { Long.toString(idd) });
                        strMessage = null;
                        // Both buttons reset the selector to a transparent drawable so the row
                        // that was pressed does not stay highlighted.
                        lvDB.setSelector(getResources().getDrawable(R.drawable.listview_transparent));
                        // zagrLW closes the old cursor and sets a new adapter, which also restores
                        // the scroll state saved when the delete button was tapped.
                        zagrLW();
                        scAdapter.notifyDataSetChanged(); // обновляет ListView
                        lvDB.invalidateViews();
                    }
                })
                .setPositiveButton(R.string.item_cancel, new DialogInterface.OnClickListener()
                { // Кнопка отмены
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Если нажата, то диалог просто закроется
                        dialog.cancel();
                        strMessage = null;
                        lvDB.setSelector(getResources().getDrawable(R.drawable.listview_transparent));
                    }
                });
        builder.create().show();
    }

    // Загрузка данных БД ListView, если sort=0 - сортировка ASC, если =1 - сортирвока DESC
    public void zagrLW() {
        // The previous cursor is closed before it is replaced, since each call makes a new query
        // and adapter.
        if (cursor != null) cursor.close();
        if (intSort == 0) {
            // SELECT * is relied on elsewhere for its column order: the row buttons read index 1
            // as date, 2 as time and 3 as message.
            cursor = dataBase.rawQuery("SELECT * FROM tableCDN ORDER BY Date ASC", null);
        } else {
            cursor = dataBase.rawQuery("SELECT * FROM tableCDN ORDER BY Date DESC", null);
        }
        // Поля из таблицы
        String[] from = new String[] { "Date", "Time", "Message" };
        // ID
        int[] to = new int[] { R.id.tvText1, R.id.tvText2, R.id.tvText3 };
        // Адаптер
        scAdapter = new MySimpleCursorAdapter(this, R.layout.item,
                cursor, from, to);
        lvDB.setAdapter(scAdapter);
        if (state != null) lvDB.onRestoreInstanceState(state);
        // Анимация
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.list_layout_controller);
        lvDB.setLayoutAnimation(controller);
        String strCount = getString(R.string.item_alltasks);
        // With five rows, for example, the header shows the item_alltasks text followed by " 5".
        header.setText(strCount + " " + String.valueOf(cursor.getCount()));
    }

    // diaLog alertDeleteAll
    public void alertDeleteAll() {
        String strCount = getString(R.string.item_alltasks);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.item_deleteall) // Заголовок
                .setMessage(strCount + " " + String.valueOf(cursor.getCount())) // сообщение
                .setIcon(R.mipmap.ic_launcher) // иконка
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener()
                { // Кнопка подтверждения
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Удаляем весь список БД
                        dataBase.delete("tableCDN", null ,null );
                        zagrLW();
                        scAdapter.notifyDataSetChanged(); // обновляет ListView
                        lvDB.invalidateViews();
                    }
                })
                .setPositiveButton(R.string.item_cancel, new DialogInterface.OnClickListener()
                { // Кнопка отмены
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Если нажата, то диалог просто закроется
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Создание класса адаптера для SimpleCursorAdapter.
     * Реализация кнопок на view_item
     */
    public class MySimpleCursorAdapter extends SimpleCursorAdapter{

        public Cursor cur;
        public Context context;

        public MySimpleCursorAdapter(Context context, int layout, Cursor c,
                                     String[] from, int[] to) {
            super(context, layout, c, from, to);
            // Keeps its own reference to the cursor so that getView and the listeners can move it
            // to a row before reading.
            cur = c;
            this.context=context;
        }

        // re-write getView method to attach the event listeners to the buttons in row view
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the buttons, using our private ViewHolder class
            cur.moveToPosition(position);
            final ViewHolder holder;
            // Colour and font size are applied only when a row view is inflated; a recycled view
            // keeps what it was given then.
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

                // Only the first text view gets a theme colour; if the theme matches none of the
                // four styles, it gets neither a colour nor the font size.
                if (theme == R.style.AppThemeDark) {
                    TextView text = convertView.findViewById(R.id.tvText1);
                    text.setTextColor(Color.WHITE);
                    text.setTextSize(intFontSize);
                } else if (theme == R.style.AppTheme) {
                    TextView text = convertView.findViewById(R.id.tvText1);
                    text.setTextColor(Color.BLACK);
                    text.setTextSize(intFontSize);
                } else if (theme == R.style.AppThemeBlue) {
                    TextView text = convertView.findViewById(R.id.tvText1);
                    text.setTextColor(Color.parseColor("#02467C"));
                    text.setTextSize(intFontSize);
                } else if (theme == R.style.AppThemePink) {
                    TextView text = convertView.findViewById(R.id.tvText1);
                    text.setTextColor(Color.parseColor("#700228"));
                    text.setTextSize(intFontSize);
                }
                TextView text1 = convertView.findViewById(R.id.tvText2);
                text1.setTextSize(intFontSize);
                TextView text2 = convertView.findViewById(R.id.tvText3);
                text2.setTextSize(intFontSize);

                // Storing the holder on the view lets a recycled row reuse its button references
                // without calling findViewById again.
                convertView.setTag(holder);
            } else {
                // holder already exists, so get it from the row's tag info
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            bindView(convertView, context, cur);

            // Listeners are set again on every call because a recycled row shows a new position,
            // and each listener holds the position it was built with.
            holder.addCPButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
                    holder.addCPButton.startAnimation(anim);
                    // Every listener moves the cursor back to its own row, because getView calls
                    // for other rows have moved the shared cursor since.
                    cur.moveToPosition(position);
                    strMessage = cur.getString(3);
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text_to_be_copied",strMessage );
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.item_copytoccp) + strMessage,
                            Toast.LENGTH_SHORT).show();
                }
            });

            holder.recyclerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
                    holder.recyclerButton.startAnimation(anim);
                    // get position
                    cur.moveToPosition(position);
                    // getItemId returns the row's _id value from the cursor, which is what the
                    // delete in alertDelete matches on.
                    idd = getItemId(position);
                    strDate = cur.getString(1);
                    strTime = cur.getString(2);
                    strMessage = cur.getString(3);
                    strDataMes = strDate + "\n" + strTime + "\n" + strMessage;
                    // For scroll
                    state = lvDB.onSaveInstanceState();
                    alertDelete();
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
                    holder.shareButton.startAnimation(anim);
                    // get position
                    cur.moveToPosition(position);
                    strMessage = cur.getString(3);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strMessage);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
                    holder.editButton.startAnimation(anim);
                    // get position
                    cur.moveToPosition(position);
                    // Date, time, message and _id are handed to the edit screen as extras; the
                    // list shows any change when onResume reloads it.
                    final long idEdit = getItemId(position);
                    strDate = cur.getString(1);
                    strTime = cur.getString(2);
                    strMessage = cur.getString(3);
                    strDataMes = strDate + "\n" + strTime + "\n" + strMessage;
                    // For scroll
                    state = lvDB.onSaveInstanceState();
                    Intent intent = new Intent(getBaseContext(), EditActivity.class);
                    // The intent is started from the base context, not from the activity, so it
                    // carries FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("dateEdit", strDate);
                    intent.putExtra("timeEdit", strTime);
                    intent.putExtra("messageEdit", strMessage);
                    intent.putExtra("id", idEdit);
                    startActivity(intent);
                }
            });
            holder.qrcodeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
                    holder.qrcodeButton.startAnimation(anim);
                    // get position
                    cur.moveToPosition(position);
                    strMessage = cur.getString(3);
                    // The scroll position is kept here too, so onResume can restore it after the
                    // QR screen closes.
                    state = lvDB.onSaveInstanceState();
                    Intent intent = new Intent(getBaseContext(), QrGenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("messageEdit", strMessage);
                    startActivity(intent);
                }
            });

            holder.speakButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
                    holder.speakButton.startAnimation(anim);
                    // get position
                    cur.moveToPosition(position);
                    strMessage = cur.getString(3);

                    // Any earlier engine is stopped and released first, so starting a new reading
                    // cuts off the one in progress and no engine is left open.
                    if (tts != null) {
                        tts.stop();
                        tts.shutdown();
                    }

                    // The engine cannot speak until onInit reports that it is ready, so the
                    // language is set and the text spoken inside that callback.
                    tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

                        @Override
                        public void onInit(int status) {
                            if(status == TextToSpeech.SUCCESS){
                                Locale currentLang = Locale.getDefault();
                                tts.setLanguage(currentLang);
                                // QUEUE_FLUSH drops any speech still queued on this engine before
                                // the new text starts.
                                int queueMode = TextToSpeech.QUEUE_FLUSH;
                                tts.speak(strMessage, queueMode, null);
                            } else {
                                Toast.makeText(getApplicationContext(),"Can't initialize TextToSpeech",Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                }
            });

            return convertView;
        }
    }

    // class ViewHolder
    private class ViewHolder {
        ImageView addCPButton;
        ImageView recyclerButton;
        ImageView shareButton;
        ImageView editButton;
        ImageView qrcodeButton;
        ImageView speakButton;
    }

    // Результат выбора папки для экспорта или импорта БД

    public void onActivityResult(int reqCode, int resultCode, final Intent resultData) {

        super.onActivityResult(reqCode, resultCode, resultData);

        // Export and import both use the folder name "CDN " followed by today's date as
        // day-month-two-digit year, so an import on the same day finds that day's export.
        @SuppressLint("SimpleDateFormat") String today = new SimpleDateFormat("dd-MM-yy").format(new Date());

        if (resultCode == Activity.RESULT_OK && reqCode == WRITE_REQ ) {
            // Получаем URI выбранной папки
            DocumentFile pickedDir = DocumentFile.fromTreeUri(this, resultData.getData());
            // Saved so the next export opens the picker in this folder.
            uri = pickedDir.getUri();
            grantUriPermission(this.getPackageName(), resultData.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Taking the persistable grant keeps read and write access to the folder after the
            // activity and process end.
            getContentResolver().takePersistableUriPermission(resultData.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Наидем в выбраной папке директорию, если она существует удалим и создадим новую
            DocumentFile oldDir = pickedDir.findFile("CDN " + today);
            // An export already made today is deleted first, so exporting twice on one day leaves
            // only the newer copy.
            if (oldDir != null) {
                oldDir.delete();
            }
            DocumentFile newDir = pickedDir.createDirectory("CDN " + today);
            // The main database file is exported together with its -shm and -wal files, because
            // SQLite keeps recent changes in the -wal file and the main file alone may not hold
            // them.
            DocumentFile dbfile = newDir.createFile("*/*", "CDN.db");
            DocumentFile shmfile = newDir.createFile("*/*", "CDN.db-shm");
            DocumentFile walfile = newDir.createFile("*/*", "CDN.db-wal");
            exportDB(dbfile, shmfile, walfile);
        }

        if (resultCode == Activity.RESULT_OK && reqCode == OPEN_REQ ) {
            // Получаем URI выбранной папки
            DocumentFile pickedDir = DocumentFile.fromTreeUri(this, resultData.getData());
            grantUriPermission(this.getPackageName(), resultData.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(resultData.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Ищем файлы БД в директории за сегодня, иначе в самой выбранной папке
            DocumentFile todayDir = pickedDir.findFile("CDN " + today);
            DocumentFile dbfile = null;
            DocumentFile shmfile = null;
            DocumentFile walfile = null;
            // A folder holding today's export subfolder is searched inside that subfolder;
            // otherwise the files must sit directly in the picked folder.
            if (todayDir != null) {
                dbfile = todayDir.findFile("CDN.db");
                // Each lookup runs only if the one before it found its file, so the import starts
                // only when all three files exist; a folder with just CDN.db gives a null shmfile
                // and the toast below.
                if (dbfile != null) {
                    shmfile = todayDir.findFile("CDN.db-shm");
                }
                if (shmfile != null) {
                    walfile = todayDir.findFile("CDN.db-wal");
                }
                if (walfile != null) {
                    importOpenDB(dbfile, shmfile, walfile);
                }
            } else {
                dbfile = pickedDir.findFile("CDN.db");
                if (dbfile != null) {
                    shmfile = pickedDir.findFile("CDN.db-shm");
                }
                if (shmfile != null) {
                    walfile = pickedDir.findFile("CDN.db-wal");
                }
                if (walfile != null) {
                    importOpenDB(dbfile, shmfile, walfile);
                }
            }
            // Any missing file means importOpenDB was not called, and the user is told the files
            // were not found.
            if (dbfile == null || shmfile == null || walfile == null) {
                Toast.makeText(getBaseContext(), R.string.item_importNotFound,Toast.LENGTH_LONG).show();
            }
        }
    }

    // write to file
    @SuppressLint("Recycle")
    private void exportDB(DocumentFile dbfile, DocumentFile shmfile, DocumentFile walfile) {

        try{
            // getDatabasePath gives the app's private file for the named database; the same name
            // with -shm and -wal gives the two companion files.
            File inFile = new File(getDatabasePath("CDN.db").getAbsolutePath());
            FileInputStream inputStream = new FileInputStream(inFile);

            OutputStream out = this.getContentResolver().openOutputStream(dbfile.getUri());

            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // bytes is written with its real length.
            while ((len = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            out.flush();
            out.close();
            inputStream.close();

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
        }

        try{
            File inFile = new File(getDatabasePath("CDN.db-shm").getAbsolutePath());
            FileInputStream inputStream = new FileInputStream(inFile);

            OutputStream out = this.getContentResolver().openOutputStream(shmfile.getUri());

            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            out.flush();
            out.close();
            inputStream.close();

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
        }

        try{
            File inFile = new File(getDatabasePath("CDN.db-wal").getAbsolutePath());
            FileInputStream inputStream = new FileInputStream(inFile);

            OutputStream out = this.getContentResolver().openOutputStream(walfile.getUri());

            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            out.flush();
            out.close();
            inputStream.close();
            // Only the third copy shows the completion message, so it appears whenever the -wal
            // copy succeeds, whatever happened to the first two.
            Toast.makeText(getBaseContext(), R.string.item_exportDBcomp, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    // read DataBase
    private void importOpenDB(DocumentFile dbfile, DocumentFile shmfile, DocumentFile walfile) {

        File outFile;
        InputStream inputStream;
        OutputStream out;


        // Сохраняем записи до импорта для возможного объединения
        curBefore = dataBase.rawQuery("SELECT * FROM tableCDN ORDER BY Date ASC", null);
        // getCount makes the cursor run its query and load rows now, before dbHelper.close.
        curBefore.getCount();
        // The connection is closed while its files are replaced, and opened again on the imported
        // copy at the end.
        dbHelper.close();

        // Первый файл
        try {
            // FileOutputStream truncates the existing file, so each local file is replaced
            // entirely by its imported copy.
            outFile = new File(getDatabasePath("CDN.db").getAbsolutePath());
            out = new FileOutputStream(outFile);

            inputStream = this.getContentResolver().openInputStream(dbfile.getUri());

            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            inputStream.close();

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
        }

        // второй файл
        try {
            outFile = new File(getDatabasePath("CDN.db-shm").getAbsolutePath());
            out = new FileOutputStream(outFile);

            inputStream = this.getContentResolver().openInputStream(shmfile.getUri());

            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            inputStream.close();

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
        }

        // третий файл
        try {
            outFile = new File(getDatabasePath("CDN.db-wal").getAbsolutePath());
            out = new FileOutputStream(outFile);

            inputStream = this.getContentResolver().openInputStream(walfile.getUri());

            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            inputStream.close();

            // The merge is offered only when the list cursor, loaded before the import, had rows;
            // otherwise there is nothing to keep and curBefore is closed.
            if (cursor.getCount() > 0) {
                alertUnitedDB();
            } else {
                curBefore.close();
            }

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
        // The dialog does not block, so this line runs before the user answers it, and unitedBD
        // therefore works on the reopened connection to the imported data.
        dataBase = dbHelper.getWritableDatabase();
    }

    // Предложение объединить импортированную БД с прежними записями
    public void alertUnitedDB() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.item_combineDB) // Заголовок
                .setIcon(R.mipmap.ic_launcher) // иконка
                .setCancelable(false)
                .setNegativeButton(R.string.item_yes, new DialogInterface.OnClickListener()
                { // Кнопка подтверждения
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        unitedBD();
                    }
                })
                .setPositiveButton(R.string.item_no, new DialogInterface.OnClickListener()
                { // Кнопка отказа
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Если нажата, то диалог просто закроется
                        curBefore.close();
                        dialog.cancel();
                        Toast.makeText(getBaseContext(), R.string.item_importDBcomp,Toast.LENGTH_LONG).show();
                    }
                });
        builder.create().show();
    }

    /**
     * Adds back each old row whose message text does not appear in the imported table, then
     * reloads the list and reports how many rows were added.
     */
    private void unitedBD() {

        Cursor result,before;
        String sDate, sTime, sMess;
        int count = 0;
        boolean flag = true;

        // curBefore has not been moved since its query, so the first moveToNext lands on its first
        // row.
        before = curBefore;
        // The imported rows are read once, before any insert, so rows added in this loop are not
        // compared against.
        result = dataBase.rawQuery("SELECT * FROM tableCDN ORDER BY Date ASC", null);
        // getCount runs the query now, so the imported rows are loaded before the loop starts
        // inserting.
        result.getCount();

        ContentValues cv = new ContentValues();

        while (before.moveToNext()) {
            sDate = before.getString(before.getColumnIndex("Date"));
            sTime = before.getString(before.getColumnIndex("Time"));
            sMess = before.getString(before.getColumnIndex("Message"));

            // Обходим result на совпадение с before
            result.moveToFirst();
            // flag starts false for each old row, so an empty imported table leaves it false and
            // every old row is inserted.
            flag = false;
            while (!result.isAfterLast()) {
                String sMess1 = result.getString(result.getColumnIndex("Message"));
                result.moveToNext();
                // Only Message is compared; date and time are ignored, so an old note whose text
                // matches any imported note is skipped even if its date differs.
                flag = sMess.equals(sMess1);
                if (flag) {
                    break;
                }
            }
            // With old messages A and B and imported messages B and C, only A is inserted and
            // count ends at 1. An old message that appears twice and is missing from the import is
            // inserted twice.
            if (!flag) {
                cv.clear();
                cv.put("Date",sDate);
                cv.put("Time",sTime);
                cv.put("Message",sMess);
                dataBase.insert("tableCDN",null,cv);
                count++;
            }
        }
        before.close();
        result.close();
        // The list is reloaded so the header count includes the rows just added.
        zagrLW();
        String strCount = getString(R.string.item_addedImportDB);
        Toast.makeText(getBaseContext(),  strCount + " " + String.valueOf(count) , Toast.LENGTH_LONG).show();
    }

    // При нажатии кнопки назад вызывается активити MainActivity
    @Override
    public void onBackPressed() {
        // Back closes this screen and starts MainActivity as a new task rather than returning to
        // the previous screen on the stack.
        finish();
        Intent intent = new Intent(LW.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Speech is stopped and the engine released whenever the screen leaves the foreground; the
        // next speak tap creates a new one.
        if(tts !=null){
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list cursor is closed here because zagrLW only closes the previous one when it loads
        // again.
        cursor.close();
        if(tts !=null){
            tts.stop();
            tts.shutdown();
        }
    }

}
