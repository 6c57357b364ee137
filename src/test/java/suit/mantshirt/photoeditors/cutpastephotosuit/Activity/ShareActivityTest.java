/*
 * Robolectric tests of Share_Activity. One test shares the saved picture through the chooser
 * button and through the WhatsApp button of the preview dialog. The others check the grid of share
 * targets read from a served list, and that a reply without the expected list leaves that grid
 * hidden. Each test gives the served rule its replies before share() builds the activity.
 * assertSent then reads back what the activity started.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

/** Share_Activity shares the saved picture and lists the served share targets. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    static final String LIST = "dualframephotosuit/dualframeshare.php";
    @Rule
    public Served served = new Served();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The picture lives in the app's external files folder. assertSent compares its name and
     * length with what the provider reports for the shared URI.
     */
    final File picture = new File(app.getExternalFilesDir(null), "saved.png");

    @Before
    public void setUp() throws Exception {
        Served.png(picture);
        // This runs before every test body, so the path is already set when share() builds the
        // activity.
        BitmapStore.imagePath = picture.getPath();
    }

    Share_Activity share() {
        return Robolectric.buildActivity(Share_Activity.class).setup().get();
    }

    /** Checks the chooser started last: an ACTION_SEND to toPackage of a stream that is the picture. */
    void assertSent(Share_Activity activity, String toPackage) {
        // The started intent is the chooser, and EXTRA_INTENT holds the wrapped send intent that
        // the checks below read.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A null toPackage means the send is open to any app, as with the plain share button.
        assertEquals(toPackage, send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".provider", so the stream is served by the app's
        // own provider and not by a raw file URI.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // Querying the URI through the resolver proves it resolves. Matching display name and size
        // show it points at this picture.
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(picture.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(picture.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void pictureSharesThroughChooserAndPreviewButtons() {
        Share_Activity activity = share();
        assertNotNull(((ImageView) activity.findViewById(R.id.finalimg)).getDrawable());
        activity.findViewById(R.id.mypicshareimg).performClick();
        assertSent(activity, null);

        // Tapping the large image opens a preview dialog with its own image and share buttons.
        activity.findViewById(R.id.finalimg).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) preview.findViewById(R.id.iv_image)).getDrawable());
        View whatsApp = preview.findViewById(R.id.sh_whatsapp);
        whatsApp.performClick();
        // With no package registered, the WhatsApp tap only shows a toast and starts nothing.
        assertEquals("App not Installed", ShadowToast.getTextOfLatestToast());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.whatsapp";
        // Registering a PackageInfo with the shadow package manager makes the package count as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        whatsApp.performClick();
        assertSent(activity, "com.whatsapp");
        // Deleting the picture after a successful send shows that each tap checks the file again.
        assertTrue(picture.delete());
        whatsApp.performClick();
        assertEquals("File Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servedTargetsShowAndOpenTheirUrl() throws Exception {
        served.list(LIST, "www.photoapps.example", "Post", "Board");
        Share_Activity activity = share();
        ViewGroup grid = activity.findViewById(R.id.listService);
        // The list arrives off the main thread, so the test waits until the grid is shown before
        // reading its cells.
        Served.await(() -> grid.isShown());
        assertEquals(asList("Post", "Board"), Served.cells(grid));
        grid.getChildAt(1).performClick();
        assertEquals(Uri.parse("https://www.photoapps.example/app/Board"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void replyWithoutSuitLeavesGridHidden() throws Exception {
        // The reply is valid JSON but holds only an "other" array.
        served.put(LIST, "{\"other\":[]}");
        Share_Activity activity = share();
        // The reply is parsed on a thread of its own, which logs "JSON" and then posts to the screen.
        Served.await(() -> !ShadowLog.getLogsForTag("JSON").isEmpty());
        // The log entry comes before the post to the screen, so a short sleep lets that post reach
        // the main looper before idle runs it.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.linearService).isShown());
    }
}
