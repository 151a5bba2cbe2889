/*
 * Stand-in for the device's MediaMetadataRetriever (a Robolectric shadow, named in
 * robolectric.properties): answers from the real file through FfmpegMedia.
 */
package com.cc.videotool.hoststub;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(info.durationMs);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return String.valueOf(info.width);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return String.valueOf(info.height);
            default: return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return FfmpegMedia.frameAt(path, timeUs);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return FfmpegMedia.frameAt(path, 0);
    }

    @Implementation
    protected void release() {
    }
}
