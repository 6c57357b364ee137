/*
 * Robolectric tests of SuitEditActivity. The activity shows the bitmap in BitmapStore.result, lays
 * the image returned by TextActivity over it, and on save writes a combined PNG and opens
 * Share_Activity. Tests answer the TextActivity request by hand with a red 40x20 PNG. save()
 * checks the side effects of one save: the started activity, BitmapStore.imagePath, the folder and
 * the media scan.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

@RunWith(RobolectricTestRunner.class)
public class SuitEditActivityTest {
    private SuitEditActivity activity;
    private ImageView textImage;

    @Before
    public void setUp() {
        // Both static fields are set before the activity is built, so every test starts from a
        // 200x100 blue picture and no saved path.
        BitmapStore.result = solid(200, 100, Color.BLUE);
        BitmapStore.imagePath = null;
        activity = Robolectric.buildActivity(SuitEditActivity.class).setup().visible().get();
        textImage = activity.findViewById(R.id.textImage);
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Taps Text and answers the started TextActivity with the given result. */
    private void textResult(int resultCode, Intent data) {
        activity.findViewById(R.id.btn_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers Text with a red 40x20 text image. */
    private void redText() throws Exception {
        // Temp_1.png in the files folder is the name TextActivity itself writes, as
        // TextActivityTest checks. The path is passed back in the "text_path" extra.
        File text = new File(activity.getFilesDir(), "Temp_1.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            solid(40, 20, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        textResult(Activity.RESULT_OK, new Intent().putExtra("text_path", text.getPath()));
    }

    private File save() {
        activity.findViewById(R.id.btn_save).performClick();
        // Share_Activity must be the next started activity. By then BitmapStore.imagePath names
        // the saved file, which must sit in getSaveFolder and be among the media scanner's paths.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        File saved = new File(BitmapStore.imagePath);
        assertEquals(SuitEditActivity.getSaveFolder(activity), saved.getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        return saved;
    }

    @Test
    public void textFromTextActivityShowsOverThePicture() throws Exception {
        ImageView picture = activity.findViewById(R.id.pictureView);
        // assertSame shows the view draws the very bitmap object from BitmapStore, not a copy.
        assertSame(BitmapStore.result, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        // A cancelled result leaves the text layer empty.
        textResult(Activity.RESULT_CANCELED, null);
        assertNull(textImage.getDrawable());

        redText();
        Bitmap shown = ((BitmapDrawable) textImage.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // Pixel (20, 10) is the middle of the 40x20 text image.
        assertEquals(Color.RED, shown.getPixel(20, 10));
    }

    @Test
    public void saveWritesPictureWithTextAndSharesIt() throws Exception {
        redText();

        File first = save();
        Bitmap png = BitmapFactory.decodeFile(first.getPath());
        // The saved PNG keeps the 200-pixel width of the picture, not of the text.
        assertEquals(200, png.getWidth());
        // The middle pixel (100, 50) is red, so the text is drawn over the centre. The corner (5,
        // 5) is outside it and stays blue.
        assertEquals(Color.RED, png.getPixel(100, 50));
        assertEquals(Color.BLUE, png.getPixel(5, 5));

        File second = save();
        // A second save makes a new file, and the folder then holds exactly two, so nothing is
        // overwritten.
        assertNotEquals(first, second);
        assertEquals(2, SuitEditActivity.getSaveFolder(activity).listFiles().length);
    }
}
