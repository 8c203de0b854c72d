package com.zalriria.android.facts.bumperstickers;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.android.facts.bumperstickers.dao.FactProviderMetaData.FactTableMetaData;
import com.zalriria.android.facts.bumperstickers.service.FactService;
import com.zalriria.android.facts.bumperstickers.service.ISyncService;
import com.zalriria.android.facts.bumperstickers.service.RatingService;

/**
 * Main screen: shows one fact at a time with its rating, and starts the fact and rating downloads.
 */
public class Main extends BaseActivity implements View.OnClickListener {

	private static final long REFRESH_TIME_MILLISECONDS = 60000;
	/**
	 * Name of the bundled asset; the remote facts file with the same name updates it.
	 */
	private static final String FACTS_RESOURCE = "bumpersticker";

	/**
	 * Id of the fact shown, from 1 to mFactCount.
	 */
	protected long mFactId = 1;
	private int mFactCount;
	private TextView mFactText;
	private RatingBar mRatingBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mMopubBanner = findViewById(R.id.banner_mopub);
		mRefreshTimeMilliseconds = REFRESH_TIME_MILLISECONDS;
		mFactText = findViewById(R.id.fact_text);
		mRatingBar = findViewById(R.id.ratingbar);
		findViewById(R.id.previous).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);

		Cursor c = getContentResolver().query(FactTableMetaData.CONTENT_URI,
				new String[] { FactTableMetaData._ID }, null, null, null);
		mFactCount = c.getCount();
		c.close();
		showFact();

		Intent facts = new Intent(this, FactService.class);
		facts.putExtra("_id", FACTS_RESOURCE);
		facts.putExtra(ISyncService.EXTRA_STATUS_RECEIVER, new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				if (resultCode == ISyncService.STATUS_FINISHED) {
					showFact();
				} else if (resultCode == ISyncService.STATUS_ERROR) {
					Toast.makeText(Main.this, R.string.error_sync, Toast.LENGTH_LONG).show();
				}
			}
		});
		startService(facts);
		startService(new Intent(this, RatingService.class));
	}

	/**
	 * Reads the current fact again, so it shows what the services last wrote.
	 */
	private void showFact() {
		Cursor c = getContentResolver().query(
				ContentUris.withAppendedId(FactTableMetaData.CONTENT_URI, mFactId),
				FactTableMetaData.PROJECTION, null, null, null);
		if (c.moveToFirst()) {
			mFactText.setText(c.getString(FactTableMetaData.DESCRIPTION_COLUMN_INDEX));
			mRatingBar.setRating(c.getFloat(FactTableMetaData.RATING_COLUMN_INDEX));
		}
		c.close();
	}

	/**
	 * Previous and Next step through the facts and stop at the first and the last.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {
			if (mFactId < mFactCount) mFactId++;
		} else if (mFactId > 1) {
			mFactId--;
		}
		showFact();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.app_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.about_menu_item) {
			startActivity(new Intent(this, About.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
