/*
 * Reads the file path and mode from the intent, then either decodes the path as a GIF into the
 * image view or sets up the video player for it, and fills a share grid whose items are ready-made
 * intents. The GIF animates only between onResume and onPause and is recycled in onDestroy; the
 * player is paused in onPause. If the file can't be opened, the screen shows a toast and closes
 * before any share UI is built.
 */
package com.cc.videotool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.cc.CCUtil.app.ScreenUtil;
import com.cc.videotool.app.IntentExtras;
import com.cc.videotool.gif.GifDrawable;
import com.cc.videotool.media.MediaMetadataUtil;
import com.cc.videotool.media.ShareAdapter;
import com.cc.videotool.media.ShareUtils;
import com.cc.videotool.widget.CCVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The result screen: shows the saved GIF or plays the MP4 cut, and shares it.
 */
public class ShowAndShareActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CCVideoView.SurfaceListener {

	private String path;
	private GifDrawable gifDrawable;
	private CCVideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_and_share);
		path = getIntent().getStringExtra(IntentExtras.EXTRA_PATH);
		try {
			// A missing mode extra counts as TYPE_GIF, so only an explicit TYPE_VIDEO shows the
			// player.
			if (getIntent().getIntExtra(IntentExtras.EXTRA_FROM, IntentExtras.TYPE_GIF) == IntentExtras.TYPE_VIDEO) {
				showVideo();
			} else {
				gifDrawable = new GifDrawable(path);
				((ImageView) findViewById(R.id.img_gif)).setImageDrawable(gifDrawable);
			}
		} catch (IOException e) {
			Toast.makeText(this, R.string.file_invalid, Toast.LENGTH_SHORT).show();
			finish();
			// Returning here skips the share grid and its listeners for a file that could not be
			// read.
			return;
		}
		GridView gridShare = (GridView) findViewById(R.id.grid_share);
		// onItemClick starts each grid item as an Intent, so the adapter must hold Intents built
		// from the app name and the file's Uri.
		gridShare.setAdapter(new ShareAdapter(getString(R.string.app_name), Uri.fromFile(new File(path))));
		gridShare.setOnItemClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
	}

	/** The MP4 cut plays in place of the GIF, sized like the editor's preview; no emoji for it. */
	private void showVideo() throws IOException {
		MediaMetadataUtil.VideoInfo info = MediaMetadataUtil.getVideoInfo(path);
		if (info == null) {
			throw new FileNotFoundException(path);
		}
		findViewById(R.id.img_gif).setVisibility(View.GONE);
		findViewById(R.id.weixin).setVisibility(View.GONE);
		findViewById(R.id.rlayout_video_view).setVisibility(View.VISIBLE);
		videoView = (CCVideoView) findViewById(R.id.mpvide_cut_view);
		videoView.setPlayButton((ImageView) findViewById(R.id.imgView_play));
		videoView.setOnSurfaceListener(this);
		int side = ScreenUtil.getScreenWidth();
		// The longer side gets the screen width and the other side keeps the aspect ratio; e.g.
		// 1280x720 on a 1080-wide screen gives 1080x607. The long cast keeps the product from
		// overflowing int.
		if (info.width >= info.height) {
			videoView.setVideoSize(side, (int) ((long) side * info.height / info.width));
		} else {
			videoView.setVideoSize((int) ((long) side * info.width / info.height), side);
		}
		videoView.setVideoPathAndPlay(path);
	}

	/** The player's surface is ready: the cut loads, paused on its first frame. */
	@Override
	public void onSurfaceReady() {
		videoView.loadVideo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gifDrawable != null) {
			gifDrawable.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (gifDrawable != null) {
			gifDrawable.stop();
		}
		if (videoView != null) {
			videoView.pauseIfPlaying();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gifDrawable != null) {
			gifDrawable.recycle();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity((Intent) parent.getItemAtPosition(position));
	}

	@Override
	public void onClick(View v) {
		ShareUtils.shareEmoji(this, null, path);
	}
}
