package suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile;

import android.graphics.Bitmap;

/**
 * The pictures handed from screen to screen: the cut-out (FreeCropActivity), the cut-out dressed
 * in a suit (ImageActivity), the erased picture (EraseActivity) and the path of the saved file
 * (SuitEditActivity).
 */
public class BitmapStore {
    public static Bitmap bitmap;
    public static Bitmap composed;
    public static Bitmap result;
    public static String imagePath;
}
