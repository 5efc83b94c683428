/*
 * Wraps a view in a RecyclerView holder and ignores the ContextHolder argument.
 */
package chat.adminmessage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/* Placeholder ViewHolder that does nothing. */
public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(ContextHolder adapter, View view) {
        super(view);
    }
}
