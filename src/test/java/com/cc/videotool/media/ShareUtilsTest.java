/*
 * Checks ShareUtils' thumbnail helpers and its emoji share. extractThumbnail reads an image file
 * into a box either fitting inside it or covering it; bitmapToByteArray encodes a bitmap and
 * shrinks it until the bytes fit MAX_THUMB_BYTES; shareEmoji must refuse a file it cannot decode
 * even when the target package is installed.
 */
package com.cc.videotool.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void thumbnailFitsInsideOrCoversTheBox() throws Exception {
		// 1000x600 source, so the aspect ratio is 0.6.
		Bitmap source = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		File file = tmp.newFile("wide.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			source.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Fitting inside 120x120: the wider side sets the scale, 600 * 120 / 1000 = 72 high.
		Bitmap fit = ShareUtils.extractThumbnail(file.getPath(), 120, 120, false, false);
		assertEquals(120, fit.getWidth());
		assertEquals(72, fit.getHeight());
		// Covering gives the whole 120x120 box.
		Bitmap cover = ShareUtils.extractThumbnail(file.getPath(), 120, 120, true, false);
		assertEquals(120, cover.getWidth());
		assertEquals(120, cover.getHeight());
		// For a 50 by 120 box the call returns null.
		assertNull(ShareUtils.extractThumbnail(file.getPath(), 50, 120, false, false));
	}

	@Test
	public void thumbnailBytesShrinkUnder32k() {
		// Random opaque pixels compress badly, so the first encoding is too big and the helper
		// must shrink the bitmap; the fixed seed makes every run the same.
		Bitmap noise = Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888);
		Random random = new Random(7);
		for (int y = 0; y < 96; y++) {
			for (int x = 0; x < 160; x++) {
				noise.setPixel(x, y, random.nextInt() | 0xff000000);
			}
		}
		// true lets the helper recycle the bitmap it was given.
		byte[] data = ShareUtils.bitmapToByteArray(noise, true);
		assertTrue(data.length <= ShareUtils.MAX_THUMB_BYTES);
		Bitmap back = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Narrower than 160, with the height still 0.6 of the width, so it was scaled down evenly.
		assertTrue(back.getWidth() < 160);
		assertEquals(0.6, back.getHeight() / (double) back.getWidth(), 0.02);
		assertTrue(noise.isRecycled());

		Bitmap plain = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// A 120x120 blank bitmap already fits, so its width comes back unchanged and, with false,
		// it is not recycled.
		data = ShareUtils.bitmapToByteArray(plain, false);
		assertEquals(120, BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
		assertFalse(plain.isRecycled());
	}

	@Test
	public void emojiOfAnUndecodableImageIsNotSent() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// The package is installed, so a false result can only come from the image.
		shadowOf(context.getPackageManager()).installPackage(wechat);
		// An empty file cannot be decoded, so nothing is sent and no activity starts.
		assertFalse(ShareUtils.shareEmoji(context, null, tmp.newFile("broken.gif").getPath()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
