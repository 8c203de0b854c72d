/*
 * Checks the static helpers of SystemUtils under Robolectric's simulated device: network state, a
 * stored unique id, IPv4 address packing and external storage state. Each test changes the
 * simulated system state through a shadow and then reads the helper's answer, so the order of
 * steps inside a test matters.
 */
package com.mivera.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void isOnlineFollowsTheActiveNetwork() {
		// The default simulated connectivity has an active network, and clearing it with a null
		// network info must turn isOnline false.
		assertTrue(SystemUtils.isOnline(mContext));
		assertFalse(SystemUtils.isWifiRouteAvailable(mContext, SystemUtils.lookupHost("127.0.0.1")));
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(SystemUtils.isOnline(mContext));
	}

	@Test
	public void uniqueIdIsKeptAcrossCalls() {
		String id = SystemUtils.getUniqueId(mContext);
		// A 36-character id is expected, and the second call must give back the same string rather
		// than a new one.
		assertEquals(36, id.length());
		assertEquals(id, SystemUtils.getUniqueId(mContext));
	}

	@Test
	public void lookupHostGivesTheAddressLowByteFirst() {
		assertEquals(0x0100007f, SystemUtils.lookupHost("127.0.0.1"));
		assertEquals(0x0403020a, SystemUtils.lookupHost("10.2.3.4"));
	}

	@Test
	public void storageChecksFollowTheMountState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(SystemUtils.quickHasStorage());
		assertTrue(SystemUtils.isMediaWritable(true));
		// A read-only mount fails the quick check and a request that needs writing, but passes
		// when writing is not required; a removed card fails both.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(SystemUtils.quickHasStorage());
		assertTrue(SystemUtils.isMediaWritable(false));
		assertFalse(SystemUtils.isMediaWritable(true));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(SystemUtils.isMediaWritable(false));
		assertTrue(SystemUtils.getRingtonesDirectory(true).endsWith("/Ringtones/"));
	}
}
