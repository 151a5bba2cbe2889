/*
 * Supplies ImageWorker's processBitmap by decoding the file at path through BitmapUtil, aimed at
 * the size held in imageWidth and imageHeight, which subclasses read as well.
 */
package com.cc.CCUtil.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.cc.CCUtil.bitmap.BitmapUtil;

/**
 * An ImageWorker that decodes image files sampled down to about the image size.
 */
public class ImageResizer extends ImageWorker {
    protected int imageWidth;
    protected int imageHeight;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        super(context);
        setImageSize(imageWidth, imageHeight);
    }

    /**
     * Affects only bitmaps made after the call; bitmaps already in the caches keep their size.
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    protected Bitmap processBitmap(String path) {
        return BitmapUtil.decodeSampledFileUnchecked(path, imageWidth, imageHeight);
    }
}
