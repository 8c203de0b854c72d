/*
 * Checks the Splash screen: it shows a spinner and its image, and once two seconds of simulated
 * time pass it starts Main through an action and finishes.
 */
package com.zalriria.android.facts.bumperstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void showsSpinnerThenStartsMainAfterTwoSecondsAndFinishes() {
		Splash splash = Robolectric.setupActivity(Splash.class);
		int spinner = Resources.getSystem().getIdentifier("progress_circular", "id", "android");
		assertEquals(View.VISIBLE, splash.getWindow().getDecorView().findViewById(spinner).getVisibility());
		assertTrue(splash.findViewById(R.id.splashImage).isShown());

		// idleFor moves the simulated clock, so 1900 ms runs nothing that is due at 2000 ms, and
		// the next 100 ms crosses it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.zalriria.android.facts.bumperstickers.action.ACTION_MAIN", next.getAction());
		// The intent names only an action; resolving it through the package manager shows that it
		// reaches Main.
		assertEquals(Main.class.getName(),
				splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		assertTrue(splash.isFinishing());
	}
}
