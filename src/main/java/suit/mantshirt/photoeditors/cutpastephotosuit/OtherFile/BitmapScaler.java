package suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile;

import android.graphics.Bitmap;

public class BitmapScaler {
    /** The bitmap scaled to the largest size that fits inside width x height, keeping its proportions. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
