/*
 * Feeds a list of share targets to a list view. Each cell is built and filled by ServiceCell, and
 * a tap calls the listener with that cell's position in the list.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import adapters.ServiceCell;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.ShareTarget;

/**
 * Share_Activity's grid of further share targets; a tap tells the listener the cell's position.
 */
public class ServiceAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private final Context context;
    private final ArrayList<ShareTarget> targets;
    private final OnItemClickListener listener;

    public ServiceAdapter(Context context, ArrayList<ShareTarget> targets, OnItemClickListener listener) {
        this.context = context;
        this.targets = targets;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return targets.size();
    }

    @Override
    public ShareTarget getItem(int position) {
        return targets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Only a null convertView inflates a new one, and bind
        // then overwrites its name and icon.
        View cell = convertView != null ? convertView : ServiceCell.inflate(context, parent);
        ServiceCell.bind(cell, targets.get(position));
        // The listener is replaced on every bind, so a recycled cell reports its new position, not
        // the one it was first made for.
        cell.setOnClickListener(v -> listener.onItemClick(position));
        return cell;
    }
}
