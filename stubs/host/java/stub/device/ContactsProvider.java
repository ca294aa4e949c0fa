// Stand-in for the phone's contacts provider (authority com.android.contacts), a device the tests do not have:
// in-memory data rows keyed by raw contact, holding what the app writes, queries and deletes.
package stub.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A raw contact is only its id; its name and phone rows live in the data table and point to it by
 * raw_contact_id. Each raw contact is its own contact. Synchronized: the app writes from a worker thread.
 */
public class ContactsProvider extends ContentProvider {
    private final Map<Long, ContentValues> data = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** raw_contacts or data: returns the new row's uri, which later operations of a batch refer back to. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        if (uri.getPathSegments().get(0).equals("data")) {
            data.put(id, new ContentValues(values));
        }
        return ContentUris.withAppendedId(uri, id);
    }

    /** data, or data/phones for phone rows only; the selection is one "column=?". */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        boolean phones = uri.getPathSegments().size() > 1;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map.Entry<Long, ContentValues> entry : data.entrySet()) {
            ContentValues row = view(entry.getKey(), entry.getValue());
            if (phones && !Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))) {
                continue;
            }
            if (selection != null
                    && !selectionArgs[0].equals(row.getAsString(selection.split("=")[0].trim()))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** raw_contacts/id: the raw contact goes with all its rows. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        long rawId = ContentUris.parseId(uri);
        // The selection is ignored here.
        return data.values().removeIf(row -> row.getAsLong(Data.RAW_CONTACT_ID) == rawId) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws, unlike the Android contacts provider, which updates matching rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A stored row as the data views show it: with its id, its contact and that contact's display name. */
    private ContentValues view(long id, ContentValues stored) {
        long rawId = stored.getAsLong(Data.RAW_CONTACT_ID);
        ContentValues row = new ContentValues(stored);
        row.put(Data._ID, id);
        row.put(Data.CONTACT_ID, rawId);
        for (ContentValues other : data.values()) {
            if (other.getAsLong(Data.RAW_CONTACT_ID) == rawId
                    && StructuredName.CONTENT_ITEM_TYPE.equals(other.getAsString(Data.MIMETYPE))) {
                row.put(Data.DISPLAY_NAME, other.getAsString(StructuredName.DISPLAY_NAME));
            }
        }
        return row;
    }
}
