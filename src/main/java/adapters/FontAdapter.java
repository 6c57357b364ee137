/*
 * Shows each font asset path of the list as an "Abc" sample drawn in that font.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Font asset paths; each cell shows a sample in its font.
 */
public class FontAdapter extends StringListAdapter {

    public FontAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView sample = convertView != null ? (TextView) convertView : new TextView(context);
        sample.setText("Abc");
        sample.setTextSize(24);
        sample.setPadding(16, 8, 16, 8);
        // A typeface is created from the asset on every bind, recycled cells included. A path that
        // is not among the assets makes createFromAsset throw.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), getItem(position)));
        return sample;
    }
}
