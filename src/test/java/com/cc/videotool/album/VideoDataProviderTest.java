/*
 * Checks VideoDataProvider's queries on a fake media store filled with ffmpeg clips. One folder
 * mixes clips that must count with clips that must be dropped for their type, length, hidden name
 * or location, and a second folder holds only a dropped type. queryBuckets gives the folders and
 * queryVideosInBucket the clips of one folder by bucket id; with no video both give null, not an
 * empty list.
 */
package com.cc.videotool.album;

import static com.cc.videotool.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cc.videotool.app.VideoApplication;
import com.cc.videotool.hoststub.VideoMediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoDataProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsFoldersAndVideosOfSupportedTypeAndLength() throws Exception {
        File root = folder.getRoot();
        File camera = new File(root, "Camera");
        // Of the Camera clips only a.mp4 (4 s) and b.3gp (3 s) should count: c.mkv has an unlisted
        // type, d.mp4 is too short at 2 s and e.mp4 too long at 601 s.
        File mp4 = video(camera, "a.mp4", 4);
        File threeGp = video(camera, "b.3gp", 3);
        video(camera, "c.mkv", 4);
        video(camera, "d.mp4", 2);
        video(camera, "e.mp4", 601);
        // A dot-named file and a file under Android/data are both dropped, and Other holds only an
        // .mkv, so neither adds a folder.
        video(new File(root, "Hidden"), ".f.mp4", 4);
        video(new File(root, "Android/data/com.example"), "g.mp4", 4);
        video(new File(root, "Other"), "h.mkv", 4);
        // Registered after all files exist, so the store sees the whole tree.
        VideoMediaStore.register(root);

        ArrayList<AlbumBucket> buckets = VideoDataProvider.queryBuckets();
        assertEquals(1, buckets.size());
        AlbumBucket bucket = buckets.get(0);
        assertEquals("Camera", bucket.getBucketName());
        // The count covers only the two matching clips, not the five files in the folder.
        assertEquals(2, bucket.getCount());
        // The cover is the newest matching video.
        assertEquals(threeGp.getPath(), bucket.getPath());
        // The path key is the folder itself, while getPath is the cover clip.
        assertEquals(camera.getPath(), bucket.getPathKey());

        // Looks up by the bucket id the first query returned, so the two queries must agree on
        // ids.
        ArrayList<VideoItem> videos = VideoDataProvider.queryVideosInBucket(VideoApplication.getAppContext(), bucket.getBucketId());
        assertEquals(2, videos.size());
        // b.3gp was made after a.mp4 and is listed first, newest at the top.
        VideoItem first = videos.get(0);
        assertEquals(threeGp.getPath(), first.getDataPath());
        assertEquals("video/3gpp", first.getMimeType());
        // Within 100 ms of the 3 s asked of ffmpeg.
        assertEquals(3000, first.getDuration(), 100);
        assertEquals(threeGp.length(), first.getSize());
        assertEquals(mp4.getPath(), videos.get(1).getDataPath());
        // The title is the file name without its extension.
        assertEquals("a", videos.get(1).getTitle());
    }

    @Test
    public void noVideoGivesNoFolderList() {
        VideoMediaStore.register(folder.getRoot());
        // An empty store gives null, so callers must check for null before reading a size.
        assertNull(VideoDataProvider.queryBuckets());
        assertNull(VideoDataProvider.queryVideosInBucket(VideoApplication.getAppContext(), null));
    }
}
