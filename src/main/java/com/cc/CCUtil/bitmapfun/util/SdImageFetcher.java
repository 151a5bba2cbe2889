/*
 * Uses ImageResizer's decoding as it is, reading each path straight from storage; isReady only
 * checks that the file exists.
 */
package com.cc.CCUtil.bitmapfun.util;

import android.content.Context;

import java.io.File;

/**
 * Images from files on the device.
 */
public class SdImageFetcher extends ImageResizer {

    public SdImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }

    /** A file on the device needs no fetching: it is ready when it exists. */
    public boolean isReady(String path) {
        return new File(path).exists();
    }
}
