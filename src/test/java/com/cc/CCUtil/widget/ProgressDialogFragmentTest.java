/*
 * Robolectric tests of ProgressDialogFragment. Each test shows the fragment in a started activity,
 * drains the main looper so the dialog exists, and then checks its message view, its window
 * dimming and how it can be cancelled. A shared dismiss listener records every dismissal in a
 * list, so a test can see that the listener fired exactly once and at the right moment.
 */
package com.cc.CCUtil.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.cc.videotool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogFragmentTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity and an empty
	 * dismissal list.
	 */
	private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
	private final List<String> dismissed = new ArrayList<>();

	private Dialog show(ProgressDialogFragment f) {
		// The listener is attached before showing. Each call adds one entry, so toString gives
		// "[dismissed]" after exactly one dismissal.
		f.setOnDismissListener(d -> dismissed.add("dismissed"));
		f.show(activity.getSupportFragmentManager(), ProgressDialogFragment.TAG);
		// show() commits the fragment transaction asynchronously. Idling the main looper runs it,
		// so the dialog has been created before getDialog() is read.
		shadowOf(Looper.getMainLooper()).idle();
		return f.getDialog();
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString();
	}

	@Test
	public void showsMessageAndReportsDismiss() {
		ProgressDialogFragment f = ProgressDialogFragment.newInstanceWithMessage("Saving", true);
		Dialog d = show(f);
		assertTrue(d.isShowing());
		assertEquals("Saving", message(d));
		WindowManager.LayoutParams lp = d.getWindow().getAttributes();
		// With dimming requested, the window uses a dim amount of 0.7 and sets FLAG_DIM_BEHIND.
		assertEquals(0.7f, lp.dimAmount, 0);
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		// On a dialog that is already showing, setMessage updates the same TextView in place.
		f.setMessage("Almost done");
		assertEquals("Almost done", message(d));

		d.onBackPressed();
		// Idling lets the dismissal and the fragment's removal run, so afterwards the tag lookup
		// finds nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertEquals("[dismissed]", dismissed.toString());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
	}

	@Test
	public void notCancelableIgnoresBackAndDimCanBeLight() {
		ProgressDialogFragment f = ProgressDialogFragment.newInstanceCancelable(false);
		f.setDimBackground(false);
		Dialog d = show(f);
		// Turning dimming off still leaves a light dim of 0.1, not zero.
		assertEquals(0.1f, d.getWindow().getAttributes().dimAmount, 0);
		// Back does nothing on a fragment that is not cancelable, and the listener is not called.
		d.onBackPressed();
		assertTrue(d.isShowing());
		assertTrue(dismissed.isEmpty());

		// An explicit dismiss() still closes it and reports through the same listener.
		f.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertEquals("[dismissed]", dismissed.toString());
	}

	@Test
	public void titleAndMessageInstanceShowsTheMessage() {
		Dialog d = show(ProgressDialogFragment.newInstanceWithTitle("Title", "Loading"));
		assertEquals("Loading", message(d));
		assertTrue(d.isShowing());
	}
}
