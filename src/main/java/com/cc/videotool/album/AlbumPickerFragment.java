/*
 * Hosts the album picker. It first shows the folder list, swaps to a video grid for the chosen
 * folder, and swaps back on request. The fragment not on screen is hidden rather than removed.
 * Both child fragments reach this one as their callback by looking up the fragment in the
 * flayout_file_choose container, so it must be placed there. Picked paths and close requests are
 * passed on to the host activity, which onAttach requires to implement OnAlbumActionListener.
 */
package com.cc.videotool.album;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cc.CCUtil.app.BaseFragment;
import com.cc.videotool.R;
import com.cc.videotool.album.ui.AlbumBucketFragment;
import com.cc.videotool.album.ui.VideoListFragment;

public class AlbumPickerFragment extends BaseFragment implements AlbumBucketFragment.Callback, VideoListFragment.OnVideoClickListener{
	
	private static final int STATE_BUCKETS = 0;
	private static final int STATE_VIDEOS = 1;
	//当前加载的状态，媒体文件夹，还是文件
	private int chooseState = STATE_BUCKETS;
	
	public interface OnAlbumActionListener{
		//选中的视频路径
		public void onVideoSelected(String path);
		public void onCloseAlbum();
	}
	
	private OnAlbumActionListener listener;
	private AlbumBucketFragment bucketFragment = null;
	private VideoListFragment videoFragment = null;
	/**
	 * Each method begins a fresh transaction before using this field, because a committed
	 * transaction cannot be used again.
	 */
	private FragmentTransaction transaction;
	
	public static AlbumPickerFragment newInstance(){
		return new AlbumPickerFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.album_main, null);
		
		// A new bucket list is created only when this lookup returns null. Otherwise the bucket
		// list restored after a rotation is taken up again, so picking a bucket hides it.
		if (getFragmentManager().findFragmentByTag(TAG) == null) {
			bucketFragment = new AlbumBucketFragment();//不用传递参数
			transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.album_content, bucketFragment, TAG);
			transaction.commit();
		} else if (getFragmentManager().findFragmentByTag(TAG) instanceof AlbumBucketFragment) {
			bucketFragment = (AlbumBucketFragment) getFragmentManager().findFragmentByTag(TAG);
		}
		
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onBucketSelected(String bucketId, String bucketName) {
		// The video grid is created once, with the folder as its arguments. Later picks reuse it,
		// and updateBucket resets its title and starts a new load.
		chooseState = STATE_VIDEOS;
		transaction = getFragmentManager().beginTransaction();
		if (videoFragment == null) {
			videoFragment = VideoListFragment.newInstance(bucketId, bucketName);
			transaction.add(R.id.album_content, videoFragment, TAG);
		}else {
			videoFragment.updateBucket(bucketId, bucketName);
			transaction.show(videoFragment);
		}
		if (bucketFragment != null) {
			transaction.hide(bucketFragment);
		}
		transaction.commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here at attach time instead of at
			// the first selection.
			listener = (OnAlbumActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("onAttach Activity must implement OnAlbumActionListener");
		}
	}

	@Override
	public void onMenuClicked() {
		if (listener != null) {
			listener.onCloseAlbum();
		}
	}

	@Override
	public void onVideoSelected(String path) {
		if (listener != null) {
			listener.onVideoSelected(path);
		}
	}

	@Override
	public void onBackToBuckets() {
		// Only acts in the video state, so a second back request while the folders are showing
		// does nothing.
		if (chooseState == STATE_VIDEOS) {
			chooseState = STATE_BUCKETS;
			transaction = getFragmentManager().beginTransaction();
			
			if (bucketFragment == null) {
				bucketFragment = new AlbumBucketFragment();
				transaction.add(R.id.album_content, bucketFragment, TAG);
			}else {
				transaction.show(bucketFragment);
			}
			if (videoFragment != null) {
				transaction.hide(videoFragment);
			}
			
			transaction.commit();
		}
		
	}
	
}
