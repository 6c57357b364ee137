/*
 * Creates and fills the cells of the services grids for both ServiceAdapter classes. inflate
 * builds a cell from the service_cell layout, and bind writes the service's name and starts
 * loading its icon URL. The loading goes through one Volley ImageLoader, made on the first bind
 * and kept in a static field for the rest of the process.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.ServiceModel;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

/**
 * The cell of both services grids (adapters.ServiceAdapter and adapter.ServiceAdapter): the
 * service's name and its icon, fetched with Volley.
 */
public final class ServiceCell {
    /** One request queue and icon cache for every cell of the app. */
    private static ImageLoader imageLoader;

    private ServiceCell() {
    }

    public static View inflate(Context context, ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the layout's parameters without
        // adding the cell, which the adapter attaches later.
        return LayoutInflater.from(context).inflate(R.layout.service_cell, parent, false);
    }

    public static void bind(View cell, ServiceModel service) {
        if (imageLoader == null) {
            // The cache holds at most 50 bitmaps, counted by entry because sizeOf is not
            // overridden.
            final LruCache<String, Bitmap> icons = new LruCache<>(50);
            // The application context keeps the static queue from holding on to an activity.
            imageLoader = new ImageLoader(Volley.newRequestQueue(cell.getContext().getApplicationContext()),
                    new ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(String url) {
                            return icons.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            icons.put(url, bitmap);
                        }
                    });
        }
        ((TextView) cell.findViewById(R.id.service_name)).setText(service.getName());
        ((NetworkImageView) cell.findViewById(R.id.service_icon)).setImageUrl(service.getIcon(), imageLoader);
    }
}
