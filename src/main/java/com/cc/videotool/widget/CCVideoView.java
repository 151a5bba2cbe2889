/*
 * RelativeLayout that hosts a CCMediaView inside an inflated HVScrollView layout with a cover
 * image, driven by an external play button, progress bar and section bar. setVideoSize must run
 * first: it inflates the layout, creates mediaView and registers this view as the media view's
 * PlaybackListener, whose callbacks then toggle cover and button visibility. playState holds
 * STATE_PLAYING (1), STATE_IDLE (2) or the literal 3, which is used while loading or paused. While
 * playing, a ProgressTicker thread posts elapsed-time progress messages to handler about every 33
 * ms.
 */
package com.cc.videotool.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cc.CCUtil.log.LogUtil;
import com.cc.videotool.R;
import com.cc.videotool.widget.videosecton.VideoSectionBar;

public class CCVideoView extends RelativeLayout implements CCMediaView.PlaybackListener{
	private String TAG = "MPMediaPlayer";;

	public static interface VideoViewCallback {
		void onPlayStarted();
		void onPlayStopped();
	}

	private Context context;

	View rootView;
	CCMediaView mediaView;
	private String videoPath;

	ImageView coverImage;
	private ImageView playButton;
	private HVScrollView scrollView;
	private SurfaceListener surfaceListener;
	private PreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private long lastClickTime;
	private VideoViewCallback callbacks;
	private boolean autoPlaying;
	private boolean errorOccurred;
	View.OnClickListener playClickListener;
	boolean wasPlayingBeforePause;
	private final int STATE_PLAYING = 1;
	private final int STATE_IDLE = 2;
	private boolean looping = true;
	private int playState = STATE_IDLE;
	VideoSectionBar sectionBar;
	ProgressBar progressBar;
	/**
	 * Integer division gives 33 ms, about 30 updates per second.
	 */
	private static final int PROGRESS_INTERVAL = 1000 / 30;
	static final int MSG_SHOW_VIDEO = 1;
	static final int MSG_UPDATE_PROGRESS = 2;
	private static final int MSG_RESUME = 3;
	float[] videoPosition = new float[2];
	int width;
	int height;
	private View.OnClickListener playButtonClickListener = new ClickListener(this);
	private HVScrollView.ScrollCallback scrollListener = new ScrollListener(this);
	/**
	 * When the context implements VideoViewCallback it receives play-start notifications from
	 * startPlayback.
	 */
	public CCVideoView(Context context, int width, int height) {
		super(context);
		this.context = context;
		if (context instanceof VideoViewCallback) {
			callbacks = (VideoViewCallback) context;
		}
	}
	public CCVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (context instanceof VideoViewCallback) {
			callbacks = (VideoViewCallback) context;
		}
	}

	/**
	 * set PlayButton
	 * 
	 * @param playBtn
	 */
	public void setPlayButton(ImageView playBtn) {
		// Required before startPlayback, onError or updateCover, which use playButton without a
		// null check.
		playButton = playBtn;
		playButton.setOnClickListener(playButtonClickListener);
	}

	/**
	 * set VideoView size
	 * 
	 * @param videoWidth
	 * @param videoHeight
	 */
	public void setVideoSize(int videoWidth, int videoHeight) {
		width = videoWidth;
		height = videoHeight;
		// The first call inflates the layout and adds it at the given size; later calls only
		// resize the existing root. The root view must be an HVScrollView for the cast below.
		if (mediaView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.mpvideo_cut_view, null);
			mediaView = (CCMediaView) rootView.findViewById(R.id.media_videoview);
			coverImage = (ImageView) rootView.findViewById(R.id.imgView_conver);
			scrollView = (HVScrollView) rootView;
			scrollView.setScrollCallback(scrollListener);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
			addView(rootView, lp);
		} else {
			LayoutParams layoutParams = new LayoutParams(width, height);
			rootView.setLayoutParams(layoutParams);
		}
		mediaView.setListener(this);
		mediaView.setOnReleaseListener(new VideoReleaseListener(this));
	}

	/**
	 * set InterceptTouch event listener
	 * 
	 * @param listener
	 */
	public void setInterceptTouchListener(HVScrollView.InterceptTouchListener listener) {
		interceptTouchListener = listener;
	}

	private HVScrollView.InterceptTouchListener interceptTouchListener;

	/**
	 * touch to play or pause video
	 * 
	 */
	public void togglePlayPause() {

		// Clicks within 300 ms of the previous one are ignored.
		if (isRapidClick()) {
			return;
		}

		wasPlayingBeforePause = false;
		// tryPause sets playState to 3 even when nothing plays; in that case startPlayback
		// immediately sets it to STATE_PLAYING.
		if (tryPause()) {
			wasPlayingBeforePause = true;
			stopProgressThread();
		}else{
			startPlayback();
		}
	}

	/**
	 * set is looper play
	 * 
	 * @param isLooping
	 */
	public void setLooperPlay(boolean isLooping) {
		this.looping = isLooping;
	}

	public void resetToCover() {
		if (mediaView == null || coverImage == null || playButton == null) {
			return;
		}
		mediaView.stopPlayback();
		autoPlaying = false;
		coverImage.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
	}

	public void resetAndShowCover() {
		this.playState = STATE_IDLE;
		resetToCover();
	}

	/**
	 * start mediaView
	 * 
	 * @param videoPath
	 */
	public void setVideoPathAndPlay(String videoPath) {
		if (TextUtils.isEmpty(videoPath)) {
			LogUtil.warn(TAG, "mediaBean is null");
			return;
		}

		boolean needLoad = false;
		// Because PLAY is never PAUSE, this is just state != PAUSE: a playing, stopped or
		// never-started view is stopped and reloaded, while a paused one only records the new
		// path.
		if (mediaView.getState() == CCMediaView.PlayState.PLAY || mediaView.getState() != CCMediaView.PlayState.PAUSE) {
			mediaView.stop();
			needLoad = true;
		}
		setVideoPath(videoPath);
		if (needLoad) {
			loadVideo();
		}
	}

	public void setVideoPath(String videoPath) {
		// Only stores the path; loadVideo or setVideoPathAndPlay opens it.
		this.videoPath = videoPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void startPlayback() {
		this.playState = STATE_PLAYING;
		errorOccurred = false;
		playButton.setVisibility(View.GONE);
		mediaView.playNow();
		if(null != progressBar && null != sectionBar) {
			LogUtil.debug("jdoe","maxProgress:" + sectionBar.getChooseTimeSection());
			// Max and progress are reset only when the bar is hidden, so resuming after a pause
			// continues from the current value, while after seekTo has hidden the bar it restarts
			// at 0 with max from the section bar.
			if(progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setMax(sectionBar.getChooseTimeSection());
				progressBar.setProgress(0);
			}
			startProgressThread();
		}
		if (callbacks != null) {
			callbacks.onPlayStarted();
		}
		if (mediaView.getVisibility() != View.VISIBLE) {
			mediaView.setVisibility(View.VISIBLE);
		}
	}

	public void loadVideo() {
		if (mediaView == null || playButton == null) {
			return;
		}

		// playState 3 makes onPlaybackStarted pause the media as soon as playback is detected;
		// playNow here records the play request on the freshly opened source.
		playState = 3;
		mediaView.setVideoPath(videoPath);
		mediaView.playNow();
	}

	public void updateCover(boolean display) {
		// Only the play button changes; the cover image keeps its visibility.
		if (display) {
			playButton.setVisibility(View.GONE);
		} else {
			playButton.setVisibility(View.VISIBLE);
		}
		// Seeks to the section bar's left handle when one is set, otherwise to the start.
		if(null != sectionBar) {
			seekTo(sectionBar.getHandlerLeftStart());
		}else {
			seekTo(0);
		}
	}

	public void onPrepared() {
		boolean bScreenOn = ((PowerManager) getContext()
				.getSystemService(Context.POWER_SERVICE)).isScreenOn();
		LogUtil.log(">>>>mPlayState=" + playState);
		// Only a screen-on view that was asked to play hides the button and posts MSG_SHOW_VIDEO
		// after 100 ms; otherwise the button is shown again.
		if (bScreenOn && playState == STATE_PLAYING) {
			updateCover(true);
			handler.sendEmptyMessageDelayed(MSG_SHOW_VIDEO, 100);
		}else {
			updateCover(false);
		}
		autoPlaying = true;
	}

	public void onPlaybackStarted() {
		if ((playState == 3) && (mediaView != null)) {
			mediaView.pause();
		}
	}

	public void onCompletion(MediaPlayer mp) {
		LogUtil.debug(TAG, "onCompletion mp=" + mp);
		if(null != completionListener) {
			completionListener.onCompletion(mp);
		}
		stopProgressThread();
		// Looping reopens the path through mediaView with playState 3 instead of using MediaPlayer
		// looping; the progress thread was stopped just before.
		if (looping) {
			playState = 3;
			errorOccurred = false;
			mediaView.setVideoPath(videoPath);
		} else {
			playState = STATE_IDLE;
			coverImage.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
		}
	}

	public void onSurfaceReady() {
		if (surfaceListener != null) {
			surfaceListener.onSurfaceReady();
		}
	}

	public void setOnSurfaceListener(SurfaceListener surfaceListener) {
		this.surfaceListener = surfaceListener;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.warn(TAG, "Error: " + what + "," + extra);
		autoPlaying = false;
		errorOccurred = true;
		coverImage.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		return false;
	}

	public interface SurfaceListener {
		public void onSurfaceReady();
	}
	public interface PreparedListener {
		public void onPrepared(MediaPlayer mp);
	}

	public ImageView getCoverView() {
		return coverImage;
	}

	public boolean tryPause() {
		// Set before the null checks, so it changes even when nothing is paused; when the views
		// are missing it also returns true.
		this.playState = 3;
		if (mediaView == null || playButton == null) {
			return true;
		}
		if (this.isMediaPlaying()) {
			mediaView.pause();
			playButton.setVisibility(View.VISIBLE);
			return true;
		} else {
			return false;
		}
	}

	public boolean pauseIfPlaying() {
		boolean wasPlaying = false;
		if (this.isMediaPlaying()) {
			playState = 3;
			mediaView.pause();
			playButton.setVisibility(View.VISIBLE);
			wasPlaying = true;
		} else {
			// When nothing is playing, resetToCover stops the media and shows the cover, leaving
			// playState unchanged.
			resetToCover();
		}
		return wasPlaying;
	}

	public boolean isMediaPlaying() {
		return mediaView == null ? false : mediaView.isPlaying();
	}

	public boolean isProgressing(){
		return mediaView == null ? false : playState == STATE_PLAYING;
	}

	public void setOnPlayListener(View.OnClickListener onPlayClickListener) {
		playClickListener = onPlayClickListener;
	}

	public void setOnPreparedListener(PreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	/**
	 * eliminate rapid click
	 * 
	 * @return
	 */
	protected synchronized boolean isRapidClick() {
		// lastClickTime is updated on every call, rapid or not: clicks at 0, 200 and 400 ms give
		// gaps of 200 and 200, so only the first counts. The very first call compares with 0 and
		// is never rapid.
		long time = System.currentTimeMillis() - lastClickTime;
		lastClickTime = System.currentTimeMillis();
		if (time < 300L) {
			return true;
		}
		return false;
	}

	public boolean wasPlaying() {
		return wasPlayingBeforePause;
	}

	private int lastSeekPosition = Integer.MAX_VALUE;
	public void seekTo(int msec){
		if(msec < 0) msec = 0;
		// With lastSeekPosition at Integer.MAX_VALUE, msec - lastSeekPosition cannot overflow for
		// msec >= 0; for example, msec 1000 gives a distance far above 20, so the seek is issued.
		if(null != mediaView&&Math.abs(msec - lastSeekPosition) > 20) {
			mediaView.seekTo(msec);
		}
		if(null != progressBar) {
			// Hiding the bar makes the next startPlayback reset its progress to 0 and reload its
			// max.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	public float[] getVideoPosition() {
		return videoPosition;
	}
	public void setChooseVideoSectionBar(VideoSectionBar videoSectionBar){
		this.sectionBar = videoSectionBar;
	}
	public void setPlayProgressBar(ProgressBar progressBar){
		this.progressBar = progressBar;
	}
	Handler handler = new ProgressHandler(this);

	private Thread progressThread = null;
	private void startProgressThread() {
		if(null != progressBar) {
			// Each call starts a new thread from the bar's current progress; an earlier thread is
			// not stopped here.
			progressThread = new Thread(new ProgressTicker(progressBar.getProgress(), progressBar.getMax()));
			progressThread.start();
		}
	}
	final void stopProgressThread() {
		if(progressThread != null && progressThread.isAlive()) {
			try {
				// The ticker catches the InterruptedException and keeps looping, so the thread
				// really ends only when playState leaves STATE_PLAYING.
				progressThread.interrupt();
				progressThread = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Adds wall-clock milliseconds onto the starting progress rather than reading the player
	 * position.
	 */
	private class ProgressTicker implements Runnable{
		int progress = 0;
		int max = 0;
		long lastTime;
		public ProgressTicker(int progress, int max) {
			this.progress = progress;
			this.max = max;
			lastTime = System.currentTimeMillis();
			LogUtil.debug("jdoe","ProgressRunnable: start " + progress + " total:" + max);
		}
		@Override
		public void run() {
			while(playState == STATE_PLAYING) {
				try {
					long now = System.currentTimeMillis();
					// Adds the time since the last tick: starting at 500 with ticks 33 ms apart
					// gives 533, then 566.
					progress = (int) (now - lastTime + progress);
					lastTime = now;
					handler.sendMessage(handler.obtainMessage(MSG_UPDATE_PROGRESS, progress));
					Thread.sleep(PROGRESS_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
