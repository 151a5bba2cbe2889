/*
 * Checks StorageUtil's readable, writable and free-space queries under mounted, read-only and
 * removed storage, with disk statistics faked through ShadowStatFs.
 */
package com.cc.CCUtil.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

	@Test
	public void mountedStorageIsReadableWritableAndMeasuredInKb() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String root = Environment.getExternalStorageDirectory().getPath();
		// 4096-byte blocks: 1,000,000 of them overflow an int product
		ShadowStatFs.registerStats(root, 2_000_000, 1_000_000, 1_000_000);
		assertTrue(StorageUtil.isExternalStorageReadable());
		assertTrue(StorageUtil.isExternalStorageWritable());
		// The result is in KB: 4,096,000,000 / 1024 = 4,000,000.
		assertEquals(4_000_000L, StorageUtil.getAvailableExternalSpace());
		// A path that does not exist gives -1.
		assertEquals(-1, StorageUtil.getAvailableSpace(root + "/missing"));
	}

	@Test
	public void readOnlyOrRemovedStorage() {
		String root = Environment.getExternalStorageDirectory().getPath();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertTrue(StorageUtil.isExternalStorageReadable());
		assertFalse(StorageUtil.isExternalStorageWritable());
		// Read-only storage reports -1 space, even for the root.
		assertEquals(-1, StorageUtil.getAvailableSpace(root));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(StorageUtil.isExternalStorageReadable());
		// Removed storage is neither readable nor measurable.
		assertEquals(-1, StorageUtil.getAvailableExternalSpace());
	}
}
