/*
 * Backs a RecyclerView with a list of ServiceModel entries. Each holder wraps a cell inflated by
 * ServiceCell, and binding fills that cell with the service's name and icon. A tap reports the
 * clicked view and the holder's current adapter position to the ItemClickListener.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.ItemClickListener;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.ServiceModel;

/**
 * The services grid of Service_Activity and Main_Screen; a tap tells the listener the cell's
 * position.
 */
public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ServiceModel> services;
    private final ItemClickListener listener;

    public ServiceAdapter(Context context, List<ServiceModel> services, ItemClickListener listener) {
        this.context = context;
        this.services = services;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = ServiceCell.inflate(context, parent);
        // The empty anonymous subclass is there because RecyclerView.ViewHolder is abstract.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(cell) {
        };
        // The listener is set once per holder, so it reads the position at tap time instead of
        // capturing it. getAdapterPosition gives NO_POSITION (-1) once the holder no longer
        // belongs to an item.
        cell.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ServiceCell.bind(holder.itemView, services.get(position));
    }

    @Override
    public int getItemCount() {
        return services.size();
    }
}
