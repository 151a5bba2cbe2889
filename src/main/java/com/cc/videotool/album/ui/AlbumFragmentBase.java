/*
 * Common base for both album fragments: it holds the shared argument keys and returns no fetcher
 * type unless a subclass overrides getFetcherType.
 */
package com.cc.videotool.album.ui;

import com.cc.CCUtil.bitmapfun.ui.BaseCacheFragment;

public class AlbumFragmentBase extends BaseCacheFragment {
	
	public static final String KEY_BUCKET_ID = "BUCKET_ID";
	public static final String KEY_BUCKET_NAME = "BUCKET_NAME";
	
	@Override
	protected FetcherType getFetcherType() {
		return null;
	}
	
}
