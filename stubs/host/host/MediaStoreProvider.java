// Stands in for the phone's media provider (authority "media"), the part Robolectric leaves to its host: a file://
// Uri handed to another app in an Intent (the camera's EXTRA_OUTPUT) is scanned first (MediaStore.scanFile calls
// "scan_file" with the file's path), and the provider answers with a content Uri for that file under
// Intent.EXTRA_STREAM; the app given that Uri reads and writes the file through it, or queries it for the file's
// path (the _data column), as after the gallery picked it.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public final class MediaStoreProvider extends ContentProvider {

    /** The scanned files; a file's content Uri ends with its id, its place in this list counted from 1. */
    private final List<String> files = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) return null;
        if (!files.contains(arg)) files.add(arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", files.indexOf(arg) + 1));
        return out;
    }

    /** The scanned file a content Uri names, or null for a Uri this provider did not give. */
    private String fileOf(Uri uri) {
        long id;
        try {
            id = ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            id = 0;
        }
        return id < 1 || id > files.size() ? null : files.get((int) id - 1);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String file = fileOf(uri);
        if (file == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(file), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        // Columns, selection, arguments and order are ignored, and the only column is _data, where
        // the platform's media provider honours the requested columns.
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
        String file = fileOf(uri);
        if (file != null) cursor.addRow(new Object[] {file});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored here, where the platform's provider adds a row and returns its Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
