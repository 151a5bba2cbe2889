package com.cc.videotool;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cc.CCUtil.widget.TopActionBar;
import com.cc.videotool.album.AlbumPickerFragment;
import com.cc.videotool.app.IntentExtras;

/**
 * The editor: picks a video, previews it, and saves a section of it as a GIF or an MP4 cut.
 */
public class GifTransformActivity extends FragmentActivity implements View.OnClickListener,
		TopActionBar.LeftMenuClickListener, AlbumPickerFragment.OnAlbumActionListener {

	private int from;
	private TopActionBar topBar;
	private String videoPath;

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

	public void showSlideTip() {
	}

	public void dismissSlideTip() {
	}

	public void restoreTouchTip() {
	}

	private void showAlbum() {
		findViewById(R.id.flayout_file_choose).setVisibility(View.VISIBLE);
	}

	private void hideAlbum() {
		findViewById(R.id.flayout_file_choose).setVisibility(View.GONE);
	}

	@Override
	public void onVideoSelected(String path) {
		hideAlbum();
		videoPath = path;
	}

	@Override
	public void onCloseAlbum() {
		hideAlbum();
		if (videoPath == null) {
			finish();
		}
	}
}
