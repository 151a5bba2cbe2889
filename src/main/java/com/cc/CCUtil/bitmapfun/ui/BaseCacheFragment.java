/*
 * Gives fragments one image loader with a memory and disk cache, built in onCreate from the source
 * type the subclass returns. createImageFetcher builds the fetcher for getFetcherType, then
 * configureFetcher fills in default sizes and attaches a cache made from createCacheParams. The
 * lifecycle hooks then turn the fetcher on in onResume, off in onPause, and close its cache in
 * onDestroy. onResume, onPause, onDestroy and loadImage use imageFetcher without a null check, so
 * they rely on onCreate having run first. Subclasses set cacheName, imageWidth and imageHeight
 * before onCreate for these to take effect.
 */
package com.cc.CCUtil.bitmapfun.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.cc.CCUtil.ResourceIds;
import com.cc.CCUtil.app.BaseFragment;
import com.cc.CCUtil.bitmapfun.util.ImageCache;
import com.cc.CCUtil.bitmapfun.util.ImageResizer;
import com.cc.CCUtil.bitmapfun.util.ImageWorker;
import com.cc.CCUtil.bitmapfun.util.NetImageFetcher;
import com.cc.CCUtil.bitmapfun.util.SdImageFetcher;
import com.cc.CCUtil.bitmapfun.util.VideoImageFetcher;
import com.cc.CCUtil.log.LogUtil;

/**
 * 带有缓存功能的Fragemnt
 *
 */
public abstract class BaseCacheFragment extends BaseFragment {
	
    private static final String TAG = "BaseCacheFragment";
    /**
     * Cache directory name that createCacheParams uses when a subclass leaves cacheName null.
     */
    protected static final String  defaultCacheName = "ListCache";

    /**
     * 类型如下<br>
     * SD_FETCHER = 0；<br>
     * NET_FETCHER = 1<br>
     * VIDEO_FETCHER=2
     */ 
	 protected abstract FetcherType getFetcherType();

    
    /**
     * Stays null until onCreate builds it; loadImage, isImageReady and the lifecycle hooks all go
     * through this one instance.
     */
    protected ImageWorker imageFetcher = null;
    /**
     * -1 means unset. The fetcher constructor receives the raw value, even -1, and
     * configureFetcher then swaps -1 for the thumbnail dimension and applies it with setImageSize.
     */
    protected int imageWidth = -1;
    protected int imageHeight = -1;	
    
   /**
    * 表一个ICache目录
    * (非静态,每个继承读来独立)
    * 请在Oncreate之前复制，否则会被第一个ImageCache获取到
    */
   protected String cacheName = null;
    
    /**
	 * 创建指定的ImageCache
     * 这里被程序入口自动调用
	 */
	private ImageWorker createImageFetcher() {
		 ImageResizer imageWorker=null;
		 FetcherType fetcherType=getFetcherType();
		 // All three enum values have a case, so imageWorker is set whenever getFetcherType
		 // returns a value; a null return throws when it is switched on.
		 switch (fetcherType) {
		case SD_FETCHER:
			imageWorker= new SdImageFetcher(getActivity(), imageWidth, imageHeight);
			break;
		case NET_FETCHER:
			imageWorker= new NetImageFetcher(getActivity(), imageWidth, imageHeight);
			break;
		case VIDEO_FETCHER:
			imageWorker= new VideoImageFetcher(getActivity(), imageWidth, imageHeight);
			break;
		}
		 // Configuration runs after construction, so the fetcher was built with the unresolved
		 // size and only setImageSize inside configureFetcher applies the resolved one.
		 configureFetcher(imageWorker);
		return imageWorker;
	}
	
    private void configureFetcher(ImageWorker imageFetcher) {
        if (imageFetcher != null) {
        	// Example: if neither size is set, both become the same thumbnail dimension, so the
        	// target is square.
        	if (imageWidth == -1) {
				imageWidth = getResources().getDimensionPixelSize(ResourceIds.Dimen.image_thumbnail_size); // 只是做一下默认而已
			}
			if (imageHeight == -1) {
				imageHeight = getResources().getDimensionPixelSize(ResourceIds.Dimen.image_thumbnail_size); // 只是做一下默认而已
			}
           ((ImageResizer) imageFetcher).setImageSize(imageWidth, imageHeight);
           imageFetcher.setLoadingImage(null);
           imageFetcher.setImageFadeIn(false);
           // The cache is attached through the activity's support fragment manager, so the hosting
           // activity must provide getSupportFragmentManager and be attached at this point.
           imageFetcher.addImageCache(getActivity().getSupportFragmentManager(), createCacheParams());
        }
    }
	
	
    /**
     * 默认的提供一些数据 ，复写配置<br>
     * 默认 <br>
     * cacheName="ListCache"
     */
    public ImageCache.ImageCacheParams createCacheParams(){
    	 // The default is written back into cacheName, so later reads of the field see the name
    	 // that was actually used.
    	 if (cacheName == null) {
    		 cacheName=defaultCacheName;
		}
    	 ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), cacheName);
         cacheParams.setMemCacheSizePercent(0.25f);		// Set memory cache to 25% of app memory
         cacheParams.compressFormat=Bitmap.CompressFormat.PNG;
        return cacheParams;
    }
    
	
	
    /**
	 *创建 ImageCache 的时候记得 :  cacheName 的设定
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// super runs first, then the fetcher is built, so fields a subclass set earlier, such as
    	// cacheName, are in place when createCacheParams reads them.
    	super.onCreate(savedInstanceState);
    	imageFetcher=createImageFetcher();
    }
    
    
    /**
     * 预提前加载的量，默认0
     */
    public int getPreloadCount(){
    	return 0;
    }
    
    
    /**
     * 占位个数，包括预加载和错误位置
     * 如果重写getPreloadCount，请同时重写本方法，并保证至少是一样多，或者更多
     */
    public int getPlaceholderCount(){
    	return 0;
    }
    
    
    

    public void loadImage(String  path, final ImageView imageView ,ImageWorker.ImageLoadListener listener){
    	// A null path or view is ignored without reaching the fetcher; otherwise loading and the
    	// listener callbacks are left to imageFetcher.
    	if (path==null||  imageView==null) {
			return;
		}
    	imageFetcher.loadImage(path, imageView,listener);
    }
    
    
    
    @Override
    public void onPause() {
        super.onPause();
        // onResume reverses this, so the fetcher is active only between resume and pause.
        imageFetcher.setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Work is unpaused before the fetcher is activated, and the cache is flushed on every
        // resume, not only the first.
        imageFetcher.setPauseWork(false);
        // 激活ImageFetcher fetches
        imageFetcher.setActive(true);
        imageFetcher.flushCache();

    }

    @Override
    public void onDestroy() {
        // The fetcher is not rebuilt after its cache is closed, so loadImage is not meant to run
        // after onDestroy.
        super.onDestroy();
        // 释放ImageFetcher 的缓存
        imageFetcher.closeCache();
    }
    
    

	/**
	 * Reports whether the image for path is already available, checking by fetcher type. Only the
	 * network branch also starts fetching on a miss, so a later call for the same path can return
	 * true; the SD and video branches only report. Returns false before onCreate has built the
	 * fetcher.
	 */
	public boolean isImageReady(String path) {
    	if(imageFetcher != null){
    		if(imageFetcher instanceof NetImageFetcher){
    			boolean isReady = ((NetImageFetcher) imageFetcher).isReady(path);
    			LogUtil.logWithTag(TAG, "ImageFetcher : isReady"+isReady);
    			if(!isReady){
    				((NetImageFetcher) imageFetcher).fetchImage(path);
    			}
    			
    			return isReady;
        	}
    		if(imageFetcher instanceof SdImageFetcher){
    			boolean isReady = ((SdImageFetcher) imageFetcher).isReady(path);
    			LogUtil.logWithTag(TAG, "SDImageFetcher goto: isReady"+isReady);
    			return isReady;
        	}
    		if(imageFetcher instanceof VideoImageFetcher){
    			boolean isReady = ((SdImageFetcher) imageFetcher).isReady(path);
    			LogUtil.logWithTag(TAG, "VideoFetcher goto: isReady"+isReady);
    			return isReady;
        	}
    	}
    	return false;
    }
    
    
	 
	/**
     * 图片来源的枚举类
     *
     */
    public enum FetcherType {
    	/**sd卡上的图片*/
    	SD_FETCHER,
    	/**网络上的图片*/
    	NET_FETCHER,
    	/**视频*/
    	VIDEO_FETCHER;
    	
    }
}
