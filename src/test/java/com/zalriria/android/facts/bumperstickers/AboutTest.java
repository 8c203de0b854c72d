/*
 * Starts the About screen and checks its title, the icon drawn in the window's left_icon slot, and
 * that a tap on the about box closes it.
 */
package com.zalriria.android.facts.bumperstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void showsAboutAndClosesOnTap() {
		About about = Robolectric.setupActivity(About.class);
		assertEquals("About", about.getTitle().toString());
		int icon = Resources.getSystem().getIdentifier("left_icon", "id", "android");
		assertNotNull(((ImageView) about.getWindow().getDecorView().findViewById(icon)).getDrawable());
		// The tap is expected to finish the activity, which isFinishing then reports.
		about.findViewById(R.id.aboutBox).performClick();
		assertTrue(about.isFinishing());
	}
}
