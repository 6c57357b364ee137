/*
 * Stand-in for the Android host (stubs/host, see README): starts the app under Robolectric the way
 * a launcher would. It brings up the stub server on stubs/server/sample, starts
 * Splash_Screen_Activity, lets the app's own delays pass, starts each activity of the app that the
 * app itself asks to start, and writes a screenshot of each screen to target/screens/. It does the
 * host's part only: it taps nothing. Run: mvn -B test -Dtest=AppLauncher
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import suit.mantshirt.photoeditors.cutpastephotosuit.Activity.Splash_Screen_Activity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppLauncher {
    /** How long, in the app's time, a screen is watched for the next one it starts. */
    private static final int SCREEN_MILLIS = 8000;
    private static final int STEP_MILLIS = 100;

    @Test
    public void launch() throws Exception {
        HttpsServer server = StubServer.start(new File(System.getProperty("launcher.data", "stubs/server/sample")));
        File screens = new File("target/screens");
        screens.mkdirs();
        try {
            Activity current = Robolectric.buildActivity(Splash_Screen_Activity.class).setup().get();
            for (int screen = 1; current != null; screen++) {
                Intent next = null;
                // Real time passes too, so the app's network threads finish as they would.
                for (int t = 0; t < SCREEN_MILLIS && next == null; t += STEP_MILLIS) {
                    Thread.sleep(STEP_MILLIS);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
                    next = nextAppActivity();
                }
                File shot = new File(screens, screen + "-" + current.getClass().getSimpleName() + ".png");
                screenshot(current, shot);
                System.out.println("screen " + screen + ": " + current.getClass().getName() + " -> " + shot);
                current = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop(0);
        }
    }

    /** The first started intent that names one of the app's own activities; others are reported. */
    private static Intent nextAppActivity() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return intent;
            }
            System.out.println("the app asks the system to open: " + intent);
        }
        return null;
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
