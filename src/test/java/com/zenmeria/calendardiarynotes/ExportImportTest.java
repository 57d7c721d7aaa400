package com.zenmeria.calendardiarynotes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import documents.FolderDocumentsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Uri tree;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(FolderDocumentsProvider.class, FolderDocumentsProvider.AUTHORITY);
        tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, tmp.getRoot().getAbsolutePath());
    }

    static void note(String date, String message) {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Date", date);
        cv.put("Time", "10:00:00 AM");
        cv.put("Message", message);
        db.insert("tableCDN", null, cv);
        db.close();
    }

    static void pick(LW lw, int menuItem, Uri folder) {
        ShadowActivity shadow = shadowOf(lw);
        shadow.clickMenuItem(menuItem);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(folder));
    }

    @Test
    public void exportThenImportMerges() {
        note("2026/12/01", "kept");
        note("2026/12/02", "gone");
        LW lw = Robolectric.buildActivity(LW.class).setup().get();
        pick(lw, R.id.exportDB, tree);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        File dir = new File(tmp.getRoot(), "CDN " + new SimpleDateFormat("dd-MM-yy").format(new Date()));
        System.out.println(java.util.Arrays.toString(dir.list()));
        lw.dataBase.delete("tableCDN", "Message=?", new String[]{"gone"});
        note("2026/12/03", "added later");
        pick(lw, R.id.importDB, tree);
        System.out.println("T: " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Cursor c = lw.dataBase.rawQuery("select Message from tableCDN order by Message", null);
        while (c.moveToNext()) System.out.println("row " + c.getString(0));
        System.out.println(lw.header.getText());
    }
}
