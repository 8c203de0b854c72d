package com.zalriria.android.facts.bumperstickers.dao;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Constants shared by FactProvider and the response handlers. The class cannot be instantiated.
 */
public final class FactProviderMetaData {
	/**
	 * Must match the authority the provider is registered under. The response handlers also pass
	 * it to applyBatch.
	 */
	public static final String AUTHORITY = "com.zalriria.android.facts.bumperstickers.provider";

	private FactProviderMetaData() {
	}
	
	/**
	 * _ID ("_id") comes from BaseColumns.
	 */
	public static final class FactTableMetaData implements BaseColumns {
		
		private FactTableMetaData() {
		}
		
		public static final String TABLE_NAME = "facts";

		/*
		 * URI definitions
		*/

		/**
		 * Scheme part for the URIs
		 */
		private static final String SCHEME = "content://";

		/*
		 * Path parts for the URIs
		*/

		/**
		 * Path part for the facts URI
		 */
		private static final String PATH_FACTS = "/facts";

		/**
		 * The content:// style URL for this table
		*/
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_FACTS);

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of facts.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zalriria.fact";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single fact.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.zalriria.fact";

		/*
		 * Column definitions
		*/

		/**
		 * Column name for the description field
		 * 
		 * <P>Type: TEXT</P>
		 */
		public static final String DESCRIPTION = "description";

		/**
		 * Column name for the favorite field
		 * 
		 * <P>Type: Integer</P>
		 */
		public static final String IS_FAVORITE = "favorite";

		/**
		 * Column name for the rating field
		 * 
		 * <P>Type: Real</P>
		 */
		public static final String RATING = "rating";

		/**
		 * Column name for the My rating field
		 * 
		 * <P>Type: Integer</P>
		 */
		public static final String MY_RATING = "my_rating";

		/**
		 * These indexes follow the order of PROJECTION and of the columns in the CREATE TABLE
		 * statement. Change them together.
		 */
		public static final int ID_COLUMN_INDEX = 0;
		public static final int RATING_COLUMN_INDEX = 1;
		public static final int MY_RATING_COLUMN_INDEX = 2;
		public static final int IS_FAVORITE_COLUMN_INDEX = 3;
		public static final int DESCRIPTION_COLUMN_INDEX = 4;
		
		public static final String[] PROJECTION = new String[]{_ID, RATING, MY_RATING, IS_FAVORITE, DESCRIPTION};
		/**
		 * The first three entries match PROJECTION, so the ID, RATING and MY_RATING indexes are
		 * valid for this projection too.
		 */
		public static final String[] RATING_PROJECTION = new String[]{_ID, RATING, MY_RATING};
	}
}
