/*
 * Plays a real generated clip through CCMediaView with FfmpegMedia's MediaPlayer installed,
 * checking its play state machine and the order of listener callbacks. A source loads only after a
 * SurfaceTexture has been reported available, and preparation completes when the main looper is
 * drained. The working order is therefore onSurfaceTextureAvailable, setVideoPath, idle, then
 * play. Playback and release callbacks append to a shared events list that the tests compare in
 * order.
 */
package com.cc.videotool.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;

import com.cc.videotool.TestMedia;
import com.cc.videotool.hoststub.FfmpegMedia;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCMediaViewTest {

    /**
     * Holds the generated clip for all tests and is removed after the class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static String video;

    /** Makes a 2 s test video with ffmpeg. */
    @BeforeClass
    public static void makeVideo() throws Exception {
        // Generated once per class; the tests keep only its path.
        video = TestMedia.video(tmp.getRoot(), "clip.mp4", "320x240", 15, 2).getPath();
    }

    private CCMediaView view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Installed before each view is created, so every test's view uses it.
        FfmpegMedia.installMediaPlayer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CCMediaView(activity);
        view.setListener(new CCMediaView.PlaybackListener() {
            public void onSurfaceReady() { events.add("surface"); }
            // Starts are not logged, so events holds only surface, prepared, completion, error and
            // release.
            public void onPlaybackStarted() { }
            public void onPrepared() { events.add("prepared"); }
            public void onCompletion(MediaPlayer mp) { events.add("completion"); }
            public boolean onError(MediaPlayer mp, int what, int extra) { events.add("error"); return false; }
        });
        view.setOnReleaseListener(() -> events.add("release"));
    }

    @Test
    public void playsPausesStopsResumesAndEnds() {
        view.setVideoPath(video);
        // A path set before any surface is available does not load.
        assertFalse(view.isSourceLoaded());
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        view.setVideoPath(video);
        view.play();
        // play() before preparation has finished leaves the state UNINITIALIZED.
        assertEquals(CCMediaView.PlayState.UNINITIALIZED, view.getState());
        shadowOf(Looper.getMainLooper()).idle();
        // "surface" comes from the texture callback and "prepared" from draining the looper.
        assertEquals(List.of("surface", "prepared"), events);
        assertEquals(2000, view.getDuration(), 100);

        view.play();
        assertTrue(view.isPlaying());
        // The package-visible mediaPlayer field is checked directly, alongside the view's own
        // state.
        assertTrue(view.mediaPlayer.isPlaying());
        view.pause();
        assertTrue(view.isPaused());
        assertFalse(view.mediaPlayer.isPlaying());
        view.play();
        assertTrue(view.mediaPlayer.isPlaying());
        // Half a second of playback gives the following stop() a position to reset.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        view.stop();
        assertTrue(view.isStopped());
        shadowOf(Looper.getMainLooper()).idle();
        // After stop() and a drained looper, the player is back at position 0.
        assertEquals(0, view.mediaPlayer.getCurrentPosition());
        // pause() on a stopped view keeps it stopped.
        view.pause();
        assertTrue(view.isStopped());

        view.play();
        assertTrue(view.isPlaying());
        // 2.5 s is longer than the 2 s clip, so completion fires and the state becomes END.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        assertEquals(CCMediaView.PlayState.END, view.getState());
        assertEquals("completion", events.get(events.size() - 1));
        // stop() after END keeps END; play() then restarts from position 0.
        view.stop();
        assertEquals(CCMediaView.PlayState.END, view.getState());
        view.play();
        assertTrue(view.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.mediaPlayer.getCurrentPosition());

        view.stop();
        // Destroying the surface fires the release listener as the last event.
        view.onSurfaceTextureDestroyed(null);
        assertEquals("release", events.get(events.size() - 1));
    }

    /** Loads the video on a fresh surface and starts it. */
    private SurfaceTexture play() {
        SurfaceTexture texture = new SurfaceTexture(0);
        view.onSurfaceTextureAvailable(texture, 320, 240);
        view.setVideoPath(video);
        shadowOf(Looper.getMainLooper()).idle();
        view.play();
        return texture;
    }

    @Test
    public void aPlaybackErrorReachesTheListener() {
        play();
        // Because onError returns false, completion follows the error, as MediaPlayer does for an
        // unhandled error.
        shadowOf(view.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(List.of("surface", "prepared", "error", "completion"), events);
    }

    @Test
    public void aSurfaceThatGoesAndComesBackPlaysAfterALoad() {
        // Destroying the surface returns true; afterwards play() alone does not start, but a new
        // surface and load do.
        assertTrue(view.onSurfaceTextureDestroyed(play()));
        view.play();
        assertFalse(view.isPlaying());
        play();
        assertTrue(view.isPlaying());
        assertTrue(view.mediaPlayer.isPlaying());
    }

    @Test
    public void aPathThatCannotBeOpenedIsReported() {
        String gone = video + ".gone";
        // The shadow throws this IOException when the path is set as a data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("gone"));
        // The failed open is reported through this error listener, not through the playback
        // listener.
        view.setOnErrorListener((mp, what, extra) -> events.add("open error"));
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        view.setVideoPath(gone);
        assertFalse(view.isSourceLoaded());
        assertEquals("open error", events.get(events.size() - 1));
    }
}
