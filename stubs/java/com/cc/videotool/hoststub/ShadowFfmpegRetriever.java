/*
 * Stand-in for the device's MediaMetadataRetriever (a Robolectric shadow, named in
 * robolectric.properties): answers from the real file through FfmpegMedia.
 */
package com.cc.videotool.hoststub;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow serving MediaMetadataRetriever from a real file, probed once through
 * FfmpegMedia in setDataSource.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowFfmpegRetriever {

    private String path;
    private FfmpegMedia.Info info;

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
        this.info = FfmpegMedia.probe(path);
        if (info == null) {
            throw new IllegalArgumentException("cannot read " + path);
        }
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (info == null) {
            return null;
        }
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(info.durationMs);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return String.valueOf(info.width);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return String.valueOf(info.height);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION: return String.valueOf(info.rotation);
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO: return "yes";
            default: return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return path == null ? null : FfmpegMedia.frameAt(path, timeUs);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs) {
        return getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1);
    }

    @Implementation
    protected void release() {
        path = null;
        info = null;
    }
}
