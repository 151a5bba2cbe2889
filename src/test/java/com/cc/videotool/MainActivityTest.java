/*
 * Robolectric tests of the path from the launcher into the editor and its album picker.
 * startEditor taps a mode button on MainActivity and builds GifTransformActivity from the intent
 * that tap started, so the editor sees the same extras a real launch gives it. Each test registers
 * ffmpeg-made clips under a temporary folder with VideoMediaStore, then walks the folder list, the
 * video grid and the close buttons. Folder loading is AsyncTask work whose results reach the views
 * through the main looper, so tests either poll with TestMedia.await or hold the background
 * runnables and run them by hand.
 */
package com.cc.videotool;

import static com.cc.videotool.TestMedia.await;
import static com.cc.videotool.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.CCUtil.bitmapfun.util.RecyclingBitmapDrawable;
import com.cc.CCUtil.widget.ProgressDialogFragment;
import com.cc.videotool.album.AlbumPickerFragment;
import com.cc.videotool.album.ui.AlbumBucketFragment;
import com.cc.videotool.app.IntentExtras;
import com.cc.videotool.hoststub.VideoMediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Fresh root for the fake media store in each test, so folders from one test never show up in
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the editor from the launcher's own outgoing intent rather than a hand-made one, so
     * the mode extra under test is whatever MainActivity puts there; the class name check fails
     * the test if the button opens some other screen.
     */
    private GifTransformActivity startEditor(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GifTransformActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GifTransformActivity.class, intent).setup().get();
    }

    /**
     * Finds the TextView under root, so a caller can read one row or panel without clashing with
     * the same id elsewhere in the window.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensEditorOnTheAlbumsInEachMode() {
        // The GIF mode opens straight onto the album picker, so the file-choose panel is already
        // visible and holds an AlbumPickerFragment.
        GifTransformActivity gif = startEditor(R.id.gif);
        assertEquals("Make GIF", text(gif.findViewById(R.id.rlayout_topbar), R.id.tvw_title));
        assertEquals(View.VISIBLE, gif.findViewById(R.id.flayout_file_choose).getVisibility());
        assertTrue(gif.getSupportFragmentManager().findFragmentById(R.id.flayout_file_choose) instanceof AlbumPickerFragment);
        assertEquals("Choose a video", text(gif.getWindow().getDecorView(), R.id.fileChoose));

        GifTransformActivity cut = startEditor(R.id.cut);
        assertEquals("Cut video", text(cut.findViewById(R.id.rlayout_topbar), R.id.tvw_title));
        // In cut mode the top bar's left menu acts as back and finishes the editor.
        cut.findViewById(R.id.rlayout_topbar).findViewById(R.id.tvw_leftmenu).performClick();
        assertTrue(cut.isFinishing());
    }

    @Test
    public void noVideoShowsEmptyTextAndClosingTheAlbumsClosesTheEditor() throws Exception {
        // Registers an empty root, so the query finds no video at all.
        VideoMediaStore.register(folder.getRoot());
        List<Runnable> background = new ArrayList<>();
        // Background work is collected instead of run, which holds the bucket fragment in its
        // loading state until the test runs the list itself.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        GifTransformActivity editor = startEditor(R.id.gif);
        // Lets the posted fragment transactions run so the bucket fragment exists and has shown
        // its loading dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlbumBucketFragment buckets = (AlbumBucketFragment) editor.getSupportFragmentManager().findFragmentById(R.id.album_content);
        // While the list loads the loading dialog is up and taps are ignored.
        assertTrue(buckets.isLoading());
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
        // A tap at position 0 while loading must be ignored; there is no row yet, and a crash or a
        // move to the grid would fail the asserts after it.
        buckets.onItemClick(null, null, 0, 0);
        // Running the held tasks lets them post their empty result, which await then picks up by
        // idling the main looper.
        background.forEach(Runnable::run);
        View empty = editor.findViewById(R.id.tv_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(buckets.isLoading());
        assertEquals(View.GONE, editor.findViewById(R.id.album_list).getVisibility());

        ((View) empty.getParent()).findViewById(R.id.tvw_rightmenu).performClick();
        // With no video to pick, closing the albums leaves the editor with nothing to edit, so it
        // finishes, unlike the close in picksAVideoFromAFolder.
        assertEquals(View.GONE, editor.findViewById(R.id.flayout_file_choose).getVisibility());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void picksAVideoFromAFolder() throws Exception {
        // Camera gets two clips of 4 s and 5 s and Movies one, so the folder list has 2 rows and
        // Camera's count reads "2 videos".
        File camera = new File(folder.getRoot(), "Camera");
        video(camera, "a.mp4", 4);
        File picked = video(camera, "b.mp4", 5);
        video(new File(folder.getRoot(), "Movies"), "c.mp4", 4);
        VideoMediaStore.register(folder.getRoot());
        GifTransformActivity editor = startEditor(R.id.gif);

        ListView folders = (ListView) editor.findViewById(R.id.album_list);
        await(() -> folders.getChildCount() == 2);
        // Folders come in bucket id order, the hash of the folder's path.
        int position = text(folders.getChildAt(0), R.id.tv_album_bucket).equals("Camera") ? 0 : 1;
        // Whichever row was found to be Camera is used from here, so the test holds for either
        // bucket order.
        View row = folders.getChildAt(position);
        assertEquals("Camera", text(row, R.id.tv_album_bucket));
        assertEquals("2 videos", text(row, R.id.tv_album_item_count));
        ImageView cover = (ImageView) row.findViewById(R.id.imgv_album_icon);
        await(() -> cover.getDrawable() instanceof RecyclingBitmapDrawable);
        // The cover is loaded off the main thread into a RecyclingBitmapDrawable; the test checks
        // it is scaled to 80 px wide, not left at the clip's 64.
        assertEquals(80, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());

        // Opening a folder swaps the folder list for album_grid, which does not exist until the
        // swap runs, hence the wait for the view first.
        folders.performItemClick(row, position, position);
        await(() -> editor.findViewById(R.id.album_grid) != null);
        GridView grid = (GridView) editor.findViewById(R.id.album_grid);
        await(() -> grid.getChildCount() == 2);
        View gridRoot = (View) grid.getParent();
        assertEquals("Camera", text(gridRoot, R.id.tvw_title));
        // b.mp4 (5 s) was made after a.mp4 (4 s) and comes first, so the grid shows the newer clip
        // at the top.
        assertEquals("00:05", text(grid.getChildAt(0), R.id.tv_time));
        assertEquals("00:04", text(grid.getChildAt(1), R.id.tv_time));

        // Picking a video hides the whole album panel and returns to the editor.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        View albums = editor.findViewById(R.id.flayout_file_choose);
        assertEquals(View.GONE, albums.getVisibility());

        // Open the albums again, go back to the folders and close: the editor stays with its video.
        editor.findViewById(R.id.fileChoose).performClick();
        // The fileChoose button shows the same panel again, still on the grid it was left at.
        assertEquals(View.VISIBLE, albums.getVisibility());
        // The grid's left menu goes back to the folder list; await covers the transition running
        // through the looper.
        gridRoot.findViewById(R.id.tvw_leftmenu).performClick();
        await(() -> folders.isShown() && !grid.isShown());
        ((View) folders.getParent()).findViewById(R.id.tvw_rightmenu).performClick();
        // Closing now hides the panel but does not finish the editor, since a video has already
        // been picked; no other activity is started and the picked file is left in place.
        assertEquals(View.GONE, albums.getVisibility());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(picked.exists());
    }

    /**
     * A rotation rebuilds the activity and its fragments; a folder pick on the rebuilt one must
     * still hide the restored folder list.
     */
    @Test
    public void afterARotationPickingAFolderHidesTheFolderList() throws Exception {
        video(new File(folder.getRoot(), "Camera"), "a.mp4", 4);
        VideoMediaStore.register(folder.getRoot());
        // Built without an intent, so the editor runs in its default mode.
        ActivityController<GifTransformActivity> editor = Robolectric.buildActivity(GifTransformActivity.class).setup();
        editor.recreate();
        // Exactly one child after recreate shows the restored picker was not added a second time
        // on top of the old one.
        assertEquals(1, ((android.view.ViewGroup) editor.get().findViewById(R.id.flayout_file_choose)).getChildCount());
        ListView folders = (ListView) editor.get().findViewById(R.id.album_list);
        await(() -> folders.getChildCount() == 1);
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        await(() -> editor.get().findViewById(R.id.album_grid) != null);
        // The folder list belongs to the recreated activity; if the pick did not reach it, the
        // list would still be shown under the grid.
        assertFalse(folders.isShown());
    }
}
