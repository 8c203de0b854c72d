/*
 * Runs FactService and RatingService against a local HTTP server that answers from a temporary
 * folder, and checks what they write into the facts provider and which result codes the fact
 * service reports. Each test writes the response files it needs, runs a service synchronously and
 * reads rows back by id. Setup points App's HTTP client at the server through the proxy
 * properties, and teardown checks that no connection is still leased.
 */
package com.zalriria.android.facts.bumperstickers.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zalriria.android.facts.bumperstickers.App;
import com.zalriria.android.facts.bumperstickers.dao.FactProviderMetaData.FactTableMetaData;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RemoteServers;

@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

	@Rule
	public TemporaryFolder mData = new TemporaryFolder();

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final List<String> mStatus = new ArrayList<String>();
	private RemoteServers mServers;

	@Before
	public void startServers() throws IOException {
		// App builds its HTTP client on first use and reads the proxy properties only then, so
		// they must be set before any service runs.
		mServers = new RemoteServers(mData.getRoot());
		mServers.setAsProxy();
	}

	@After
	public void stopServersAfterEveryConnectionIsReleased() {
		ThreadSafeClientConnManager manager = (ThreadSafeClientConnManager) ((App) mContext).getHttpClient().getConnectionManager();
		// Idle connections are closed first, so a nonzero pool count afterwards can only come from
		// a connection a service still holds.
		manager.closeIdleConnections(0, TimeUnit.MILLISECONDS);
		mServers.stop();
		assertEquals(0, manager.getConnectionsInPool());
	}

	private void serve(String path, String body) throws IOException {
		// The file HOST/PATH under the data root is what the server returns for a GET of that host
		// and path; a missing file gives 404.
		File file = new File(mData.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	private void runFactService() {
		Intent intent = new Intent(mContext, FactService.class).putExtra("_id", "bumpersticker");
		// With a null Handler, send calls onReceiveResult at once on the sending thread, so
		// mStatus fills in the order the service reports.
		intent.putExtra(ISyncService.EXTRA_STATUS_RECEIVER, new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				// Each report is recorded as its code, plus " text" when the bundle carries
				// Intent.EXTRA_TEXT, for example "2 text".
				mStatus.add(resultCode + (resultData.containsKey(Intent.EXTRA_TEXT) ? " text" : ""));
			}
		});
		// handleIntent runs the service's work directly on this thread rather than on a worker
		// thread.
		Robolectric.buildIntentService(FactService.class, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String column(long id, int column) {
		Cursor c = mContext.getContentResolver().query(ContentUris.withAppendedId(FactTableMetaData.CONTENT_URI, id),
				FactTableMetaData.PROJECTION, null, null, null);
		c.moveToFirst();
		String value = c.getString(column);
		c.close();
		return value;
	}

	@Test
	public void factServiceReplacesDescriptionsById() throws IOException {
		// The key order differs between the two objects, and only ids 2 and 5 are replaced; a
		// success reports 1 and then 3.
		serve("www.factsource.example/data/facts/bumpersticker.json",
				"[{\"description\": \"First\", \"id\": 2}, {\"id\": 5, \"description\": \"Second\"}]");
		runFactService();
		assertEquals(List.of("1", "3"), mStatus);
		assertEquals("My other car is a bumper sticker.", column(1, FactTableMetaData.DESCRIPTION_COLUMN_INDEX));
		assertEquals("First", column(2, FactTableMetaData.DESCRIPTION_COLUMN_INDEX));
		assertEquals("Second", column(5, FactTableMetaData.DESCRIPTION_COLUMN_INDEX));
	}

	@Test
	public void factServiceReportsMissingAndMalformedResponsesAsErrors() throws IOException {
		runFactService();
		serve("www.factsource.example/data/facts/bumpersticker.json", "[{\"description\": ");
		runFactService();
		// First the file is absent, so the server answers 404; then it holds truncated JSON. Both
		// runs report 1, then 2 with text, then 3, and row 1 keeps its asset text.
		assertEquals(List.of("1", "2 text", "3", "1", "2 text", "3"), mStatus);
		assertEquals("My other car is a bumper sticker.", column(1, FactTableMetaData.DESCRIPTION_COLUMN_INDEX));
	}

	@Test
	public void factServiceMakesNoRequestOffline() throws IOException {
		// With the server stopped, any request would fail and report 2, so getting only 1 and 3
		// shows that no request was made once the network was gone.
		mServers.stop();
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		runFactService();
		assertEquals(List.of("1", "3"), mStatus);
	}

	@Test
	public void ratingServiceSetsRatingsByEntryId() throws IOException {
		serve("ratings.example/resources/rating/40013",
				"{\"fact_app_id\":\"10\",\"ratings\":[{\"id\":3,\"rating\":4.5,\"ratings\":2},{\"rating\":1.5,\"id\":5}]}");
		Robolectric.buildIntentService(RatingService.class, new Intent()).create().handleIntent();
		assertEquals("4.5", column(3, FactTableMetaData.RATING_COLUMN_INDEX));
		assertEquals("1.5", column(5, FactTableMetaData.RATING_COLUMN_INDEX));
		// Ratings are read back as text: row 1 keeps 0, and row 6 keeps its asset description.
		assertEquals("0", column(1, FactTableMetaData.RATING_COLUMN_INDEX));
		assertEquals("I brake for coffee.", column(6, FactTableMetaData.DESCRIPTION_COLUMN_INDEX));
	}

	@Test
	public void ratingsObjectWithoutRatingsChangesNothing() throws IOException {
		// An object with no ratings array leaves row 1 at 0, and the service completes without
		// throwing.
		serve("ratings.example/resources/rating/40013", "{\"fact_app_id\":\"10\"}");
		Robolectric.buildIntentService(RatingService.class, new Intent()).create().handleIntent();
		assertEquals("0", column(1, FactTableMetaData.RATING_COLUMN_INDEX));
	}
}
