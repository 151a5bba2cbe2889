package com.cc.videotool;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cc.CCUtil.util.CcPrefs;
import com.cc.CCUtil.widget.TopActionBar;
import com.cc.videotool.app.IntentExtras;
import com.cc.videotool.media.MediaMetadataUtil;
import com.cc.videotool.setting.SettingFragment;
import com.cc.videotool.setting.TipsDialogFragment;
import com.cc.videotool.widget.CCEditView;

/**
 * The editor: picks a video, previews it, and saves a section of it as a GIF or an MP4 cut.
 */
public class GifTransformActivity extends FragmentActivity implements View.OnClickListener,
		TopActionBar.LeftMenuClickListener, CCEditView.OnViewEditCutTouchListener,
		SettingFragment.OnSettingChangeListener {

	private static final String PREF_RATE = "video_rate";
	private static final String PREF_SIZE = "video_size";
	private static final String PREF_TIPS_SHOWN = "tips_shown";

	private int from;
	private TopActionBar topBar;
	private CCEditView editView;
	private String videoPath;
	private MediaMetadataUtil.VideoInfo videoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transform_activity);
		from = getIntent().getIntExtra(IntentExtras.EXTRA_FROM, IntentExtras.TYPE_GIF);
		topBar = (TopActionBar) findViewById(R.id.rlayout_topbar);
		topBar.setTitle(getString(from == IntentExtras.TYPE_GIF ? R.string.gif : R.string.cut));
		topBar.setMenuClickListeners(this, null);
		findViewById(R.id.fileChoose).setOnClickListener(this);
		findViewById(R.id.set).setOnClickListener(this);
		editView = (CCEditView) findViewById(R.id.edit_view);
		editView.setOnViewEditCutTouchListener(this);
		if (!CcPrefs.getBoolean(PREF_TIPS_SHOWN, false)) {
			TipsDialogFragment.newInstance().show(getSupportFragmentManager(), "tips");
			CcPrefs.putBoolean(PREF_TIPS_SHOWN, true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fileChoose) {
			showAlbum();
		} else if (v.getId() == R.id.set) {
			toggleSetting();
		}
	}

	@Override
	public void onLeftMenuClicked() {
		finish();
	}

	private void showAlbum() {
		findViewById(R.id.flayout_file_choose).setVisibility(View.VISIBLE);
	}

	public void onVideoSelected(String path) {
		videoPath = path;
		videoInfo = MediaMetadataUtil.getVideoInfo(path);
		editView.setImageSizeWithScale(videoInfo.width, videoInfo.height, 1f);
		editView.setMinSize(-1);
		editView.setVisibility(View.VISIBLE);
	}

	/** A new panel each time, so its sizes follow the current video. */
	private void toggleSetting() {
		FragmentManager fm = getSupportFragmentManager();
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
		return CcPrefs.getInt(PREF_RATE, -1);
	}

	@Override
	public void setSize(int size) {
		CcPrefs.putInt(PREF_SIZE, size);
	}

	@Override
	public int getSize() {
		return CcPrefs.getInt(PREF_SIZE, -1);
	}

	/** Bits: 1 for width 200, 2 for 320 (each only for a video at least that wide), 4 for the original. */
	@Override
	public int getSupportedSizes() {
		int width = videoInfo == null ? 0 : videoInfo.width;
		return (width >= 200 ? 1 : 0) | (width >= 320 ? 2 : 0) | 4;
	}
}
