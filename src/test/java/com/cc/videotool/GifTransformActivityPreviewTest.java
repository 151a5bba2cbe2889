/*
 * Robolectric tests of GifTransformActivity's preview, using clips made by ffmpeg and played
 * through the installed FfmpegMedia player. Each test picks a video and supplies the preview's
 * SurfaceTexture itself. It then drives the play button, taps, touches on the section bar and the
 * looper clock, and checks the player state, the visibility of the play button and progress bar,
 * the section-bar positions and the tip popups. Two clocks are in play. idle() advances only the
 * main looper's fake time. Thread.sleep and await spend real time, which the progress polling and
 * the thumbnail loading run on. tearDown pauses the player so its polling threads do not outlive
 * the test.
 */
package com.cc.videotool;

import static com.cc.videotool.TestMedia.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cc.videotool.hoststub.FfmpegMedia;
import com.cc.videotool.widget.AlertDialogFragment;
import com.cc.videotool.widget.CCMediaView;
import com.cc.videotool.widget.CCVideoView;
import com.cc.videotool.widget.videosecton.VideoSectionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The editor's preview, section bar and tips, with videos made by ffmpeg: a 2 s 16:9 clip and a
 * 10 s one. The test stands in for the display system by handing the preview its surface.
 */
@RunWith(RobolectricTestRunner.class)
public class GifTransformActivityPreviewTest {

    /**
     * A class rule, so the two clips are made once and shared by all tests, while setUp rebuilds
     * the activity for each test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static String shortClip;
    static String longClip;

    private static String clip(String name, int seconds) throws Exception {
        // A 320x180 frame gives the 16:9 aspect that the preview sizing assertion depends on.
        return TestMedia.video(tmp.getRoot(), name, "320x180", 5, seconds).getPath();
    }

    @BeforeClass
    public static void makeVideos() throws Exception {
        shortClip = clip("short.mp4", 2);
        longClip = clip("long.mp4", 10);
    }

    private ActivityController<GifTransformActivity> controller;
    private GifTransformActivity activity;
    private CCVideoView videoView;
    private CCMediaView media;
    private ImageView play;
    private ProgressBar progress;
    private VideoSectionBar bar;

    @Before
    public void setUp() {
        // Installed before the activity is set up, so it is in place by the time any video is
        // picked.
        FfmpegMedia.installMediaPlayer();
        controller = Robolectric.buildActivity(GifTransformActivity.class).setup();
        activity = controller.get();
        videoView = activity.findViewById(R.id.mpvide_cut_view);
        play = activity.findViewById(R.id.imgView_play);
        progress = activity.findViewById(R.id.progress_video);
        bar = activity.findViewById(R.id.video_bar);
    }

    /** Pauses, which ends the player's and the progress bar's polling threads. */
    @After
    public void tearDown() {
        videoView.tryPause();
    }

    private static void idle(long ms) {
        // idleFor moves the looper's fake clock forward and runs whatever falls due, without real
        // time passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Picks the video; then the preview's surface comes up and the player prepares. */
    private void pick(String path) {
        activity.onVideoSelected(path);
        media = activity.findViewById(R.id.media_videoview);
        // The first idle runs the work that selection posted before the surface appears. The
        // second lets the player finish preparing on that surface.
        idle(50);
        // The size passed matches the clip's 320x180.
        media.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        idle(50);
    }

    /**
     * Builds one event with a pointer per x value (ids 0, 1, …, all at y 20), so a single call can
     * describe one finger or two.
     */
    private static MotionEvent event(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 20;
        }
        long now = SystemClock.uptimeMillis();
        // Button and meta state, edge flags and flags are all 0, and the x and y precision are 1.
        return MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void touch(View view, int action, float... xs) {
        MotionEvent e = event(action, xs);
        view.dispatchTouchEvent(e);
        // Recycling returns the event to the pool once it has been dispatched.
        e.recycle();
    }

    private int position() {
        // Reads the private field "mediaPlayer" by reflection, so renaming that field makes this
        // helper fail at run time.
        return ReflectionHelpers.<MediaPlayer>getField(media, "mediaPlayer").getCurrentPosition();
    }

    private static PopupWindow latestPopup() {
        // Robolectric keeps only the most recently created popup. Older tips stay reachable only
        // through variables the test saved earlier.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the tip shown last, or null when no tip shows. */
    private static String shownTip() {
        PopupWindow popup = latestPopup();
        return popup != null && popup.isShowing() && popup.getContentView() instanceof TextView
                ? ((TextView) popup.getContentView()).getText().toString() : null;
    }

    @Test
    public void aVideoThatIsGoneShowsFileInvalidAndThePickerAgain() {
        // This file is never created, so the path names a missing video.
        activity.onVideoSelected(new File(tmp.getRoot(), "gone.mp4").getPath());
        idle(50);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.CLASS_NAME);
        TextView message = dialog.getDialog().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.file_invalid), message.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flayout_file_choose).getVisibility());
        assertEquals(View.GONE, play.getVisibility());
    }

    @Test
    public void anUnreadableVideoShowsFileInvalidToo() throws Exception {
        File bad = new File(tmp.getRoot(), "bad.mp4");
        // Three bytes do not make a video, so the file exists but cannot be opened as one.
        java.nio.file.Files.write(bad.toPath(), new byte[] {1, 2, 3});
        activity.onVideoSelected(bad.getPath());
        idle(50);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.CLASS_NAME);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void previewLoadsPausedPlaysAndPausesAndShowsThePlayButtonBack() throws Exception {
        pick(shortClip);
        View scroll = videoView.getChildAt(0);
        // Sized to the video's 16:9 within the screen's width less the crop box's padding.
        assertEquals(290, scroll.getWidth());
        // For example, 290 × 9 / 16 = 163.125, which is truncated to 163.
        assertEquals(163, scroll.getHeight());
        // Once a clip is loaded but not started, the state reads UNINITIALIZED.
        assertEquals(CCMediaView.PlayState.UNINITIALIZED, media.getState());
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        assertTrue(media.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress maximum equals the chosen section's length, so progress measures the
        // position within the section.
        assertEquals(bar.getChooseTimeSection(), progress.getMax());
        Thread.sleep(310);
        // A tap on the video pauses it.
        touch(scroll, MotionEvent.ACTION_DOWN, 100);
        touch(scroll, MotionEvent.ACTION_UP, 100);
        assertTrue(media.isPaused());
        assertEquals(View.VISIBLE, play.getVisibility());
        Thread.sleep(310);
        play.performClick();
        assertTrue(media.isPlaying());

        // At the end the video loads again, paused, with the play button back.
        idle(2500);
        assertEquals(CCMediaView.PlayState.UNINITIALIZED, media.getState());
        assertEquals(View.VISIBLE, play.getVisibility());

        Thread.sleep(310);
        play.performClick();
        assertTrue(media.isPlaying());
        // The surface goes away: playback stops and the cover and play button come back.
        media.onSurfaceTextureDestroyed(null);
        assertTrue(media.isStopped());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, videoView.getCoverView().getVisibility());
    }

    @Test
    public void progressFollowsPlaybackAndAtTheSectionsEndReturnsToItsStart() throws Exception {
        pick(shortClip);
        play.performClick();
        // The maximum is read before playback runs, so the later checks compare against the
        // section's length.
        int max = progress.getMax();
        // The progress runs on the wall clock; the looper's clock (the player's) stands still, so
        // the section's end, not the video's, stops the playback.
        await(() -> !media.isPlaying());
        // The progress has reached or passed the section's end, which is what stopped the
        // playback.
        assertTrue(progress.getProgress() >= max);
        assertTrue(media.isPaused());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, progress.getVisibility());
        idle(50);
        // After stopping at the section's end, the player is moved back to the section's start.
        // The idle lets that seek complete before the position is read.
        assertEquals(bar.getHandlerLeftStart(), position());
        Thread.sleep(310);
        play.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A new play restarts the progress below the maximum instead of continuing from the end.
        assertTrue(progress.getProgress() < max);
    }

    @Test
    public void withoutLoopingTheProgressStopsAtTheVideosEnd() {
        pick(shortClip);
        // With looping off, the video's end leaves the player in END rather than reloading it as
        // UNINITIALIZED.
        videoView.setLooperPlay(false);
        play.performClick();
        idle(2500);
        assertEquals(CCMediaView.PlayState.END, media.getState());
        assertEquals(View.VISIBLE, play.getVisibility());
        // The progress polling has stopped too.
        assertFalse(videoView.isProgressing());
    }

    @Test
    public void sectionBarShowsTheVideosFramesAndThePreviewFollowsItsStart() throws Exception {
        pick(longClip);
        ViewGroup strip = (ViewGroup) bar.getChildAt(0);
        // The strip of the 10 s clip holds 5 frame cells.
        assertEquals(5, ((android.widget.AdapterView<?>) strip).getAdapter().getCount());
        ImageView firstCell = strip.getChildAt(0).findViewById(R.id.img_item);
        // Frames are decoded off the main thread, so the test waits in real time for the first
        // one.
        await(() -> firstCell.getDrawable() != null);
        assertEquals(0, bar.getHandlerLeftStart());

        ViewGroup arrows = (ViewGroup) bar.getChildAt(1);
        View left = arrows.getChildAt(0);
        View parent = (View) bar.getParent();
        // The touch lands at the centre of the left arrow and is sent to the bar's parent. A 40 px
        // drag to the right moves the section's start past 0.
        float x = left.getLeft() + left.getWidth() / 2f;
        touch(parent, MotionEvent.ACTION_DOWN, x);
        touch(parent, MotionEvent.ACTION_MOVE, x + 40);
        touch(parent, MotionEvent.ACTION_UP, x + 40);
        idle(50);
        int start = bar.getHandlerLeftStart();
        assertTrue(start > 0);
        // The preview then seeks to the new start.
        assertEquals(start, position());

        // While the strip scrolls, thumbnails wait; when the editor ends, they load nothing.
        ImageView view = new ImageView(activity);
        activity.onScrollStarted();
        // A load requested while the strip scrolls is held back: a second of real time plus an
        // idle still leaves the view empty until scrolling stops.
        bar.loadThumbnail(view, 4000, false);
        Thread.sleep(1000);
        idle(20);
        assertNull(view.getDrawable());
        activity.onScrollStopped();
        await(() -> view.getDrawable() != null);
        // After the activity is destroyed, a new thumbnail request leaves its view empty even
        // after waiting.
        controller.pause().stop().destroy();
        ImageView late = new ImageView(activity);
        bar.loadThumbnail(late, 6000, false);
        Thread.sleep(1000);
        idle(20);
        assertNull(late.getDrawable());
    }

    @Test
    public void tipsShowUntilTheStripHasBeenScrolledWithTwoFingers() {
        pick(longClip);
        View parent = (View) bar.getParent();
        // Picking a video shows the touch tip first.
        assertEquals(activity.getString(R.string.touch_here), shownTip());
        PopupWindow touchTip = latestPopup();

        touch(parent, MotionEvent.ACTION_DOWN, 150);
        assertFalse(touchTip.isShowing());
        // Pressing the strip hides the touch tip and shows the slide tip instead.
        assertEquals(activity.getString(R.string.try_slide), shownTip());
        PopupWindow slideTip = latestPopup();
        touch(parent, MotionEvent.ACTION_UP, 150);
        assertFalse(slideTip.isShowing());
        // Lifting the finger without sliding brings the touch tip back.
        assertEquals(activity.getString(R.string.touch_here), shownTip());

        touch(parent, MotionEvent.ACTION_DOWN, 150);
        slideTip = latestPopup();
        // A second finger goes down. Its pointer index, 1, is packed into the action above
        // ACTION_POINTER_INDEX_SHIFT.
        touch(parent, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200);
        // The second finger moves from 200 to 180 while both are down, and that two-finger move
        // hides the slide tip.
        touch(parent, MotionEvent.ACTION_MOVE, 150, 180);
        assertFalse(slideTip.isShowing());
        touch(parent, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 180);
        touch(parent, MotionEvent.ACTION_UP, 150);
        // Once a two-finger scroll has happened, no tip shows again, not even on later presses.
        assertNull(shownTip());
        touch(parent, MotionEvent.ACTION_DOWN, 150);
        assertNull(shownTip());
        touch(parent, MotionEvent.ACTION_UP, 150);
        assertNull(shownTip());
    }
}
