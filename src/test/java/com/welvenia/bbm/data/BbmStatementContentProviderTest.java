/*
 * Checks the statement content provider through a ContentResolver. Rows are inserted through the
 * provider's URIs and read back by id or by the notif path. An id URI with an OR selection must
 * update and delete only its own row. Each test registers the provider under its authority first,
 * since resolver calls for that authority reach it only after that.
 */
package com.welvenia.bbm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welvenia.bbm.data.contentprovider.BbmStatementContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BbmStatementContentProviderTest {

    @Test
    public void insertedStatementIsReadBackByItsId() {
        // Registers the provider so resolver calls for its authority reach it.
        Robolectric.setupContentProvider(BbmStatementContentProvider.class, BbmStatementContentProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("nom", "Rent");
        values.put("sens", "debit");
        values.put("montant", 450.5);
        // The returned URI ends with the new row's id, which must be positive.
        Uri inserted = resolver.insert(BbmStatementContentProvider.CONTENT_URI, values);
        long id = Long.parseLong(inserted.getLastPathSegment());
        assertTrue(id > 0);

        // An id URI with no projection or selection must return exactly that row;
        // try-with-resources closes the cursor.
        try (Cursor c = resolver.query(ContentUris.withAppendedId(BbmStatementContentProvider.CONTENT_URI, id),
                null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Rent", c.getString(c.getColumnIndexOrThrow("nom")));
            assertEquals(450.5, c.getDouble(c.getColumnIndexOrThrow("montant")), 0.001);
        }
    }

    @Test
    public void insertedNotificationIsReadBackThroughTheReturnedUriAndTheNotifPath() {
        Robolectric.setupContentProvider(BbmStatementContentProvider.class, BbmStatementContentProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("timestart", 1234L);
        Uri inserted = resolver.insert(BbmStatementContentProvider.CONTENT_URI_NOTIFICATIONS, values);
        // The URI returned by insert is queried as it is.
        try (Cursor c = resolver.query(inserted, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // The same row reached by the notif path plus its id must hold the inserted timestart.
        Uri notif = Uri.withAppendedPath(BbmStatementContentProvider.CONTENT_URI_NOTIFICATIONS, "notif/" + inserted.getLastPathSegment());
        try (Cursor c = resolver.query(notif, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(1234L, c.getLong(c.getColumnIndexOrThrow("timestart")));
        }
    }

    /** An id uri with a selection holding OR updates and deletes that one row. */
    @Test
    public void idUriWithAnOrSelectionTouchesOnlyItsRow() {
        Robolectric.setupContentProvider(BbmStatementContentProvider.class, BbmStatementContentProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // One column is checked per table, the two rows of each table differing only in that
        // column.
        Uri[] tables = {BbmStatementContentProvider.CONTENT_URI, BbmStatementContentProvider.CONTENT_URI_NOTIFICATIONS,
                BbmStatementContentProvider.CONTENT_URI_OPERATIONS};
        String[] columns = {"sens", "currentstate", "sens"};
        for (int t = 0; t < tables.length; t++) {
            // The selection matches both inserted rows, "1" and "2", when applied alone.
            String or = columns[t] + " = ? OR " + columns[t] + " = ?";
            String[] args = {"1", "2"};
            ContentValues values = new ContentValues();
            // The first row gets "2"; the same values, changed to "1", make the second row, whose
            // id URI is used below.
            values.put(columns[t], "2");
            resolver.insert(tables[t], values);
            values.put(columns[t], "1");
            Uri first = resolver.insert(tables[t], values);
            // The id in the URI narrows the OR selection to one row, so both update and delete
            // count 1, not 2.
            assertEquals(1, resolver.update(first, values, or, args));
            assertEquals(1, resolver.delete(first, or, args));
            // The row holding "2" is still there after the delete.
            try (Cursor c = resolver.query(tables[t], null, or, args, null)) {
                assertEquals(1, c.getCount());
            }
        }
    }
}
