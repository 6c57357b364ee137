/*
 * Robolectric tests for ImageActivity, which shows a cut-out photo (frame3) over a suit picture
 * (frame2) from the app's assets. Before each test, a 200x200 cut-out is put in BitmapStore.bitmap
 * and BitmapStore.composed is emptied, and then the activity is started. The tests check that the
 * first suit is shown and that the strip can pick another. They check that touch gestures move the
 * photo until the switch passes them to the suit, and that each flip mirrors its layer and a
 * second tap restores it. They also check that done stores the frame trimmed to its
 * non-transparent pixels and opens EraseActivity.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import static android.view.MotionEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ImageActivityTest {
    private Bitmap cutOut;
    private ImageActivity activity;

    @Before
    public void start() {
        // A cut-out, red on the left and blue on the right, transparent around.
        cutOut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Each clipRect intersects the current clip, so red fills 50..150 and the second clip
        // narrows to x 100..150 for blue. Row 100 thus crosses transparent, red, blue and
        // transparent pixels.
        Canvas canvas = new Canvas(cutOut);
        canvas.clipRect(50, 50, 150, 150);
        canvas.drawColor(Color.RED);
        canvas.clipRect(100, 50, 150, 150);
        canvas.drawColor(Color.BLUE);
        BitmapStore.bitmap = cutOut;
        // Emptied so the done test can only pass on a value stored by that click.
        BitmapStore.composed = null;
        activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private static Bitmap shown(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /**
     * The activity decodes its own copy of the asset, so tests compare pixels with sameAs rather
     * than identity.
     */
    private Bitmap suit(int n) throws Exception {
        return BitmapFactory.decodeStream(activity.getAssets().open("suit/tshirt_" + n + ".png"));
    }

    /** An event with a pointer at each x, y pair. */
    private static MotionEvent event(int action, float... xy) {
        // Integer division drops an odd trailing coordinate; pointer ids run from 0 to n-1.
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After the pointers come meta state, button state, x and y precision of 1, then zero for
        // the device, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Drags by (30,40) from the frame's centre, then pinches there from 50 to 100 apart. */
    private void dragAndPinch(View frame) {
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        // Puts pointer index 1 in the action's index bits, so the pointer-down and pointer-up
        // events refer to the second finger.
        int second = 1 << ACTION_POINTER_INDEX_SHIFT;
        // First a one-finger drag of (30,40), then a new gesture with the first finger fixed while
        // the second moves from 50 to 100 pixels away. That doubles the spacing, so scale 2 is
        // expected.
        MotionEvent[] events = {event(ACTION_DOWN, x, y), event(ACTION_MOVE, x + 30, y + 40),
                event(ACTION_UP, x + 30, y + 40), event(ACTION_DOWN, x, y),
                event(ACTION_POINTER_DOWN | second, x, y, x + 50, y), event(ACTION_MOVE, x, y, x + 100, y),
                event(ACTION_POINTER_UP | second, x, y, x + 100, y), event(ACTION_UP, x, y)};
        for (MotionEvent e : events) {
            frame.dispatchTouchEvent(e);
        }
    }

    private static void assertMoved(View view, boolean moved) {
        // A layer that took both gestures ends at translation (30,40) and scale 2; the pinch
        // leaves the translation unchanged.
        assertEquals(moved ? 30 : 0, view.getTranslationX(), 0.01);
        assertEquals(moved ? 40 : 0, view.getTranslationY(), 0.01);
        assertEquals(moved ? 2 : 1, view.getScaleX(), 0.01);
    }

    @Test
    public void showsSuitZeroAndTheStripPicksAnother() throws Exception {
        // The photo layer shows the stored cut-out instance itself.
        assertSame(cutOut, shown(view(R.id.frame3)));
        assertTrue(suit(0).sameAs(shown(view(R.id.frame2))));
        AdapterView<?> strip = view(R.id.select_list);
        assertEquals(30, strip.getAdapter().getCount());
        // The last visible cell has a position above zero, so picking it must change the suit away
        // from suit 0.
        View cell = strip.getChildAt(strip.getChildCount() - 1);
        int position = strip.getPositionForView(cell);
        assertTrue(position > 0);
        assertTrue(suit(position).sameAs(shown(((ViewGroup) cell).getChildAt(0))));
        strip.performItemClick(cell, position, 0);
        assertTrue(suit(position).sameAs(shown(view(R.id.frame2))));
    }

    @Test
    public void switchChoosesTheLayerThatMoves() {
        View frame = view(R.id.main_frame);
        View photo = view(R.id.frame3);
        View suit = view(R.id.frame2);
        dragAndPinch(frame);
        assertMoved(photo, true);
        assertMoved(suit, false);

        // After the switch the photo still reads exactly (30,40) and scale 2, so the second
        // gesture went only to the suit.
        view(R.id.switchButton).performClick();
        assertEquals("Unlock Suit", ((TextView) view(R.id.textlocksuit)).getText().toString());
        dragAndPinch(frame);
        assertMoved(photo, true);
        assertMoved(suit, true);
    }

    @Test
    public void flipsMirrorAndASecondTapRestores() {
        // Each pair is a flip button and the layer it mirrors.
        for (int[] ids : new int[][] {{R.id.flipphoto, R.id.frame3}, {R.id.flipsuit, R.id.frame2}}) {
            View layer = view(ids[1]);
            Bitmap before = shown(layer);
            view(ids[0]).performClick();
            Bitmap mirrored = shown(layer);
            assertNotSame(before, mirrored);
            // Every seventh column of row 100 must match the pixel at the opposite end of the row.
            for (int x = 0; x < before.getWidth(); x += 7) {
                assertEquals(before.getPixel(x, 100), mirrored.getPixel(before.getWidth() - 1 - x, 100));
            }
            view(ids[0]).performClick();
            // The second tap brings back the very bitmap shown before, not a mirror of the mirror.
            assertSame(before, shown(layer));
        }
    }

    @Test
    public void doneStoresTheTrimmedFrameAndOpensTheEraser() {
        // AsyncTask work then runs at once on the calling thread, so only the posted result waits
        // for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        View frame = view(R.id.main_frame);
        int w = frame.getWidth(), h = frame.getHeight();
        Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The frame is drawn before done, as the reference for what should be stored.
        frame.draw(new Canvas(shown));
        view(R.id.suit_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Bounds of non-transparent pixels, scanned as column i % w and row i / w; they start
        // empty (left w, right -1).
        int left = w, top = h, right = -1, bottom = -1;
        for (int i = 0; i < w * h; i++) {
            if (Color.alpha(shown.getPixel(i % w, i / w)) > 0) {
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
                top = Math.min(top, i / w);
                bottom = Math.max(bottom, i / w);
            }
        }
        // The content must stop short of every edge, or the trim would not be tested.
        assertTrue(left > 0 && top > 0 && right < w - 1 && bottom < h - 1);
        assertTrue(BitmapStore.composed.sameAs(Bitmap.createBitmap(shown, left, top, right - left + 1, bottom - top + 1)));
        assertEquals(EraseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
