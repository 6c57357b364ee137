/*
 * Robolectric tests of TextActivity's text editor. Typed text and gallery taps style a preview
 * TextView: the font, a fill colour or a two-colour gradient, shadow colour, offset and radius,
 * opacity and size. Done writes the styled text to Temp_1.png and returns its path. Colours are
 * checked against the colorcodeArray entries by gallery position. fill() renders the preview's
 * paint to see what a gradient fills.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import suit.mantshirt.photoeditors.cutpastephotosuit.R;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    private TextActivity activity;
    private TextView preview;
    private String[] colors;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TextActivity.class).setup().visible().get();
        preview = activity.findViewById(R.id.textView);
        // Gallery position n stands for the colour string at index n of this array, parsed by
        // color().
        colors = activity.getResources().getStringArray(R.array.colorcodeArray);
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.textboxedit)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The item click passes a null view and uses the position as the id, which is enough for the
     * gallery's listeners.
     */
    private void tap(int gallery, int position) {
        ((AdapterView<?>) activity.findViewById(gallery)).performItemClick(null, position, position);
    }

    /**
     * Setting progress fires the seek bar's change listener, as a drag would.
     */
    private void seek(int seekBar, int progress) {
        ((SeekBar) activity.findViewById(seekBar)).setProgress(progress);
    }

    private int color(int index) {
        return Color.parseColor(colors[index]);
    }

    /** What the preview's paint fills at y 0 and y 99 (its gradient runs from y 30 to y 60). */
    private int[] fill() {
        // The copy keeps the preview's paint unchanged. Clearing its shadow leaves only the fill
        // in the 1x100 band. The test expects its top and bottom pixels to be the gradient's start
        // and end colours.
        Paint paint = new Paint(preview.getPaint());
        paint.clearShadowLayer();
        Bitmap band = Bitmap.createBitmap(1, 100, Bitmap.Config.ARGB_8888);
        new Canvas(band).drawRect(0, 0, 1, 100, paint);
        return new int[]{band.getPixel(0, 0), band.getPixel(0, 99)};
    }

    @Test
    public void typedTextShowsInTheTappedFont() {
        type("Wi");
        assertEquals("Wi", preview.getText().toString());
        Paint paint = preview.getPaint();
        // W and i start equal in width, so the first font is monospaced. After tapping font 1 the
        // narrower i shows a proportional font.
        assertEquals(paint.measureText("W"), paint.measureText("i"), 0.01f);
        tap(R.id.fontGallery, 1);
        assertTrue(paint.measureText("i") < paint.measureText("W"));
    }

    @Test
    public void colourTapsFillTheTextAndTheTickedBoxMakesAGradient() {
        // Trace: colour 2 fills both ends, and the multicolour button plus colour 7 change nothing
        // yet. Ticking the box turns the fill into a 2-to-7 gradient, and unticking it returns to
        // solid 2.
        tap(R.id.colorGallery, 2);
        assertArrayEquals(new int[]{color(2), color(2)}, fill());
        activity.findViewById(R.id.btn_multiColor).performClick();
        tap(R.id.colorGallery, 7);
        assertArrayEquals(new int[]{color(2), color(2)}, fill());
        activity.findViewById(R.id.colorCheckBox).performClick();
        assertArrayEquals(new int[]{color(2), color(7)}, fill());
        activity.findViewById(R.id.colorCheckBox).performClick();
        assertArrayEquals(new int[]{color(2), color(2)}, fill());
    }

    @Test
    public void shadowOpacityAndSizeChangeThePreview() {
        tap(R.id.shadowcolorGallery, 5);
        assertEquals(color(5), preview.getShadowColor());
        // A shadow colour alone sets no shader on the paint.
        assertNull(preview.getPaint().getShader());
        // Progress 100 gives a 10-pixel offset on both axes, so the offset is progress / 10.
        seek(R.id.shadwoXYSeekBar, 100);
        assertEquals(10f, preview.getShadowDx(), 0);
        assertEquals(10f, preview.getShadowDy(), 0);
        // Progress 40 gives radius 8, so the radius is progress / 5. The shadow colour chosen
        // earlier survives the change.
        seek(R.id.shadowRadiosSeekBar, 40);
        assertEquals(8f, preview.getShadowRadius(), 0);
        assertEquals(color(5), preview.getShadowColor());
        // Opacity progress 50 gives alpha 0.5, so alpha is progress / 100.
        seek(R.id.textOpacitySeekBar, 50);
        assertEquals(0.5f, preview.getAlpha(), 0.001f);
        seek(R.id.seekBar, 60);
        // Progress 60 means 60 sp, turned into pixels by the display's scaledDensity.
        assertEquals(60 * activity.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01f);
    }

    @Test
    public void doneWritesTheStyledTextAndReturnsItsPath() {
        tap(R.id.colorGallery, 2);
        type("Hello");
        activity.findViewById(R.id.btn_done).performClick();

        File file = new File(activity.getFilesDir(), "Temp_1.png");
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        int styled = 0;
        // Only pixels exactly equal to colour 2 count. More than 20 show that styled text was
        // drawn, not an empty image.
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                if (saved.getPixel(x, y) == color(2)) styled++;
            }
        }
        assertTrue(styled > 20);
        // Done returns RESULT_OK with the absolute path of Temp_1.png in "text_path" and finishes
        // the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("text_path"));
        assertTrue(activity.isFinishing());
    }
}
