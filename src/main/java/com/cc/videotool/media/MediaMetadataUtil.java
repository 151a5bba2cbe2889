/*
 * Reads video files through MediaMetadataRetriever. One method grabs a downscaled thumbnail frame
 * at a given time. The other collects the duration and frame size into a VideoInfo and flags clips
 * whose stored dimensions are swapped compared with the decoded frame. Each call creates and
 * releases its own retriever, and failures are logged or printed and reported as a null return.
 */
package com.cc.videotool.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.cc.CCUtil.bitmap.BitmapUtil;
import com.cc.CCUtil.log.LogUtil;

import java.io.File;

public class MediaMetadataUtil {

    private static final String TAG = "MediaMetadataUtil";
    /**
     * Makes thumbnail extractions run one at a time across threads; getVideoInfo does not take it.
     */
    private static final Object lock = new Object();
    private static boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * millSecTime is in milliseconds but the retriever wants microseconds. Multiplying by 1000L
     * uses long math and avoids int overflow: 3,000,000 ms becomes 3,000,000,000 µs, which is past
     * the int maximum.
     */
    public static Bitmap getFrameAtTimeFromVideo(String videoPath, int millSecTime) {
        Bitmap bitmap = null;
        long timeAt = millSecTime * 1000L;
        if (!fileExists(videoPath)) {
            LogUtil.warn(TAG, "getBitmapFrameAtTimeFromVideo videoPath is null or file not exist!");
            return null;
        }
        MediaMetadataRetriever retriever;
        synchronized (lock) {
            retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                // OPTION_CLOSEST_SYNC returns the sync frame nearest the requested time, so the
                // frame may come earlier or later than asked. The frame is then scaled to fit
                // within 150 by 150.
                bitmap = BitmapUtil.scaleToFit(retriever.getFrameAtTime(timeAt, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), 150f, 150f, false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
                bitmap = null;
            } finally {
                // release is declared to throw IOException; it is ignored so cleanup cannot
                // replace the result.
                try { retriever.release(); } catch (java.io.IOException ignored) { }
            }
            LogUtil.debug(TAG, "getBitmapAtFrameTime end timeAt" + timeAt + " bitmap" + bitmap + " bitmapW---" + (bitmap != null ? bitmap.getWidth() : null) + " bitmapH---" + (bitmap != null ? bitmap.getHeight() : null));
            return bitmap;
        }
    }

    /**
     * Returns null when the file is missing or unreadable, when the duration is not a number, or
     * when the duration, width or height is not positive.
     */
    public static VideoInfo getVideoInfo(String videoPath) {
        if (!fileExists(videoPath)) {
            LogUtil.warn(TAG, "getVideoInfo videoPath is null or file not exist!");
            return null;
        }
        VideoInfo videoInfo = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            try { retriever.release(); } catch (java.io.IOException ignored) { }
            return null;
        }
        long timeAt = 0;
        // Width and height come from the decoded first frame, not from metadata. Without a frame
        // both stay 0, and the method returns null below.
        Bitmap bitmap = retriever.getFrameAtTime(timeAt, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int width = 0;
        int height = 0;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        // The retriever is released before the checks, so none of the early returns below needs
        // its own release.
        try { retriever.release(); } catch (java.io.IOException ignored) { }
        LogUtil.debug(TAG, "duration:" + durationString + " width:" + width + " height:" + height);

        try {
            // A missing duration comes back as null, which parseLong rejects with a
            // NumberFormatException caught at the end.
            long duration = Long.parseLong(durationString);
            if (duration <= 0) {
                LogUtil.warn(TAG, "get video duration error(" + duration + ")");
                return null;
            }
            if (width <= 0) {
                LogUtil.warn(TAG, "get video width error(" + width + ")");
                return null;
            }
            if (height <= 0) {
                LogUtil.warn(TAG, "get video height error(" + height + ")");
                return null;
            }
            videoInfo = new VideoInfo();
            videoInfo.durationMs = duration;
            videoInfo.width = width;
            videoInfo.height = height;

            // Square frames cannot show a swap, so the check is skipped for them. Example: a
            // decoded frame of 1080 by 1920 with metadata width 1920 and height 1080 sets
            // needsTranspose. If either metadata value is missing or not numeric, the flag stays
            // false.
            if (width != height) {
                try {
                    // Metadata dimensions swapped relative to the decoded frame
                    if (Integer.parseInt(widthString) == height && Integer.parseInt(heightString) == width) {
                        LogUtil.debug(TAG, "video is need transporse!!");
                        videoInfo.needsTranspose = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            videoInfo = null;
        }

        return videoInfo;
    }

    /**
     * Plain result holder: durationMs is in milliseconds, and width and height are the decoded
     * frame's pixel size.
     */
    public static class VideoInfo {
        public int width;
        public int height;
        public long durationMs;
        public boolean needsTranspose = false;
    }
}
