package adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A strip adapter over a list of strings (font paths, colour codes); subclasses draw the cells.
 */
abstract class StringListAdapter extends BaseAdapter {

    final Context context;
    private ArrayList<String> data = new ArrayList<String>();

    StringListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
