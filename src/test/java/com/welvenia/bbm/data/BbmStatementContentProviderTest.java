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
        Robolectric.setupContentProvider(BbmStatementContentProvider.class, BbmStatementContentProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("nom", "Rent");
        values.put("sens", "debit");
        values.put("montant", 450.5);
        Uri inserted = resolver.insert(BbmStatementContentProvider.CONTENT_URI, values);
        long id = Long.parseLong(inserted.getLastPathSegment());
        assertTrue(id > 0);

        try (Cursor c = resolver.query(ContentUris.withAppendedId(BbmStatementContentProvider.CONTENT_URI, id),
                null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Rent", c.getString(c.getColumnIndexOrThrow("nom")));
            assertEquals(450.5, c.getDouble(c.getColumnIndexOrThrow("montant")), 0.001);
        }
    }
}
