/*
 * Checks where FileUtil puts output and how it names it: the Gif and Video folders sit side by
 * side under a VideoBox folder and come back when deleted, and file names are the local time to
 * the second with a .gif or .mp4 ending.
 */
package com.cc.videotool.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	@Test
	public void dirsLieInVideoBoxAndComeBackWhenDeleted() {
		// built once, from the external storage of the first test that asks
		File root = new File(FileUtil.getGifDir()).getParentFile();
		// The root is found from the Gif folder's parent, so the names are checked without knowing
		// the storage path.
		assertEquals("VideoBox", root.getName());
		assertEquals(new File(root, "Gif").getPath(), FileUtil.getGifDir());
		assertEquals(new File(root, "Video").getPath(), FileUtil.getVideoDir());

		// Deleting the Video folder and asking again must give an existing folder, so a caller
		// never has to create it.
		new File(FileUtil.getVideoDir()).delete();
		assertTrue(new File(FileUtil.getVideoDir()).isDirectory());
		assertTrue(new File(FileUtil.getGifDir()).isDirectory());
	}

	@Test
	public void namesAreTheLocalTimeToTheSecond() {
		Calendar time = Calendar.getInstance();
		time.set(2024, Calendar.MARCH, 5, 7, 8, 9);
		time.set(Calendar.MILLISECOND, 0);
		// Names run year, month, day, hour, minute, second with no separators.
		assertEquals("20240305070809.gif", FileUtil.getGifFileName(time.getTimeInMillis()));
		// 999 ms later is still the same second, so the time is cut down to seconds, not rounded
		// up.
		assertEquals("20240305070809.mp4", FileUtil.getMp4FileName(time.getTimeInMillis() + 999));
	}
}
