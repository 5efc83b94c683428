/*
 * Shows each flow item's title as a padded TextView row. Every row shares one click listener.
 * onBindViewHolder stores the bound position in the row's tag, so the listener can read which item
 * was tapped.
 */
package app.support.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import helpshift.ui.flow.FlowItem;

/**
 * The rows of a dynamic form, one per flow item, each tagged with its position for the click
 * listener.
 */
public class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<FlowItem> flows;
    public final View.OnClickListener clickListener;

    public FlowAdapter(List<FlowItem> flows, View.OnClickListener clickListener) {
        this.flows = flows;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // These values are raw pixels, not dp.
        row.setPadding(32, 24, 32, 24);
        row.setOnClickListener(clickListener);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        row.setText(flows.get(position).getTitle());
        // Reset on each bind, because recycled rows get reused for other positions.
        row.setTag(position);
    }

    @Override
    public int getItemCount() {
        return flows.size();
    }
}
