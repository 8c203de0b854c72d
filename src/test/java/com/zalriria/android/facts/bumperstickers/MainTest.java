/*
 * Drives the Main screen through Robolectric: stepping through facts, the two downloads it starts,
 * its reaction to the fact service's result codes, the banner reload timer across pause and
 * resume, and the options menu. JUnit makes a new test instance for each test, so the fields below
 * build and start a fresh Main before every one.
 */
package com.zalriria.android.facts.bumperstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalriria.android.facts.bumperstickers.dao.FactProviderMetaData.FactTableMetaData;
import com.zalriria.android.facts.bumperstickers.service.FactService;
import com.zalriria.android.facts.bumperstickers.service.ISyncService;
import com.zalriria.android.facts.bumperstickers.service.RatingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * setup runs the lifecycle up to resumed, so onCreate has already counted the facts, shown
	 * fact 1 and started both services.
	 */
	private final ActivityController<Main> mController = Robolectric.buildActivity(Main.class).setup();
	private final Main mMain = mController.get();

	private String shownText() {
		return ((TextView) mMain.findViewById(R.id.fact_text)).getText().toString();
	}

	@Test
	public void previousAndNextStepThroughTheFactsAndStopAtTheEnds() {
		assertEquals("My other car is a bumper sticker.", shownText());
		mMain.findViewById(R.id.previous).performClick();
		assertEquals("My other car is a bumper sticker.", shownText());
		mMain.findViewById(R.id.next).performClick();
		assertEquals("Honk if you love quiet.", shownText());
		// From fact 2, six presses would reach 8, but the count of 6 stops the id at 6 after four
		// of them.
		for (int i = 0; i < 6; i++) mMain.findViewById(R.id.next).performClick();
		assertEquals("I brake for coffee.", shownText());
		mMain.findViewById(R.id.previous).performClick();
		assertEquals("This car stops at every yard sale.", shownText());
	}

	@Test
	public void startsBothServicesAndShowsNewTextAndRatingWhenFactsAreFinished() {
		// The services are checked in the order onCreate starts them: facts first, then ratings.
		Intent facts = shadowOf(mMain).getNextStartedService();
		assertEquals(FactService.class.getName(), facts.getComponent().getClassName());
		assertEquals("bumpersticker", facts.getStringExtra("_id"));
		assertEquals(RatingService.class.getName(),
				shadowOf(mMain).getNextStartedService().getComponent().getClassName());

		ContentValues values = new ContentValues();
		values.put(FactTableMetaData.DESCRIPTION, "Downloaded");
		values.put(FactTableMetaData.RATING, 3.5);
		// Row 1 is changed directly, as a download would change it; only a finished result should
		// make Main read it again.
		mMain.getContentResolver().update(ContentUris.withAppendedId(FactTableMetaData.CONTENT_URI, 1), values, null, null);
		ResultReceiver receiver = facts.getParcelableExtra(ISyncService.EXTRA_STATUS_RECEIVER);
		receiver.send(ISyncService.STATUS_ERROR, Bundle.EMPTY);
		// The receiver posts to a Handler on the main looper, so its result runs only once that
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(mMain.getString(R.string.error_sync), ShadowToast.getTextOfLatestToast());
		// An error shows a toast but leaves the old text on screen.
		assertEquals("My other car is a bumper sticker.", shownText());
		receiver.send(ISyncService.STATUS_FINISHED, Bundle.EMPTY);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Downloaded", shownText());
		assertEquals(3.5f, ((RatingBar) mMain.findViewById(R.id.ratingbar)).getRating(), 0);
	}

	@Test
	public void bannerReloadIsScheduledOnlyWhileResumed() {
		// A pending task with a positive time is the banner reload; after pause none is left, and
		// resume queues it again.
		assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
		mController.pause();
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
		mController.resume();
		assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
		// Runs the rest of the lifecycle so the activity ends destroyed.
		mController.pause().stop().destroy();
	}

	@Test
	public void searchKeyDoesNothingAndMenuOpensAbout() {
		// Main is expected to refuse search requests by returning false.
		assertFalse(mMain.onSearchRequested());
		assertTrue(shadowOf(mMain).clickMenuItem(R.id.about_menu_item));
		assertEquals(About.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}
}
