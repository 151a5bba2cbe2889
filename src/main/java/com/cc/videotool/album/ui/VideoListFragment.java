/*
 * Shows the videos of one folder as a four-column grid of square thumbnails with durations. The
 * folder id and name come from the arguments set by newInstance, or later from updateBucket. Both
 * onActivityCreated and updateBucket start a VideoLoadTask, which queries
 * VideoDataProvider.queryVideosInBucket off the main thread and hands the list to VideoAdapter.
 * ColumnWidthListener fixes the cell size after the first layout. Taps and the left menu are
 * reported to the OnVideoClickListener found in the flayout_file_choose container.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.CCUtil.files.FileUtils;
import com.cc.CCUtil.log.LogUtil;
import com.cc.videotool.R;
import com.cc.videotool.album.VideoDataProvider;
import com.cc.videotool.album.VideoItem;
import com.cc.videotool.app.VideoApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * 展示单个相簿的媒体文件列表
 *
 */
public class VideoListFragment extends AlbumFragmentBase implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private static final String LOG_TAG = VideoListFragment.class.getSimpleName();
	
	/**
	 * The current folder; set from the arguments in onCreate and replaced by updateBucket, which
	 * reloads.
	 */
	private String bucketId;
	private String bucketName;
	private TextView titleView;
	
	/**
	 * Package-private, along with thumbnailSpacing and listener, because ColumnWidthListener and
	 * LeftMenuClickListener read them.
	 */
	VideoAdapter adapter;
    OnVideoClickListener listener;
    int thumbnailSpacing;
    private int thumbnailSize;

    private ArrayList<VideoItem> videos = null;
    
    public static VideoListFragment newInstance(String bid, String name) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BUCKET_ID, bid);
        args.putString(KEY_BUCKET_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are assumed to be present, so the fragment must be made through
        // newInstance.
        Bundle data = getArguments();
        bucketId = data.getString(KEY_BUCKET_ID);
        bucketName = data.getString(KEY_BUCKET_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.album_bucket_detail_fragment, null);
        initViews(view);
        return view;
    }
    
    private void initViews(View view) {
    	thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
    	// Read before the grid listener is added, since ColumnWidthListener subtracts it from each
    	// column width.
    	thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
    	
    	final GridView gridView = (GridView) view.findViewById(R.id.album_grid);
        adapter = new VideoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        
        // The listener runs on every layout pass, but only acts while the adapter's column count
        // is zero, which limits the sizing to the first pass.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnWidthListener(this, gridView));
        
        view.findViewById(R.id.tvw_leftmenu).setOnClickListener(new LeftMenuClickListener(this));
        titleView = (TextView) view.findViewById(R.id.tvw_title);
        // Also shows a name stored by updateBucket before this view existed.
        updateTitle();
    }

    private void updateTitle() {
    	if (titleView != null) {
			titleView.setText(bucketName);
		}
	}
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// Same lookup as in AlbumBucketFragment: the listener is the fragment in the
        	// flayout_file_choose container.
        	listener = (OnVideoClickListener) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.flayout_file_choose);
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement OnVideoClickListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadVideos();
    }


    private void loadVideos() {
		// The current bucketId is passed to the task, so a later updateBucket does not change a
		// query already running.
		new VideoLoadTask().execute(bucketId);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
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

    
    @Override
    protected FetcherType getFetcherType() {
        return FetcherType.VIDEO_FETCHER;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (!isLoading()) {
        	VideoItem videoItem = videos.get(position);
            
            if (videoItem != null) {
            	// Clips under 3000 ms, such as one of 2500 ms, only show a hint. Longer clips are
            	// passed on only if the path is non-empty and the file exists; otherwise the tap
            	// does nothing.
            	if (videoItem.getDuration() < 3000) {
            		showToast(R.string.video_album_support_tip);
            	}else if (!TextUtils.isEmpty(videoItem.getDataPath()) && FileUtils.isPathExists(videoItem.getDataPath())) {
            		listener.onVideoSelected(videoItem.getDataPath());
            	}
            }
        }
    }
    
    private class VideoViewHolder {
        ImageView thumbnail;
        TextView durationView;
    }
    
    class VideoAdapter extends BaseAdapter {
    	
		/**
		 * Both stay 0 until ColumnWidthListener sets them; until then, cells use MATCH_PARENT
		 * params.
		 */
		private int itemSize = 0;
		private RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		private int columnCount = 0;
		
		public VideoAdapter() {
		}
		
		@Override
        public int getCount() {
            return (videos == null ? 0 : videos.size());
        }

        @Override
        public Object getItem(int position) {
        	return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            VideoViewHolder holder;
            if (itemView == null) {
                itemView = LayoutInflater.from(VideoApplication.getAppContext()).inflate(
                        R.layout.album_video_item, null);
                holder = new VideoViewHolder();
                holder.thumbnail = (ImageView) itemView
                        .findViewById(R.id.imgv_item);
                holder.thumbnail.setLayoutParams(itemParams);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.durationView = (TextView) itemView.findViewById(R.id.tv_time);
                itemView.setTag(holder);
            } else {
                holder = (VideoViewHolder) itemView.getTag();
            }
            

			// Recycled cells may carry params from an older size, so the current square params are
			// applied when the height differs from itemSize.
			ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
            if (params.height != itemSize) {
				holder.thumbnail.setLayoutParams(itemParams);
			}
            
            VideoItem video = (VideoItem) getItem(position);
            if (video != null) {
            	imageFetcher.loadImage(video.getDataPath(), holder.thumbnail, null);
            	holder.durationView.setText(formatDuration(video.getDuration()));
            }
            return itemView;
        }
        
        /**
         * A new params object is built on change, and notifyDataSetChanged makes getView apply it
         * to the visible cells.
         */
        public void setItemSize(int size) {
            if (size != itemSize) {
            	itemSize = size;
                itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
                notifyDataSetChanged();
            }
        }
        
        public void setColumnCount(int count) {
            columnCount = count;
        }
        
        public int getColumnCount() {
            return columnCount;
        }

        /**
         * Treats the duration as a time after the epoch and prints its minutes and seconds; for
         * example, 95000 ms gives 01:35.
         */
        private String formatDuration(long durationMs) {
        	SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        	// 时长按UTC格式化，避免时区偏移影响分钟数
        	format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.format(new Date(durationMs));
		}
    }
    
    class VideoLoadTask extends AsyncTask<String, Void, ArrayList<VideoItem>>{

		@Override
		protected ArrayList<VideoItem> doInBackground(String... params) {
			return queryVideos(params);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
			LogUtil.i(LOG_TAG, "---- onPreExecute --- ");
		}
		
		@Override
		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);
			
			onVideosLoaded(result);
			
		}
    	
		protected ArrayList<VideoItem> queryVideos(String... params) {
			LogUtil.i(LOG_TAG, "---- doInBackground --- ");
			return VideoDataProvider.queryVideosInBucket(VideoApplication.getAppContext(), params[0]);
		}
		
		/**
		 * Runs on the main thread. A null result leaves the grid with zero cells, and the previous
		 * folder's videos stay shown until this point.
		 */
		protected void onVideosLoaded(ArrayList<VideoItem> result) {
			LogUtil.i(LOG_TAG, "---- onPostExecute --- ");
			dismissLoading();
			videos = result;
			adapter.notifyDataSetChanged();
		}
    	
    }
    
    /**
     * Implemented by the picker fragment, which passes the path on to its activity.
     */
    public interface OnVideoClickListener {
        /**
         * 文件夹中选中视频后回调
         * @param filePath
         */
        public void onVideoSelected(String filePath);
        
        public void onBackToBuckets();
    }


	/**
	 * Called by the picker when it reuses this grid for another folder. The title changes at once,
	 * and the list changes when the new load finishes.
	 */
	public void updateBucket(String bid, String name) {
		bucketId = bid;
		bucketName = name;
		updateTitle();
		loadVideos();
	}
    
}
