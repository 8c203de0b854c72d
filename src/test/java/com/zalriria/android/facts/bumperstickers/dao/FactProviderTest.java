/*
 * Exercises the facts content provider through a ContentResolver: the first fill from the bundled
 * asset, insert, update, delete, MIME types and the rejection of unknown URIs. Each test starts
 * from a provider holding the six asset facts, so the counts and texts below can be fixed values.
 */
package com.zalriria.android.facts.bumperstickers.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.zalriria.android.facts.bumperstickers.dao.FactProviderMetaData.FactTableMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FactProviderTest {

	private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

	private Uri fact(long id) {
		return ContentUris.withAppendedId(FactTableMetaData.CONTENT_URI, id);
	}

	private String description(long id) {
		Cursor c = mResolver.query(fact(id), FactTableMetaData.PROJECTION, null, null, null);
		// A missing row gives null, which the delete test uses to show that the row is gone.
		String description = c.moveToFirst() ? c.getString(FactTableMetaData.DESCRIPTION_COLUMN_INDEX) : null;
		c.close();
		return description;
	}

	@Test
	public void firstOpenFillsTableFromAssetWithIdsFromOne() {
		Cursor c = mResolver.query(FactTableMetaData.CONTENT_URI, FactTableMetaData.PROJECTION, null, null,
				FactTableMetaData._ID);
		assertEquals(6, c.getCount());
		c.moveToLast();
		// Sorted by _ID, the last of six rows has id 6, so the ids run from 1 to 6 with no gaps,
		// and its rating starts at 0.
		assertEquals(6, c.getLong(FactTableMetaData.ID_COLUMN_INDEX));
		assertEquals(0.0, c.getDouble(FactTableMetaData.RATING_COLUMN_INDEX), 0);
		c.close();
		assertEquals("My other car is a bumper sticker.", description(1));
		assertEquals("I brake for coffee.", description(6));
	}

	@Test
	public void insertNeedsAnUnusedId() {
		ContentValues values = new ContentValues();
		values.put(FactTableMetaData.DESCRIPTION, "New");
		// Without an _ID the insert fails, and so does one that reuses the existing id 3; only the
		// unused id 10 succeeds, and the returned URI ends with that id.
		assertThrows(SQLException.class, () -> mResolver.insert(FactTableMetaData.CONTENT_URI, values));
		values.put(FactTableMetaData._ID, 3);
		assertThrows(SQLException.class, () -> mResolver.insert(FactTableMetaData.CONTENT_URI, values));
		values.put(FactTableMetaData._ID, 10);
		assertEquals(fact(10), mResolver.insert(FactTableMetaData.CONTENT_URI, values));
		assertEquals("New", description(10));
	}

	@Test
	public void updateAndDeleteTouchOnlyTheAddressedRow() {
		ContentValues values = new ContentValues();
		values.put(FactTableMetaData.DESCRIPTION, "Changed");
		assertEquals(1, mResolver.update(fact(2), values, null, null));
		assertEquals("Changed", description(2));
		// The selection is combined with the id, so a description that does not match updates
		// nothing, and row 3 keeps its asset text.
		assertEquals(0, mResolver.update(fact(3), values, FactTableMetaData.DESCRIPTION + "=?", new String[] { "x" }));
		assertEquals("If you can read this, you are too close.", description(3));
		assertEquals(1, mResolver.delete(fact(2), null, null));
		assertEquals(null, description(2));
		// After row 2 is removed, deleting the whole table reports the five rows that are left.
		assertEquals(5, mResolver.delete(FactTableMetaData.CONTENT_URI, null, null));
	}

	@Test
	public void typesAndUnknownUris() {
		assertEquals(FactTableMetaData.CONTENT_TYPE, mResolver.getType(FactTableMetaData.CONTENT_URI));
		assertEquals(FactTableMetaData.CONTENT_ITEM_TYPE, mResolver.getType(fact(1)));
		// A non-numeric path segment matches neither the table pattern nor the row pattern, so
		// query and delete both throw.
		Uri unknown = Uri.parse("content://" + FactProviderMetaData.AUTHORITY + "/facts/x");
		assertThrows(IllegalArgumentException.class, () -> mResolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> mResolver.delete(unknown, null, null));
	}
}
