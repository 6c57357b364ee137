/*
 * Robolectric tests for Main_Screen. They cover its service grid, its permission-gated picture
 * picker, and the buttons for saved creations and rating. Services come from the static
 * Service_Activity.services list when it has entries, otherwise from JSON saved in default
 * preferences under Service_Activity.prefsKey. Reported connectivity decides whether a tapped
 * service opens its URL or shows a toast.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.ServiceModel;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

/** The home screen's services, picker, saved pictures and store links. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String S = "https://www.appservice.example/";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The service list is static and would otherwise carry entries from other tests.
        Service_Activity.services.clear();
    }

    Main_Screen home() {
        return Robolectric.buildActivity(Main_Screen.class).setup().get();
    }

    /** Taps the first service and returns the URL it asked to open, else null. */
    static Uri tapFirst(Activity activity) {
        ViewGroup grid = activity.findViewById(R.id.moreapidata);
        assertEquals(1, Served.names(grid, false).size());
        grid.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        return view == null ? null : view.getData();
    }

    @Test
    public void servicesFromMemoryElseSavedListOpenOnlineAndToastOffline() {
        ServiceModel fetched = new ServiceModel();
        fetched.setUrl(S + "f");
        // A service with only its URL set is enough for a cell that opens it.
        Service_Activity.services.add(fetched);
        assertEquals(Uri.parse(S + "f"), tapFirst(home()));

        Service_Activity.services.clear();
        // The saved form is a JSON array; with the memory list empty the screen falls back to it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Service_Activity.prefsKey,
                "[{\"url\":\"" + S + "s\",\"icon\":\"\"}]").commit();
        Main_Screen activity = home();
        assertEquals(Uri.parse(S + "s"), tapFirst(activity));
        // With no active network the same cell shows a toast instead of opening, and this stays in
        // force for the rest of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tapFirst(activity));
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());

        Service_Activity.services.add(fetched);
        // The memory list wins over the saved one, since still only one cell shows; offline, its
        // toast text differs from the saved list's.
        assertNull(tapFirst(home()));
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextAsksPermissionThenPickerAndPickedImageOpensCrop() {
        Main_Screen activity = home();
        var shadow = shadowOf(activity);
        activity.findViewById(R.id.nextscreen).performClick();
        var request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Cleared so the null check after a denial can only see starts made by the result.
        shadow.clearNextStartedActivities();
        // Result 0 is granted and -1 denied; one denial is enough to refuse.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        Intent picker = shadow.getNextStartedActivity();
        // Compared as URI strings, which cover the action and data.
        assertEquals(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).toUri(0), picker.toUri(0));
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(FreeCropActivity.class.getName(), crop.getComponent().getClassName());
        // The picked URI is handed on as a string extra.
        assertEquals("content://media/7", crop.getStringExtra("uri_img"));

        // Once granted, the next tap opens the picker without a result callback.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.findViewById(R.id.nextscreen).performClick();
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void myPhotoOpensCreationsAndRateOpensStoreElseWebPage() {
        Main_Screen activity = home();
        activity.findViewById(R.id.myphotoscreen).performClick();
        assertEquals(MyCreation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String details = "details?id=" + app.getPackageName();
        activity.findViewById(R.id.myapprate).performClick();
        // The first try opens the store's market: link for this package.
        assertEquals(Uri.parse("market://" + details), shadowOf(activity).getNextStartedActivity().getData());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + details));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // With checking on, only intents that resolve can start; only the web link resolves, so
        // the tap falls back to it.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.myapprate).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
