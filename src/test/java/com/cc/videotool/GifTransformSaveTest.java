/*
 * Tests of the editor's save path from end to end. A click on save shows the
 * ProgressDialogFragment, a real ffmpeg run writes the section, and the result activity is then
 * started with the output path and the source type. The save runs in the background, so the tests
 * wait in real time with TestMedia.await, and MediaUtilTest.assertVideo checks the written file's
 * size, rate and duration. Three failure paths are covered: with no video the editor only toasts;
 * with a deleted source it shows an alert and starts no result; and back on the progress dialog
 * kills the ffmpeg child and removes its part-written output.
 */
package com.cc.videotool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.cc.CCUtil.widget.ProgressDialogFragment;
import com.cc.videotool.app.IntentExtras;
import com.cc.videotool.hoststub.VideoMediaStore;
import com.cc.videotool.jni.MediaUtilTest;
import com.cc.videotool.media.FileUtil;
import com.cc.videotool.widget.AlertDialogFragment;
import com.cc.videotool.widget.videosecton.VideoSectionBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Save in the editor: the section, framed by the crop box, written through MediaUtil. */
@RunWith(RobolectricTestRunner.class)
public class GifTransformSaveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String video(int seconds) throws Exception {
		return TestMedia.video(tmp.getRoot(), "in.mp4", "320x240", 15, seconds).getPath();
	}

	private static GifTransformActivity start(int from, String path) {
		// EXTRA_FROM selects the output: TYPE_GIF writes a .gif into the GIF dir, and TYPE_VIDEO
		// writes into the video dir.
		GifTransformActivity editor = Robolectric.buildActivity(GifTransformActivity.class,
				new Intent().putExtra(IntentExtras.EXTRA_FROM, from)).setup().get();
		if (path != null) {
			editor.onVideoSelected(path);
		}
		// Idling lets the selection's posted work finish before the test clicks save.
		shadowOf(Looper.getMainLooper()).idle();
		return editor;
	}

	private static ProgressDialogFragment progress(GifTransformActivity editor) {
		return (ProgressDialogFragment) editor.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
	}

	@Test
	public void savesTheSectionAsGifRegistersItAndOpensTheResult() throws Exception {
		VideoMediaStore.register(tmp.getRoot());
		GifTransformActivity editor = start(IntentExtras.TYPE_GIF, video(3));
		// A width of 200 and a rate of 15, which match the "200|200|15/1" expected below.
		editor.setSize(200);
		editor.setRate(15);
		editor.findViewById(R.id.save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(progress(editor).getDialog().isShowing());
		// The message view is kept now because the fragment is gone by the end, when its final
		// text is checked.
		TextView message = (TextView) progress(editor).getDialog().findViewById(R.id.tv_dialog_content);

		// The save runs off the main thread, so the test polls in real time until the result
		// activity has been started.
		TestMedia.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent result = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShowAndShareActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(IntentExtras.TYPE_GIF, result.getIntExtra(IntentExtras.EXTRA_FROM, 0));
		String path = result.getStringExtra(IntentExtras.EXTRA_PATH);
		assertEquals(FileUtil.getGifDir(), new File(path).getParent());
		assertTrue(path.endsWith(".gif"));
		// the whole 3 s (the bar's section), the crop box's 240x240 square scaled down to width 200
		MediaUtilTest.assertVideo("200|200|15/1", 3, path);
		assertNull(progress(editor));
		// The last progress text is the saving string, a space and the percentage.
		assertEquals(editor.getString(R.string.saving) + " 100%", message.getText().toString());
		// The GIF is registered in MediaStore's image table with the gif MIME type.
		// Try-with-resources closes the cursor.
		try (Cursor row = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.MIME_TYPE }, MediaStore.Images.Media.DATA + "=?", new String[] { path }, null)) {
			assertTrue(row.moveToFirst());
			assertEquals("image/gif", row.getString(0));
		}
	}

	@Test
	public void cutModeWritesMp4AtTheSourceRateIntoTheVideoDir() throws Exception {
		GifTransformActivity editor = start(IntentExtras.TYPE_VIDEO, video(2));
		// -1 keeps both the original size and rate, so the 320x240 source's 240x240 crop square
		// comes out unscaled at 15 fps.
		editor.setSize(-1);
		editor.setRate(-1);
		editor.findViewById(R.id.save).performClick();

		TestMedia.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent result = shadowOf(editor).getNextStartedActivity();
		assertEquals(IntentExtras.TYPE_VIDEO, result.getIntExtra(IntentExtras.EXTRA_FROM, 0));
		String path = result.getStringExtra(IntentExtras.EXTRA_PATH);
		assertEquals(FileUtil.getVideoDir(), new File(path).getParent());
		VideoSectionBar bar = (VideoSectionBar) editor.findViewById(R.id.video_bar);
		// The bar's handle positions are in milliseconds, so their difference divided by 1000
		// gives the expected length in seconds.
		MediaUtilTest.assertVideo("240|240|15/1", (bar.getHandlerRightEnd() - bar.getHandlerLeftStart()) / 1000.0, path);
	}

	@Test
	public void noVideoToastsAndAFailedSaveSaysSo() throws Exception {
		GifTransformActivity editor = start(IntentExtras.TYPE_GIF, null);
		// Without a video, save only shows a toast and never opens the progress dialog.
		editor.findViewById(R.id.save).performClick();
		assertEquals(editor.getString(R.string.choose_file_first), ShadowToast.getTextOfLatestToast());
		assertNull(progress(editor));

		String path = video(2);
		editor.onVideoSelected(path);
		// The source is deleted after it was picked, so the failure surfaces only when the save
		// runs.
		new File(path).delete();
		editor.findViewById(R.id.save).performClick();
		TestMedia.await(() -> editor.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.CLASS_NAME) != null);
		DialogFragment alert = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.CLASS_NAME);
		assertEquals(editor.getString(R.string.saving_failed),
				((TextView) alert.getDialog().findViewById(R.id.message)).getText().toString());
		assertNull(progress(editor));
		// A failed save starts no result activity.
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	/** The save's ffmpeg (the one that reports -progress) runs. */
	private static boolean cutRuns() {
		// Scans every descendant process of the JVM for a command line containing "-progress". A
		// process whose command line cannot be read counts as not matching.
		return ProcessHandle.current().descendants()
				.anyMatch(p -> p.info().commandLine().map(c -> c.contains("-progress")).orElse(false));
	}

	@Test
	public void backOnTheProgressCancelsTheSave() throws Exception {
		// 10 s of noise at 640x480, looped to 40 s: ffmpeg takes a while over it
		String noise = new File(tmp.getRoot(), "noise.mp4").getPath(), path = new File(tmp.getRoot(), "long.mp4").getPath();
		MediaUtilTest.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "nullsrc=size=640x480:rate=15,geq=random(1)*255:128:128",
				"-t", "10", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", noise);
		// -stream_loop 3 plays the input four times, giving 40 s, copied without re-encoding.
		MediaUtilTest.run("ffmpeg", "-v", "error", "-stream_loop", "3", "-i", noise, "-c", "copy", path);
		GifTransformActivity editor = start(IntentExtras.TYPE_GIF, path);
		File gifs = new File(FileUtil.getGifDir());
		// The GIF count before saving lets the test confirm afterwards that the partial output was
		// removed.
		int before = gifs.list().length;
		editor.findViewById(R.id.save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The test waits until ffmpeg is actually running, so that back lands in the middle of the
		// save.
		TestMedia.await(GifTransformSaveTest::cutRuns);

		progress(editor).getDialog().onBackPressed();
		// the killed ffmpeg's part-written GIF is removed
		TestMedia.await(() -> !cutRuns() && gifs.list().length == before);
		// The short sleep and the idle let the cancel's work that was posted back to the main
		// thread run before the checks.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(progress(editor));
		assertNull(shadowOf(editor).getNextStartedActivity());
		// A cancelled save shows no failure alert.
		assertNull(editor.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.CLASS_NAME));
	}
}
