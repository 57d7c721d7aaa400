/*
 * Robolectric tests of backing up and restoring the notes database through LW's export and import
 * menu items. A documents provider over a temporary folder answers the tree picker, and pick
 * returns a tree URI for a real folder. Export writes into a subfolder named after today's date,
 * held in the today field. The import tests then change the live table, choose one of the two
 * dialog buttons and check which rows survive.
 */
package com.zenmeria.calendardiarynotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import documents.FolderDocumentsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The export target: the picked folder's subfolder named CDN followed by today's date in
     * dd-MM-yy form.
     */
    File today;

    @Before
    public void setUp() {
        // The provider is registered before each test so that the tree URIs built in pick resolve
        // to files under the temporary folder.
        Robolectric.setupContentProvider(FolderDocumentsProvider.class, FolderDocumentsProvider.AUTHORITY);
        today = new File(tmp.getRoot(), "CDN " + new SimpleDateFormat("dd-MM-yy").format(new Date()));
    }

    /** Picks a folder in the document picker that the menu item opens. */
    static void pick(LW lw, int menuItem, File folder) {
        ShadowActivity shadow = shadowOf(lw);
        shadow.clickMenuItem(menuItem);
        // The menu item must have launched the document tree picker for a result.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The tree URI uses the folder's absolute path as its document id and is handed back as an
        // OK result.
        Uri tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, folder.getAbsolutePath());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
    }

    /**
     * Adds the messages, opens LW and exports into the temporary root, leaving the backup in
     * today's subfolder.
     */
    LW exported(String... messages) {
        for (String message : messages) {
            Notes.add("2026/12/15", message);
        }
        LW lw = Robolectric.buildActivity(LW.class).setup().get();
        pick(lw, R.id.exportDB, tmp.getRoot());
        return lw;
    }

    @Test
    public void exportWritesTheThreeDatabaseFilesIntoTodaysFolder() throws Exception {
        LW empty = Robolectric.buildActivity(LW.class).setup().get();
        // With no database file yet, export only toasts and starts no picker.
        shadowOf(empty).clickMenuItem(R.id.exportDB);
        assertEquals(Notes.text(R.string.item_noExportFile), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivityForResult());

        today.mkdir();
        // A stale file in an already existing subfolder must be gone afterwards; the test expects
        // only the three database files there.
        new File(today, "stale").createNewFile();
        exported("kept");
        assertEquals(Notes.text(R.string.item_exportDBcomp), ShadowToast.getTextOfLatestToast());
        String[] files = today.list();
        Arrays.sort(files);
        assertEquals(Arrays.asList("CDN.db", "CDN.db-shm", "CDN.db-wal"), Arrays.asList(files));
        File db = new File(today, "CDN.db");
        // The exported main file has the same size as the live one.
        assertEquals(Files.size(empty.getDatabasePath("CDN.db").toPath()), db.length());
    }

    @Test
    public void importWithYesMergesBackOnlyTheNotesThatAreNotThere() {
        LW lw = exported("kept", "both");
        // After the export, the local table loses one backed-up row and gains one new row.
        lw.dataBase.delete("tableCDN", "Message=?", new String[]{"kept"});
        Notes.add("2026/12/20", "added later");
        pick(lw, R.id.importDB, tmp.getRoot());
        // The negative button merges: only the missing row comes back, as the toast count of 1
        // shows. The newer row stays, giving 3 in the header.
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Notes.text(R.string.item_addedImportDB) + " 1", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2026/12/15 kept", "2026/12/15 both", "2026/12/20 added later"), Notes.all());
        assertEquals(ListsTest.count(3), ListsTest.header(lw));
    }

    @Test
    public void importWithYesOfAnEmptyBackupKeepsEveryNote() {
        Notes.add("2026/12/15", "deleted");
        LW lw = Robolectric.buildActivity(LW.class).setup().get();
        // The table is emptied through LW's own connection before exporting, so the backup holds
        // no rows.
        lw.dataBase.delete("tableCDN", null, null);
        pick(lw, R.id.exportDB, tmp.getRoot());
        Notes.add("2026/12/20", "mine");
        // onResume is called by hand after the table changed under the open screen and before the
        // next menu action.
        lw.onResume();
        pick(lw, R.id.importDB, tmp.getRoot());
        // Merging an empty backup adds nothing and removes nothing.
        Notes.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("2026/12/20 mine"), Notes.all());
    }

    @Test
    public void importWithNoKeepsTheImportedNotes() {
        LW lw = exported("kept");
        Notes.add("2026/12/20", "added later");
        pick(lw, R.id.importDB, tmp.getRoot());
        // The positive button replaces the table with the backup, so the row added after the
        // export is lost.
        Notes.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Notes.text(R.string.item_importDBcomp), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2026/12/15 kept"), Notes.all());
    }

    @Test
    public void importReadsThePickedFolderItselfAndToastsWhenFilesAreMissing() throws Exception {
        LW lw = exported("kept");
        for (String name : new String[]{"CDN.db", "CDN.db-shm", "CDN.db-wal"}) {
            // The three files are moved up into the picked folder itself and the dated subfolder
            // is removed, so import must read from the picked folder.
            Files.move(new File(today, name).toPath(), new File(tmp.getRoot(), name).toPath());
        }
        today.delete();
        lw.dataBase.delete("tableCDN", null, null);
        lw.onResume();
        pick(lw, R.id.importDB, tmp.getRoot());
        // With the local table empty, the test expects the backed-up note back without pressing
        // any dialog button.
        assertEquals(Arrays.asList("2026/12/15 kept"), Notes.all());

        // With one of the three files missing, import toasts that the files were not found.
        new File(tmp.getRoot(), "CDN.db-wal").delete();
        pick(lw, R.id.importDB, tmp.getRoot());
        assertEquals(Notes.text(R.string.item_importNotFound), ShadowToast.getTextOfLatestToast());
    }
}
