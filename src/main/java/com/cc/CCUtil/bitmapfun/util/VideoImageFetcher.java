/*
 * Replaces processBitmap: it reads one frame of the video with MediaMetadataRetriever, then crops
 * and scales it with ThumbnailUtils to imageWidth by imageHeight. A file that can't be read yields
 * null, so ImageWorker keeps the loading image.
 */
package com.cc.CCUtil.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import com.cc.CCUtil.log.LogUtil;

import java.io.IOException;

/**
 * Thumbnails of video files: a frame of the video, cropped to the image size.
 */
public class VideoImageFetcher extends SdImageFetcher {
    private static final String TAG = "VideoImageFetcher";

    public VideoImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }

    @Override
    protected Bitmap processBitmap(String path) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "processBitmap " + path, e);
        } finally {
            try {
                // In finally, so the retriever is released after a failed read as well as after a
                // good one.
                retriever.release();
            } catch (IOException e) {
                LogUtil.error(TAG, "release", e);
            }
        }
        // OPTIONS_RECYCLE_INPUT frees the full-size frame once the thumbnail has been made from
        // it.
        return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, imageWidth, imageHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
