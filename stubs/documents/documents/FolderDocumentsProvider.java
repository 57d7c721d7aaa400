// Stand-in for the system documents provider behind ACTION_OPEN_DOCUMENT_TREE, which Robolectric
// does not have. It serves a local folder through the documents contract's URIs, with only what
// DocumentFile and the content resolver call on it: a document's row, a folder's children, create,
// delete and open. A document id is the file's absolute path; tests register the provider and
// answer the folder picker with DocumentsContract.buildTreeDocumentUri(AUTHORITY, path).
// It is a plain ContentProvider because Robolectric's resolver calls the query form that
// DocumentsProvider refuses.
package documents;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FolderDocumentsProvider extends ContentProvider {
    public static final String AUTHORITY = "documents.folder";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection and sort order are ignored, and only the id, name and MIME type columns are
        // filled; other requested columns stay null, unlike the system provider.
        File file = new File(DocumentsContract.getDocumentId(uri));
        MatrixCursor result = new MatrixCursor(projection);
        if ("children".equals(uri.getLastPathSegment())) {
            for (File child : file.listFiles()) {
                addRow(result, child);
            }
        } else {
            addRow(result, file);
        }
        return result;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        File file = new File(DocumentsContract.getDocumentId(uri));
        Bundle out = new Bundle();
        if (method.equals("android:createDocument")) {
            File created = new File(file, extras.getString(Document.COLUMN_DISPLAY_NAME));
            try {
                // An existing name makes mkdir or createNewFile return false, and the bundle comes
                // back empty, where the system provider would pick a unique name.
                boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? created.mkdir() : created.createNewFile();
                if (made) {
                    out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, created.getAbsolutePath()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (method.equals("android:deleteDocument")) {
            delete(file);
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Always null, unlike the system provider, which reports each document's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    private void addRow(MatrixCursor result, File file) {
        MatrixCursor.RowBuilder row = result.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, file.getAbsolutePath());
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
