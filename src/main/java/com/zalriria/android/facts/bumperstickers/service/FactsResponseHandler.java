package com.zalriria.android.facts.bumperstickers.service;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.net.Uri;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.mivera.android.util.StackTraceUtils;
import com.zalriria.android.facts.bumperstickers.dao.FactProviderMetaData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Handler that parses a Facts JSON response.
 * 
 * Example Facts JSON response
 * <pre>
 [{"description": "Clouds cost $2.56 each to feed each day." , "id": 60011},
 </pre>
 */
public class FactsResponseHandler extends AbstractResponseHandler {
	
	private static final String TAG = "FactsResponseHandler";
	private static final int BUFFER_SIZE = 8192;
	
	public FactsResponseHandler() {
		super(FactProviderMetaData.AUTHORITY);
		
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(InputStream is) throws ResponseParserException {
		try {
			// The response is decoded as UTF-8 through an 8 KB buffer.
			BufferedReader buf = new BufferedReader(new InputStreamReader(is, "UTF-8"), BUFFER_SIZE);
			JsonReader reader = new JsonReader(buf);
			return parseFactArray(reader);
		} catch (Exception e) {
			// Every failure, including read errors partway through the stream, ends as one
			// ResponseParserException. The original exception is only logged, not attached as the
			// cause.
			String customStackTrace = StackTraceUtils.getCustomStackTrace(e);
			Log.e(TAG, customStackTrace);
			throw new ResponseParserException("UTF-8 Encoding is not supported or JSON Parsing Error");
		}
	}
	
	/**
	 * Builds one update operation per fact in the array, addressed by the
	 * fact's "id"; a fact without one keeps its position, starting at 1.
	 */
	public final ArrayList<ContentProviderOperation> parseFactArray(JsonReader reader) throws IOException {
		final ArrayList<ContentProviderOperation> parsedResources = new ArrayList<ContentProviderOperation>();

		// Rows are addressed by each object's "id", as in the ratings. For example,
		// {"description": "...", "id": 60011} updates facts/60011.
		long index = 0;
		
		reader.beginArray();
		while (reader.hasNext()) {
			index++;
			final Fact fact = readFact(index, reader);
			Uri uri = ContentUris.withAppendedId(FactProviderMetaData.FactTableMetaData.CONTENT_URI, fact._id);
			// Only update operations are built, so an id with no matching row changes
			// nothing.
			ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
	        builder.withValue(FactProviderMetaData.FactTableMetaData._ID, fact._id);
	        // An object without "description" writes null into the description column.
	        builder.withValue(FactProviderMetaData.FactTableMetaData.DESCRIPTION, fact._description);
			parsedResources.add(builder.build());
		}
		reader.endArray();
		return parsedResources;
	}
	
	/**
	 * Reads a single fact object, keeping its id and description.
	 */ 
	public Fact readFact(long id, JsonReader reader) throws IOException { 
		String description = null;

		reader.beginObject();
		while (reader.hasNext()) {
			final String key = reader.nextName();
			if (key.equals("description")) {
				description = reader.nextString();
	  		} else if (key.equals("id")) {
	  			id = reader.nextLong();
	  		} else
	  		{ 
	  			reader.skipValue(); 
	  		}
		}
		reader.endObject();
		
		return new Fact(id, description);
	}

}
