/*
 * Item animator for a RecyclerView. It animates moves over 500 ms and finishes change animations
 * at once. A moving item is raised to elevation 5 only when its holder is a Finishable that
 * reports finished. Moves can be switched off through the ValueListener callback, which sets the
 * enabled flag read by animateMove. When a move finishes, scale and elevation are reset.
 */
package app.ui.animation;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates items (highlighting them) in a RecyclerView.
 */

public class ElevatingItemAnimator extends DefaultItemAnimator implements ValueListener {
    public static final long DURATION = 500L;

    /**
     * Read on every animateMove call; written by onValueChanged.
     */
    public boolean enabled = true;

    public ElevatingItemAnimator() {
        setMoveDuration(DURATION);
    }

    private void elevateItem(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof Finishable)) {
            return;
        }
        if (!((Finishable) holder).isFinished()) {
            return;
        }
        float elevation = 5;
        holder.itemView.setElevation(elevation);
    }

    @Override
    public boolean animateChange(
            RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromX, int fromY, int toX, int toY) {
        // Both holders are marked finished at once, and returning false tells RecyclerView that no
        // change animation is pending. The new holder is dispatched separately only when it
        // differs, so the same holder is not finished twice.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // While disabled, moves finish at once without animating.
        if (!enabled) {
            dispatchMoveFinished(holder);
            return false;
        }
        elevateItem(holder);
        return super.animateMove(holder, fromX, fromY, toX, toY);
    }

    @Override
    public void onMoveFinished(RecyclerView.ViewHolder holder) {
        super.onMoveFinished(holder);
        // Resets scale and elevation so a recycled view does not keep the raised look from an
        // earlier move.
        holder.itemView.setScaleX(1);
        holder.itemView.setScaleY(1);
        holder.itemView.setElevation(0);
    }

    @Override
    public void onValueChanged(boolean newValue) {
        enabled = newValue;
    }
}
