package suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile;

import android.view.View;

/**
 * Told of a tap on a cell of the services grid, with the cell's position.
 */
public interface ItemClickListener {
    void onItemClick(View v, int position);
}
