/*
 * TextureView that plays one video through a single android MediaPlayer, drawing into a Surface
 * built from its own SurfaceTexture. Playback needs three conditions: a data source set, the
 * asynchronous prepare finished, and the surface available. play() records the request in
 * playRequested and returns early until all three hold, and it does not retry by itself. The view
 * keeps its own PlayState in state, separate from MediaPlayer's internal state, and pause, stop
 * and play switch on it. Player callbacks go to helper listener objects built with this view, and
 * destroying the surface resets the player and fires the release listener.
 */
package com.cc.videotool.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.cc.CCUtil.log.LogUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CCMediaView extends TextureView implements TextureView.SurfaceTextureListener {
	public static final boolean DEBUG = true;
	private static final String TAG = "MPMediaPlayer";
	public static final int HIDE_DELAY = 900;
	public static final int SEEK_DELAY = 400;
	public static interface ReleaseListener {
		void onRelease();
	}
	public static interface DownloadProgressListener {
		void onDownloadProgress(int progress, float total);
	}
	public interface PlaybackListener {
		void onSurfaceReady();
		void onPlaybackStarted();
		void onPrepared();
		void onCompletion(MediaPlayer mp);
		public boolean onError(MediaPlayer mp, int what, int extra);
	};

	private static final int MODE_NONE = 0;
	private static final int MODE_FIRST = 1;
	private static final int MODE_SECOND = 2;
	private static final int MODE_THIRD = 3;
	private static final int MODE_FOURTH = 4;
	private static final int MODE_FIFTH = 5;

	public enum PlayState {
		UNINITIALIZED, PLAY, STOP, PAUSE, END;
	}
	/**
	 * View-level playback state: resetPlayer sets UNINITIALIZED, play sets PLAY, pause sets PAUSE
	 * and stop sets STOP; isPlaying and isPaused read it rather than asking MediaPlayer.
	 */
	PlayState state;


	private final static int NO_VALUE = -1;
	public enum ScaleType {
		CENTER_CROP, TOP, BOTTOM
	}

	private Context context;

	private String videoPath;

	/**
	 * Created on the first resetPlayer call and afterwards reused through reset(), so listeners
	 * and the surface are applied to the same instance.
	 */
	MediaPlayer mediaPlayer;
	private Surface surface;
	boolean surfaceAvailable;
	private ScaleType scaleType;
	private int requestedState;
	private ReleaseListener releaseListener;
	/**
	 * Set only after a setDataSource variant succeeds; play() does nothing until it is true.
	 */
	private boolean dataSourceSet;
	boolean playRequested;
	boolean prepared;
	float videoWidth;
	float videoHeight;
	PlaybackListener playbackListener;
	DownloadProgressListener downloadProgressListener;
	MediaPlayer.OnErrorListener errorListener;

	private final int STATE_IDLE = 0;
	private final int STATE_BUSY = 1;
	private final int STATE_DONE = 2;
	/**
	 * Becomes STATE_BUSY after openSource succeeds and -1 after it fails; isSourceLoaded tests for
	 * STATE_BUSY.
	 */
	int loadStatus = STATE_IDLE;
	int errorCode = 0;

	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);

	private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPreparedListener(this);

	/**
	 * Installed on the player for each prepare; fallbackErrorListener below is instead called
	 * directly by openSource when opening throws.
	 */
	private MediaPlayer.OnErrorListener prepareErrorListener = new ErrorNotifier(this);

	MediaPlayer.OnErrorListener fallbackErrorListener = new ErrorStateListener(this);

	private Handler handler = new MediaHandler(this, Looper.getMainLooper());
	public CCMediaView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CCMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CCMediaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * The player is created before the surface listener is registered, so
	 * onSurfaceTextureAvailable finds a non-null mediaPlayer to attach the surface to.
	 */
	private void initView() {
		resetPlayer();
		setScaleType(ScaleType.CENTER_CROP);
		setSurfaceTextureListener(this);
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * Clearing prepared and playRequested makes a new source wait for its own prepare and its own
	 * play() call instead of inheriting the old request.
	 */
	private void resetPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		prepared = false;
		playRequested = false;
		state = PlayState.UNINITIALIZED;
	}

	/**
	 * Resets first because MediaPlayer only accepts a data source after reset. An IOException is
	 * logged and rethrown unchecked, for openSource to report; prepare is not started.
	 */
	public void setDataSource(String path) {
		resetPlayer();
		try {
			mediaPlayer.setDataSource(path);
			dataSourceSet = true;
			prepareWithListeners();
		} catch (IOException e) {
			if (DEBUG)
				Log.d(TAG, e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike setDataSource(String), an IOException here is only logged and not rethrown, so the
	 * caller gets no failure signal.
	 */
	public void setDataSourceUri(Context context, Uri uri) {
		resetPlayer();
		try {
			mediaPlayer.setDataSource(context, uri);
			dataSourceSet = true;
			prepareWithListeners();
		} catch (IOException e) {
			if (DEBUG)
				Log.d(TAG, e.getMessage());
		}
	}

	public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
		resetPlayer();
		try {
			long start = assetFileDescriptor.getStartOffset();
			long length = assetFileDescriptor.getLength();
			mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
					start, length);
			dataSourceSet = true;
			prepareWithListeners();
		} catch (IOException e) {
			if (DEBUG)
				Log.d(TAG, e.getMessage());
		}
	}

	/**
	 * prepareAsync returns immediately, and the result arrives later through preparedListener or
	 * prepareErrorListener. Any of the caught exceptions is just logged, leaving prepared false,
	 * so play() keeps waiting.
	 */
	private void prepareWithListeners() {
		try {
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnErrorListener(prepareErrorListener);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			if (DEBUG)
				Log.d(TAG, e.getMessage());
		} catch (SecurityException e) {
			if (DEBUG)
				Log.d(TAG, e.getMessage());
		} catch (IllegalStateException e) {
			if (DEBUG)
				Log.d(TAG, e.toString());
		}
	}

	public PlayState getState() {
		return state;
	}

	/** This is the main entry point -- call this when you want to play */
	public void play() {
		if (!dataSourceSet) {
			logDebug("play() was called but data source was not set.");
			return;
		}

		// Recorded before the prepared and surface checks, so a call made too early is remembered
		// as a pending request.
		playRequested = true;

		if (!prepared) {
			logDebug("play() was called but video is not prepared yet, waiting.");
			return;
		}

		if (!surfaceAvailable) {
			logDebug("play() was called but view is not available yet, waiting.");
			return;
		}
		if (state == PlayState.PLAY) {
			logDebug("play() was called but video is already playing.");
			return;
		}
		if (state == PlayState.PAUSE) {
			logDebug("play() was called but video is paused, resuming.");
			state = PlayState.PLAY;
			mediaPlayer.start();
			new PlaybackWatcher().start();
			return;
		}
		// Seeking to 0 restarts from the beginning; for STOP this repeats the seek that stop()
		// already did when the player was running.
		if (state == PlayState.END || state == PlayState.STOP) {
			logDebug("play() was called but video already ended, starting over.");
			state = PlayState.PLAY;
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			new PlaybackWatcher().start();
			return;
		}
		// State becomes PLAY before the watcher starts because the watcher loop exits at once
		// while isPlaying() is false.
		state = PlayState.PLAY;
		new PlaybackWatcher().start();
		mediaPlayer.start();
	}

	/**
	 * Background thread that polls every 10 ms until the player position passes 0, then calls
	 * onPlaybackStarted once, on this thread rather than the UI thread; it also ends, without
	 * calling, once state leaves PLAY.
	 */
	private class PlaybackWatcher extends Thread {
		public void run() {
			while (mediaPlayer != null && isPlaying()) {
				if ((mediaPlayer.getCurrentPosition() > 0)
						&& (playbackListener != null)) {
					playbackListener.onPlaybackStarted();
					break;
				}
				try {
					Thread.sleep(10L);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * From UNINITIALIZED or PLAY this sets PAUSE. mediaPlayer.pause() runs only if the player is
	 * really playing.
	 */
	public void pause() {
		if (state == PlayState.PAUSE) {
			logDebug("pause() was called but video already paused.");
			return;
		}
		if (this.state == PlayState.STOP) {
			logDebug("pause() was called but video already stopped.");
			return;
		}
		if (this.state == PlayState.END) {
			logDebug("pause() was called but video already ended.");
			return;
		}
		state = PlayState.PAUSE;
		// Guarded so MediaPlayer.pause() is issued only when the player is started; from
		// UNINITIALIZED only the view state changes.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Seeking to 0 on stop makes the next play() start from the beginning.
	 */
	public void stop() {
		if (state == PlayState.STOP) {
			logDebug("stop() was called but video already stopped.");
			return;
		}
		if (this.state == PlayState.END) {
			logDebug("stop() was called but video already ended.");
			return;
		}
		state = PlayState.STOP;
		// When the player is not running only state changes; play() still seeks to 0 from STOP, so
		// a restart behaves the same.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
			notifyRelease(false);
		}
	}

	public void stopPlayback() {
		stop();
	}

	public void setLooping(boolean looping) {
		mediaPlayer.setLooping(looping);
	}

	public void seekTo(int msec) {
		mediaPlayer.seekTo(msec);
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	static void logDebug(String s) {
		if (DEBUG)
			Log.d(TAG, s);
	}

	public void setListener(PlaybackListener listener) {
		this.playbackListener = listener;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
			int width, int height) {
		// The surface is attached as soon as it exists, even before a data source is set, so a
		// later prepare renders into it.
		surface = new Surface(surfaceTexture);
		mediaPlayer.setSurface(surface);
		surfaceAvailable = true;
		// This block only logs; a pending play request is not started here, so play() must be
		// called again once the surface is ready.
		if (dataSourceSet && playRequested) {
			if (prepared) {
				logDebug("View is available and play() was called.");
			}
		}
		if (playbackListener != null)
			playbackListener.onSurfaceReady();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
			int width, int height) {
	}

	/**
	 * reset() drops the data source, so playing again needs a new setDataSource. Returning true
	 * lets TextureView release the SurfaceTexture.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		resetPlayer();
		// Released after reset so the player no longer draws into it; notifyRelease(true) then
		// clears errorCode and calls the release listener.
		surface.release();
		notifyRelease(true);
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}
	public void setDownloadProgressListener(DownloadProgressListener listener) {
		downloadProgressListener = listener;
	}

	private void notifyRelease(boolean needNotify) {
		if (needNotify) {
			errorCode = 0;
			if (releaseListener != null) {
				releaseListener.onRelease();
			}
		}
	}

	public boolean isStopped() {
		return this.state == PlayState.STOP;
	}

	public boolean isSourceLoaded() {
		return loadStatus == STATE_BUSY;
	}

	/**
	 * Returns the MD5 digest of str's bytes, in the platform default charset, as lowercase hex, or
	 * null if MD5 is unavailable; each byte gives two digits, high nibble first.
	 */
	static String md5Hex(String str) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		digest.update(str.getBytes());
		byte[] hash = digest.digest();
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			// Masking after the shift drops sign extension: byte -1 (0xFF) gives (b >> 4) & 0xf =
			// 15 and b & 0xf = 15, written as ff, and 0x0A becomes 0a, so 16 bytes yield 32
			// characters.
			hex.append(Integer.toHexString((b >> 4) & 0xf));
			hex.append(Integer.toHexString(b & 0xf));
		}
		return hex.toString();
	}
	public void setOnReleaseListener(ReleaseListener listener) {
		this.releaseListener = listener;
	}

	public boolean isPlaying() {
		return this.state == PlayState.PLAY;
	}
	public boolean isPaused() {
		return this.state == PlayState.PAUSE;
	}

	public void playNow() {
		play();
	}

	/**
	 * If the surface is not yet available openSource returns without loading, and nothing in this
	 * class loads the stored path later.
	 */
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
		openSource();
		this.requestLayout();
		this.invalidate();
	}

	private void openSource() {
		// Returns silently without a path or a surface, leaving loadStatus unchanged.
		if ((videoPath == null)||(!surfaceAvailable)) {
			return;
		}

		// ask a running music player to pause before video playback
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		context.sendBroadcast(intent);

		LogUtil.debug("MPMediaPlayer","mUrl=" + videoPath);
		try {
			mediaPlayer.setScreenOnWhilePlaying(true);
			if (!TextUtils.isEmpty(videoPath)) {
				this.setDataSource(videoPath);
			}
			loadStatus = STATE_BUSY;
		} catch (Throwable ex) {
			LogUtil.error("MPMediaPlayer",
					"Unable to open content: " + videoPath, ex);
			loadStatus = -1;
			errorCode  = -1;
			fallbackErrorListener.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			loadStatus = -1;
			errorCode  = -1;
		}
	}


}
