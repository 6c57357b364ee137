/*
 * Robolectric tests of EraseActivity, driven through its buttons and its EraseView. Each test puts
 * a 120 x 120 blue picture with a red square in the middle into BitmapStore.composed. It then
 * sends synthetic touches, mapped from fractions of the picture to view coordinates, and checks
 * pixels of the editor's working bitmap. Results that may arrive later are polled with waitFor,
 * which runs the main looper's queued work between checks.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.EraseView;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    private static final int BLUE = 0xFF2040C0;
    private EraseActivity activity;
    private ViewGroup main;
    private EraseView editor;

    /** A red square on a plain blue background, through the app's own start of the screen. */
    @Before
    public void setUp() {
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(BLUE);
        // The clip limits the red to pixels 40 to 79 in both directions.
        canvas.clipRect(40, 40, 80, 80);
        canvas.drawColor(Color.RED);
        BitmapStore.composed = picture;
        // Cleared so that values left by an earlier test cannot leak through the static fields.
        BitmapStore.result = null;
        SuitEditActivity.currentBitmap = null;
        activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main = activity.findViewById(R.id.main_rel);
        // Depends on the editor being the second child of main_rel.
        editor = (EraseView) main.getChildAt(1);
    }

    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Builds an event with one pointer per coordinate pair, with ids 0 to n-1, at time 0.
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A finger stroke whose brush passes the given fractions of the picture (the brush is offset above). */
    private void stroke(float... fractions) {
        Bitmap bitmap = editor.getFinalBitmap();
        float[] points = new float[fractions.length];
        // Fractions become bitmap pixels, and the image matrix then maps them to view coordinates,
        // the reverse of EraseView's own mapping.
        for (int i = 0; i < points.length; i += 2) {
            points[i] = fractions[i] * bitmap.getWidth();
            points[i + 1] = fractions[i + 1] * bitmap.getHeight();
        }
        editor.getImageMatrix().mapPoints(points);
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Adding the offset puts the finger below the target, so the brush, which works offset
            // pixels above the finger, lands exactly on it.
            editor.dispatchTouchEvent(event(action, points[i], points[i + 1] + editor.getOffset()));
        }
        // The up event repeats the last point and ends the stroke.
        editor.dispatchTouchEvent(event(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1] + editor.getOffset()));
    }

    private int pixel(float fx, float fy) {
        Bitmap bitmap = editor.getFinalBitmap();
        // Scaling by size minus 1 keeps fraction 1 on the last pixel. On 120 px, 1.0 gives 119 and
        // 0.5 gives 59.
        return bitmap.getPixel((int) (fx * (bitmap.getWidth() - 1)), (int) (fy * (bitmap.getHeight() - 1)));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 rounds of 10 ms, about 5 seconds, before the final assert.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void manualErasesUnderTheBrushUndoRedoAndRestore() throws Exception {
        click(R.id.iv_Manual);
        // The line at 0.15 of the height lies in the blue band above the square, which starts at
        // row 40. The checks at rows 10 and 24 need the brush to reach that far on either side,
        // while row 59 inside the square stays red.
        stroke(0.1f, 0.15f, 0.5f, 0.15f, 0.9f, 0.15f);
        for (float y : new float[]{0.09f, 0.15f, 0.21f}) {
            assertEquals(0, Color.alpha(pixel(0.5f, y)));
        }
        assertEquals(Color.RED, pixel(0.5f, 0.5f));

        click(R.id.iv_Undo);
        waitFor(() -> pixel(0.5f, 0.15f) == BLUE);
        click(R.id.iv_Redo);
        waitFor(() -> Color.alpha(pixel(0.5f, 0.15f)) == 0);

        // After Restore is chosen, a stroke over the erased row must bring the original blue back.
        click(R.id.iv_Restore);
        stroke(0.3f, 0.15f, 0.7f, 0.15f);
        assertEquals(BLUE, pixel(0.5f, 0.15f));
    }

    @Test
    public void zoomPinchScalesWithoutErasingThenAutoClearsTheBackground() {
        click(R.id.iv_Zoom);
        Bitmap before = editor.getFinalBitmap().copy(Bitmap.Config.ARGB_8888, false);
        main.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // The action carries pointer index 1. The fingers start 50 px apart and the move spreads
        // them to 90 px, a ratio of 1.8.
        main.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 150, 100));
        main.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 80, 100, 170, 100));
        assertTrue(main.getScaleX() > 1.5f);
        // Zoom mode must not change any pixel.
        assertTrue(before.sameAs(editor.getFinalBitmap()));

        click(R.id.iv_Auto);
        // A single touch at pixel (6, 6) in the blue border. The checks expect all the connected
        // blue, corners included, to be cleared and the red to stay.
        stroke(0.05f, 0.05f);
        for (float[] corner : new float[][]{{0, 0}, {1, 0}, {0, 1}, {1, 1}, {0.5f, 0.2f}}) {
            assertEquals(0, Color.alpha(pixel(corner[0], corner[1])));
        }
        assertEquals(Color.RED, pixel(0.5f, 0.5f));
    }

    @Test
    public void smoothFeathersTheEdgesAndNextCarriesThePicture() throws Exception {
        click(R.id.iv_father);
        SeekBar smooth = activity.findViewById(R.id.father_seekbar);
        smooth.setProgress(8);
        // setProgress does not call onStopTrackingTouch, so the test calls it as a finished drag
        // would.
        shadowOf(smooth).getOnSeekBarChangeListener().onStopTrackingTouch(smooth);
        waitFor(() -> Color.alpha(pixel(0, 0.5f)) == 0);
        boolean feathered = false;
        // Looks for any partly transparent pixel between the left edge and the centre of the
        // middle row, the sign of a softened edge.
        for (float x = 0; x < 0.5f; x += 0.01f) {
            int alpha = Color.alpha(pixel(x, 0.5f));
            feathered |= alpha > 0 && alpha < 255;
        }
        assertTrue(feathered);
        assertEquals(255, Color.alpha(pixel(0.5f, 0.5f)));

        click(R.id.next);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Next must hand over the editor's own bitmap object, not a copy.
        assertSame(editor.getFinalBitmap(), BitmapStore.result);
        assertEquals(SuitEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
