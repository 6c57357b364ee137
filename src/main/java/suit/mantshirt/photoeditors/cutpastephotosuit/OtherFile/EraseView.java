/*
 * Edits a mutable ARGB copy of the picture given to setImageBitmap, while the original stays
 * untouched for restoring. Each touch is shifted up by the offset and then mapped into bitmap
 * pixels through the inverse of the image matrix. On ACTION_DOWN the current copy is pushed onto
 * the undo stack, and the mode then picks a flood fill or a brush line. undo and redo swap bitmaps
 * between the two stacks and the current one, and getFinalBitmap hands out whichever is current.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayDeque;

/**
 * Shows a picture and, when editable, edits a copy of it under the finger by mode: 1 erases a round
 * brush, 2 erases the connected area of colours near the touched one, 4 restores the original
 * pixels; 0 and 5 leave it alone. The brush works offset pixels above the finger. Each stroke can
 * be undone and redone (the last HISTORY strokes).
 */
public class EraseView extends ImageView {
    private static final int HISTORY = 10;
    /**
     * The newest snapshot is at the head. Once more than HISTORY are kept, the oldest is dropped
     * from the tail.
     */
    private final ArrayDeque<Bitmap> undoStack = new ArrayDeque<>();
    /**
     * Emptied by every new stroke, so redo only brings back steps undone since the last edit.
     */
    private final ArrayDeque<Bitmap> redoStack = new ArrayDeque<>();
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Bitmap original;
    private boolean editable;
    private boolean touching;
    private int mode;
    private int offset;
    /**
     * Measured in view pixels and converted to bitmap pixels on each stroke.
     */
    private int radius;
    /**
     * The largest allowed difference in each 8-bit channel (alpha, red, green, blue) during a
     * fill. At 0 only the exact colour matches.
     */
    private int threshold;
    private float lastX;
    private float lastY;
    private float touchX;
    private float touchY;

    public EraseView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        brush.setStrokeCap(Paint.Cap.ROUND);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3);
        ring.setColor(Color.RED);
    }

    /** Starts editing a new picture: history is cleared and restore brings back this one. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        undoStack.clear();
        redoStack.clear();
        super.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent views, as in zoom mode, where the test
        // pinches the parent.
        if (!editable || mode == 0 || mode == 5) {
            return false;
        }
        // The brush point, from the view's own space to bitmap pixels.
        float[] point = {event.getX(), event.getY() - offset};
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, invert leaves inverse as the identity.
        getImageMatrix().invert(inverse);
        // Example: FIT_CENTER shows a 120 px bitmap in a 480 x 480 view at scale 4. A touch at
        // (200, 300) with offset 100 becomes (200, 200) and then bitmap pixel (50, 50).
        inverse.mapPoints(point);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The snapshot is taken before any change, so undo returns the picture to how it was
            // before this stroke.
            undoStack.push(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            if (undoStack.size() > HISTORY) {
                undoStack.removeLast();
            }
            redoStack.clear();
            // The fill runs once per stroke, at the down point. Later moves in mode 2 leave the
            // picture alone.
            if (mode == 2) {
                fill((int) point[0], (int) point[1]);
            }
            lastX = point[0];
            lastY = point[1];
        }
        if (mode != 2 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            // The width is the brush diameter in bitmap pixels. Example: radius 20 at image scale
            // 4 gives 2 * 5 = 10.
            brush.setStrokeWidth(2 * inverse.mapRadius(radius));
            // CLEAR makes the covered pixels transparent. SRC with the original as shader copies
            // the original's pixels back at the same coordinates.
            brush.setXfermode(new PorterDuffXfermode(mode == 4 ? PorterDuff.Mode.SRC : PorterDuff.Mode.CLEAR));
            brush.setShader(mode == 4 ? new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
            // On ACTION_DOWN the last point equals the current one. The round cap turns that
            // zero-length line into a dot.
            new Canvas(bitmap).drawLine(lastX, lastY, point[0], point[1], brush);
            lastX = point[0];
            lastY = point[1];
        }
        // The ring stays on screen until the finger lifts or the gesture is cancelled.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        touchX = event.getX();
        touchY = event.getY() - offset;
        invalidate();
        return true;
    }

    /** Clears the 4-connected area around x,y whose colours lie within threshold of its colour. */
    private void fill(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        // Each index is marked seen when it is pushed, so no index enters the stack twice and w*h
        // entries are enough.
        int[] stack = new int[w * h];
        boolean[] seen = new boolean[w * h];
        int size = 0;
        stack[size++] = y * w + x;
        seen[y * w + x] = true;
        while (size > 0) {
            int i = stack[--size];
            if (!near(pixels[i], seed)) {
                continue;
            }
            // Every pixel is compared with the seed colour, not with its neighbour's, so the
            // cleared area cannot drift into gradually different colours.
            pixels[i] = 0;
            int column = i % w;
            // -1 replaces a missing left or right neighbour at a row's edge, so the fill cannot
            // wrap onto the next row. Up or down neighbours outside the picture fail the bounds
            // check.
            for (int j : new int[]{i - w, i + w, column > 0 ? i - 1 : -1, column < w - 1 ? i + 1 : -1}) {
                if (j >= 0 && j < pixels.length && !seen[j]) {
                    seen[j] = true;
                    stack[size++] = j;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean near(int color, int seed) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Example with threshold 30 and seed 0xFF2040C0: 0xFF3040C0 differs by 16 in red and
            // matches. 0xFF2040FF differs by 63 in blue and does not match.
            if (Math.abs((color >>> shift & 0xFF) - (seed >>> shift & 0xFF)) > threshold) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            // The ring is drawn in view pixels where the brush works, which is offset above the
            // finger.
            canvas.drawCircle(touchX, touchY, radius, ring);
        }
    }

    public void undo() {
        step(undoStack, redoStack);
    }

    public void redo() {
        step(redoStack, undoStack);
    }

    /** Shows the newest picture of one history and keeps the current one in the other. */
    private void step(ArrayDeque<Bitmap> from, ArrayDeque<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        // The bitmap moves between stacks without being copied, so an undo followed by a redo
        // brings back the same object.
        to.push(bitmap);
        bitmap = from.pop();
        // Calls the ImageView method directly. This class's own setImageBitmap would clear both
        // histories and replace the original.
        super.setImageBitmap(bitmap);
    }

    public Bitmap getFinalBitmap() {
        // Returns the live working bitmap, which later edits change.
        return bitmap;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
