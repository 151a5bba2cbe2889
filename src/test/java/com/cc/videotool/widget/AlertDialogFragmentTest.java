/*
 * Drives AlertDialogFragment through Robolectric. Each test configures a Builder, shows the
 * fragment in a FragmentActivity through the support fragment manager, and drains the main looper
 * so the dialog exists. It then inspects the title, message, list and button views by id. Button
 * listeners, item listeners and the builder's dismiss listener all append to the shared events
 * list, so entry order shows when dismissal happens relative to each callback. The button rules
 * checked are: a negative needs a positive, a lone positive gets a Cancel partner, the default
 * neutral button is OK or Cancel, and a message hides the list.
 */
package com.cc.videotool.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.CCUtil.app.DensityUtil;
import com.cc.videotool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogFragmentTest {

	/**
	 * One activity, created, started and resumed by setup(), serves every show in a test;
	 * recreate() later swaps the instance that controller.get() returns.
	 */
	private final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
	/**
	 * Shared log of dismiss, button and item callbacks; click() clears it before each press so
	 * only that press's entries are compared.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * Dialog of the most recent show(); settingsSurviveRecreation reassigns it from the restored
	 * fragment after recreation.
	 */
	private Dialog dialog;

	private AlertDialogFragment.Builder builder() {
		// Every builder logs "dismiss", which lets the tests see dismissal ordered against button
		// callbacks.
		return new AlertDialogFragment.Builder(controller.get()).setOnDismissListener(() -> events.add("dismiss"));
	}

	private AlertDialogFragment.ButtonClickListener record(final String name) {
		// Logs the name joined to the index the listener receives, so "negative" called with -2
		// becomes "negative-2".
		return which -> events.add(name + which);
	}

	private void show(AlertDialogFragment.Builder b) {
		AlertDialogFragment f = b.create();
		f.show(controller.get().getSupportFragmentManager(), "alert");
		// show() commits the fragment transaction asynchronously; draining the looper runs it so
		// getDialog() is non-null on the next line.
		idle();
		dialog = f.getDialog();
	}

	private static void idle() {
		// Runs everything queued on the paused main looper, including fragment transactions and
		// dismissals.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView view(int id) {
		return (TextView) dialog.findViewById(id);
	}

	/** Visible buttons as "negative|neutral|positive" texts, "-" for a hidden one. */
	private String buttons() {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.btn_negative, R.id.btn_neutral, R.id.btn_positive}) {
			TextView b = view(id);
			// A separator goes only before the second and third entries; a visible button gives
			// its text and any other visibility "-", so "No|-|Yes" means neutral is hidden.
			s.append(s.length() > 0 ? "|" : "").append(b.getVisibility() == View.VISIBLE ? b.getText() : "-");
		}
		return s.toString();
	}

	/** Clicks a button and returns the events it caused before the fragment is removed. */
	private String click(int id) {
		events.clear();
		view(id).performClick();
		// Snapshot taken before idle(), so it holds only what the press logged synchronously;
		// anything a listener posts to the looper would be missed.
		String seen = events.toString();
		idle();
		// Whichever button was pressed, the dialog must be closed once the looper has drained.
		assertFalse(dialog.isShowing());
		return seen;
	}

	@Test
	public void twoButtonsDismissBeforeTheirCallback() {
		show(builder().setTitle("Delete?").setMessage("The file goes.")
				.setPositiveButton("Yes", record("positive")).setNegativeButton("No", record("negative")));
		assertTrue(dialog.isShowing());
		assertEquals("Delete?", view(R.id.title).getText().toString());
		assertEquals("The file goes.", view(R.id.message).getText().toString());
		assertEquals("No|-|Yes", buttons());
		// With a message and no items, the list view stays GONE.
		assertEquals(View.GONE, dialog.findViewById(R.id.lv_dialog_alert).getVisibility());
		// "dismiss" precedes "negative-2": the dialog is dismissed before the button's callback
		// runs.
		assertEquals("[dismiss, negative-2]", click(R.id.btn_negative));
	}

	@Test
	public void oneButtonForms() {
		show(builder().setMessage("Done").setNeutralButton("Got it", record("neutral")));
		// No title was set, so the title view is GONE.
		assertEquals(View.GONE, view(R.id.title).getVisibility());
		assertEquals("-|Got it|-", buttons());
		assertEquals("[dismiss, neutral-3]", click(R.id.btn_neutral));

		// A message with no buttons gets a default neutral OK that only dismisses and calls no
		// listener.
		show(builder().setMessage("Done"));
		assertEquals("-|OK|-", buttons());
		assertEquals("[dismiss]", click(R.id.btn_neutral));

		// A title without a message gets a neutral Cancel instead of OK.
		show(builder().setTitle("No message"));
		assertEquals("-|Cancel|-", buttons());
	}

	@Test
	public void positiveAloneGetsACancelOnlyButton() {
		// A lone positive, here given by string resource, is paired with a Cancel negative;
		// pressing that Cancel only dismisses.
		show(builder().setMessage("m").setPositiveButton(R.string.button_sure, record("positive")));
		assertEquals("Cancel|-|OK", buttons());
		assertEquals("[dismiss]", click(R.id.btn_negative));
		show(builder().setMessage("m").setPositiveButton("Go", record("positive")));
		// The positive callback receives -1 and runs after the dismiss.
		assertEquals("[dismiss, positive-1]", click(R.id.btn_positive));
	}

	@Test
	public void threeButtons() {
		show(builder().setMessage("m").setPositiveButton("Yes", record("positive"))
				.setNegativeButton("No", record("negative")).setNeutralButton("Later", record("neutral")));
		assertEquals("No|Later|Yes", buttons());
		assertEquals("[dismiss, neutral-3]", click(R.id.btn_neutral));

		show(builder().setMessage("m").setPositiveButton("Yes", record("positive"))
				.setNeutralButton("Later", record("neutral")));
		// Positive plus neutral without a negative still gets the Cancel negative, giving all
		// three buttons.
		assertEquals("Cancel|Later|Yes", buttons());
		assertEquals("[dismiss]", click(R.id.btn_negative));
	}

	@Test
	public void negativeWithoutPositiveIsRefused() {
		// A negative without a positive throws IllegalArgumentException somewhere inside show(),
		// before any dialog is checked.
		assertThrows(IllegalArgumentException.class,
				() -> show(builder().setMessage("m").setNegativeButton("No", null)));
	}

	@Test
	public void negativeAndNeutralWithoutPositiveIsRefused() {
		assertThrows(IllegalArgumentException.class,
				() -> show(builder().setMessage("m").setNegativeButton("No", null).setNeutralButton("Later", null)));
	}

	@Test
	public void itemsListShownWithoutMessage() {
		// Items from string resources with a title and no message: the list is visible and the
		// only button is a neutral Cancel.
		show(builder().setTitle("Pick").setItems(new int[] {R.string.gif, R.string.cut}, record("item")));
		ListView list = (ListView) dialog.findViewById(R.id.lv_dialog_alert);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// Rows are rendered into tv_dialog_alert_listview_row; row 1 comes from R.string.cut.
		assertEquals("Cut video", ((TextView) row.findViewById(R.id.tv_dialog_alert_listview_row)).getText().toString());
		assertEquals("-|Cancel|-", buttons());
		events.clear();
		// An item click dismisses first and then passes the position to the listener, logged as
		// "item1".
		list.performItemClick(row, 1, 1);
		assertEquals("[dismiss, item1]", events.toString());
		// Lets the dismissal finish before the next show reuses the same tag.
		idle();

		String[] nine = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
		show(builder().setItems(nine, null));
		// Nine items cap the window height at 400 dp converted to pixels.
		assertEquals(DensityUtil.dpToPx(400), dialog.getWindow().getAttributes().height);
		show(builder().setMessage("m").setItems(nine, null));
		// A message hides the list even when items are given.
		assertEquals(View.GONE, dialog.findViewById(R.id.lv_dialog_alert).getVisibility());
	}

	@Test
	public void settingsSurviveRecreation() {
		show(builder().setTitle("Pick").setItems(new String[] {"a", "b", "c"}, record("item"))
				.setCancelable(false));
		// Because of setCancelable(false), back leaves the dialog open.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());

		// Recreation destroys the activity; the fragment restored under tag "alert" must still
		// show the title, the three items and Cancel, and must still ignore back.
		controller.recreate();
		idle();
		AlertDialogFragment again = (AlertDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("alert");
		dialog = again.getDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Pick", view(R.id.title).getText().toString());
		assertEquals(3, ((ListView) dialog.findViewById(R.id.lv_dialog_alert)).getAdapter().getCount());
		assertEquals("-|Cancel|-", buttons());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}
}
