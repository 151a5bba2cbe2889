/*
 * Exercises CCEditView, a crop box drawn over an image. The test measures and lays out the view at
 * 400x400, feeds it synthetic touch events either directly or through its handle children, and
 * reads the crop back with getRealRect() in image pixels. setUp() order matters: image size and
 * scale come before measure and layout, and setMinSize(100) comes after. A counting listener
 * records taps and adjustments. The tests cover whole-box drags, two-finger pinches, edge and
 * corner handles with their ratio and minimum limits, and the view-to-image scale.
 */
package com.cc.videotool.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.cc.videotool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A 320x240 image in a 400x400 view: it is shown at 1.25 in (0,50,400,350), and the crop starts
 * as the centred square (50,50,350,350), which is (40,0,280,240) in image pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class CCEditViewTest {

    private CCEditView view;
    /**
     * Counts onTap calls within one test; adjusted below counts onAdjusted.
     */
    private int taps;
    private int adjusted;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CCEditView(activity);
        view.setOnViewEditCutTouchListener(new CCEditView.OnViewEditCutTouchListener() {
            public void onTouchDown() {}
            public void onAdjusted() { adjusted++; }
            public void onTap() { taps++; }
            public boolean isTextHidden() { return false; }
        });
        view.setImageSizeWithScale(320, 240, 1f);
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 400, 400);
        // Set after layout; the pinch test shows the minimum is measured in image pixels, not view
        // pixels.
        view.setMinSize(100);
    }

    /**
     * Builds one pointer per x,y pair with ids 0, 1 and so on, so pointer index 1 in a
     * POINTER_DOWN action is the second pair.
     */
    static MotionEvent ev(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void assertReal(float l, float t, float r, float b) {
        RectF real = view.getRealRect();
        // Corners are rounded and compared as short strings, so errors under half a pixel pass and
        // a failure prints both rectangles.
        assertEquals(new RectF(l, t, r, b).toShortString(), new RectF(Math.round(real.left),
                Math.round(real.top), Math.round(real.right), Math.round(real.bottom)).toShortString());
    }

    private void drag(View target, float... path) {
        // The first pair is the DOWN, the middle pairs are MOVEs and the last pair is reused for
        // UP, so a single pair is a tap at that point.
        target.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, path[0], path[1]));
        for (int i = 2; i < path.length; i += 2) {
            target.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, path[i], path[i + 1]));
        }
        target.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, path[path.length - 2], path[path.length - 1]));
    }

    @Test
    public void dragMovesTheBoxWithinTheImageAndATapIsReported() {
        assertReal(40, 0, 280, 240);
        // the first 15 px only start the drag; 50 more move the box to the right edge
        drag(view, 200, 200, 215, 200, 265, 200);
        // 50 view px at scale 1.25 is 40 image px, so (40,0,280,240) shifts to (80,0,320,240).
        assertReal(80, 0, 320, 240);
        // further right and up stays inside the image, size kept
        drag(view, 200, 200, 215, 200, 300, 100);
        // The box already touches the right and top edges, so both components of the move are
        // clamped.
        assertReal(80, 0, 320, 240);
        assertEquals(0, taps);
        // A DOWN and an UP at one point is a tap; neither earlier drag counted as one.
        drag(view, 120, 120);
        assertEquals(1, taps);
        assertEquals(1, adjusted);
    }

    @Test
    public void pinchScalesDownToTheMinimumAndUpToTheImage() {
        // two fingers inside the box, clear of the handles
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 80, 80));
        // Pointer index 1 is shifted into the action's index bits: the second finger goes down at
        // (320,320) while the first stays at (80,80).
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 80, 320, 320));
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 199, 199, 201, 201));
        // setMinSize(100) is in image pixels
        assertReal(110, 70, 210, 170);
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 199, 199));
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 160, 160));
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 160, 240, 240));
        // Spreading far past the view grows the square box; it stops at 240 tall and therefore 240
        // wide around image x 160.
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, -200, -200, 600, 600));
        // growth stops at the image's height
        assertReal(40, 0, 280, 240);
    }

    @Test
    public void handlesResizeFreelyOnEdgesAndByRatioOnCornersDownToTheMinimum() {
        // Touches go to the handle itself, so coordinates are relative to it; this handle moves
        // only the right edge.
        View right = view.findViewById(R.id.img_edit_clip_view_corner_6);
        drag(right, 0, 0, 20, 0, 40, 0, 60, 0);
        // the edge follows the finger: 40 px after the start, 32 image pixels
        assertReal(40, 0, 312, 240);
        drag(right, 0, 0, 20, 0, -400, 50);
        // Dragged far left, the right edge stops at the 100 image px minimum: 40 + 100 = 140.
        assertReal(40, 0, 140, 240);

        // Setting the image size again resets the box before the corner checks.
        view.setImageSizeWithScale(320, 240, 1f);
        View bottomRight = view.findViewById(R.id.img_edit_clip_view_corner_3);
        // the larger component is cut back to the box's ratio (4:3 here)
        drag(bottomRight, 0, 0, -15, -15, -55, -30);
        assertReal(0, 0, 304, 228);
        // against the diagonal nothing moves
        drag(bottomRight, 0, 0, 15, -15, 55, -55);
        assertReal(0, 0, 304, 228);
        // Shrinking far past the minimum keeps 4:3 with the short side at 100, giving 133x100.
        drag(bottomRight, 0, 0, -15, -15, -400, -400);
        assertReal(0, 0, 133, 100);
    }

    @Test
    public void pinchOnATallBoxStopsWhenItsNarrowSideMeetsTheMinimum() {
        // the right edge 120 px in: a 144x240 box
        drag(view.findViewById(R.id.img_edit_clip_view_corner_6), 0, 0, 20, 0, -100, 0);
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 180, 300));
        // The tight pinch stops when the 144 px width reaches 100, well before the 240 height
        // could.
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 139, 199, 141, 201));
        assertEquals(100f, view.getRealRect().width(), 1f);
    }

    @Test
    public void heightComesFromTheHeightSpec() {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // The measured height follows the height spec, not the width.
        assertEquals(300, view.getMeasuredHeight());
    }

    @Test
    public void theRealSizeIsInPixelsOfTheImageTimesTheShownScale() {
        // A 160x120 image shown at scale 2; setMinSize is applied again for the new image.
        view.setImageSizeWithScale(160, 120, 2f);
        view.setMinSize(100);
        drag(view.findViewById(R.id.img_edit_clip_view_corner_6), 0, 0, 20, 0, -400, 0);
        RectF real = view.getRealRect();
        // The minimum limits width times getScaleRatio() to 100, while the height stays the full
        // 120 image pixels.
        assertEquals(100f, real.width() * view.getScaleRatio(), 0.5f);
        assertEquals(120f, real.height(), 0.5f);
    }
}
