/*
 * Turns a ratings response into provider updates. parse walks the outer object and hands only the
 * "ratings" array to parseRatingArray, which reads each entry with readFact and builds one update
 * per entry, addressed to facts/<id> and setting that id and its rating. The list goes back to
 * AbstractResponseHandler, which applies it as one batch. Other top-level keys and other per-entry
 * keys are skipped.
 */
package com.zalriria.android.facts.bumperstickers.service;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.net.Uri;

import com.google.gson.stream.JsonReader;
import com.zalriria.android.facts.bumperstickers.dao.FactProviderMetaData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Handler that parses a Ratings JSON response.
 * 
 * Example Ratings JSON response
 * <pre>
 {"fact_app_id":"10","ratings":[{"id":60001,"rating":1.0,"ratings":2},{"id":60012,"rating":2.0,"ratings":1}]}
 </pre>
 */
public class RatingsResponseHandler extends AbstractResponseHandler {
	private static final int BUFFER_SIZE = 8192;
    private static final String RATINGS = "ratings";
	
    public RatingsResponseHandler() {
        super(FactProviderMetaData.AUTHORITY);
    }

	@Override
	public ArrayList<ContentProviderOperation> parse(InputStream is) throws ResponseParserException {
		try {
			// This stays empty when the response object has no "ratings" key, so nothing changes.
			ArrayList<ContentProviderOperation> values = new ArrayList<ContentProviderOperation>();

			BufferedReader buf = new BufferedReader(new InputStreamReader(is, "UTF-8"), BUFFER_SIZE);
			JsonReader reader = new JsonReader(buf);
			reader.beginObject();
			while (reader.hasNext()) {
				final String key = reader.nextName();

				// If "ratings" appears more than once, the last array replaces the earlier list.
				if (key.equals(RATINGS)) {
					values = parseRatingArray(reader);
				} else {
					reader.skipValue();
				}
			}
			return values;
		} catch (UnsupportedEncodingException e) {
			throw new ResponseParserException("UTF-8 Encoding is not supported");
		} catch (IOException e) {
			throw new ResponseParserException("Error parsing the JSON Stream");
		} 
	}
	
	/**
	 * Builds one update operation per entry of the ratings array, setting the
	 * rating of the fact with the entry's id.
	 */ 
	
	public final ArrayList<ContentProviderOperation> parseRatingArray(JsonReader reader) throws IOException {
		final ArrayList<ContentProviderOperation> parsedResources = new ArrayList<ContentProviderOperation>();

		reader.beginArray();
		while (reader.hasNext()) {
			final Fact fact = readFact(reader);
			// For the entry {"id":60001,"rating":1.0,"ratings":2} this builds an update of
			// facts/60001 setting rating 1.0; the provider limits it to the row whose _id is
			// 60001, and readFact skips the "ratings" count.
			Uri uri = ContentUris.withAppendedId(FactProviderMetaData.FactTableMetaData.CONTENT_URI, fact._id);
			ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
	        builder.withValue(FactProviderMetaData.FactTableMetaData._ID, fact._id);
	        builder.withValue(FactProviderMetaData.FactTableMetaData.RATING, fact._rating);
			parsedResources.add(builder.build());
		}
		reader.endArray();
		return parsedResources;
	}
	
	/**
	 * Reads a single rating entry; missing values stay -1.
	 */ 
	public Fact readFact(JsonReader reader) throws IOException { 
		long id = -1;
		double rating = -1f;

		reader.beginObject();
		while (reader.hasNext()) {
			final String key = reader.nextName();
			if (key.equals("id")) {
				// nextLong throws when the value can't be read as a long, and parse turns that
				// into a ResponseParserException.
				id = reader.nextLong();
			} else if(key.equals("rating")){
				rating = reader.nextDouble();
	  		} else{ 
	  			reader.skipValue(); 
	  		}
		}
		reader.endObject();
		return new Fact(id, rating);
	}

}
