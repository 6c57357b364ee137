/*
 * Turns each colour code of the list into a square swatch cell, reusing any ImageView that the
 * list hands back.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Colour codes (#RRGGBB); each cell shows a swatch of its colour.
 */
public class ColorAdapter extends StringListAdapter {

    public ColorAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView swatch = convertView != null ? (ImageView) convertView : new ImageView(context);
        // This is 40 dp in pixels: at density 2.0 the minimum width and height are 80 px.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        swatch.setMinimumWidth(size);
        swatch.setMinimumHeight(size);
        // Color.parseColor throws IllegalArgumentException on a code it cannot read. The 4 px
        // inset leaves a gap around each swatch.
        swatch.setBackground(new InsetDrawable(new ColorDrawable(Color.parseColor(getItem(position))), 4));
        return swatch;
    }
}
