package suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at (0,0) and records the path the finger traces, in the bitmap's pixels, in
 * {@link #points}. A new CropView starts a new trace.
 */
@SuppressLint("ViewConstructor")
public class CropView extends View {
    public static final List<PointF> points = new ArrayList<>();
    private final Bitmap bitmap;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The trace so far, grown with each point so that a draw need not rebuild it. */
    private final Path path = new Path();

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.WHITE);
        linePaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    /** The inside of the traced path is kept; nothing offers the outside. */
    public static boolean isKeepInside() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, linePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int h = 0; h < event.getHistorySize(); h++) {
            addPoint(event.getHistoricalX(h), event.getHistoricalY(h));
        }
        addPoint(event.getX(), event.getY());
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        if (points.isEmpty()) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        points.add(new PointF(x, y));
    }
}
