/*
 * Robolectric tests for MyCreation. They save small PNGs into the app's save folder with chosen
 * modification times, then open the screen and check its grid. The grid lists the newest file
 * first and shows nothing when no file is saved. Tapping a cell puts its absolute path in
 * BitmapStore.imagePath and starts Share_Activity.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Before
    public void setUp() {
        // The static path would otherwise hold a value from an earlier test.
        BitmapStore.imagePath = null;
    }

    private static File picture(String name, long modified) throws Exception {
        File file = new File(SuitEditActivity.getSaveFolder(RuntimeEnvironment.getApplication()), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The modification time sets the grid order, so b.png comes first.
        file.setLastModified(modified);
        return file;
    }

    private static MyCreation open() {
        // visible() lets the grid lay out its cells so they can be counted and tapped.
        return Robolectric.buildActivity(MyCreation.class).setup().visible().get();
    }

    @Test
    public void listsSavedPicturesAndOpensTheTappedOne() throws Exception {
        File older = picture("a.png", 1_000_000L);
        File newer = picture("b.png", 2_000_000L);
        MyCreation activity = open();
        GridView grid = activity.findViewById(R.id.creationGrid);
        assertEquals(2, grid.getChildCount());

        // Position 1 is the older file, which shows the newest-first order.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(older.getAbsolutePath(), BitmapStore.imagePath);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(newer.getAbsolutePath(), BitmapStore.imagePath);
    }

    @Test
    public void withNothingSavedTheListIsEmpty() {
        // The adapter count is checked, since an empty grid lays out no cells.
        assertEquals(0, ((GridView) open().findViewById(R.id.creationGrid)).getCount());
    }
}
