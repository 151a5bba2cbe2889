/*
 * Exercises BitmapUtil on a synthetic 200x100 image under Robolectric's shadow external storage.
 * Each test builds the image with source() and runs it through decoding, sampling, scaling,
 * cropping, rotation, masking, EXIF and pixel helpers. It then checks sizes, and colors at chosen
 * pixels. PNG is used wherever exact colors are compared, since it is lossless. Where a recycle
 * flag is true the input is recycled, unless the result is the input itself, and later calls on
 * that recycled bitmap return null.
 */
package com.cc.CCUtil.bitmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;

import com.cc.CCUtil.io.InputStreamSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

	private static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN;
	private String dir;

	@Before
	public void mount() {
		// Runs before every test, so each one starts with storage mounted and dir pointing at its
		// root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = Environment.getExternalStorageDirectory().getPath();
	}

	/** 200x100: left half red, right half blue, a green 10x10 square at the top left. */
	private static Bitmap source() {
		Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(RED);
		// The clip limits the blue fill to x 100..199. setPixel below writes the bitmap directly,
		// so the green square ignores the clip and overwrites red.
		c.clipRect(100, 0, 200, 100);
		c.drawColor(BLUE);
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 10; y++)
				b.setPixel(x, y, GREEN);
		return b;
	}

	private String savedPng() {
		String path = dir + "/src.png";
		// Asserted here so a failed save shows up as such rather than as a null decode later.
		assertTrue(BitmapUtil.saveToFile(source(), path, Bitmap.CompressFormat.PNG));
		return path;
	}

	private static void assertSize(int w, int h, Bitmap b) {
		// Comparing one "WxH" string makes a failure report both dimensions at once.
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
	}

	@Test
	public void decodesSavedImageEveryWay() throws Exception {
		final String path = savedPng();
		Bitmap b = BitmapUtil.decodeFile(path);
		assertSize(200, 100, b);
		// Green at (0,0) and blue at (150,50) show the PNG round trip kept the colors exactly, not
		// just the size.
		assertEquals(GREEN, b.getPixel(0, 0));
		assertEquals(BLUE, b.getPixel(150, 50));
		assertArrayEquals(new int[] {200, 100}, BitmapUtil.getImageSize(path));
		// a budget of 50x25 pixels samples by 4
		assertSize(50, 25, BitmapUtil.decodeSampledFile(path, 50, 25));
		assertSize(50, 25, BitmapUtil.decodeSampledFileUnchecked(path, 50, 25));
		assertSize(200, 100, BitmapUtil.decodeFileUnchecked(path));

		byte[] bytes = Files.readAllBytes(new File(path).toPath());
		assertSize(200, 100, BitmapUtil.decodeByteArray(bytes));
		// 100x50 within 200x100 halves each side, so the sample size is 2.
		assertSize(100, 50, BitmapUtil.decodeSampledByteArray(bytes, 100, 50));

		// The lambda opens a new stream on each call, so the source can be opened more than once.
		InputStreamSource src = () -> new FileInputStream(path);
		assertSize(200, 100, BitmapUtil.decodeFromSource(src));
		assertSize(200, 100, BitmapUtil.decodeFromSourceScaled(src));
		assertSize(50, 25, BitmapUtil.decodeFromSourceSampled(src, 50, 25));
	}

	@Test
	public void decodeFailuresGiveNull() throws Exception {
		assertNull(BitmapUtil.decodeFile(dir + "/none.png"));
		assertNull(BitmapUtil.decodeFileUnchecked(dir + "/none.png"));
		assertNull(BitmapUtil.decodeSampledFile(dir + "/none.png", 10, 10));
		assertNull(BitmapUtil.decodeByteArray(null));
		assertNull(BitmapUtil.decodeFromSource(null));
		// A source whose open throws IOException is reported as null too, not rethrown.
		assertNull(BitmapUtil.decodeFromSource(() -> { throw new java.io.IOException("gone"); }));
		// An unknown size is signalled by -1 for both width and height.
		assertArrayEquals(new int[] {-1, -1}, BitmapUtil.getImageSize(null));
		File txt = new File(dir, "t.txt");
		Files.write(txt.toPath(), "text".getBytes());
		assertNull(BitmapUtil.decodeFile(txt.getPath()));
		// Missing parent directories are not created, so the save reports false.
		assertFalse(BitmapUtil.saveToFile(source(), dir + "/no/such/dir/x.png", Bitmap.CompressFormat.PNG));
	}

	@Test
	public void sampleSizeRounding() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 500;
		o.outHeight = 500;
		// The second argument bounds each side and the third the total pixels, and -1 turns either
		// off. 500x500 is 250000 pixels; 250000 / 10000 = 25, whose square root is 5, and the
		// result is rounded up to a power of two.
		assertEquals(8, BitmapUtil.computeSampleSize(o, -1, 10000)); // 5 -> 8
		assertEquals(1, BitmapUtil.computeSampleSize(o, -1, -1));
		o.outWidth = 1000;
		o.outHeight = 1000;
		assertEquals(16, BitmapUtil.computeSampleSize(o, -1, 10000)); // 10 -> 16
		// 1000 / 200 = 5 per side.
		assertEquals(8, BitmapUtil.computeSampleSize(o, 200, -1)); // side floor 5 -> 8
		// The side bound alone gives 1000 / 500 = 2 and the pixel cap gives 16; the larger sample
		// is taken.
		assertEquals(16, BitmapUtil.computeSampleSize(o, 500, 10000)); // pixel cap wins
	}

	@Test
	public void scaleAndFit() {
		Bitmap src = source();
		Bitmap half = BitmapUtil.scale(src, 0.5f, false);
		assertSize(100, 50, half);
		// (75,25) in the half-size image maps to (150,50) in the source, on the blue side.
		assertEquals(BLUE, half.getPixel(75, 25));
		// rounding to the same size returns the source itself, never recycled
		assertSame(src, BitmapUtil.scale(src, 1.001f, true));
		assertFalse(src.isRecycled());

		// Fit inside: the factor is min(100/200, 100/100) = 0.5, giving 100x50.
		assertSize(100, 50, BitmapUtil.scaleToFit(src, 100, 100, true, false));
		// Cover: the factor is max(0.5, 1) = 1, so the size stays 200x100. Unlike scale, a new
		// bitmap still comes back, and the source is recycled.
		Bitmap cover = BitmapUtil.scaleToFit(src, 100, 100, false, true);
		assertSize(200, 100, cover);
		assertNotSame(src, cover);
		assertTrue(src.isRecycled());
		assertFalse(cover.isRecycled());
		// 300x101 at factor 1/3 gives a height of 33.67, which rounds to 34 rather than truncating
		// to 33.
		assertSize(100, 34, BitmapUtil.scaleToFit(Bitmap.createBitmap(300, 101, Bitmap.Config.ARGB_8888), 100, 100, true, false));
		// src was recycled by the cover call, so scaling it now yields null.
		assertNull(BitmapUtil.scale(src, 2, false));
	}

	@Test
	public void cropAndResize() {
		Bitmap src = source();
		// The 50x50 request from (180,90) is clamped to the 20x10 that remains before the right
		// and bottom edges.
		Bitmap c = BitmapUtil.crop(src, 180, 90, 50, 50, false);
		assertSize(20, 10, c);
		assertEquals(BLUE, c.getPixel(0, 0));
		// A start at x = 200 lies fully outside the 200-wide source, leaving nothing to crop.
		assertNull(BitmapUtil.crop(src, 200, 0, 10, 10, false));
		Bitmap r = BitmapUtil.resizeCanvas(src, 40, 40, true);
		assertSize(40, 40, r);
		// Row 30 lies below the green square, so the left side still reads red and the right side
		// blue.
		assertEquals(RED, r.getPixel(10, 30));
		assertEquals(BLUE, r.getPixel(30, 30));
		assertTrue(src.isRecycled());
		// src was recycled by resizeCanvas above.
		assertNull(BitmapUtil.crop(src, 0, 0, 1, 1, false));
	}

	@Test
	public void rotateAndFlip() {
		Bitmap src = source();
		Bitmap cw = BitmapUtil.rotate(src, 90, false);
		assertSize(100, 200, cw);
		// A clockwise quarter turn moves the top-left corner to the top-right, the left half to
		// the top and the right half to the bottom.
		assertEquals(GREEN, cw.getPixel(99, 0));
		assertEquals(RED, cw.getPixel(50, 50));
		assertEquals(BLUE, cw.getPixel(50, 150));
		// -450 degrees reduces to -90, a counter-clockwise quarter turn. The top-left corner goes
		// to the bottom-left, and the blue right half goes to the top.
		Bitmap ccw = BitmapUtil.rotate(src, -450, false);
		assertEquals(GREEN, ccw.getPixel(0, 199));
		assertEquals(BLUE, ccw.getPixel(50, 50));

		assertEquals(GREEN, BitmapUtil.flipHorizontal(src, false).getPixel(199, 0));
		Bitmap v = BitmapUtil.flipVertical(src, true);
		// The vertical flip moves the green square to the bottom rows, and (0,0) now shows the red
		// of source row 99.
		assertEquals(GREEN, v.getPixel(0, 99));
		assertEquals(RED, v.getPixel(0, 0));
		assertTrue(src.isRecycled());
		assertNull(BitmapUtil.flipHorizontal(src, false));
	}

	@Test
	public void maskMultipliesAlphaInsideTheMaskOnly() {
		Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The mask is only 100 wide, so it covers just the left half of the 200x100 source.
		mask.eraseColor(0x80000000);
		Bitmap m = BitmapUtil.applyMask(source(), mask, true);
		assertSize(200, 100, m);
		// Opaque source alpha combined with mask alpha 0x80 gives 0x80 inside the mask. The right
		// half lies outside the mask and stays 0xff.
		assertEquals(0x80, Color.alpha(m.getPixel(50, 50)));
		assertEquals(0xff, Color.alpha(m.getPixel(150, 50)));
		// With the flag true the mask is recycled.
		assertTrue(mask.isRecycled());
		assertNull(BitmapUtil.applyMask(null, mask, false));
	}

	@Test
	public void exifOrientation() throws Exception {
		String path = dir + "/o.jpg";
		assertTrue(BitmapUtil.saveToFile(source(), path, Bitmap.CompressFormat.JPEG));
		// A freshly written JPEG carries no orientation tag and reads as normal.
		assertEquals(ExifInterface.ORIENTATION_NORMAL, BitmapUtil.readExifOrientation(path));
		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		// Tag value 6 is the EXIF code for a 90 degree rotation.
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, BitmapUtil.readExifOrientation(path));
		// A missing file also reads as normal instead of failing.
		assertEquals(ExifInterface.ORIENTATION_NORMAL, BitmapUtil.readExifOrientation(dir + "/none.jpg"));
	}

	@Test
	public void pixelsRoundTrip() {
		Bitmap src = source();
		int[] px = BitmapUtil.getPixels(src);
		// getPixels gives one ARGB int per pixel, 200 * 100 in all, and createFromPixels rebuilds
		// the same layout from them.
		Bitmap copy = BitmapUtil.createFromPixels(px, 200, 100);
		assertEquals(GREEN, copy.getPixel(5, 5));
		assertEquals(BLUE, copy.getPixel(199, 99));
		// An array of 20000 values is refused for a 10x10 bitmap rather than partly used.
		assertNull(BitmapUtil.createFromPixels(px, 10, 10));
		// ARGB_8888 stores 4 bytes per pixel: 200 * 100 * 4 = 80000.
		assertEquals(200 * 4 * 100, BitmapUtil.getByteCount(src));
		BitmapUtil.recycle(src);
		// A second recycle of the same bitmap must not throw.
		BitmapUtil.recycle(src);
		// A recycled bitmap counts as 0 bytes and yields no pixels.
		assertEquals(0, BitmapUtil.getByteCount(src));
		assertNull(BitmapUtil.getPixels(src));
	}
}
