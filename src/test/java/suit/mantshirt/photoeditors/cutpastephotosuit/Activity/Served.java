package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;

import stubserver.StubServer;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

/** A rule: the stub server on a temporary folder of replies; also waits on the app's threads. */
final class Served extends TemporaryFolder {
    HttpsServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = StubServer.start(getRoot());
    }

    @Override
    protected void after() {
        stop();
        super.after();
    }

    void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Serves at path a suit list of the names, each with its URL and icon on host. */
    void list(String path, String host, String... names) throws Exception {
        String json = "";
        for (String n : names) {
            json += (json.isEmpty() ? "" : ",") + "{\"api_nm\":\"" + n + "\",\"api_url\":\"https://" + host
                    + "/app/" + n + "\",\"api_icn\":\"https://" + host + "/i/" + n + ".png\"}";
            png(new File(getRoot(), "i/" + n + ".png"));
        }
        put(path, "{\"suit\":[" + json + "]}");
    }

    void put(String path, String body) throws Exception {
        File f = new File(getRoot(), path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), body);
    }

    static void png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds; fails after 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The names of a grid's cells, once it has some and each shows its icon. */
    static List<String> cells(ViewGroup grid) throws InterruptedException {
        await(() -> grid.getChildCount() > 0 && names(grid, true).size() == grid.getChildCount());
        return names(grid, true);
    }

    /** The names of a grid's cells; with icons, of those that show their icon. */
    static List<String> names(ViewGroup grid, boolean icons) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (!icons || ((ImageView) cell.findViewById(R.id.service_icon)).getDrawable() != null) {
                names.add(((TextView) cell.findViewById(R.id.service_name)).getText().toString());
            }
        }
        return names;
    }
}
