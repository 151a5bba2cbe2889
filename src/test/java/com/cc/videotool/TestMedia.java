/*
 * Shared helpers for the tests in this package and below: ffmpeg-made test-pattern clips, and a
 * poll loop for work that finishes on other threads and posts back to the main looper. The video
 * helpers need ffmpeg on the path.
 */
package com.cc.videotool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test videos made by ffmpeg, and waiting for background work under Robolectric. */
public final class TestMedia {

    /**
     * Only static helpers, so no instance is made.
     */
    private TestMedia() {
    }

    /** A 64x48, 2 fps test-pattern video of the given length (format from the file's extension). */
    public static File video(File dir, String name, int seconds) throws IOException, InterruptedException {
        // The 2 fps rate keeps the clips small; even the 601 s clip in VideoDataProviderTest stays
        // quick to encode.
        return video(dir, name, "64x48", 2, seconds);
    }

    /** A test-pattern video of the given size ("WxH"), frame rate and length. */
    public static File video(File dir, String name, String size, int rate, int seconds) throws IOException, InterruptedException {
        // Creates missing parent folders, so tests can name nested album folders directly.
        dir.mkdirs();
        File file = new File(dir, name);
        // -y overwrites a file left from an earlier call; libx264 with yuv420p gives H.264 video,
        // and the lavfi source adds no audio.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=" + rate,
                "-t", String.valueOf(seconds), "-c:v", "libx264", "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        // A zero exit code alone is not trusted; an empty file also fails, with the file name in
        // the message.
        assertTrue("ffmpeg " + name, process.waitFor() == 0 && file.length() > 0);
        return file;
    }

    /** Runs the main looper until done holds (background tasks post their results to it). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 30 s of wall-clock time, so a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idles before each check, so a result posted since the last pass is handled before
            // the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Real sleep, since the background threads run in real time and the shadow looper's
            // clock does not move them along.
            Thread.sleep(10);
        }
    }
}
