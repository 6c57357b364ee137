package suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal, scrollable strip of adapter items; a tap reports the item through the
 * OnItemClickListener. Gallery carries the scrolling, flinging and item taps.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every item shows at full strength, not only the selected one.
        setUnselectedAlpha(1.0f);
    }
}
