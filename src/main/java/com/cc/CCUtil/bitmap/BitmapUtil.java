/*
 * Static helpers that decode, transform and save Android Bitmaps. Decoding enters from a file
 * path, byte array, InputStream or InputStreamSource, and the path and byte-array forms wrap the
 * stream decoders. Sampled decoders decode twice: a bounds-only pass fills the Options,
 * computeSampleSize picks a reduction factor, then a full decode runs with it. Transforms check
 * the input with isUsable, return a new Bitmap or null, and most catch OutOfMemoryError. The
 * recycleSource flag makes a method recycle its input once the result exists. The only shared
 * state is the TAG constant.
 */
package com.cc.CCUtil.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.cc.CCUtil.app.BaseApplication;
import com.cc.CCUtil.files.FileUtils;
import com.cc.CCUtil.io.FileUtil;
import com.cc.CCUtil.io.InputStreamSource;
import com.cc.CCUtil.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 图片处理工具类：解码、翻转、旋转、缩放、剪切、保存等
 */
public class BitmapUtil {
    /**
     * Log tag passed to LogUtil.i by the out-of-memory and sample-size messages.
     */
    private static final String TAG = "BitmapUtil";

    /**
     * bitmap不为空且没有被回收，返回true
     *
     * @param bitmap
     * @return
     */
    public static boolean isUsable(Bitmap bitmap) {
        // Every transform starts with this check, so a null or already recycled input gives null
        // (or 0, or a no-op) instead of an exception from the Bitmap API.
        return bitmap != null && !bitmap.isRecycled();
    }
    /**
     * 判断一张图片是否可用且回收它
     *
     * @param bitmap
     */
    public static void recycle(Bitmap bitmap) {
        // The guard makes repeated calls, or calls on null, harmless, which the recycleSource
        // paths rely on.
        if (isUsable(bitmap)) {
            bitmap.recycle();
        }
    }
    public static int getByteCount(Bitmap bitmap) {
        // Row stride in bytes times height; for example, a 100x50 ARGB_8888 bitmap typically has
        // 400 row bytes, giving 20000.
        return !isUsable(bitmap) ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }
    /**
     * 由像素数组获得Bitmap
     *
     * @param data
     * @param width
     * @param height
     * @return
     */
    public static Bitmap createFromPixels(int[] data, int width, int height) {
        Bitmap bitmap = null;
        // The array must hold exactly one int per pixel; a 4x3 bitmap needs 12 entries, and any
        // other length returns null without allocating.
        if (data != null && data.length == width * height) {
            try {
                bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                if (bitmap == null) return bitmap;
            } catch (OutOfMemoryError e) {
                LogUtil.i(TAG, "内存溢出，发生OOM了");
                return null;
            }
            // The stride equals width and the offset is 0, so row r is read from data[r*width] to
            // data[r*width+width-1].
            bitmap.setPixels(data, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }

    /**
     * 获得位图的像素点数组，失败返回null
     *
     * @param bitmap 返回一定要判空,失败则返回null
     * @return 返回一定要判空
     */
    public static int[] getPixels(Bitmap bitmap) {
        int[] data = null;
        if (isUsable(bitmap)) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Allocates width*height ints; if that runs out of memory the method returns null
                // instead.
                data = new int[width * height];
                bitmap.getPixels(data, 0, width, 0, 0, width, height);
            } catch (OutOfMemoryError e) {
                LogUtil.i(TAG, "内存溢出，发生OOM了");
            }
        }
        return data;
    }

    /**
     * 返回ExifInterface的属性 ORIENTATION,默认为ExifInterface.ORIENTATION_NORMAL,一般在解码前做
     * <p/>
     * ExifInterface有一个接口 getAttributeInt
     * 得到的ORIENTATION_XXX的值有：ExifInterface.ORIENTATION_NORMAL = 1,
     * ExifInterface.ORIENTATION_ROTATE_90 = 6
     * ExifInterface.ORIENTATION_ROTATE_180 = 3
     * ExifInterface.ORIENTATION_ROTATE_270 = 8
     * 可用作图像解码后重新调整方向的标识
     */
    public static int readExifOrientation(String filePath) {
        int orientation;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // getAttribute returns a string; when the tag is absent, parseInt receives null and
            // throws NumberFormatException, which lands in the catch and yields
            // ORIENTATION_NORMAL.
            orientation = Integer.parseInt(exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
            // A stored 0 means the orientation is undefined, so it is mapped to normal as well.
            if (orientation == 0) {
                orientation = ExifInterface.ORIENTATION_NORMAL;
            }
        } catch (IOException | NumberFormatException e) {
            // 若读取错误，默认为正常方向
            e.printStackTrace();
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        return orientation;
    }

    /**
     * 水平翻转
     *
     * @param bitmap        返回bitmap一定要判空
     * @param recycleSource
     * @return
     */
    public static Bitmap flipHorizontal(Bitmap bitmap, boolean recycleSource) {
        Bitmap dstBitmap = null;
        if (!isUsable(bitmap)) return null;
        try {
            Matrix matrix = new Matrix();
            // Scaling x by -1 mirrors across the vertical axis; createBitmap shifts the result
            // back into positive coordinates, so the output keeps the source size.
            matrix.preScale(-1, 1);
            dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            LogUtil.i(TAG, "内存溢出，发生OOM了");
        }
        // The source is recycled even when the OutOfMemoryError left dstBitmap null, so with
        // recycleSource true a failure returns null and the input is gone too.
        if (recycleSource) recycle(bitmap);
        return dstBitmap;
    }

    /**
     * 垂直翻转
     *
     * @param bitmap        返回bitmap一定要判空
     * @param recycleSource
     * @return
     */
    public static Bitmap flipVertical(Bitmap bitmap, boolean recycleSource) {
        Bitmap dstBitmap = null;
        if (!isUsable(bitmap)) return null;
        try {
            Matrix matrix = new Matrix();
            // Scaling y by -1 mirrors top to bottom, again at the same size as the source.
            matrix.preScale(1, -1);
            dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            LogUtil.i(TAG, "内存溢出，发生OOM了");
        }
        // As in flipHorizontal, recycling happens whether or not the new bitmap was created.
        if (recycleSource) recycle(bitmap);
        return dstBitmap;
    }

    /**
     * 旋转一定角度,角度先对360取余
     *
     * @param bitmap        返回bitmap一定要判空
     * @param angle         旋转角度
     * @param recycleSource
     * @return
     */
    public static Bitmap rotate(Bitmap bitmap, int angle, boolean recycleSource) {
        Bitmap dstBitmap = null;
        if (!isUsable(bitmap)) return null;
        try {
            Matrix matrix = new Matrix();
            // Java's remainder keeps the sign: 450 becomes 90, 720 becomes 0 and -90 stays -90.
            // postRotate accepts negative angles directly.
            angle %= 360;
            matrix.postRotate(angle);
            // With a rotation matrix createBitmap sizes the output to the rotated bounds, so
            // turning a 200x100 bitmap by 90 gives 100x200.
            dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            LogUtil.i(TAG, "内存溢出，发生OOM了");
        }
        if (recycleSource) recycle(bitmap);
        return dstBitmap;
    }

    /**
     * 获得图片的宽高，不分配内存空间的方式，-1,-1表示失败
     *
     * @param filePath
     * @return
     */
    public static int[] getImageSize(String filePath) {
        int[] size = new int[2];
        // Both entries start at -1, so a null path returns {-1, -1}.
        Arrays.fill(size, -1);
        if (filePath == null) return size;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory; if
        // the file cannot be decoded those fields stay -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options != null) {
            size[0] = options.outWidth;//width
            size[1] = options.outHeight;//height
        }
        return size;
    }

    /**
     * @param source
     * @return
     */
    public static Bitmap decodeFromSource(InputStreamSource source) {
        Bitmap bitmap = null;
        if (source == null) return bitmap;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inScaled is false, so the decoded size matches the encoded image, with no density
            // scaling.
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inScaled = false;
            opts.inInputShareable = true;
            opts.inPreferredConfig = Config.ARGB_8888;
            // The source opens a fresh stream that is closed here after the decode.
            InputStream inputStream = source.openStream();
            // The new Rect only receives any padding the decoder reports; it is discarded.
            bitmap = BitmapFactory.decodeStream(inputStream, new Rect(), opts);
            inputStream.close();
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (IOException e) {
            LogUtil.logError(e);
        }
        return bitmap;
    }

    /**
     * 将图片源解码成屏幕适应大小的bitmap
     *
     * @param source
     * @return
     */
    public static Bitmap decodeFromSourceScaled(InputStreamSource source) {
        Bitmap bitmap = null;
        if (source == null) return bitmap;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inPreferredConfig = Config.ARGB_8888;
            Context context = BaseApplication.getContext();
            // Unlike decodeFromSource, inScaled keeps its default and the target density is the
            // screen's densityDpi taken from BaseApplication's context, so this method depends on
            // that context being set.
            opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            InputStream inputStream = source.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream, new Rect(), opts);
            inputStream.close();
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (IOException e) {
            LogUtil.logError(e);
        }
        return bitmap;
    }

    /**
     * 将图片源解码成以width*height为目标的采样bitmap
     *
     * @param source
     * @param targetWidth  必须大于0
     * @param targetHeight
     * @return
     */
    public static Bitmap decodeFromSourceSampled(InputStreamSource source, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        try {
            //两次decode，第一次只测量图片实际宽高
            InputStream inputStream = source.openStream();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = false;
            opts.inPreferredConfig = Config.ARGB_8888;
            opts.inJustDecodeBounds = true;//设置该属性为true来获取图片大小
            Rect rect = new Rect();
            // First pass with inJustDecodeBounds only fills opts.outWidth and opts.outHeight,
            // which computeSampleSize reads.
            BitmapFactory.decodeStream(inputStream, rect, opts);
            inputStream.close();
            // Only a pixel budget is passed. For a 4000x3000 image and a 1000x750 target the
            // budget is 750000, sqrt(12000000/750000)=4, and 4 is already a power of two, so the
            // result is 1000x750.
            opts.inSampleSize = computeSampleSize(opts, -1, targetWidth * targetHeight);
            LogUtil.i(TAG, "options.inSampleSize = " + opts.inSampleSize);
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            // A second stream is needed because the first was consumed and closed by the bounds
            // pass.
            inputStream = source.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream, rect, opts);
            inputStream.close();
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (IOException e) {
            LogUtil.logError(e);
        }
        return bitmap;
    }

    /**
     * @param inputStream
     * @return
     */
    public static Bitmap decodeStream(InputStream inputStream) {
        // The caller owns the stream and closes it; this method only reads from it.
        Bitmap bitmap = null;
        if (inputStream == null) return bitmap;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inScaled = false;
            opts.inPreferredConfig = Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(inputStream, new Rect(), opts);
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        }
        return bitmap;
    }

    /**
     * @param inputStream
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap decodeStreamSampled(InputStream inputStream, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        //两次decode，第一次只测量图片实际宽高
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inPreferredConfig = Config.ARGB_8888;
        opts.inJustDecodeBounds = true;//设置该属性为true来获取图片大小
        Rect rect = new Rect();
        // The buffered wrapper allows mark/reset, and mark with Integer.MAX_VALUE keeps every byte
        // the bounds pass reads, so reset can rewind to the start. That buffer can grow to the
        // bytes read in that pass.
        inputStream = new BufferedInputStream(inputStream);
        inputStream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(inputStream, rect, opts);
        // Same pixel budget as decodeFromSourceSampled: targetWidth*targetHeight, with no
        // minimum-side limit.
        opts.inSampleSize = computeSampleSize(opts, -1, targetWidth * targetHeight);
        LogUtil.i(TAG, "options.inSampleSize = " + opts.inSampleSize);
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        try {
            // Rewinds to the mark so the full decode sees the stream from its first byte.
            inputStream.reset();
            bitmap = BitmapFactory.decodeStream(inputStream, rect, opts);
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (IOException e) {
            LogUtil.logError(e);
        }
        return bitmap;
    }

    /**
     * 计算采样率,maxNumOfPixels >= 宽 * 高 / inSampleSize / inSampleSize
     * minSideLength <= 小边 / inSampleSize
     *
     * @param options          所包含图片信息的options
     * @param minSideLength    小边压缩后的像素约束，若为-1,不约束
     * @param maxNumOfPixels   图片宽*高压缩的像素目标，若为-1，不约束
     * @return inSampleSize提高解码效率
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // initialSize is the raw factor; this method rounds it up to a value that is either a
        // power of two or a multiple of 8.
        int initialSize = calcSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Up to 8 the factor rounds up to the next power of two: 1 stays 1, 3 becomes 4 and 5
        // becomes 8. A raw value of 0 or 1 leaves the loop unrun and gives 1.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Above 8 it rounds up to a multiple of 8: 9 becomes 16, 17 becomes 24 and 24 stays
            // 24.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Derives a raw reduction factor from the bounds in options and two optional limits, each
     * disabled by -1.
     */
    private static int calcSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        //压缩到少于目标像素maxNumOfPixels的inSampleSize
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        //压缩后小边不小于minSideLength的inSampleSize
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the two limits conflict, the pixel budget wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            // With a minimum side given, the largest allowed factor is used; in the example above
            // 4 is returned, giving 750x500, which satisfies both limits.
            return upperBound;
        }
    }

    /**
     * @param filePath
     * @return
     */
    public static Bitmap decodeFile(String filePath) {
        Bitmap bitmap = null;
        try {
            // Only a path that FileUtils reports as existing is opened; otherwise null comes back
            // without an exception.
            if (FileUtils.isPathExists(filePath)) {
                InputStream inputStream = FileUtil.openFileStream(filePath);
                bitmap = decodeStream(inputStream);
                // The stream is closed here because decodeStream leaves closing to its caller.
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @param filePath
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap decodeSampledFile(String filePath, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        try {
            if (FileUtils.isPathExists(filePath)) {
                InputStream inputStream = FileUtil.openFileStream(filePath);
                // The caller's original stream is passed, and it is also the one closed
                // afterwards; decodeStreamSampled wraps it in its own buffered stream.
                bitmap = decodeStreamSampled(inputStream, targetWidth, targetHeight);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @param filePath
     * @return
     */
    public static Bitmap decodeFileUnchecked(String filePath) {
        Bitmap bitmap = null;
        try {
            // Unlike decodeFile, this variant skips the existence check and goes straight to
            // FileUtil.openStream.
            InputStream inputStream = FileUtil.openStream(filePath);
            bitmap = BitmapUtil.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * @param filePath
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap decodeSampledFileUnchecked(String filePath, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        try {
            // Same as decodeSampledFile but without the existence check, using
            // FileUtil.openStream.
            InputStream inputStream = FileUtil.openStream(filePath);
            bitmap = BitmapUtil.decodeStreamSampled(inputStream, targetWidth, targetHeight);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @param byteArray
     * @return
     */
    public static Bitmap decodeByteArray(byte[] byteArray) {
        if (byteArray == null) return null;
        // Wraps the whole array, from offset 0 to its length, as a stream for decodeStream.
        return decodeStream(FileUtil.openByteStream(byteArray, 0, byteArray.length));
    }

    /**
     * @param byteArray
     * @param width
     * @param height
     * @return
     */
    public static Bitmap decodeSampledByteArray(byte[] byteArray, int width, int height) {
        if (byteArray == null) return null;
        // The byte-array stream goes through decodeStreamSampled, which buffers it again so it can
        // rewind between passes.
        return decodeStreamSampled(FileUtil.openByteStream(byteArray, 0, byteArray.length), width, height);
    }

    /**
     * 给定宽高按照等比率缩放图片
     *
     * @param bitmap
     * @param targetWidth   目标宽度
     * @param targetHeight  目标高度
     * @param isFitSource   true时取较小的缩放系数，false时取较大的缩放系数
     * @param recycleSource 是否回收原图
     * @return 返回一定要判空
     */
    public static Bitmap scaleToFit(Bitmap bitmap, float targetWidth, float targetHeight, boolean isFitSource, boolean recycleSource) {
        Bitmap dstBitmap = null;
        if (!isUsable(bitmap)) return null;
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        try {
            // 计算出宽和高所需要的缩放系数
            float scaleRate = computeScale(targetWidth, targetHeight, bitmapWidth, bitmapHeight, !isFitSource);
            // 得到缩放后需要的宽度，高度
            //缩放比例为1的直接使用copy
            if (scaleRate == 1) {
                // A copy is made even at scale 1, so the result is always a separate bitmap and
                // recycling the source cannot affect it.
                dstBitmap = bitmap.copy(Config.ARGB_8888, true);
            } else {
                // Rounding up keeps a fractional edge from shrinking the output; 0.25 applied to
                // 400x200 gives 100x50.
                int dstWidth = (int) Math.ceil(bitmapWidth * scaleRate);
                int dstHeight = (int) Math.ceil(bitmapHeight * scaleRate);
                dstBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
            }
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        }
        if (recycleSource) recycle(bitmap);
        return dstBitmap;
    }

    /**
     * @param targetWidth
     * @param targetHeight
     * @param bitmapWidth
     * @param bitmapHeight
     * @param isFitTarget  其中true表示缩放系数为按比例拉伸的大系数，否则为按比例拉伸的小系数
     * @return
     */
    private static float computeScale(float targetWidth, float targetHeight, float bitmapWidth, float bitmapHeight, boolean isFitTarget) {
        float scaleRate;
        if (isFitTarget) {
            // The branch tests whether the source is relatively wider than the target (bw/bh >
            // tw/th). For 400x200 into 100x100 it is, so matching heights gives 0.5 (200x100),
            // which covers the target.
            scaleRate = bitmapWidth * targetHeight > bitmapHeight * targetWidth ? targetHeight / bitmapHeight : targetWidth / bitmapWidth;
        } else {
            // Same test, other choice: for 400x200 into 100x100 matching widths gives 0.25
            // (100x50), which fits inside the target.
            scaleRate = bitmapWidth * targetHeight > bitmapHeight * targetWidth ? targetWidth / bitmapWidth : targetHeight / bitmapHeight;
        }
        return scaleRate;
    }


    /**
     * @param bitmap
     * @param filePath
     * @param format   输出的格式{@link Bitmap.CompressFormat}
     * @return
     */
    public static boolean saveToFile(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        boolean result = false;
        File file = new File(filePath);
        try {
            // createNewFile returns false when the file already exists, and that result is not
            // checked; only an IOException stops the save.
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.logError(e);
            return result;
        }
        FileOutputStream fos;
        try {
            // Opening the stream truncates any existing contents of the file.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            LogUtil.logError(e);
            return result;
        }
        // Quality 100 is the highest setting for lossy formats; PNG ignores it. compress's own
        // return value is not checked, so true below only means flush and close succeeded.
        bitmap.compress(format, 100, fos);
        try {
            fos.flush();
            fos.close();
            result = true;
        } catch (IOException e) {
            LogUtil.logError(e);
        }
        return result;
    }

    /**
     * 应用透明遮罩
     *
     * @param bgMap         主图背景,需要带透明通道的bitmap
     * @param fgMap         透明遮罩 必须带 α 通道
     * @param recycleSource
     * @return
     */
    public static Bitmap applyMask(Bitmap bgMap, Bitmap fgMap, boolean recycleSource) {
        Bitmap bitmap;
        if (!isUsable(bgMap) || !isUsable(fgMap)) return null;
        Paint paint = new Paint();
        // DST_IN keeps the background pixels and multiplies them by the mask's alpha, so opaque
        // mask areas keep the image and transparent ones clear it.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xfermode);
        // The output takes the background's size; the mask is drawn at its own size from the
        // origin, so background areas outside the mask's extent are left unchanged.
        bitmap = Bitmap.createBitmap(bgMap.getWidth(), bgMap.getHeight(),
                Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 底色，实际上为主图
        canvas.drawBitmap(bgMap, null,
                new Rect(0, 0, bgMap.getWidth(), bgMap.getHeight()), null);
        // 前景色，即mask遮罩（带透明处理）
        canvas.drawBitmap(fgMap, null, new Rect(0, 0, fgMap.getWidth(),
                fgMap.getHeight()), paint);
        if (recycleSource) {
            recycle(bgMap);
            recycle(fgMap);
        }
        return bitmap;
    }

    /**
     * 当bitmap没有设置config时，返回Config.ARGB_8888
     *
     * @param bm
     * @return
     */
    public static Config getConfigOrDefault(Bitmap bm) {
        // getConfig can return null for some bitmaps, and crop, resizeCanvas and scale call this
        // so createBitmap always gets a config.
        Config config = bm.getConfig();
        return config == null ? Config.ARGB_8888 : config;
    }

    /**
     * 剪切图像的部分区域
     *
     * @param bitmap
     * @param x             起点x
     * @param y             起点y
     * @param width         宽度
     * @param height        高度
     * @param recycleSource
     * @return (x,y) (x+width,y+height)
     */
    public static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height, boolean recycleSource) {
        Bitmap dstBitmap = null;
        if (!isUsable(bitmap)) return null;
        try {
            int bitmapWidth = bitmap.getWidth();
            // Clamps the width to the right edge: for a 100-wide bitmap, x=90 with width 30
            // becomes 10, and x=120 becomes -20 and then 0.
            if (x + width > bitmapWidth) {
                width = bitmapWidth - x;
                if (width < 0) {
                    width = 0;//xywh参数在合理范围则绘制，不然width为0直接返回null
                }
            }
            int bitmapHeight = bitmap.getHeight();
            // The height is clamped to the bottom edge in the same way.
            if (y + height > bitmapHeight) {
                height = bitmapHeight - y;
                if (height < 0) {
                    height = 0;
                }
            }
            // An empty region returns null before any allocation, and the source is not recycled
            // on this path.
            if (width == 0 || height == 0) return null;
            dstBitmap = Bitmap.createBitmap(width, height, getConfigOrDefault(bitmap));
            Canvas canvas = new Canvas(dstBitmap);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            // Copies the clamped source rectangle to the origin of the new bitmap at 1:1, with
            // filtering and dithering enabled.
            canvas.drawBitmap(bitmap, new Rect(x, y, x + width, y + height),
                    new Rect(0, 0, width, height), paint);
            // Recycling happens only after a successful draw, so after an OutOfMemoryError the
            // source stays usable.
            if (recycleSource) {
                recycle(bitmap);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return dstBitmap;
    }

    /**
     * 将原图拉伸绘制到指定大小的新图上
     *
     * @param bitmap
     * @param dstWidth
     * @param dstHeight
     * @param recycleSource
     * @return
     */
    public static Bitmap resizeCanvas(Bitmap bitmap, int dstWidth, int dstHeight, boolean recycleSource) {
        Bitmap dstBitmap = null;
        if (!isUsable(bitmap)) return dstBitmap;
        try {
            dstBitmap = Bitmap.createBitmap(dstWidth, dstHeight, getConfigOrDefault(bitmap));
            Canvas canvas = new Canvas(dstBitmap);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            // The whole source is stretched into dstWidth x dstHeight without keeping its aspect
            // ratio; 200x100 drawn into 100x100 halves only the width.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, dstWidth, dstHeight), paint);
            if (recycleSource) {
                recycle(bitmap);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return dstBitmap;
    }

    /**
     * 按比例等比缩放
     *
     * @param bitmap        返回bitmap一定要判空
     * @param scale         等比缩放比例
     * @param recycleSource
     * @return
     */
    public static Bitmap scale(Bitmap bitmap, float scale, boolean recycleSource) {
        Bitmap dstBitmap = null;
        if (!isUsable(bitmap)) return null;
        // Sizes are rounded: 101x51 at 0.5 becomes 51x26, because 50.5 and 25.5 both round up.
        int dstWidth = Math.round(bitmap.getWidth() * scale);
        int dstHeight = Math.round(bitmap.getHeight() * scale);
        // When rounding leaves the size unchanged, the same instance is returned and recycleSource
        // is ignored, so callers must not recycle the input assuming they received a new bitmap.
        if (dstWidth == bitmap.getWidth() && dstHeight == bitmap.getHeight())//缩放为1时直接返回
            return bitmap;
        try {
            dstBitmap = Bitmap.createBitmap(dstWidth, dstHeight, getConfigOrDefault(bitmap));
            Canvas canvas = new Canvas(dstBitmap);
            // The canvas is scaled rather than the rect, so the whole source drawn at (0,0) fills
            // the dstWidth x dstHeight bitmap.
            canvas.scale(scale, scale);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // The source is recycled only after it has been drawn; if allocation failed, it is
            // kept.
            if (recycleSource) {
                recycle(bitmap);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return dstBitmap;
    }


}
