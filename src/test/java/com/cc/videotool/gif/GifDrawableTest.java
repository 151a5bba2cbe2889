/*
 * Tests GifDrawable's decoding and timing on a hand-built GIF whose every block is known, and on
 * an ffmpeg GIF checked pixel for pixel against ffmpeg's own decode. The drawable schedules its
 * frame steps on the main looper, so idle(ms) moves shadow time forward and the test reads
 * frameBuffer, the 2x2 or 64x48 ARGB pixels of the current frame. The drawer callback draws on
 * each invalidate, which the drawable is given in open.
 */
package com.cc.videotool.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GifDrawableTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Opaque ARGB colours; each F array is one 2x2 frame in row order, index 3 being pixel (1,1).
	 */
	static final int R = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff, C = 0xff00ffff;
	/**
	 * F1 keeps red at (1,0) since index 3 there is transparent; F2 shows red again at (0,0) after
	 * frame 1's disposal 3 puts back what was under it; F3's 0 is frame 2's green area cleared by
	 * disposal 2.
	 */
	static final int[] F0 = {R, R, R, R}, F1 = {C, R, R, R}, F2 = {R, R, R, G}, F3 = {B, R, R, 0};

	/**
	 * A 4x4 canvas is enough for a 2x2 GIF; it only has to take the draws that the callback
	 * forwards.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
	private final Drawable.Callback drawer = new Drawable.Callback() {
		public void invalidateDrawable(Drawable who) {
			// Drawing on every invalidate is what makes the drawable build the next frame into
			// frameBuffer.
			who.draw(canvas);
		}

		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};
	/**
	 * Made fresh from the hand-built file before each test and already drawn once, so frame 0 is
	 * showing.
	 */
	private GifDrawable gif;

	/**
	 * 2x2, global colours red green blue white, played twice: frame 0 red all over (100 ms);
	 * frame 1 a 2x1 strip with a local table (cyan, -, -, transparent 3), disposal 3 (200 ms);
	 * frame 2 green at (1,1), disposal 2, no delay given; frame 3 blue at (0,0), no control block.
	 */
	static byte[] handMadeGif() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bytes(out, 'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, 0x81, 0, 0,
				255, 0, 0, 0, 255, 0, 0, 0, 255, 255, 255, 255);
		bytes(out, 0x21, 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 2, 0, 0);
		bytes(out, 0x21, 0xF9, 4, 1 << 2, 10, 0, 0, 0);
		image(out, 0, 0, 2, 2, null, 0, 0, 0, 0);
		bytes(out, 0x21, 0xF9, 4, 3 << 2 | 1, 20, 0, 3, 0);
		image(out, 0, 0, 2, 1, new int[] {0, 255, 255, 255, 0, 255, 255, 255, 0, 9, 9, 9}, 0, 3);
		bytes(out, 0x21, 0xF9, 4, 2 << 2, 0, 0, 0, 0);
		image(out, 1, 1, 1, 1, null, 1);
		image(out, 0, 0, 1, 1, null, 2);
		bytes(out, 0x3B);
		return out.toByteArray();
	}

	static void bytes(ByteArrayOutputStream out, int... values) {
		for (int v : values) {
			out.write(v);
		}
	}

	/** An image with 2-bit indices, LZW coded with a clear code before every second pixel. */
	static void image(ByteArrayOutputStream out, int x, int y, int w, int h, int[] local, int... pixels) {
		// Image descriptor with little-endian 16-bit position and size; 0x81 marks a local colour
		// table with 2 bits per index.
		bytes(out, 0x2C, x, 0, y, 0, w, 0, h, 0, local == null ? 0 : 0x81);
		if (local != null) {
			bytes(out, local);
		}
		// Codes are packed into a long from the low bit up, which holds the short streams used
		// here.
		long bits = 0;
		int n = 0;
		// One extra pass past the last pixel writes the end code 5.
		for (int i = 0; i <= pixels.length; i++) {
			int code = i == pixels.length ? 5 : pixels[i];
			// Clear code 4 goes before each even-indexed pixel, so the code table never grows far
			// enough for the code width to leave 3 bits.
			if (i % 2 == 0 && i < pixels.length) {
				bits |= 4L << n;
				n += 3;
			}
			// Example: 4 pixels give clear, p0, p1, clear, p2, p3, end, which is 7 codes of 3
			// bits, n = 21 and (21 + 7) / 8 = 3 bytes.
			bits |= (long) code << n;
			n += 3;
		}
		int size = (n + 7) / 8;
		// LZW minimum code size 2 then one data sub-block of size bytes.
		bytes(out, 2, size);
		for (int i = 0; i < size; i++) {
			// Bytes go out lowest first, matching the low-bit-first packing.
			out.write((int) (bits >> 8 * i));
		}
		// Zero-length sub-block ending the image data.
		out.write(0);
	}

	@Before
	public void open() throws Exception {
		File file = tmp.newFile("hand.gif");
		Files.write(file.toPath(), handMadeGif());
		gif = new GifDrawable(file.getPath());
		gif.setCallback(drawer);
		// The first draw shows frame 0 and schedules the move to the next one.
		gif.draw(canvas);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * One pass is 100 + 200 + 100 + 100 = 500 ms; frames 2 and 3, with no delay given, are
	 * expected to last 100 ms each.
	 */
	@Test
	public void handMadeFramesDelaysAndLoops() {
		assertArrayEquals(F0, gif.frameBuffer);
		idle(99);
		assertArrayEquals(F0, gif.frameBuffer);
		// 100 ms in total, frame 0's full delay, moves to frame 1.
		idle(1);
		assertArrayEquals(F1, gif.frameBuffer);
		idle(199);
		assertArrayEquals(F1, gif.frameBuffer);
		idle(1);
		assertArrayEquals(F2, gif.frameBuffer);
		idle(100);
		assertArrayEquals(F3, gif.frameBuffer);
		idle(100);
		// At 500 ms the first pass ends and the second starts over at frame 0.
		assertArrayEquals(F0, gif.frameBuffer);
		idle(500);
		// The second pass ends on frame 3 and stays there.
		assertArrayEquals(F3, gif.frameBuffer);
		idle(10000);
		assertArrayEquals(F3, gif.frameBuffer);
		// Nothing is left scheduled after the last pass, so the animation does not keep waking the
		// looper.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void seekResetStopAndStart() {
		// Seeking renders the target frame at once, with no looper time needed.
		gif.seekToFrame(2);
		assertArrayEquals(F2, gif.frameBuffer);
		// 350 ms falls in frame 2 (300 to 400 ms), leaving 50 ms before frame 3.
		gif.seekTo(350);
		assertArrayEquals(F2, gif.frameBuffer);
		idle(49);
		assertArrayEquals(F2, gif.frameBuffer);
		idle(1);
		assertArrayEquals(F3, gif.frameBuffer);
		// Reset goes back to frame 0 and restarts its 100 ms.
		gif.reset();
		assertArrayEquals(F0, gif.frameBuffer);
		idle(40);
		// Stopped after 40 ms; no frame step happens however long the looper runs.
		gif.stop();
		idle(1000);
		assertArrayEquals(F0, gif.frameBuffer);
		// Start resumes with the 60 ms left of frame 0, so frame 1 comes 60 ms later, not 100.
		gif.start();
		idle(59);
		assertArrayEquals(F0, gif.frameBuffer);
		idle(1);
		assertArrayEquals(F1, gif.frameBuffer);
		gif.stop();
		// A seek while stopped throws away the time already spent, so frame 0 gets its full 100 ms
		// after start.
		gif.seekToFrame(0);
		gif.start();
		idle(99);
		assertArrayEquals(F0, gif.frameBuffer);
		idle(1);
		assertArrayEquals(F1, gif.frameBuffer);
	}

	@Test
	public void ffmpegGifFramesAndDelays() throws Exception {
		File file = new File(tmp.getRoot(), "saved.gif");
		File raw = new File(tmp.getRoot(), "frames.raw");
		// 1 s at 10 fps gives ten frames of 100 ms each.
		ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=10", "-t", "1", file.getPath());
		// ffmpeg decodes its own GIF to raw ARGB with every frame kept, as the reference pixels.
		ffmpeg("-i", file.getPath(), "-fps_mode", "passthrough", "-f", "rawvideo", "-pix_fmt", "argb", raw.getPath());
		ByteBuffer frames = ByteBuffer.wrap(Files.readAllBytes(raw.toPath()));
		// 10 frames of 64 * 48 pixels at 4 bytes each.
		assertEquals(10 * 64 * 48 * 4, frames.capacity());
		GifDrawable saved = new GifDrawable(file.getPath());
		for (int k = 0; k < 10; k++) {
			// Seeking to the last millisecond of frame k, e.g. 299 ms for k = 2, must show frame k
			// and not the next one.
			saved.seekTo(k * 100 + 99);
			int[] expected = new int[64 * 48];
			// asIntBuffer reads big-endian, so each A, R, G, B byte group becomes one 0xAARRGGBB
			// int, the form frameBuffer uses.
			frames.asIntBuffer().position(k * expected.length).get(expected);
			assertArrayEquals("frame " + k, expected, saved.frameBuffer);
		}
	}

	static void ffmpeg(String... args) throws Exception {
		String[] command = new String[args.length + 3];
		command[0] = "ffmpeg";
		command[1] = "-v";
		command[2] = "error";
		System.arraycopy(args, 0, command, 3, args.length);
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@Test
	public void missingAndNonGifFiles() throws Exception {
		File text = tmp.newFile("note.gif");
		Files.write(text.toPath(), "not a picture".getBytes());
		// A missing path and a file without a GIF header must fail with different errors, each
		// message being its error's description.
		String[][] cases = {{new File(tmp.getRoot(), "none.gif").getPath(), "OPEN_FAILED"},
				{text.getPath(), "NOT_GIF_FILE"}};
		for (String[] c : cases) {
			try {
				new GifDrawable(c[0]);
				fail(c[0]);
			} catch (GifIOException e) {
				assertEquals(c[1], e.error.name());
				assertEquals(e.error.getDescription(), e.getMessage());
			}
		}
	}
}
