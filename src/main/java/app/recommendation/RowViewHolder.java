/*
 * Holds a row view with no behavior beyond RecyclerView.ViewHolder.
 */
package app.recommendation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RowViewHolder extends RecyclerView.ViewHolder {

    public RowViewHolder(View v) {
        super(v);
    }
}
