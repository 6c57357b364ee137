/*
 * Robolectric tests for the splash screen and Service_Activity against the Served rule, an HTTPS
 * stub server that answers with files in a temporary folder. AsyncTask work runs on one background
 * thread, and service() waits for that thread and then the main looper, so a fetch has reached the
 * screen before the test looks. They check that the splash screen routes by connectivity, and that
 * a fetched list is shown, saved to preferences and opened. They also check that an unusable reply
 * leaves the grid empty, that a connectivity broadcast reloads from a second path, and that a
 * failed fetch shows the saved list.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import suit.mantshirt.photoeditors.cutpastephotosuit.R;

/** The splash hands on; Service_Activity fetches, stores and shows the services. */
@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {
    /**
     * Host written into each served service and icon URL.
     */
    static final String HOST = "www.appservice.example";
    @Rule
    public Served served = new Served();
    /**
     * One thread runs tasks in order, so an empty task that has finished proves all earlier
     * fetches have.
     */
    final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        Service_Activity.services.clear();
        // Routes AsyncTask background work to that thread.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        background.shutdown();
    }

    /** Starts Service_Activity and lets its fetch reach the screen. */
    Service_Activity service() throws Exception {
        Service_Activity activity = Robolectric.buildActivity(Service_Activity.class).setup().get();
        background.submit(() -> { }).get();
        // Runs the results the fetch posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String afterSplash() {
        Activity splash = Robolectric.buildActivity(Splash_Screen_Activity.class).setup().get();
        // 3.5 s of looper time lets the splash's delayed hand-off run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    static ViewGroup grid(Activity activity) {
        return activity.findViewById(R.id.moreapidata);
    }

    @Test
    public void onlineSplashOpensServiceListThatIsShownStoredAndOpened() throws Exception {
        // Serves three services, each with an icon PNG, at the first list path.
        served.list("dualframephotosuit/dualframes.php", HOST, "Alpha", "Beta", "Gamma");
        assertEquals(Service_Activity.class.getName(), afterSplash());
        Service_Activity activity = service();
        assertEquals(asList("Alpha", "Beta", "Gamma"), Served.cells(grid(activity)));
        // The fetched list is saved in order, so its third entry is Gamma.
        assertEquals("Gamma", Service_Activity.loadSavedList(activity, Service_Activity.prefsKey).get(2).getName());

        grid(activity).getChildAt(1).performClick();
        assertEquals(Uri.parse("https://" + HOST + "/app/Beta"), shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.nextact).performClick();
        assertEquals(Main_Screen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSplashOpensHomeAndSavedListShowsWithToast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(Main_Screen.class.getName(), afterSplash());

        // Only the saved list is available here, so the grid shows it without a fetch result.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Service_Activity.prefsKey,
                "[{\"name\":\"Saved\",\"url\":\"https://" + HOST + "/s\",\"icon\":\"\"}]").commit();
        Service_Activity activity = service();
        assertEquals(asList("Saved"), Served.names(grid(activity), false));
        grid(activity).getChildAt(0).performClick();
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unusableReplyLeavesGridEmptyReloadUsesSecondUrlAndFailedFetchShowsSavedList() throws Exception {
        // A reply without a "suit" array yields no cells.
        served.put("dualframephotosuit/dualframes.php", "{\"other\":[]}");
        served.list("photosuitstore/photosuitservice.php", HOST, "Reloaded");
        Service_Activity activity = service();
        assertEquals(0, grid(activity).getChildCount());
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast starts a reload, and 4 s of looper time lets it fetch from the second
        // path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(asList("Reloaded"), Served.cells(grid(activity)));

        // With the server stopped the fetch fails and the memory list is empty, so the cell can
        // only come from the list saved by the reload. Icons cannot load, so names are counted
        // without them.
        served.stop();
        Service_Activity.services.clear();
        activity = service();
        assertEquals(asList("Reloaded"), Served.names(grid(activity), false));
    }
}
