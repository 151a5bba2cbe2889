/*
 * Reads a whole GIF file into frames up front and composites them one at a time into an int pixel
 * buffer, which each draw copies into a bitmap. draw asks renderFrame whether the frame's time is
 * over, then posts invalidateTask after the returned delay, so drawing drives the animation. The
 * public controls go through runOnUiThread into static methods that find this drawable's GifInfo
 * in INFOS by handle.
 */
package com.cc.videotool.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cc.CCUtil.io.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An animated GIF, decoded in Java (LZW, global and local colour tables, transparency, disposal,
 * frame delays, loop count). The current frame is drawn and the next one comes when its delay is
 * over, while the drawable is shown. The decoder's state sits in a table under handle; the
 * tasks of this package work on it through the static methods, on the UI thread.
 */
public class GifDrawable extends Drawable implements Animatable {

	/**
	 * Shared by all drawables and touched only on the UI thread; keys come from a counter that
	 * only grows, so handles are not reused.
	 */
	private static final Map<Long, GifInfo> INFOS = new HashMap<>();
	private static long lastHandle;

	final long handle;
	final int[] frameBuffer;
	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable invalidateTask = new InvalidateTask(this);
	private volatile boolean isRunning = true;

	public GifDrawable(String filePath) throws IOException {
		GifInfo info = GifInfo.open(filePath);
		handle = ++lastHandle;
		INFOS.put(handle, info);
		frameBuffer = new int[info.width * info.height];
		bitmap = Bitmap.createBitmap(info.width, info.height, Bitmap.Config.ARGB_8888);
	}

	/** Goes on from the time that was left in the frame when stopped. */
	@Override
	public void start() {
		isRunning = true;
		runOnUiThread(new GifRestoreTask(this));
	}

	/** Keeps the time left in the current frame for start. */
	@Override
	public void stop() {
		isRunning = false;
		handler.removeCallbacks(invalidateTask);
		runOnUiThread(new SaveRemainderTask(this));
	}

	@Override
	public boolean isRunning() {
		return isRunning;
	}

	/** Back to the first frame and its first loop. */
	public void reset() {
		runOnUiThread(new GifResetTask(this));
		runOnUiThread(invalidateTask);
	}

	/** Shows the frame at this time (ms) of a loop. */
	public void seekTo(int position) {
		runOnUiThread(new SeekTimeTask(this, position));
	}

	public void seekToFrame(int frame) {
		runOnUiThread(new SeekFrameTask(this, frame));
	}

	/** Frees the decoder; the drawable draws nothing afterwards. */
	public void recycle() {
		isRunning = false;
		handler.removeCallbacks(invalidateTask);
		// The entry leaves INFOS here, so no static method may be called with this handle
		// afterwards; draw returns early on the recycled bitmap before it would look the entry up.
		INFOS.remove(handle);
		bitmap.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap.isRecycled()) {
			return;
		}
		// isRunning is the advance flag: a stopped drawable redraws its current frame and never
		// moves on.
		long next = renderFrame(handle, frameBuffer, isRunning);
		bitmap.setPixels(frameBuffer, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, null, getBounds(), paint);
		handler.removeCallbacks(invalidateTask);
		if (isRunning && next >= 0) {
			handler.postDelayed(invalidateTask, next);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	private void runOnUiThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			handler.post(task);
		}
	}

	/**
	 * Puts the first frame into the buffer, or the next one when advance is set and the current
	 * one's time is over. Returns the ms until the next frame is due, -1 when the last loop ended.
	 */
	static long renderFrame(long handle, int[] buffer, boolean advance) {
		GifInfo info = INFOS.get(handle);
		long now = SystemClock.uptimeMillis();
		// current < 0 means nothing has been shown yet, so the first frame comes even when
		// stopped. Otherwise one frame is advanced only when running, due and not finished; a late
		// draw still moves just one frame.
		if (info.current < 0 || advance && now >= info.nextFrameTime && !info.finished()) {
			info.show(info.current + 1, buffer);
			info.rest(info.frames[info.current].delay);
		}
		// The wait is measured after decoding and never below 0, so an overdue frame is posted at
		// once.
		return info.finished() ? -1 : Math.max(0, info.nextFrameTime - SystemClock.uptimeMillis());
	}

	static void reset(long handle) {
		GifInfo info = INFOS.get(handle);
		info.current = -1;
		info.loopsDone = 0;
	}

	static void saveRemainder(long handle) {
		GifInfo info = INFOS.get(handle);
		info.remainder = Math.max(0, info.nextFrameTime - SystemClock.uptimeMillis());
	}

	static void restoreRemainder(long handle) {
		GifInfo info = INFOS.get(handle);
		// A start without an earlier stop leaves the schedule as it is; -1 marks it as running
		// again.
		if (info.remainder >= 0) {
			info.nextFrameTime = SystemClock.uptimeMillis() + info.remainder;
			info.remainder = -1;
		}
	}

	static void seekToFrame(long handle, int frame, int[] buffer) {
		GifInfo info = INFOS.get(handle);
		// A frame past the end shows the last one; seek replays from frame 0 so disposal is
		// applied as in playback.
		info.seek(Math.min(frame, info.frames.length - 1), buffer);
		info.rest(info.frames[info.current].delay);
	}

	static void seekToTime(long handle, int position, int[] buffer) {
		GifInfo info = INFOS.get(handle);
		int frame = 0;
		// Subtracts delays until position falls inside a frame; e.g. delays 100, 200, 100 and
		// position 250 give frame 1 with 50 ms left. Times past the whole loop stop at the last
		// frame with 0 ms left.
		while (frame < info.frames.length - 1 && position >= info.frames[frame].delay) {
			position -= info.frames[frame].delay;
			frame++;
		}
		info.seek(frame, buffer);
		info.rest(Math.max(0, info.frames[frame].delay - position));
	}

	/** A decoded GIF file and where its animation stands. */
	static class GifInfo {
		int width;
		int height;
		/** How many times the frames are played, 0 for ever; 1 without a NETSCAPE2.0 block. */
		int loopCount = 1;
		Frame[] frames;
		int current = -1;
		int loopsDone;
		long nextFrameTime;
		/** The time left in the frame while stopped, -1 while running. */
		long remainder = -1;
		private int[] previous;
		private byte[] data;
		private int pos;

		static GifInfo open(String path) throws GifIOException {
			InputStream in = null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				in = FileUtil.openFileStream(path);
				FileUtil.copyStream(in, out);
			} catch (FileNotFoundException e) {
				throw new GifIOException(GifError.OPEN_FAILED);
			} catch (IOException e) {
				throw new GifIOException(GifError.READ_FAILED);
			} finally {
				FileUtil.closeQuietly(in);
			}
			GifInfo info = new GifInfo();
			info.data = out.toByteArray();
			try {
				info.parse();
			} catch (IndexOutOfBoundsException e) {
				throw new GifIOException(GifError.EOF_TOO_SOON);
			}
			info.data = null;
			return info;
		}

		private void parse() throws GifIOException {
			String signature = new String(data, 0, Math.min(6, data.length));
			if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
				throw new GifIOException(GifError.NOT_GIF_FILE);
			}
			pos = 6;
			width = u16();
			height = u16();
			int packed = u8();
			// packed holds the global colour table flag and size; the two skipped bytes are the
			// background colour index and pixel aspect ratio, which are not used.
			pos += 2;
			int[] globalColors = (packed & 0x80) != 0 ? colors(packed) : null;
			List<Frame> list = new ArrayList<>();
			int disposal = 0;
			int transparent = -1;
			int delay = 0;
			while (pos < data.length) {
				int record = u8();
				if (record == 0x3B) {
					break;
				} else if (record == 0x21) {
					int label = u8();
					int size = u8();
					if (label == 0xF9) {
						// Read without moving pos, which pos += size then skips; the delay is in
						// hundredths of a second, so 5 becomes 50 ms.
						int flags = data[pos] & 0xff;
						disposal = (flags >> 2) & 7;
						delay = ((data[pos + 1] & 0xff) | (data[pos + 2] & 0xff) << 8) * 10;
						transparent = (flags & 1) != 0 ? data[pos + 3] & 0xff : -1;
					} else if (label == 0xFF && "NETSCAPE2.0".equals(new String(data, pos, size))
							&& data[pos + size] >= 3 && data[pos + size + 1] == 1) {
						loopCount = (data[pos + size + 2] & 0xff) | (data[pos + size + 3] & 0xff) << 8;
					}
					pos += size;
					blocks();
				} else if (record == 0x2C) {
					Frame frame = new Frame();
					frame.x = u16();
					frame.y = u16();
					frame.w = u16();
					frame.h = u16();
					packed = u8();
					frame.colors = (packed & 0x80) != 0 ? colors(packed) : globalColors;
					if (frame.colors == null) {
						throw new GifIOException(GifError.NO_COLOR_MAP);
					}
					frame.disposal = disposal;
					frame.transparent = transparent;
					// Delays of 10 ms or less are shown for 100 ms, as browsers do.
					frame.delay = delay <= 10 ? 100 : delay;
					frame.minCodeSize = u8();
					frame.data = blocks();
					list.add(frame);
					disposal = 0;
					transparent = -1;
					delay = 0;
				} else {
					throw new GifIOException(GifError.WRONG_RECORD);
				}
			}
			if (list.isEmpty()) {
				throw new GifIOException(GifError.NO_IMAG_DSCR);
			}
			frames = list.toArray(new Frame[0]);
		}

		private int u8() {
			return data[pos++] & 0xff;
		}

		private int u16() {
			return u8() | u8() << 8;
		}

		private int[] colors(int packed) {
			// 2^(n+1) entries for size bits n, e.g. 7 gives 256; each entry is three RGB bytes
			// made opaque.
			int[] colors = new int[2 << (packed & 7)];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = 0xff000000 | u8() << 16 | u8() << 8 | u8();
			}
			return colors;
		}

		/** Reads data sub-blocks up to the empty one, and joins them. */
		private byte[] blocks() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int size = u8(); size > 0; size = u8()) {
				out.write(data, pos, size);
				pos += size;
			}
			return out.toByteArray();
		}

		boolean finished() {
			// loopsDone counts wraps back to frame 0, so loopCount N ends on the last frame of the
			// Nth play; 0 never ends, and the default 1 ends after the first play.
			return loopCount > 0 && loopsDone >= loopCount - 1 && current == frames.length - 1;
		}

		/** The current frame stays this long (ms) from now, or from start when stopped. */
		void rest(long ms) {
			nextFrameTime = SystemClock.uptimeMillis() + ms;
			// While stopped, the new delay also becomes the remainder, so a seek made then is kept
			// until start.
			if (remainder >= 0) {
				remainder = ms;
			}
		}

		void seek(int frame, int[] buffer) {
			current = -1;
			for (int i = 0; i <= frame; i++) {
				show(i, buffer);
			}
		}

		/** Draws frame index (after the last comes the first) over the buffer as the GIF says. */
		void show(int index, int[] buffer) {
			// Wrapping counts a loop; frame 0 starts on a cleared, transparent buffer, and other
			// frames first undo the current one by its disposal.
			if (index >= frames.length) {
				index = 0;
				loopsDone++;
			}
			if (index == 0) {
				Arrays.fill(buffer, 0);
			} else {
				frames[current].dispose(buffer, width, height, previous);
			}
			// The copy is taken before a disposal-3 frame draws, so its dispose can put back
			// exactly what lay under it.
			if (frames[index].disposal == 3) {
				previous = buffer.clone();
			}
			frames[index].draw(buffer, width, height);
			current = index;
		}
	}

	static class Frame {
		int x;
		int y;
		int w;
		int h;
		int[] colors;
		int transparent;
		int disposal;
		int delay;
		int minCodeSize;
		byte[] data;

		void draw(int[] buffer, int width, int height) {
			byte[] pixels = new byte[w * h];
			int count = decodeLzw(data, minCodeSize, pixels);
			// Pixel i lands at (x + i % w, y + i / w); transparent or out-of-table indices and
			// pixels off the screen are skipped, and short data leaves the rest of the area as it
			// was.
			for (int i = 0; i < count; i++) {
				int px = x + i % w;
				int py = y + i / w;
				int index = pixels[i] & 0xff;
				if (index != transparent && index < colors.length && px < width && py < height) {
					buffer[py * width + px] = colors[index];
				}
			}
		}

		/** Disposal 2 clears the frame's area, 3 puts back what was there before it. */
		void dispose(int[] buffer, int width, int height, int[] previous) {
			// Disposal 0 and 1, or 3 with no saved copy, leave the buffer as it is; the cleared
			// area is clipped to the screen.
			if (disposal == 3 && previous != null) {
				System.arraycopy(previous, 0, buffer, 0, buffer.length);
			} else if (disposal == 2) {
				for (int py = y; py < Math.min(y + h, height); py++) {
					Arrays.fill(buffer, py * width + Math.min(x, width), py * width + Math.min(x + w, width), 0);
				}
			}
		}
	}

	/** Decodes GIF LZW data into colour indices; returns how many pixels it held. */
	static int decodeLzw(byte[] data, int minCodeSize, byte[] pixels) {
		// Codes are read low bit first, and the width grows by one each time the next free code
		// reaches a power of two, up to 4096 codes. E.g. minCodeSize 2: clear 4, end 5, first free
		// code 6, width 3; when 8 is free the width becomes 4.
		int clear = 1 << minCodeSize;
		int codeSize = minCodeSize + 1;
		int mask = (1 << codeSize) - 1;
		int available = clear + 2;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}
		int old = -1;
		int first = 0;
		int bits = 0;
		int datum = 0;
		int in = 0;
		int count = 0;
		while (count < pixels.length) {
			while (bits < codeSize) {
				if (in >= data.length) {
					return count;
				}
				datum |= (data[in++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & mask;
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				mask = (1 << codeSize) - 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			if (code == clear + 1) {
				break;
			}
			if (old == -1) {
				pixels[count++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int top = 0;
			int current = code;
			// A code not yet in the table stands for the previous string plus that string's first
			// byte.
			if (code >= available) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			// The string's first byte, pushed last, comes out first and becomes the suffix of the
			// new table entry.
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (available < 4096) {
				prefix[available] = (short) old;
				suffix[available] = (byte) first;
				available++;
				if ((available & mask) == 0 && available < 4096) {
					codeSize++;
					mask += available;
				}
			}
			old = current;
			// The stack holds the string reversed; popping stops at the end of pixels and drops
			// any extra.
			while (top > 0 && count < pixels.length) {
				pixels[count++] = stack[--top];
			}
		}
		return count;
	}
}
