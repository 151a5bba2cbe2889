/*
 * Shows every video folder in a list, with a cover thumbnail, name and count for each. Loading
 * starts in onActivityCreated. BucketLoadTask shows the loading state and runs
 * VideoDataProvider.queryBuckets off the main thread. It then stores the result in buckets,
 * toggles the empty view and refreshes BucketAdapter. A tap on a loaded row or on the right menu
 * is reported to the Callback found in the flayout_file_choose container. Thumbnails come from the
 * inherited imageFetcher, which is paused while the list flings.
 */
package com.cc.videotool.album.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.videotool.R;
import com.cc.videotool.album.AlbumBucket;
import com.cc.videotool.album.VideoDataProvider;
import com.cc.videotool.app.VideoApplication;

import java.util.ArrayList;

/**
 * 展示所有相簿列表
 *
 */
public class AlbumBucketFragment extends AlbumFragmentBase implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private static final String LOG_TAG = AlbumBucketFragment.class.getSimpleName();
	
    private ListView bucketList;
    /**
     * Package-private so RightMenuClickListener can reach it. It stays null when the container
     * holds no fragment, and every use checks for that.
     */
    Callback callback;
    private BucketAdapter adapter;
    private TextView emptyView;

    /**
     * Null until the first load finishes; the adapter reports zero rows for null, so the list is
     * empty in the meantime.
     */
    private ArrayList<AlbumBucket> buckets = null;

    public AlbumBucketFragment() {
        // Created in the constructor so initViews can attach it as soon as the view is inflated.
        adapter = new BucketAdapter();
    }

    @Override
    protected FetcherType getFetcherType() {
        return FetcherType.VIDEO_FETCHER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Placeholder shown in each cover while its thumbnail loads.
        imageFetcher.setLoadingImage(R.drawable.dark_black_cor);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        bucketList = (ListView) rootView.findViewById(R.id.album_list);
        bucketList.setOnItemClickListener(this);
        bucketList.setOnScrollListener(this);
        bucketList.setAdapter(adapter);
        rootView.findViewById(R.id.tvw_rightmenu).setOnClickListener(new RightMenuClickListener(this));
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_video_fragment, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Started here, after onCreateView has run, because onBucketsLoaded touches emptyView and
        // bucketList.
        loadBuckets();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The callback is the fragment in the flayout_file_choose container, not the activity
            // itself, despite the error text.
            callback = (Callback) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.flayout_file_choose);
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement AlbumBucketFragment.Callback");
        }
    }

    private void loadBuckets() {
    	// Each call starts a new task; nothing cancels an earlier one.
    	new BucketLoadTask().execute();
    }

    public interface Callback {
        public void onBucketSelected(String bucketId, String bucketName);
        public void onMenuClicked();
    }
    
    private class BucketViewHolder {
        public ImageView cover;
        public TextView nameView;
        public TextView countView;
    }
    
    private class BucketAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (buckets == null ? 0 : buckets.size());
        }

        @Override
        public Object getItem(int position) {
            // Only called for positions below getCount, which is zero while buckets is null.
            return buckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            BucketViewHolder holder;
            if (itemView == null) {
                holder = new BucketViewHolder();
                itemView = LayoutInflater.from(VideoApplication.getAppContext()).inflate(
                        R.layout.album_bucket_item, null);
                holder.cover = (ImageView) itemView.findViewById(R.id.imgv_album_icon);
                holder.nameView = (TextView) itemView.findViewById(R.id.tv_album_bucket);
                holder.countView = (TextView) itemView
                        .findViewById(R.id.tv_album_item_count);
                itemView.setTag(holder);
            } else {
                holder = (BucketViewHolder) itemView.getTag();
            }

            AlbumBucket bucket = (AlbumBucket) getItem(position);
            if (bucket != null) {
            	// The cover path is the newest matching video in the folder; imageFetcher loads it
            	// into the cover view.
            	imageFetcher.loadImage(bucket.getPath(), holder.cover, null);
            	holder.nameView.setText(bucket.getBucketName());
                // The count fills the placeholder in the video_album_bucket_count string; for
                // example, 12 for a folder with twelve matches.
                holder.countView.setText(getString(R.string.video_album_bucket_count, bucket.getCount()));
            }
            return itemView;
        }
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Clicks are ignored whenever isLoading() is true.
        if (!isLoading()) {
        	AlbumBucket bucket = buckets.get(position);
            
            // Rows without a bucket id are ignored, since the video grid needs the id for its
            // query.
            if (bucket != null && !TextUtils.isEmpty(bucket.getBucketId())) {
                if (callback != null) {
                    callback.onBucketSelected(bucket.getBucketId(), bucket.getBucketName());
                }
            }
        }
    }
    
    /**
     * onPreExecute and onPostExecute run on the main thread around the background query, so
     * showLoading and dismissLoading bracket it.
     */
    class BucketLoadTask extends AsyncTask<Void, Void, ArrayList<AlbumBucket>>{

		@Override
		protected ArrayList<AlbumBucket> doInBackground(
				Void... params) {
			return queryBuckets();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}
		
		@Override
		protected void onPostExecute(ArrayList<AlbumBucket> result) {
			super.onPostExecute(result);
			
			onBucketsLoaded(result);
			
		}
    	
		protected ArrayList<AlbumBucket> queryBuckets() {
            return VideoDataProvider.queryBuckets();
		}
		
		protected void onBucketsLoaded(ArrayList<AlbumBucket> result) {
			dismissLoading();
			buckets = result;
	        // Null and empty results are handled the same way: the empty text replaces the list.
	        if (buckets == null || buckets.size() == 0) {
	            emptyView.setVisibility(View.VISIBLE);
	            bucketList.setVisibility(View.GONE);
	        } else {
	            emptyView.setVisibility(View.GONE);
	            bucketList.setVisibility(View.VISIBLE);
	        }
	        adapter.notifyDataSetChanged();
		}
    	
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses only during a fling and resumes as soon as the list is idle or
		// dragged by touch.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			imageFetcher.setPauseWork(true);
        } else {
        	imageFetcher.setPauseWork(false);
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
