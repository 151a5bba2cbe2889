/*
 * Shows a layout with two buttons and starts GifTransformActivity from either one, passing the
 * chosen mode in EXTRA_FROM.
 */
package com.cc.videotool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cc.videotool.app.IntentExtras;

/**
 * Launcher: opens the editor in GIF or in cut mode.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.gif).setOnClickListener(this);
		findViewById(R.id.cut).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, GifTransformActivity.class);
		// Only the gif button maps to TYPE_GIF; the cut button, and any other view given this
		// listener, maps to TYPE_VIDEO.
		intent.putExtra(IntentExtras.EXTRA_FROM, v.getId() == R.id.gif ? IntentExtras.TYPE_GIF : IntentExtras.TYPE_VIDEO);
		startActivity(intent);
	}
}
