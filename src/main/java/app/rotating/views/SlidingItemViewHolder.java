/*
 * Holds one page marker and, on each bind, sets its activated state and its click behaviour.
 */
package app.rotating.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import rx.functions.Action1;

public class SlidingItemViewHolder extends RecyclerView.ViewHolder {
  public final Action1<Integer> onItemClick;

  public SlidingItemViewHolder(View itemView, Action1<Integer> onItemClick) {
    super(itemView);
    this.onItemClick = onItemClick;
  }

  // --------------------------------------------------------------------------------------------

  public void bindSelection(boolean isSelected, final int pagePosition) {
    itemView.setActivated(isSelected);
    // The selected marker gets no click listener. Any other marker calls onItemClick with the
    // position captured at bind time, and that position holds until the next rebind.
    if (isSelected) {
      itemView.setOnClickListener(null);
    } else {
      itemView.setOnClickListener(v -> onItemClick.call(pagePosition));
    }
  }
}
