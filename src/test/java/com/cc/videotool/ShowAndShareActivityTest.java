/*
 * Robolectric tests of ShowAndShareActivity, the screen that shows a saved GIF or a cut MP4 and
 * offers ways to share it. The open helpers launch the activity with the file path and a TYPE_
 * extra, and the tests check the result through the views, the toasts and the intents the activity
 * starts. Every test gets a 64x48, 1 s, 10 fps GIF made by ffmpeg before it runs, so ffmpeg must
 * be on the path; the video tests make their own clip through TestMedia.
 */
package com.cc.videotool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cc.videotool.app.IntentExtras;
import com.cc.videotool.gif.GifDrawable;
import com.cc.videotool.hoststub.FfmpegMedia;
import com.cc.videotool.widget.CCMediaView;
import com.cc.videotool.widget.CCVideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowAndShareActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File gif;

	/**
	 * Runs before each test; the asserted exit code 0 makes a missing or failing ffmpeg fail here,
	 * not later as a puzzling view error.
	 */
	@Before
	public void saveGif() throws Exception {
		gif = new File(tmp.getRoot(), "saved.gif");
		assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
				"testsrc=size=64x48:rate=10", "-t", "1", gif.getPath()).inheritIO().start().waitFor());
	}

	/**
	 * Opens in GIF mode, the mode most tests use.
	 */
	private static ActivityController<ShowAndShareActivity> open(String path) {
		return open(path, IntentExtras.TYPE_GIF);
	}

	/**
	 * setup() drives the activity through create, start, resume and layout, so the views already
	 * have a size when the test reads them.
	 */
	private static ActivityController<ShowAndShareActivity> open(String path, int from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAndShareActivity.class)
				.putExtra(IntentExtras.EXTRA_PATH, path).putExtra(IntentExtras.EXTRA_FROM, from);
		return Robolectric.buildActivity(ShowAndShareActivity.class, intent).setup();
	}

	/**
	 * Draws what the view shows right now into a bitmap of its laid-out size, so two shots can be
	 * compared frame against frame.
	 */
	private static Bitmap shot(ImageView view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void showsTheGifAnimatedWhileShown() {
		ActivityController<ShowAndShareActivity> controller = open(gif.getPath());
		ImageView img = controller.get().findViewById(R.id.img_gif);
		GifDrawable drawable = (GifDrawable) img.getDrawable();
		Bitmap first = shot(img);
		// At 10 fps one frame lasts 100 ms, so 100 ms of main-looper time moves the GIF to its
		// next frame and the shots differ.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(first.sameAs(shot(img)));
		// Pausing the activity stops the drawable and resuming starts it again, so no frames run
		// while the screen is hidden.
		controller.pause();
		assertFalse(drawable.isRunning());
		controller.resume();
		assertTrue(drawable.isRunning());
	}

	@Test
	public void playsTheMp4CutWithoutEmoji() throws Exception {
		// Must come before open, since the activity sets up its player while it is being created.
		FfmpegMedia.installMediaPlayer();
		ActivityController<ShowAndShareActivity> controller =
				open(TestMedia.video(tmp.getRoot(), "cut.mp4", 2).getPath(), IntentExtras.TYPE_VIDEO);
		ShowAndShareActivity activity = controller.get();
		CCMediaView media = activity.findViewById(R.id.media_videoview);
		// The test hands the media view a texture of the clip's 64x48 size itself, then gives the
		// main looper 50 ms before tapping play.
		media.onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		activity.findViewById(R.id.imgView_play).performClick();
		assertTrue(media.isPlaying());
		// In video mode the GIF image and the R.id.weixin button are both hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.img_gif).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.weixin).getVisibility());
		// Pausing the activity pauses playback and stops the cut view's progress updates.
		controller.pause();
		assertTrue(media.isPaused());
		assertFalse(((CCVideoView) activity.findViewById(R.id.mpvide_cut_view)).isProgressing());
	}

	/**
	 * Puts a plain ProgressBar on the cut view where no section bar is set; play must still start
	 * with it there.
	 */
	@Test
	public void aProgressBarWithoutASectionBarLetsTheCutPlay() throws Exception {
		FfmpegMedia.installMediaPlayer();
		ShowAndShareActivity activity = open(TestMedia.video(tmp.getRoot(), "cut.mp4", 2).getPath(), IntentExtras.TYPE_VIDEO).get();
		((CCVideoView) activity.findViewById(R.id.mpvide_cut_view)).setPlayProgressBar(new ProgressBar(activity));
		CCMediaView media = activity.findViewById(R.id.media_videoview);
		media.onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		activity.findViewById(R.id.imgView_play).performClick();
		assertTrue(media.isPlaying());
	}

	@Test
	public void missingFileShowsFileInvalidAndCloses() {
		ShowAndShareActivity activity = open(new File(tmp.getRoot(), "gone.gif").getPath()).get();
		// A path that does not exist gives the file_invalid toast and closes the screen.
		assertEquals(activity.getString(R.string.file_invalid), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareListIsSortedByNameAndATapStartsThatApp() {
		Intent query = new Intent(Intent.ACTION_SEND).setType("image/*");
		// Three apps answer the image share intent, added out of name order; each gets its label,
		// activity and package so both the title and the target can be read back.
		for (String name : new String[] {"Zeta", "Alpha", "Mail"}) {
			ResolveInfo info = new ResolveInfo();
			info.nonLocalizedLabel = name;
			info.activityInfo = new ActivityInfo();
			info.activityInfo.name = "app.Share";
			info.activityInfo.packageName = "app." + name.toLowerCase();
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(query, info);
		}
		ShowAndShareActivity activity = open(gif.getPath()).get();
		GridView grid = activity.findViewById(R.id.grid_share);
		List<String> titles = new ArrayList<>();
		// Views are built from the adapter directly, so the titles come out in adapter order
		// without waiting for the grid to lay out rows.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.menu_title)).getText().toString());
		}
		assertEquals(Arrays.asList("Alpha", "Mail", "Zeta"), titles);
		// After sorting, position 1 is "Mail", so the started intent must point at app.mail and
		// carry the GIF as a file Uri stream.
		grid.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("app.mail", started.getComponent().getPackageName());
		assertEquals(Uri.fromFile(gif), started.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void weixinSendsTheGifAsEmojiOrSaysItIsMissing() {
		ShowAndShareActivity activity = open(gif.getPath()).get();
		// With the package not yet installed, a tap shows the share_uninstalled_weixin toast and
		// starts nothing.
		activity.findViewById(R.id.weixin).performClick();
		assertEquals(activity.getString(R.string.share_uninstalled_weixin), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Installing the package on the shadow package manager makes the same button send the GIF
		// there.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		activity.findViewById(R.id.weixin).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals(Uri.fromFile(gif), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		// The thumbnail goes in as encoded bytes; the 64x48 GIF scaled to 120 wide gives 48 * 120
		// / 64 = 90 high.
		byte[] thumb = sent.getByteArrayExtra("thumbData");
		Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		assertEquals(120, bitmap.getWidth());
		assertEquals(90, bitmap.getHeight());
	}
}
