/*
 * Renders GradientView into bitmaps to check its sizing rule, its colour strips and the animated
 * white band over its text. The test places the view in a 200x40 slot and advances the main looper
 * clock so that layout and the animation run. It then samples pixels: fixed points for the strip
 * colours, and counts of white pixels in chosen columns to track the band's position over time.
 */
package com.cc.videotool.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GradientViewTest {

    /** Counts white text pixels in columns [x0, x1) between the strips. */
    private static int whiteIn(GradientView view, int x0, int x1) {
        // Draws a fresh frame on every call, so the count depends on the animation time at that
        // moment.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = 25; y < 95; y++) {
                n += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void stripsFrameTheTextAndAWhiteBandSweepsAcrossIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Black text on a blue background, so the strips draw black and their punched squares
        // blue.
        GradientView view = new GradientView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#ff000000")
                .addAttribute(android.R.attr.background, "#ff0000ff").build());
        view.setText("MMMMMMMM");
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 30);
        view.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(view, new FrameLayout.LayoutParams(200, 40));
        activity.setContentView(frame);
        // One second of looper time runs layout and the start of the sweep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // widened by half the height, then 16:9
        assertEquals(220, view.getWidth());
        // 220 × 9 / 16 is 123.75, which is cut to 123.
        assertEquals(123, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(220, 123, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // strips in the text colour at 0..20 and 100..123, punched with squares in the background's
        assertEquals(Color.BLACK, bitmap.getPixel(1, 5));
        assertEquals(Color.BLACK, bitmap.getPixel(1, 115));
        assertEquals(Color.BLUE, bitmap.getPixel(12, 10));
        // Squares repeat every 24 px, so x 12 and x 60 both land in one.
        assertEquals(Color.BLUE, bitmap.getPixel(12 + 2 * 24, 111));
        // Between the strips and away from the text, the blue background shows.
        assertEquals(Color.BLUE, bitmap.getPixel(1, 50));
        // the first third of the sweep is off the view: the text is all black
        assertEquals(0, whiteIn(view, 0, 220));
        // at about 3 s of 5 the band is centred at 110 of the shader, 125 on screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2040));
        // Columns 112 to 137 around x 125 hold white text pixels, while everything left of 95 and
        // right of 155 stays black.
        assertTrue(whiteIn(view, 112, 138) > 20);
        assertEquals(0, whiteIn(view, 0, 95) + whiteIn(view, 155, 220));
    }
}
