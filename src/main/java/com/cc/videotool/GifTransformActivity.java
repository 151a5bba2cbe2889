package com.cc.videotool;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.cc.CCUtil.app.ScreenUtil;
import com.cc.CCUtil.util.CcPrefs;
import com.cc.CCUtil.widget.TopActionBar;
import com.cc.videotool.album.AlbumPickerFragment;
import com.cc.videotool.app.IntentExtras;
import com.cc.videotool.media.MediaMetadataUtil;
import com.cc.videotool.widget.AlertDialogFragment;
import com.cc.videotool.widget.CCVideoView;
import com.cc.videotool.widget.videosecton.VideoSectionBar;

/**
 * The editor: picks a video, previews it, and saves a section of it as a GIF or an MP4 cut.
 */
public class GifTransformActivity extends FragmentActivity implements View.OnClickListener,
		TopActionBar.LeftMenuClickListener, AlbumPickerFragment.OnAlbumActionListener,
		VideoSectionBar.SectionBarListener, CCVideoView.SurfaceListener {

	/** Set once the frame strip has been scrolled with two fingers; then no tip shows again. */
	private static final String KEY_STRIP_SCROLLED = "strip_scrolled";
	private int from;
	private TopActionBar topBar;
	private String videoPath;
	private MediaMetadataUtil.VideoInfo videoInfo;
	private CCVideoView videoView;
	private VideoSectionBar videoBar;
	private PopupWindow slideTip;
	private PopupWindow touchTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transform_activity);
		from = getIntent().getIntExtra(IntentExtras.EXTRA_FROM, IntentExtras.TYPE_GIF);
		topBar = (TopActionBar) findViewById(R.id.rlayout_topbar);
		topBar.setTitle(getString(from == IntentExtras.TYPE_GIF ? R.string.gif : R.string.cut));
		topBar.setMenuClickListeners(this, null);
		findViewById(R.id.fileChoose).setOnClickListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.flayout_file_choose, AlbumPickerFragment.newInstance()).commit();
		showAlbum();
		videoView = (CCVideoView) findViewById(R.id.mpvide_cut_view);
		videoBar = (VideoSectionBar) findViewById(R.id.video_bar);
		videoView.setPlayButton((ImageView) findViewById(R.id.imgView_play));
		videoView.setPlayProgressBar((ProgressBar) findViewById(R.id.progress_video));
		videoView.setChooseVideoSectionBar(videoBar);
		videoView.setOnSurfaceListener(this);
		videoBar.setIVideoBarListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoBar.setExitTasksEarly(true);
		dismissTip(slideTip);
		dismissTip(touchTip);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fileChoose) {
			showAlbum();
		}
	}

	@Override
	public void onLeftMenuClicked() {
		finish();
	}

	@Override
	public void onVideoSelected(String path) {
		videoInfo = MediaMetadataUtil.getVideoInfo(path);
		if (videoInfo == null) {
			new AlertDialogFragment.Builder(this).setMessage(R.string.file_invalid).create()
					.show(getSupportFragmentManager(), AlertDialogFragment.CLASS_NAME);
			showAlbum();
			return;
		}
		hideAlbum();
		videoPath = path;
		// The preview fits a square as wide as the screen, in the video's aspect.
		int side = ScreenUtil.getScreenWidth();
		if (videoInfo.width >= videoInfo.height) {
			videoView.setVideoSize(side, (int) ((long) side * videoInfo.height / videoInfo.width));
		} else {
			videoView.setVideoSize((int) ((long) side * videoInfo.width / videoInfo.height), side);
		}
		videoView.setVideoPathAndPlay(path);
		videoBar.setVideoLen(videoInfo.durationMs);
		restoreTouchTip();
	}

	/** The preview's surface is ready: the video loads, paused on its first frame. */
	@Override
	public void onSurfaceChanged() {
		videoView.loadVideo();
	}

	@Override
	public Bitmap getThumbnail(int timeAt) {
		return MediaMetadataUtil.getFrameAtTimeFromVideo(videoPath, timeAt);
	}

	@Override
	public void onThumbRequested(ImageView view, int posAtTime, boolean forList) {
		videoBar.loadThumbnail(view, posAtTime, forList);
	}

	@Override
	public void onTouchEnd() {
		videoView.seekTo(videoBar.getHandlerLeftStart());
	}

	@Override
	public void onDragState(boolean isPress) {
	}

	@Override
	public void onScrollStarted() {
		videoBar.setPauseWork(true);
	}

	@Override
	public void onScrollStopped() {
		videoBar.setPauseWork(false);
		videoView.seekTo(videoBar.getHandlerLeftStart());
	}

	/** A finger on the strip: the two-finger slide tip takes the touch tip's place. */
	public void showSlideTip() {
		dismissTip(touchTip);
		if (!CcPrefs.getBoolean(KEY_STRIP_SCROLLED, false) && (slideTip == null || !slideTip.isShowing())) {
			slideTip = showTip(R.layout.slide_here_pop, R.anim.slide_here_anim);
		}
	}

	/** The strip was scrolled with two fingers: no tip is needed any more. */
	public void dismissSlideTip() {
		CcPrefs.putBoolean(KEY_STRIP_SCROLLED, true);
		dismissTip(slideTip);
	}

	/** The fingers left the strip: the touch tip comes back until the strip has been scrolled. */
	public void restoreTouchTip() {
		dismissTip(slideTip);
		if (!CcPrefs.getBoolean(KEY_STRIP_SCROLLED, false) && (touchTip == null || !touchTip.isShowing())) {
			touchTip = showTip(R.layout.touch_here_pop, R.anim.touch_here_anim);
		}
	}

	private PopupWindow showTip(int layout, int anim) {
		View content = getLayoutInflater().inflate(layout, null);
		PopupWindow tip = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tip.showAsDropDown(videoBar);
		content.startAnimation(AnimationUtils.loadAnimation(this, anim));
		return tip;
	}

	private void dismissTip(PopupWindow tip) {
		if (tip != null && tip.isShowing()) {
			tip.dismiss();
		}
	}

	private void showAlbum() {
		findViewById(R.id.flayout_file_choose).setVisibility(View.VISIBLE);
	}

	private void hideAlbum() {
		findViewById(R.id.flayout_file_choose).setVisibility(View.GONE);
	}

	@Override
	public void onCloseAlbum() {
		hideAlbum();
		if (videoPath == null) {
			finish();
		}
	}
}
