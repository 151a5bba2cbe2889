/*
 * Shares a local image file to WeChat as an emoji message and supplies the bitmap helpers that the
 * share needs. shareEmoji checks that WeChat is installed and decodes a thumbnail through
 * extractThumbnail and decodeScaledBitmap. It then turns the thumbnail into PNG bytes under
 * MAX_THUMB_BYTES with bitmapToByteArray, and either sends a new request or answers a WeChat
 * request. decodeScaledBitmap samples, scales, optionally crops, converts and rounds the image,
 * recycling each intermediate bitmap once a newer one replaces it. All methods are static and
 * share only the constants.
 */
package com.cc.videotool.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.Toast;

import com.cc.CCUtil.bitmap.BitmapUtil;
import com.cc.CCUtil.log.LogUtil;
import com.cc.videotool.R;
import com.cc.videotool.app.WeChatConfig;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class ShareUtils
{
    private static final String TAG = "ShareUtils";
    
    /**
     * Pixel budget for one decode: decodeScaledBitmap raises inSampleSize until the source pixel
     * count divided by the sample size is at or below this value.
     */
    private static final int MAX_PIXELS = 2764800;
    
    /**
     * Side of the square box that shareEmoji fits its thumbnail into.
     */
    public static final int THUMB_SIZE = 120;
    
    public static final int MAX_COUNT = 0x102;
    
    /** 缩略图数据上限32k */
    public static final int MAX_THUMB_BYTES = (1024 * 32);
    
    /**
     * Sends the image as a WeChat emoji with a PNG thumbnail of at most MAX_THUMB_BYTES. Returns
     * false when WeChat is missing, the image cannot be decoded or the send/response call fails.
     */
    public static boolean shareEmoji(Context context, String transaction, String imgPath)
    {
        boolean result = false;
        
        // A new API object is created and registered with the app id on every call, so nothing is
        // kept between shares.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatConfig.appId, false);
        api.registerApp(WeChatConfig.appId);
        
        // 检查是否安装
        if (ensureWeixinInstalled(context, api))
        {
            WXEmojiObject contentObject = new WXEmojiObject();
            contentObject.emojiPath = imgPath;
            
            WXMediaMessage msg = new WXMediaMessage(contentObject);
            
            // 压缩表情图片
            final int thumbWidth = THUMB_SIZE;
            final int thumbHeight = THUMB_SIZE;
            // targetHeight comes before targetWidth in extractThumbnail. Both are 120 here, and
            // centerCrop=false, so the image is fitted inside a 120x120 box without cropping.
            Bitmap thumbBmp = extractThumbnail(imgPath, thumbWidth, thumbHeight, false, false);
            // A null result means the path was empty, the file could not be decoded, or repeated
            // out-of-memory retries shrank the box to 50 pixels or below.
            if (thumbBmp == null)
            {
                return false;
            }
            
            // Passing true lets the converter recycle the thumbnail, or its smaller copies, once
            // the bytes exist.
            msg.thumbData = bitmapToByteArray(thumbBmp, true);
            
            LogUtil.debug(TAG, "thumbDta;" + msg.thumbData.length);
            // 回收图片,防止OOM
            BitmapUtil.recycle(thumbBmp);
            
            // With no transaction this starts a new share to a chat session. Otherwise it answers a
            // request from WeChat, reusing that transaction so WeChat can match the reply.
            if (transaction == null)
            {
                SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
                // The id is the prefix "emoji" followed by the current time in milliseconds.
                sendReq.transaction = makeTransaction("emoji");
                sendReq.message = msg;
                // WXSceneSession sends the message to a chat session rather than to the timeline
                // or to favorites.
                sendReq.scene = SendMessageToWX.Req.WXSceneSession;// TODO 可进行定制
                result = api.sendReq(sendReq);
            }
            else
            {
                GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                resp.transaction = transaction;
                resp.message = msg;
                result = api.sendResp(resp);
            }
        }
        
        return result;
    }
    
    /**
     * 首先判断微信是否安装<br/>
     * 如果未安装,弹出一个Toast 提示用户
     * @param context 上下文
     * @param api 微信API
     * @return 已安装, 返回true; 未安装,返回false,同时弹出提示
     */
    private static boolean ensureWeixinInstalled(Context context, IWXAPI api)
    {
        boolean isSuc = true;
        
        // Only the package manager is consulted; any result other than 1 shows the toast and
        // reports failure.
        int wechatInstalled = isPackageInstalled(context, "com.tencent.mm");
        if (wechatInstalled != 1)
        {
            Toast.makeText(context, context.getString(R.string.share_uninstalled_weixin), Toast.LENGTH_SHORT).show();
            isSuc = false;
        }
        
        return isSuc;
    }
    
    /**
     * 判断apk是否已安装
     * @param packageName 判断的包名
     * @return 如果返回0，说明未安装该APK<br/>
     *         如果返回1，说明已安装该APK<br/>
     */
    public static int isPackageInstalled(Context context, String packageName)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            // Flags 0 ask for basic package info only; an unknown package throws
            // NameNotFoundException, which leaves info null and gives 0.
            info = pm.getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // nothing to do
        }
        return info != null ? 1 : 0;
    }
    
    /**
     * Builds a transaction id from the prefix and the current milliseconds, or from the
     * milliseconds alone when the type is null. Two calls with the same type in the same
     * millisecond give the same id.
     */
    private static String makeTransaction(String type)
    {
        if (type == null)
        {
            return String.valueOf(System.currentTimeMillis());
        }
        else
        {
            return type + System.currentTimeMillis();
        }
    }
    
    /**
     * 将Bitmap转化为byte[]
     * @param bmp 待转换的图片
     * @param needRecycle 是否释放被转化的图片
     * @return byte[]数组
     */
    public static byte[] bitmapToByteArray(Bitmap bmp, boolean needRecycle)
    {
        // 先png压缩
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so only the scaling below can make the
        // bytes smaller.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        
        byte[] result = output.toByteArray();
        LogUtil.debug(TAG, "bmpToByteArray:" + result.length + " max:" + MAX_THUMB_BYTES);
        // 数据不得超过32k
        if (result.length > MAX_THUMB_BYTES)
        {
            // Retries recursively at 95% of the current width and height until the PNG fits, e.g.
            // 120 -> 114 -> 108. Any exception ends the retries and yields an empty array, never null.
            try
            {
                // 释放刚才的输出流
                output.close();
                // 图片太大了，按95%缩小后重试
                int width = (int)(bmp.getWidth() * 0.95f);
                // Shrinking repeats until the PNG fits. If a side reaches 0, createScaledBitmap
                // throws, and the catch returns an empty array.
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, (int)(bmp.getHeight() * 0.95f), true);
                
                // 释放原图
                if (scaled != bmp)
                {
                    // The bitmap passed in is recycled whenever a smaller copy replaces it,
                    // whatever needRecycle says, so a caller must not reuse a bitmap that was too
                    // large.
                    BitmapUtil.recycle(bmp);
                }
                
                result = bitmapToByteArray(scaled, needRecycle);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = new byte[0];
            }
        }
        else
        {
            // Only the bitmap that finally fits follows the needRecycle flag.
            if (needRecycle)
            {
                bmp.recycle();
            }
        }
        return result;
    }
    
    /**
     * Passes cornerRadius 0, so the result is never rounded; note that the height comes before the
     * width.
     */
    public static Bitmap extractThumbnail(String filePath, int targetHeight, int targetWidth, boolean centerCrop, boolean toRgb565)
    {
        return decodeScaledBitmap(filePath, targetHeight, targetWidth, centerCrop, 0, toRgb565);
    }
    
    public static Bitmap decodeScaledBitmap(String image, int targetHeight, int targetWidth, boolean centerCrop,
        int cornerRadius, boolean toRgb565)
    {
        Bitmap bmp = null;
        // An empty path or a target of 50 or less returns null without decoding. This also ends
        // the out-of-memory retries: with 120 the retries go to 60 and then to 30, which returns
        // null.
        if (!TextUtils.isEmpty(image) && targetHeight > 50 && targetWidth > 50)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap origin = null;
            
            try
            {
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(image, options);
                LogUtil.debug(TAG, "extractThumbNail: target=" + targetWidth + "x" + targetHeight
                    + ", centerCrop=" + centerCrop);
                // Example: for a 1000x600 source with 120x120 targets, beX = 8.33 and beY = 5.0.
                // Without centerCrop the larger ratio is taken, giving sample 8. With centerCrop the
                // smaller one is, giving sample 5.
                final double beX = options.outWidth * 1.0d / targetWidth;
                final double beY = options.outHeight * 1.0d / targetHeight;
                LogUtil.debug(TAG, "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
                options.inSampleSize = (int)(centerCrop ? (beX > beY ? beY : beX) : (beX < beY ? beY
                    : beX));
                // The ratio is truncated to an int, so any ratio below 2 ends up as sample 1, e.g.
                // 1.9 gives 1.
                if (options.inSampleSize <= 1)
                {
                    options.inSampleSize = 1;
                }
                
                // NOTE: out of memory error
                while (options.outHeight * options.outWidth / options.inSampleSize > MAX_PIXELS)
                {
                    // Each pass raises the sample by one. For a 4000x3000 source starting at
                    // sample 1, 12,000,000/4 is still over the budget and 12,000,000/5 = 2,400,000
                    // is not, so the loop stops at 5.
                    options.inSampleSize++;
                }
                
                int newHeight = targetHeight;
                int newWidth = targetWidth;
                // centerCrop covers the box and crops later. Otherwise the image fits inside the
                // box. For 1000x600, centerCrop gives 200x120, and without it 120x72.
                if (centerCrop)
                {
                    if (beY > beX)
                    {
                        // Width is the tighter side here, so the width stays at the target and the
                        // height keeps the source aspect ratio; the other branches swap the sides
                        // in the same way.
                        newHeight = (int)(targetWidth * 1.0 * options.outHeight / options.outWidth);
                    }
                    else
                    {
                        newWidth = (int)(targetHeight * 1.0 * options.outWidth / options.outHeight);
                    }
                }
                else
                {
                    if (beY < beX)
                    {
                        newHeight = (int)(targetWidth * 1.0 * options.outHeight / options.outWidth);
                    }
                    else
                    {
                        newWidth = (int)(targetHeight * 1.0 * options.outWidth / options.outHeight);
                    }
                }
                options.inJustDecodeBounds = false;
                LogUtil.info(TAG, "bitmap required size=" + newWidth + "x" + newHeight + ", orig="
                    + options.outWidth + "x" + options.outHeight + ", sample=" + options.inSampleSize);
                // The real decode uses the sample size, so the bitmap comes out at about the
                // source size divided by the sample before the exact scale below.
                origin = BitmapFactory.decodeFile(image, options);
                if (origin == null)
                {
                    LogUtil.error(TAG, "bitmap decode failed");
                    return null;
                }
                LogUtil.info(TAG, "bitmap decoded size=" + origin.getWidth() + "x" + origin.getHeight());
                bmp = Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
                
                // createScaledBitmap can return the same object when the size already matches;
                // only in that case is origin kept, otherwise it is freed.
                if (bmp != origin)
                {
                    origin.recycle();
                }
                else
                {
                    bmp = origin;
                }
                
                if (centerCrop)
                {
                    // Halved differences centre the crop: a 200x120 scaled bitmap with a 120x120
                    // target gives offsets x=40, y=0.
                    Bitmap cropBmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - targetWidth) >> 1,
                        (bmp.getHeight() - targetHeight) >> 1, targetWidth, targetHeight);
                    
                    if (cropBmp == null)
                    {
                        return bmp;
                    }
                    
                    bmp.recycle();
                    bmp = cropBmp;
                    LogUtil.info(TAG, "bitmap croped size=" + bmp.getWidth() + "x" + bmp.getHeight());
                }
                if (toRgb565)
                {
                    // The conversion returns a new bitmap and recycles the one it was given, so
                    // bmp must be reassigned.
                    bmp = copyToRgb565(bmp);
                }
                if (cornerRadius > 0)
                {
                    bmp = roundCorners(bmp, cornerRadius, true);
                }
                
            }
            catch (OutOfMemoryError e)
            {
                LogUtil.error(TAG, "decode bitmap failed: " + e.getMessage());
                // On out of memory, whatever was allocated is freed and the whole decode is
                // retried with both targets halved.
                if (origin != null)
                {
                    origin.recycle();
                }
                if (bmp != null)
                {
                    bmp.recycle();
                }
                bmp = decodeScaledBitmap(image, targetHeight / 2, targetWidth / 2, centerCrop, cornerRadius, toRgb565);
            }
        }
        return bmp;
    }
    
    public static Bitmap roundCorners(Bitmap bitmap, int roundPixels, boolean recycle)
    {
        Bitmap rounded = null;
        try
        {
            rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rounded);
            
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = roundPixels;
            
            paint.setAntiAlias(true);
            // A transparent background and an opaque rounded rectangle form a mask; with SRC_IN
            // the bitmap is then drawn only where the mask is opaque, so the corners stay
            // transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            if (recycle)
            {
                // The source is recycled only when every drawing step before this one succeeded.
                recycleBitmap(bitmap);
            }
        }
        catch (Exception e)
        {
            LogUtil.exception(e);
        }
        // If the first allocation threw, this is null; the exception is only logged.
        return rounded;
    }
    
    /**
     * draws the bitmap onto a white RGB565 bitmap and recycles the original
     * @param bitmap origin bitmap
     * @return bitmap in RGB565 format
     */
    public static Bitmap copyToRgb565(Bitmap bitmap)
    {
        Bitmap rgb565 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(rgb565);
        // RGB_565 has no alpha channel, so the white fill makes transparent source pixels come out
        // white rather than black.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        recycleBitmap(bitmap);
        return rgb565;
    }
    
    /**
     * 
     * @param bmp the bitmap to recycle
     * @return is the bitmap recycled by this call
     */
    public static boolean recycleBitmap(Bitmap bmp)
    {
        boolean recycle = false;
        // Null or already recycled bitmaps are left alone, and the method then returns false.
        if (bmp != null && !bmp.isRecycled())
        {
            bmp.recycle();
            recycle = true;
        }
        return recycle;
    }
}
