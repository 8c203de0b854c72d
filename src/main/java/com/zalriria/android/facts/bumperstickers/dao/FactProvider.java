package com.zalriria.android.facts.bumperstickers.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content provider over the single facts table. A URI addresses either the whole table ("facts")
 * or one row by its numeric id ("facts/#").
 */
public class FactProvider extends ContentProvider {
	private static final String TAG = "FactProvider"; 

	/**
	 * Starting values every row gets when the table is first filled from the bundled asset. The
	 * rating column is later overwritten by RatingsResponseHandler updates.
	 */
	private static final int INIT_IS_FAVORITE = 0;
	private static final float INIT_RATING = 0.0f;
	private static final int INIT_MY_RATING = 0;

	/**
	 * Key of the description field in each object of the bundled JSON array, read by initTable.
	 */
	private static final String DESCRIPTION = "description";

	private static final UriMatcher sUriMatcher;

	private FactOpenHelper mOpenHelper;
	
	/*
	 * Here we simply define an incrementing integer for each type of
	 * URI that we will process using the UriMatcher.
	 * We also add the UriMatcher as a static initialization
	 * setting all items for static initialization
	 */
	private static final int FACTS = 1;
	private static final int FACT_ID = 2;	
	
	static {
		/*
		 * Initialize the UriMatcher. Try to find our top level resource (the facts table)
		 * These may have several operations on them beyond 'get'.
		 */
	    sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	    sUriMatcher.addURI(FactProviderMetaData.AUTHORITY, "facts", FACTS);
	    // "#" matches only a numeric segment, so a FACT_ID URI always has a digits-only id at path
	    // segment 1.
	    sUriMatcher.addURI(FactProviderMetaData.AUTHORITY, "facts/#", FACT_ID);	
	}
		
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		/*
		 * Ask the open helper for a database object so we can carry out
		 * a delete based on the incoming URI.
		 */
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		/*
		 * Initialize a record count set to 0
		 */
		int count = 0;

		switch (sUriMatcher.match(uri)) {
		/*
		 * An incoming URI for the facts table using the where clause
		*  from the incoming URI.
		 */
		case FACTS:
			count = db.delete(FactProviderMetaData.FactTableMetaData.TABLE_NAME, where, whereArgs);
			break;
		/*
		 * A single record or row was referenced in the incoming URI.
		*/
		case FACT_ID:
			// Segment 0 is "facts" and segment 1 is the row id the matcher already required to be
			// numeric. The caller's where clause is then ANDed onto the id test.
			String segment = uri.getPathSegments().get(1);
			/*
			 * The segment string holds the record id we need to use to retrieve a single record
			 * or row. The following delete uses the record id and modifies the initial where
			 * clause to an "and" clause limiting retrieval to the specific row and
			 *  the original where clause.
			 */
			count = db.delete(FactProviderMetaData.FactTableMetaData.TABLE_NAME, FactProviderMetaData.FactTableMetaData._ID + "=" + segment + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers of the incoming URI are notified even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);

		/*
		 * Return the number of deleted items.
		*/

		return count;
	}

	@Override
	public String getType(Uri uri) {
	    switch (sUriMatcher.match(uri)) {
	        case FACTS:
	            return FactProviderMetaData.FactTableMetaData.CONTENT_TYPE;
	        case FACT_ID:
	            return FactProviderMetaData.FactTableMetaData.CONTENT_ITEM_TYPE;
	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
	    }
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
	    // Validate the requested uri
	    if (sUriMatcher.match(uri) != FACTS) {
	        throw new IllegalArgumentException("Unknown URI " + uri);
	    }
    	
		// The provider never assigns ids, so every insert must carry its own _ID.
		if (!values.containsKey(FactProviderMetaData.FactTableMetaData._ID)) {
			throw new SQLException("Failed to insert row because Ringtone ID is needed " + uri);
	    }

	    SQLiteDatabase db = mOpenHelper.getWritableDatabase();

	    // insert returns -1 on failure, for example when the _ID is already present, and that case
	    // ends in the SQLException below.
	    long rowId = db.insert(FactProviderMetaData.FactTableMetaData.TABLE_NAME, FactProviderMetaData.FactTableMetaData._ID, values);

        if (rowId > 0) {
	        // The returned URI and the change notification both use the row id SQLite reports.
	        Uri factUri = ContentUris.withAppendedId(FactProviderMetaData.FactTableMetaData.CONTENT_URI, rowId);
	        getContext().getContentResolver().notifyChange(factUri, null);
	        return factUri;
	    }

        throw new SQLException("Failed to insert row into " + uri);
	}
	
	@Override
	public boolean onCreate() {
		Log.d(TAG, "Creating SQLite Open Helper.");

		/*
		 * Creates a new helper object. This method always returns quickly.
		* Notice that the database itself isn't created or opened
		* until SQLiteOpenHelper.getWritableDatabase() is called
		*/
		mOpenHelper = new FactOpenHelper(getContext());
		// This is always true. The database file is only created or opened on the first
		// get*Database call.
		return (mOpenHelper == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		/*
		 * Constructs a new query builder
		 */
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		/*
		 * Choose the table to query based on the code returned for the incoming URI.
		 */
		switch (sUriMatcher.match(uri)) {
		case FACTS:
			qb.setTables(FactProviderMetaData.FactTableMetaData.TABLE_NAME);
			break;
		case FACT_ID:
			qb.setTables(FactProviderMetaData.FactTableMetaData.TABLE_NAME);
			// SQLiteQueryBuilder ANDs this clause with the caller's selection, so "facts/5" with a
			// selection still returns at most row 5.
			qb.appendWhere(FactProviderMetaData.FactTableMetaData._ID + "=" + uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		/*
		 * Opens the database object in "read" mode, since no writes need to be done.
		 */
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		
		Cursor c = qb.query(
				db,            /* The database to query. */
				projection,    /* The columns to return from the query */
				selection,     /* The where clause */
				selectionArgs, /* The values for the where clause */
				null,          /* don't group the rows */
				null,          /* don't filter by row groups */
				sortOrder      /* The sort order */
		);

		/*
		 * Tells the Cursor what URI to watch, so it knows when its source data changes
		 */
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// The caller owns the cursor and must close it.
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
	    /*
	     * Ask the open helper for a database object so we can carry out
	     * an update based on the incoming URI.
	     */
	    SQLiteDatabase db = mOpenHelper.getWritableDatabase();

	    int count = 0;
	    switch (sUriMatcher.match(uri)) {
	        /*
	         * An incoming URI for the facts table using the where clause from the incoming URI.
	         */
	        case FACTS:
                count = db.update(FactProviderMetaData.FactTableMetaData.TABLE_NAME, values, where, whereArgs);
	            break;

	        /*
	         * A single record or row was referenced in the incoming URI.
	         */
	        case FACT_ID:
	            String segment = uri.getPathSegments().get(1);

	            // As in delete, only the addressed row is changed, and only if the caller's where
	            // clause also holds for it.
	            count = db.update(FactProviderMetaData.FactTableMetaData.TABLE_NAME, values,
	            		FactProviderMetaData.FactTableMetaData._ID + "=" + segment
	                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
	                    whereArgs);
	            break;

	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
	    }

	    /*
	     * Notify all Cursors using this table that their data has changed.
	     */
	    getContext().getContentResolver().notifyChange(uri, null);

	    /*
	     * Return the number of updated items.
	     */
	    return count;
	}

	/**
	 * Opens "shinycubefacts.db" at schema version 3. Creating the database fills the table from
	 * the bundled asset.
	 */
	static private class FactOpenHelper extends SQLiteOpenHelper {

		private static final String DROP_FACTS_TABLE = " DROP TABLE IF EXISTS " + FactProviderMetaData.FactTableMetaData.TABLE_NAME;

		private static final String TAG = "FactOpenHelper";

		/**
		 * _ID is the primary key, so a second row with the same id fails to insert.
		 */
		private static final String FACTS_TABLE_CREATE =
		        " CREATE TABLE IF NOT EXISTS " + FactProviderMetaData.FactTableMetaData.TABLE_NAME + " (" +
		        FactProviderMetaData.FactTableMetaData._ID + " INTEGER NOT NULL," +
		        FactProviderMetaData.FactTableMetaData.RATING + " REAL," +
		        FactProviderMetaData.FactTableMetaData.MY_RATING + " INTEGER," +
		        FactProviderMetaData.FactTableMetaData.IS_FAVORITE + " INTEGER," +
		        FactProviderMetaData.FactTableMetaData.DESCRIPTION + " TEXT," +
		        " PRIMARY KEY ( " + FactProviderMetaData.FactTableMetaData._ID + " ), " +
		        "UNIQUE ( " + FactProviderMetaData.FactTableMetaData._ID + " ))";
		
		/**
		 * The static field keeps the context from the most recent constructor call, and parseIndex
		 * reads the assets through it.
		 */
		private static Context context;
		
		public FactOpenHelper(Context context) {
			// Raising this version number makes existing installs run onUpgrade, which rebuilds
			// the table.
			super(context, "shinycubefacts.db", null, 3);
			FactOpenHelper.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(FACTS_TABLE_CREATE);
			initTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Ratings, favorites and descriptions are all dropped, then the table is refilled from
			// the asset as on first creation.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL(DROP_FACTS_TABLE);
			onCreate(db);
		}
		
		private void initTable(SQLiteDatabase db) {
			ContentValues record;
			Map<Integer, JSONObject> factObjects;

			// Keys are 1-based positions in the asset array. An asset that cannot be read gives an
			// empty map and an empty table.
			factObjects = parseIndex();
			try {
				
				/*
				 * Every fact starts with default rating, my rating and favorite values.
				 */
				record = new ContentValues(FactProviderMetaData.FactTableMetaData.PROJECTION.length);

				// The whole fill runs in one transaction. Any exception skips
				// setTransactionSuccessful, so endTransaction rolls back every row, including a
				// missing "description" key in a single object.
				db.beginTransaction();
				for(int i = 0; i < factObjects.size(); i++){
					// Ids run from 1 to size, matching parseIndex keys. For example, a three-entry
					// asset gives rows 1, 2 and 3.
					JSONObject factItem = factObjects.get(i + 1);
					record.put(FactProviderMetaData.FactTableMetaData._ID, i + 1);
					record.put(FactProviderMetaData.FactTableMetaData.RATING, FactProvider.INIT_RATING);
					record.put(FactProviderMetaData.FactTableMetaData.MY_RATING, FactProvider.INIT_MY_RATING);
					record.put(FactProviderMetaData.FactTableMetaData.IS_FAVORITE, FactProvider.INIT_IS_FAVORITE);
					if(factItem != null){
						record.put(FactProviderMetaData.FactTableMetaData.DESCRIPTION, factItem.getString(DESCRIPTION));
					}
					db.insert(FactProviderMetaData.FactTableMetaData.TABLE_NAME, FactProviderMetaData.FactTableMetaData._ID, record);
					// The record is reused, so clearing it stops an entry without a JSON object
					// from inheriting the previous description.
					record.clear();
				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(TAG, "Cannot initialize the ringtones table.");
			} catch (JSONException e) {
				Log.e(TAG, e.getLocalizedMessage());
			} finally {
				db.endTransaction();
			}

		}
		
		/**
		 * Maps each array element to its 1-based position, so the third element gets key 3. Errors
		 * are logged, and whatever entries were collected so far are returned.
		 */
		private Map<Integer, JSONObject> parseIndex(){
	        Map<Integer, JSONObject> factObjects = new HashMap<Integer, JSONObject>();
			InputStream is = null;
			try {
				is = context.getAssets().open("bumpersticker.json");
				byte[] buffer = new byte[is.available()];
				int length = 0, count;
				while (length < buffer.length && (count = is.read(buffer, length, buffer.length - length)) != -1) {
					length += count;
				}
				// Decoded with the platform default charset.
				String jsontext = new String(buffer);
				JSONArray entries = new JSONArray(jsontext);
				for (int i = 0; i < entries.length(); i++) {
					JSONObject factItem = entries.getJSONObject(i);
					factObjects.put(i + 1, factItem);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage());
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Log.e(TAG, e.getLocalizedMessage());
					}
				}
			}
			return factObjects;
		}

	}
}
