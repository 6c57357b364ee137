package suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile;

import android.app.Application;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * The app's Application: hands the files that the app writes to the media scanner, so that the
 * gallery finds them.
 */
public class MediaScanApplication extends Application {

    public void registerFile(File file) {
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
    }
}
