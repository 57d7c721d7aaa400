/*
 * A started service that decides which screen to open for a date and time passed in its intent.
 * onStartCommand copies the "date" and "time" extras into fields and calls ProvDateService(),
 * which derives a weekday name, a day part and a month/day part from the date. It then scans the
 * Date column of tableCDN for a row equal to the date, to one of those derived strings, or to one
 * of three daily literals. It starts LWsort if a row matches and Add if none does, passing both
 * extras on, and then stops itself.
 */
package com.zenmeria.calendardiarynotes;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProvDateService extends Service {

    /**
     * Filled by onStartCommand and ProvDateService(); selectedDate is expected as yyyy/MM/dd,
     * since the parse pattern and the fixed character cuts below both assume that layout.
     */
    String selectedDate, selectedTime, selectedWeek, selectedMonthly, selectedYearly;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        selectedDate = intent.getStringExtra("date");
        selectedTime = intent.getStringExtra("time");

        ProvDateService();

        // START_STICKY asks the system to recreate the service if it is killed; each normal start
        // still ends in stopSelf once the check is done.
        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        stopForeground(true);
        stopSelf();
    }

    /**
     * Runs once per start command on the main thread, and both the query and the activity launch
     * happen inside it.
     */
    public void ProvDateService() {

        // определение дня недели
        String dateString = selectedDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = sdf.parse(dateString);
            // EEEE formats with the default locale, so selectedWeek is the full weekday name in
            // the device language, and a weekly row matches only if its Date was saved in that
            // same language; if parsing fails, selectedWeek keeps its earlier value, which is null
            // on the first run.
            sdf = new SimpleDateFormat("EEEE");
            selectedWeek = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // определение Dates ("day") для Monthly
        StringBuffer sb1 = new StringBuffer(selectedDate);
        // Cutting the first 8 characters of "yyyy/MM/dd" leaves "dd", the form a monthly row
        // stores.
        sb1.delete(0, 8);
        selectedMonthly = sb1.toString();
        // определение Dates ("day") для Yearly
        StringBuffer sb2 = new StringBuffer(selectedDate);
        // Cutting the first 5 characters of "yyyy/MM/dd" leaves "MM/dd", the form a yearly row
        // stores.
        sb2.delete(0, 5);
        selectedYearly = sb2.toString();

        // Проверка на наличие такой даты в БД или повторяющейся в Weekly, Monthly или Yearly
        boolean userIsInMatches = false;
        SQLiteDatabase dataBase;
        DBHelper dbHelper;
        dbHelper = new DBHelper(this);
        dataBase = dbHelper.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery("select * from tableCDN ORDER BY Date ASC ", null);
        while (cursor.moveToNext()) {
            String noteDate = cursor.getString(cursor.getColumnIndex("Date"));

            // The loop breaks at the first row that matches, so the sort order of the query does
            // not change the outcome.
            if (noteDate.equals(selectedDate) || noteDate.equals("Daily") || noteDate.equals("Täglich") || noteDate.equals("Ежедневно") || noteDate.equals(selectedWeek) || noteDate.equals(selectedMonthly) || noteDate.equals(selectedYearly)) {
                userIsInMatches = true;
                break;
            }
        }
        if (userIsInMatches) {
            Intent startLWsort = new Intent(ProvDateService.this, LWsort.class);
            startLWsort.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startLWsort.putExtra("date", selectedDate);
            startLWsort.putExtra("time", selectedTime);
            startActivity(startLWsort);
        } else {
            Intent addCall = new Intent(ProvDateService.this, Add.class);
            addCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            addCall.putExtra("date", selectedDate);
            addCall.putExtra("time", selectedTime);
            startActivity(addCall);
        }

        cursor.close();
        dataBase.close();

        stopForeground(true);
        stopSelf();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


}
