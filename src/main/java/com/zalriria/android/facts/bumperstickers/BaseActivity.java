/*
 * Schedules a MoPub banner reload while the activity is in the foreground: onResume starts the
 * timer when a refresh interval is set, onPause cancels it, and onDestroy releases the banner.
 * Subclasses must assign mMopubBanner before destruction and set mRefreshTimeMilliseconds to
 * enable the refresh.
 */
package com.zalriria.android.facts.bumperstickers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.mopub.mobileads.MoPubView;
import com.smaato.SOMA.SOMABanner;

public class BaseActivity extends Activity {

	protected SOMABanner mSmaatoBanner;
	protected MoPubView mMopubBanner;
	protected long mRefreshTimeMilliseconds;

	private Handler mRefreshHandler = new Handler();
	private Runnable mMopubRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			mMopubBanner.loadAd(false);
		}
	};

	protected void cancelRefreshTimer() {
		mRefreshHandler.removeCallbacks(mMopubRefreshRunnable);
	}

	protected void scheduleRefreshTimer(long elapsedMilliseconds) {
		// Cancelling first keeps at most one reload pending. The delay adds the elapsed time, so
		// 30000 plus 5000 waits 35 seconds.
		cancelRefreshTimer();
		mRefreshHandler.postDelayed(mMopubRefreshRunnable,
				mRefreshTimeMilliseconds + elapsedMilliseconds);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onSearchRequested() {
		// Disable
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mRefreshTimeMilliseconds != 0) {
			scheduleRefreshTimer(0);
		}
	}

	@Override
	protected void onPause() {
		cancelRefreshTimer();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMopubBanner.destroy();
		super.onDestroy();
	}

}
