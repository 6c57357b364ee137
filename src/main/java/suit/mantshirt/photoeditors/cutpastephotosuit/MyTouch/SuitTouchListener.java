package suit.mantshirt.photoeditors.cutpastephotosuit.MyTouch;

/**
 * Drag and pinch for the suit layer, the same gestures as the photo's.
 */
public class SuitTouchListener extends ZoomTouchListener {
}
