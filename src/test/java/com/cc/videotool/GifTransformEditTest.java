/*
 * Robolectric tests of GifTransformActivity's editing features: the first-run tips dialog, the
 * CCEditView crop box over the playing preview, and the settings panel whose rate and size choices
 * are kept in CcPrefs. Clips of 240x180 and 320x240 are made once per class, so the size options
 * can be checked against the source width. Every test builds a fresh editor through start(), which
 * idles the looper so that posted startup work, such as showing the tips, has already run.
 */
package com.cc.videotool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cc.CCUtil.app.DensityUtil;
import com.cc.CCUtil.util.CcPrefs;
import com.cc.videotool.hoststub.FfmpegMedia;
import com.cc.videotool.widget.CCEditView;
import com.cc.videotool.widget.CCMediaView;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The editor's crop box, output settings and first-run tips. */
@RunWith(RobolectricTestRunner.class)
public class GifTransformEditTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static String video240;
    private static String video320;

    static String makeVideo(File dir, int w, int h) throws Exception {
        // The file is named after its size, for example "320x240.mp4", and lasts one second. The
        // 15 passed here is what later shows up as the 15/1 rate in the save tests.
        return TestMedia.video(dir, w + "x" + h + ".mp4", w + "x" + h, 15, 1).getPath();
    }

    @BeforeClass
    public static void videos() throws Exception {
        video240 = makeVideo(dir.getRoot(), 240, 180);
        video320 = makeVideo(dir.getRoot(), 320, 240);
    }

    private static GifTransformActivity start() {
        GifTransformActivity editor = Robolectric.buildActivity(GifTransformActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static MotionEvent ev(int action, float x, float y) {
        // Down time and event time are 0 and the meta state is 0. The coordinates are relative to
        // the view that receives the event.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void tipsFillTheScreenOnTheFirstStartOnlyUntilTheirButton() {
        GifTransformActivity editor = start();
        DialogFragment tips = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("tips");
        // The very first start shows the tips dialog.
        assertTrue(tips.getDialog().isShowing());
        tips.getDialog().findViewById(R.id.btn_get).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("tips"));
        // A second editor started in the same test shows no tips, so the "already seen" state
        // outlives the first activity.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("tips"));
    }

    @Test
    public void cropBoxLiesOverThePickedVideoPlaysItOnATapAndResizesInItsPixels() throws Exception {
        FfmpegMedia.installMediaPlayer();
        GifTransformActivity editor = start();
        editor.onVideoSelected(video320);
        shadowOf(Looper.getMainLooper()).idle();
        CCMediaView media = (CCMediaView) editor.findViewById(R.id.media_videoview);
        media.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        CCEditView editView = (CCEditView) editor.findViewById(R.id.edit_view);
        editView.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 160, 120));
        // A press and release at the same point count as a tap, which starts playback.
        editView.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 160, 120));
        assertTrue(media.isPlaying());
        Thread.sleep(310);
        editView.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 160, 120));
        // A shift of 2 px and 1 px between press and release still counts as a tap, and this time
        // it pauses.
        editView.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 162, 121));
        assertTrue(media.isPaused());
        assertEquals(View.VISIBLE, editView.getVisibility());
        // the box is laid out with the preview, so it starts as the centred square (onSizeChanged)
        assertEquals(240f, editView.getRealRect().width(), 0.01f);
        assertEquals(240f, editView.getRealRect().height(), 0.01f);
        View rightHandle = editView.findViewById(R.id.img_edit_clip_view_corner_6);
        // Handle coordinates are relative to the handle itself. Dragging it 20 px and then 1000 px
        // left pushes it far past any limit, so the box settles at its minimum width.
        rightHandle.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 0));
        rightHandle.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, -20, 0));
        rightHandle.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, -1000, 0));
        rightHandle.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, -1000, 0));
        // down to the minimum, two handles wide (48 px of the view; the box fits the 290 px wide
        // preview inside the handle padding, so a view pixel is 320/290 video pixels)
        assertEquals(48 * 320 / 290f, editView.getRealRect().width(), 1f);
    }

    @Test
    public void settingsKeepRateAndSizeAndOfferOnlyWidthsTheVideoHas() {
        GifTransformActivity editor = start();
        editor.onVideoSelected(video240);
        View set = editor.findViewById(R.id.set);
        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup rate = (RadioGroup) editor.findViewById(R.id.group_video_rate);
        RadioGroup size = (RadioGroup) editor.findViewById(R.id.group_video_size);
        assertEquals(R.id.rate_original, rate.getCheckedRadioButtonId());
        assertEquals(R.id.size_original, size.getCheckedRadioButtonId());
        // For the 240-wide video the smallest size is offered but the middle one is disabled.
        assertTrue(editor.findViewById(R.id.size_min).isEnabled());
        assertFalse(editor.findViewById(R.id.size_middle).isEnabled());
        editor.findViewById(R.id.rate_15).performClick();
        editor.findViewById(R.id.size_min).performClick();
        assertEquals(15, CcPrefs.getInt("video_rate", 0));
        // Each click is stored at once: rate_15 as 15, and size_min as a width of 200.
        assertEquals(200, CcPrefs.getInt("video_size", 0));
        editor.findViewById(R.id.rate_30).performClick();
        // A choice made later also changes getRate straight away, without reopening the panel.
        assertEquals(30, editor.getRate());

        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second press of the settings button closes the panel, so its views are gone.
        assertNull(editor.findViewById(R.id.group_video_rate));
        editor.onVideoSelected(video320);
        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // When the panel reopens, it shows the saved choices checked.
        assertTrue(((RadioButton) editor.findViewById(R.id.rate_30)).isChecked());
        assertTrue(((RadioButton) editor.findViewById(R.id.size_min)).isChecked());
        // The 320-wide video also enables the middle size.
        assertTrue(editor.findViewById(R.id.size_middle).isEnabled());
        editor.findViewById(R.id.size_original).performClick();
        editor.findViewById(R.id.rate_original).performClick();
        // Both "original" choices are stored as -1.
        assertEquals(-1, editor.getSize());
        assertEquals(-1, editor.getRate());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void settingsPanelIsTheWideOneInEnglishWithACountry() {
        GifTransformActivity editor = start();
        editor.findViewById(R.id.set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = editor.getSupportFragmentManager().findFragmentById(R.id.flayout_set).getView();
        // In English with a country, the panel is laid out 250 dp wide.
        assertEquals(DensityUtil.dpToPx(250f), panel.getLayoutParams().width);
    }
}
