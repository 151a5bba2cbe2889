/*
 * Robolectric tests of the TopActionBar view, built from an attribute set the way layout inflation
 * would build it. The first test checks that each attribute reaches its child: the title and menu
 * texts, compound drawables on the named side, padding, and a colour background on the first
 * child. It also checks that menu clicks reach the two no-argument callbacks set with
 * setMenuClickListeners. The second test covers the defaults used when attributes are absent, and
 * the setLeftMenu/setRightMenu setters.
 */
package com.cc.CCUtil.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.cc.videotool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopActionBarTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void attributesFillTheBarAndClicksReachTheirListeners() {
		// Resource references are resolved against the app's resources. The asserted texts are
		// what these strings hold in the default locale.
		TopActionBar bar = new TopActionBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.title, "@string/app_name")
				.addAttribute(R.attr.leftMenu, "@string/cancel")
				.addAttribute(R.attr.leftMenuDrawableLeft, "@drawable/topmenu_back_selector")
				.addAttribute(R.attr.rightMenu, "@string/button_sure")
				.addAttribute(R.attr.rightMenuDrawableRight, "@drawable/options_background_a")
				.addAttribute(R.attr.rightMenuBG, "@drawable/options_background")
				.addAttribute(R.attr.rightMenupadding, "10px")
				.addAttribute(R.attr.barGackground, "#ff336699")
				.build());
		assertEquals("VideoBox", bar.getTitleView().getText().toString());
		assertEquals("Cancel", bar.getLeftMenu().getText().toString());
		TextView right = bar.getRightMenu();
		assertEquals("OK", right.getText().toString());
		// getCompoundDrawables returns left, top, right and bottom in that order, so index 0 is
		// the left drawable and index 2 the right one.
		assertNotNull(bar.getLeftMenu().getCompoundDrawables()[0]);
		Drawable[] rd = right.getCompoundDrawables();
		assertNull(rd[0]);
		assertNotNull(rd[2]);
		// The "10px" attribute is in pixels, so it needs no density scaling and shows up as a top
		// padding of 10.
		assertEquals(10, right.getPaddingTop());
		// The bar's colour is applied to its first child, not to the bar itself.
		assertEquals(0xff336699, ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());

		final List<String> clicks = new ArrayList<>();
		// A click made before any listener is set must not throw and records nothing.
		bar.getLeftMenu().performClick(); // no listener yet: ignored
		bar.setMenuClickListeners(() -> clicks.add("left"), () -> clicks.add("right"));
		bar.getRightMenu().performClick();
		bar.getLeftMenu().performClick();
		// The recorded order shows that each menu runs only its own callback, in the order the
		// menus were clicked.
		assertEquals("[right, left]", clicks.toString());
	}

	@Test
	public void missingAttributesClearTextsAndUseTheDefaultBackground() {
		// With an empty attribute set the texts become empty strings and no left drawable is set.
		TopActionBar bar = new TopActionBar(activity, Robolectric.buildAttributeSet().build());
		assertEquals("", bar.getTitleView().getText().toString());
		assertEquals("", bar.getRightMenu().getText().toString());
		assertNull(bar.getLeftMenu().getCompoundDrawables()[0]);
		// Without barGackground, the first child falls back to a bitmap drawable background.
		assertTrue(bar.getChildAt(0).getBackground() instanceof BitmapDrawable);

		// a colour whose int is positive (alpha below 0x80) takes the colour branch
		bar = new TopActionBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.barGackground, "#40112233").build());
		assertEquals(0x40112233, ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());

		// The second argument sets the left compound drawable and the boolean turns on fake bold
		// text.
		bar.setRightMenu(R.string.gif, R.drawable.options_background_a, 0, true);
		assertEquals("Make GIF", bar.getRightMenu().getText().toString());
		assertNotNull(bar.getRightMenu().getCompoundDrawables()[0]);
		assertTrue(bar.getRightMenu().getPaint().isFakeBoldText());
		bar.setLeftMenu(R.string.cut, 0, 0, false);
		assertEquals("Cut video", bar.getLeftMenu().getText().toString());
		// The check reads the right menu: after setLeftMenu with false, the right menu no longer
		// has fake bold text.
		assertFalse(bar.getRightMenu().getPaint().isFakeBoldText());
	}
}
