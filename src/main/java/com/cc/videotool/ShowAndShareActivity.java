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

import com.cc.videotool.app.IntentExtras;
import com.cc.videotool.gif.GifDrawable;
import com.cc.videotool.media.ShareAdapter;
import com.cc.videotool.media.ShareUtils;

import java.io.File;
import java.io.IOException;

/**
 * The result screen: shows the saved GIF or plays the MP4 cut, and shares it.
 */
public class ShowAndShareActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private String path;
	private GifDrawable gifDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_and_share);
		path = getIntent().getStringExtra(IntentExtras.EXTRA_PATH);
		try {
			gifDrawable = new GifDrawable(path);
		} catch (IOException e) {
			Toast.makeText(this, R.string.file_invalid, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.img_gif)).setImageDrawable(gifDrawable);
		GridView gridShare = (GridView) findViewById(R.id.grid_share);
		gridShare.setAdapter(new ShareAdapter(getString(R.string.app_name), Uri.fromFile(new File(path))));
		gridShare.setOnItemClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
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
