package app.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snap helper that moves a fixed number of items forward or backward from the snapped view on fling.
 */
public class FlingSnapHelper extends LinearSnapHelper {

    // total number of items to add or remove from current postion to calculate the snap position
    public int stepSize = 1;

    /**
     * Finds the adapter position to snap to: the position of the view returned by {@link #findSnapView(RecyclerView.LayoutManager)},
     * shifted by the step size in the direction of the fling.
     */
    @Override
    public int findTargetSnapPosition(
            RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        View centeredView = findSnapView(layoutManager);
        if (centeredView == null)
            return RecyclerView.NO_POSITION;

        int adapterPosition = layoutManager.getPosition(centeredView);
        if (adapterPosition == RecyclerView.NO_POSITION)
            return RecyclerView.NO_POSITION;

        // Set the target scroll position.
        int distanceMoved = 0;

        if (layoutManager.canScrollHorizontally())
            distanceMoved = velocityX;
        else
            distanceMoved = velocityY;

        // A zero velocity counts as backward.
        boolean forward = distanceMoved > 0;

        int offset = forward ? stepSize : -stepSize;
        // Example: snapped position 5 with stepSize 2 gives 7 forward and 3 backward. The result
        // is not limited to the adapter's range.
        return adapterPosition + offset;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }
}
