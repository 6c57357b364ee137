/*
 * Robolectric tests that write a solid-colour PNG to a temporary file and open FreeCropActivity on
 * its file URI, passed as a string under "uri_img". They check three things: how the picture is
 * sized to the screen, how a traced outline is cut, and what done, rotate, reset and back do. The
 * crop trace in CropView.points and the picture in BitmapStore.bitmap are static, so they are
 * shared across activities and tests. Touches go through the window's decor view, so they are
 * offset by the crop layout's place in the window.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import static android.view.MotionEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.CropView;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

/** A 1080x1920 screen at density 3, the one the fitting comments in onCreate work through. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FreeCropActivityTest {
    /**
     * An opaque colour fills every test picture, so a pixel kept by the cut compares equal to it
     * and a cut-away pixel shows zero alpha.
     */
    private static final int BLUE = 0xFF2060C0;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static fields outlive one activity and one test in the same JVM; without this, a trace or
     * picture left by an earlier test would change the next one.
     */
    @Before
    public void clear() {
        CropView.points.clear();
        BitmapStore.bitmap = null;
    }

    /**
     * Writes a lossless PNG of the given size and starts the activity through setup(), so
     * creation, start, resume and visibility have all run before the sizes are read.
     */
    private FreeCropActivity start(int w, int h) throws Exception {
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("uri_img", Uri.fromFile(file).toString());
        FreeCropActivity activity = Robolectric.buildActivity(FreeCropActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * The main looper is paused, so delayed posts such as the snackbar or the next screen only run
     * once its clock is advanced.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Traces through the window, as a finger would, at points given in the picture's pixels. */
    private static void trace(FreeCropActivity activity, float... xy) {
        // Window coordinates of the crop layout's top-left corner, added to each pair so the
        // points land in the layout's own pixels.
        int[] at = new int[2];
        activity.cropLayout.getLocationInWindow(at);
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is a down and the last an up, and all others are moves; four pairs
            // give down, move, move, up. With a single pair only a down is sent, because the first
            // test wins.
            int action = i == 0 ? ACTION_DOWN : i == xy.length - 2 ? ACTION_UP : ACTION_MOVE;
            activity.getWindow().getDecorView().dispatchTouchEvent(obtain(0, 0, action, xy[i] + at[0], xy[i + 1] + at[1], 0));
        }
    }

    /**
     * Compares the crop view's laid-out size, which is the size the picture is shown at.
     */
    private static void assertShown(FreeCropActivity activity, int w, int h) {
        assertEquals(w, activity.cropView.getWidth());
        assertEquals(h, activity.cropView.getHeight());
    }

    @Test
    public void fitsSmallAndLargePicturesToTheScreen() throws Exception {
        // A 500x400 picture is enlarged and a 3000x2000 one shrunk, each to about its own aspect
        // ratio and within the 1080-pixel width.
        assertShown(start(500, 400), 1069, 854);
        assertShown(start(3000, 2000), 1044, 695);
        // One more 10% step would make it 1100 wide, past the 1080 screen.
        assertShown(start(1000, 500), 1000, 500);
    }

    @Test
    public void aPictureThatCannotBeOpenedClosesTheScreen() {
        // The file is never created, so opening the URI fails.
        Intent intent = new Intent().putExtra("uri_img", Uri.fromFile(new File(folder.getRoot(), "gone.png")).toString());
        FreeCropActivity activity = Robolectric.buildActivity(FreeCropActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Image can't be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneNeedsATraceThenCutsItsInsideOut() throws Exception {
        FreeCropActivity activity = start(500, 400);
        // Kept so the refused done can be shown to leave the stored picture untouched.
        Bitmap picked = BitmapStore.bitmap;
        activity.findViewById(R.id.done).performClick();
        // A second lets the snackbar be posted and laid out before its text is read.
        idle(1000);
        assertEquals("Please Crop it", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(picked, BitmapStore.bitmap);

        // A square traced clockwise from (200,200), left open at (200,600).
        trace(activity, 200, 200, 600, 200, 600, 600, 200, 600);
        activity.findViewById(R.id.done).performClick();
        // The preview is taken right after the click, before the looper runs: (400,400) lies
        // inside the square and (100,200) left of it.
        Bitmap preview = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        assertEquals(BLUE, preview.getPixel(400, 400));
        assertEquals(0, Color.alpha(preview.getPixel(100, 200)));
        // Only after the clock moves are the cut stored and the next screen started.
        idle(100);
        Bitmap cut = BitmapStore.bitmap;
        // The cut has the shown size, 1069x854, not the 500x400 source, so trace points and cut
        // pixels share one scale.
        assertEquals(1069, cut.getWidth());
        assertEquals(854, cut.getHeight());
        assertEquals(BLUE, cut.getPixel(400, 400));
        // (800,400) is right of the square, so it is cut away.
        assertEquals(0, Color.alpha(cut.getPixel(800, 400)));
        // Inside the triangle (0,0), (200,200), (200,600) that a line from the corner would add.
        assertEquals(0, Color.alpha(cut.getPixel(100, 200)));
        assertEquals(ImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotateTurnsAndResetClearsTheTraceBackFinishes() throws Exception {
        // The trace uses three events; rotating must discard it.
        FreeCropActivity activity = start(500, 400);
        trace(activity, 100, 100, 300, 100, 300, 300);
        activity.findViewById(R.id.rotate).performClick();
        idle(0);
        // Rotation swaps the shown size to 854 wide by 1069 high, so the y of 900 in the next
        // trace now falls inside the view.
        assertShown(activity, 854, 1069);
        assertEquals(0, CropView.points.size());
        // After rotation the layout still holds exactly one child.
        assertEquals(1, activity.cropLayout.getChildCount());

        trace(activity, 100, 100, 300, 100, 300, 900);
        // Three events, down, move and up, leave three recorded points.
        assertEquals(3, CropView.points.size());
        activity.findViewById(R.id.reset).performClick();
        assertEquals(0, CropView.points.size());
        assertEquals(1, activity.cropLayout.getChildCount());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
