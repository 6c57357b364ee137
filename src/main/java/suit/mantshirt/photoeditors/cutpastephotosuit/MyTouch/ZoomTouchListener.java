package suit.mantshirt.photoeditors.cutpastephotosuit.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the touched view (its translation), two fingers pinch-scale it.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    private float startSpacing;
    private float startScale;
    private boolean dragging;
    private boolean pinching;

    /** Distance between the first two fingers, in the parent's pixels. */
    private static float spacing(MotionEvent event, View view) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event, view);
                startScale = view.getScaleX();
                pinching = startSpacing > 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching) {
                    float scale = startScale * spacing(event, view) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (dragging) {
                    // Event points are in the view's own pixels: moving by the scaled offset
                    // brings the touched point back under the finger.
                    view.setTranslationX(view.getTranslationX() + (event.getX() - downX) * view.getScaleX());
                    view.setTranslationY(view.getTranslationY() + (event.getY() - downY) * view.getScaleY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                break;
            default:
                dragging = false;
                pinching = false;
                break;
        }
        return true;
    }
}
