/*
 * Runs one editing session. The album picker fragment supplies a path, and onVideoSelected reads
 * its metadata and sizes the preview, the section bar and the crop view to it. save passes the
 * bar's start and end, the crop size and the stored rate and size settings to MediaUtil.cutFile on
 * a plain thread. Progress and the result come back through runOnUiThread, and saveDialog ties
 * each result to the dialog that is still open, so a save dismissed with back is ignored when it
 * finishes. The settings and the one-time tip flags live in CcPrefs.
 */
package com.cc.videotool;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cc.CCUtil.app.DisplayUtil;
import com.cc.CCUtil.app.ScreenUtil;
import com.cc.CCUtil.util.CcPrefs;
import com.cc.CCUtil.widget.ProgressDialogFragment;
import com.cc.CCUtil.widget.TopActionBar;
import com.cc.videotool.album.AlbumPickerFragment;
import com.cc.videotool.app.IntentExtras;
import com.cc.videotool.jni.MediaUtil;
import com.cc.videotool.jni.PlayerCallback;
import com.cc.videotool.media.FileUtil;
import com.cc.videotool.media.MediaMetadataUtil;
import com.cc.videotool.widget.AlertDialogFragment;
import com.cc.videotool.widget.CCVideoView;
import com.cc.videotool.widget.videosecton.VideoSectionBar;
import com.cc.videotool.setting.SettingFragment;
import com.cc.videotool.setting.TipsDialogFragment;
import com.cc.videotool.widget.CCEditView;

import java.io.File;

/**
 * The editor: picks a video, previews it, and saves a section of it as a GIF or an MP4 cut.
 */
public class GifTransformActivity extends FragmentActivity implements View.OnClickListener,
		TopActionBar.LeftMenuClickListener, AlbumPickerFragment.OnAlbumActionListener,
		VideoSectionBar.SectionBarListener, CCVideoView.SurfaceListener,
		CCEditView.OnViewEditCutTouchListener, SettingFragment.OnSettingChangeListener {

	/**
	 * CcPrefs key of the rate setting; getRate returns -1 when it was never set.
	 */
	private static final String PREF_RATE = "video_rate";
	/**
	 * CcPrefs key of the size setting; -1 when unset, which save treats as no width limit.
	 */
	private static final String PREF_SIZE = "video_size";
	/**
	 * Set once the tips dialog has been shown; until then every onCreate shows it.
	 */
	private static final String PREF_TIPS_SHOWN = "tips_shown";

	/** Set once the frame strip has been scrolled with two fingers; then no tip shows again. */
	private static final String KEY_STRIP_SCROLLED = "strip_scrolled";
	/**
	 * Which output this editor makes, IntentExtras.TYPE_GIF when the intent has no extra; it picks
	 * the title, the output folder and name, and whether the result goes into the media store.
	 */
	private int from;
	private TopActionBar topBar;
	/**
	 * Null until a valid video is picked; save and onCloseAlbum check it to tell whether there is
	 * anything to work on.
	 */
	private String videoPath;
	/**
	 * Set in onVideoSelected; save reads needsTranspose from it and getSupportedSizes reads its
	 * width.
	 */
	private MediaMetadataUtil.VideoInfo videoInfo;
	private CCVideoView videoView;
	private VideoSectionBar videoBar;
	/**
	 * Tips shown under the section bar; each show method dismisses the other tip first, so at most
	 * one of slideTip and touchTip shows at a time.
	 */
	private PopupWindow slideTip;
	private PopupWindow touchTip;
	private CCEditView editView;
	/** The progress of the running save; null when none runs (or it was cancelled). */
	private ProgressDialogFragment saveDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transform_activity);
		from = getIntent().getIntExtra(IntentExtras.EXTRA_FROM, IntentExtras.TYPE_GIF);
		topBar = (TopActionBar) findViewById(R.id.rlayout_topbar);
		topBar.setTitle(getString(from == IntentExtras.TYPE_GIF ? R.string.gif : R.string.cut));
		topBar.setMenuClickListeners(this, null);
		findViewById(R.id.fileChoose).setOnClickListener(this);
		if (savedInstanceState == null) // a recreated editor has its picker restored
			getSupportFragmentManager().beginTransaction().add(R.id.flayout_file_choose, AlbumPickerFragment.newInstance()).commit();
		// The picker shows first and is hidden once a valid video is chosen.
		showAlbum();
		videoView = (CCVideoView) findViewById(R.id.mpvide_cut_view);
		videoBar = (VideoSectionBar) findViewById(R.id.video_bar);
		videoView.setPlayButton((ImageView) findViewById(R.id.imgView_play));
		videoView.setPlayProgressBar((ProgressBar) findViewById(R.id.progress_video));
		videoView.setChooseVideoSectionBar(videoBar);
		videoView.setOnSurfaceListener(this);
		videoBar.setSectionBarListener(this);
		findViewById(R.id.set).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		editView = (CCEditView) findViewById(R.id.edit_view);
		editView.setOnViewEditCutTouchListener(this);
		if (!CcPrefs.getBoolean(PREF_TIPS_SHOWN, false)) {
			TipsDialogFragment.newInstance().show(getSupportFragmentManager(), "tips");
			// Saved right after the dialog is shown, so the tips don't come back even if the
			// dialog is closed at once.
			CcPrefs.putBoolean(PREF_TIPS_SHOWN, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open tips are dismissed so that no popup stays attached to the closing window.
		videoBar.setExitTasksEarly(true);
		dismissTip(slideTip);
		dismissTip(touchTip);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fileChoose) {
			showAlbum();
		} else if (v.getId() == R.id.set) {
			toggleSetting();
		} else if (v.getId() == R.id.save) {
			save();
		}
	}

	@Override
	public void onLeftMenuClicked() {
		finish();
	}

	@Override
	public void onVideoSelected(String path) {
		videoInfo = MediaMetadataUtil.getVideoInfo(path);
		// Null when the file's metadata can't be read: the user is told, and the picker stays open
		// for another choice.
		if (videoInfo == null) {
			new AlertDialogFragment.Builder(this).setMessage(R.string.file_invalid).create()
					.show(getSupportFragmentManager(), AlertDialogFragment.CLASS_NAME);
			showAlbum();
			return;
		}
		hideAlbum();
		// Set only after the file has been checked, so videoPath always has a videoInfo that
		// matches it.
		videoPath = path;
		// The preview fits a square as wide as the screen less the crop box's handle padding (15dp a side).
		int side = ScreenUtil.getScreenWidth() - 2 * DisplayUtil.dpToPx(15f);
		// A landscape or square video fills the side's width and a portrait one its height, with
		// the product taken in long so it cannot overflow int: a 1080 px screen at density 3 gives
		// side 990, and 1920 by 1080 becomes 990 by 990*1080/1920 = 556.
		if (videoInfo.width >= videoInfo.height) {
			videoView.setVideoSize(side, (int) ((long) side * videoInfo.height / videoInfo.width));
		} else {
			videoView.setVideoSize((int) ((long) side * videoInfo.width / videoInfo.height), side);
		}
		videoView.setVideoPathAndPlay(path);
		// The bar spans the video's duration; seekTo and save read the handle start and end from
		// it.
		videoBar.setVideoLen(videoInfo.durationMs);
		// The crop view works on the video's own pixel size at scale 1; save reads its box back
		// with getRealRect and getScaleRatio.
		editView.setImageSizeWithScale(videoInfo.width, videoInfo.height, 1f);
		editView.setMinSize(-1);
		editView.setVisibility(View.VISIBLE);
		// Shows the touch tip once a video is loaded, unless the strip has already been scrolled
		// with two fingers.
		restoreTouchTip();
	}

	/** The preview's surface is ready: the video loads, paused on its first frame. */
	@Override
	public void onSurfaceReady() {
		videoView.loadVideo();
	}

	@Override
	public Bitmap getThumbnail(int timeAt) {
		return MediaMetadataUtil.getFrameAtTimeFromVideo(videoPath, timeAt);
	}

	@Override
	public void onThumbRequested(ImageView view, int timeAt, boolean forList) {
		videoBar.loadThumbnail(view, timeAt, forList);
	}

	@Override
	public void onTouchEnd() {
		// The preview jumps to the section's start whenever a touch on the bar ends.
		videoView.seekTo(videoBar.getHandlerLeftStart());
	}

	@Override
	public void onDragState(boolean isPress) {
	}

	@Override
	public void onScrollStarted() {
		// Thumbnail loading pauses while the strip scrolls and resumes when it stops.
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
		// Shown only while the strip has never been scrolled with two fingers, and never on top of
		// an open slide tip.
		if (!CcPrefs.getBoolean(KEY_STRIP_SCROLLED, false) && (slideTip == null || !slideTip.isShowing())) {
			slideTip = showTip(R.layout.slide_here_pop, R.anim.slide_here_anim);
		}
	}

	/** The strip was scrolled with two fingers: no tip is needed any more. */
	public void dismissSlideTip() {
		// Stored in CcPrefs, so neither tip shows again in later sessions.
		CcPrefs.putBoolean(KEY_STRIP_SCROLLED, true);
		dismissTip(slideTip);
	}

	/** The fingers left the strip: the touch tip comes back until the strip has been scrolled. */
	public void restoreTouchTip() {
		dismissTip(slideTip);
		// Same rule as the slide tip: nothing shows once the flag is stored, and an open touch tip
		// is not shown twice.
		if (!CcPrefs.getBoolean(KEY_STRIP_SCROLLED, false) && (touchTip == null || !touchTip.isShowing())) {
			touchTip = showTip(R.layout.touch_here_pop, R.anim.touch_here_anim);
		}
	}

	private PopupWindow showTip(int layout, int anim) {
		View content = getLayoutInflater().inflate(layout, null);
		PopupWindow tip = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Anchored just below the section bar.
		tip.showAsDropDown(videoBar);
		// The animation runs on the content view, so it starts now that the popup is showing.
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
		// Closing the picker with no video chosen leaves nothing to edit, so the editor finishes;
		// with a video loaded it just returns to that video.
		if (videoPath == null) {
			finish();
		}
	}

	/**
	 * Cuts the section, framed to the crop box's size (no wider than the size setting), at the rate
	 * setting, into a GIF or an MP4 on a worker thread; back on the progress dialog cancels it.
	 */
	private void save() {
		if (videoPath == null) {
			Toast.makeText(this, R.string.choose_file_first, Toast.LENGTH_SHORT).show();
			return;
		}
		RectF crop = editView.getRealRect();
		// The crop box's size times the crop view's scale ratio, rounded: a 300 by 200 box at
		// ratio 1.6 gives 480 by 320.
		int width = Math.round(crop.width() * editView.getScaleRatio());
		int height = Math.round(crop.height() * editView.getScaleRatio());
		// A positive size caps the width and scales the height by the same factor, so height must
		// be worked out before width is overwritten: 480 by 320 with size 200 becomes 200 by
		// 320*200/480 = 133. An unset size (-1) keeps the crop's size.
		if (getSize() > 0 && width > getSize()) {
			height = height * getSize() / width;
			width = getSize();
		}
		// One timestamp names the output file, for either kind of output.
		long now = System.currentTimeMillis();
		final String output = from == IntentExtras.TYPE_GIF ? FileUtil.getGifDir() + File.separator + FileUtil.getGifFileName(now)
				: FileUtil.getVideoDir() + File.separator + FileUtil.getMp4FileName(now);
		final String input = videoPath;
		// Copied into finals, so the thread works on the values from the moment of the tap even if
		// the bar or the settings change during the save.
		final int start = videoBar.getHandlerLeftStart(), end = videoBar.getHandlerRightEnd(), w = width, h = height;
		// A video whose metadata asks for a transpose is rotated 90 degrees in the output.
		final float rotation = videoInfo.needsTranspose ? 90 : 0, rate = getRate();
		final ProgressDialogFragment dialog = ProgressDialogFragment.newInstanceWithMessage(getString(R.string.saving), true);
		dialog.setOnDismissListener(new ProgressDialogFragment.DismissListener() {
			@Override
			public void onDismissed(DialogInterface d) {
				// Clearing saveDialog makes onSaved ignore this save's result; MediaUtil is also
				// told to cancel its running task.
				saveDialog = null;
				MediaUtil.cancelTask();
			}
		});
		// Set before the thread starts, so onSaved finds this dialog unless it has been dismissed.
		saveDialog = dialog;
		dialog.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this thread until the cut ends; the callback comes on this thread, so
				// each progress update is posted to the UI thread.
				final boolean saved = MediaUtil.cutFile(input, start, end, w, h, rotation, 1, rate, 0, true, output, new PlayerCallback() {
					@Override
					public void onProgress(final int progress) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.setMessage(getString(R.string.saving) + " " + progress + "%");
							}
						});
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread, the same thread as the dismiss listener, so the
						// check of saveDialog in onSaved cannot race with it.
						onSaved(dialog, saved, output);
					}
				});
			}
		}).start();
	}

	private void onSaved(ProgressDialogFragment dialog, boolean saved, String output) {
		if (saveDialog != dialog) {
			// back cancelled this save
			return;
		}
		// Closes the progress dialog before the failure alert or the next screen appears.
		dialog.dismiss();
		if (!saved) {
			new AlertDialogFragment.Builder(this).setMessage(R.string.saving_failed).setPositiveButton(R.string.button_sure, null)
					.create().show(getSupportFragmentManager(), AlertDialogFragment.CLASS_NAME);
			return;
		}
		if (from == IntentExtras.TYPE_GIF) {
			// Only GIFs are added to the media store here; MP4 cuts are not.
			FileUtil.insertImageToMediaStore(output, this);
		}
		// The result screen gets the output path and the same mode as this editor.
		startActivity(new Intent(this, ShowAndShareActivity.class).putExtra(IntentExtras.EXTRA_PATH, output)
				.putExtra(IntentExtras.EXTRA_FROM, from));
	}

	/** A new panel each time, so its sizes follow the current video. */
	private void toggleSetting() {
		FragmentManager fm = getSupportFragmentManager();
		// The toggle keeps no state of its own: it checks whether a panel sits in flayout_set.
		Fragment setting = fm.findFragmentById(R.id.flayout_set);
		if (setting == null) {
			fm.beginTransaction().add(R.id.flayout_set, SettingFragment.newInstance()).commit();
		} else {
			fm.beginTransaction().remove(setting).commit();
		}
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public void onAdjusted() {
	}

	@Override
	public void onTap() {
		videoView.togglePlayPause();
	}

	@Override
	public boolean isTextHidden() {
		return false;
	}

	@Override
	public void setRate(int rate) {
		CcPrefs.putInt(PREF_RATE, rate);
	}

	@Override
	public int getRate() {
		// -1 when never set; save passes the value to cutFile as it is.
		return CcPrefs.getInt(PREF_RATE, -1);
	}

	@Override
	public void setSize(int size) {
		CcPrefs.putInt(PREF_SIZE, size);
	}

	@Override
	public int getSize() {
		// -1 when never set; save limits the width only when this is above 0.
		return CcPrefs.getInt(PREF_SIZE, -1);
	}

	/** Bits: 1 for width 200, 2 for 320 (each only for a video at least that wide), 4 for the original. */
	@Override
	public int getSupportedSizes() {
		int width = videoInfo == null ? 0 : videoInfo.width;
		// For example a 300-pixel-wide video gives 1 | 0 | 4 = 5; with no video loaded the width
		// counts as 0, so only 4 remains.
		return (width >= 200 ? 1 : 0) | (width >= 320 ? 2 : 0) | 4;
	}
}
