package app.recommendation;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtil;
import app.ui.scroll.DelegateTouchLayout;

/**
 * Holder whose container view is sized from the parent view: its height is set for vertical orientation, its width
 * otherwise.
 */
public class ResizableViewHolder extends RecyclerView.ViewHolder {

    public ResizableViewHolder(ViewGroup modelAdapter, final int orientation) {
        super(createContainer(modelAdapter));
        if (orientation == RecyclerView.VERTICAL) {
            ViewUtil.onHeightChange(modelAdapter, (Integer integer) -> applySize(integer, orientation));
        } else {
            ViewUtil.onWidthChange(modelAdapter, (Integer integer) -> applySize(integer, orientation));
        }
        // Sizes the container once from the parent's current height, which is 0 before layout, and
        // then again whenever the parent's height (vertical) or width (otherwise) changes.
        applySize(modelAdapter.getHeight(), orientation);
    }

    private void applySize(Integer size, int orientation) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (orientation == RecyclerView.VERTICAL) {
            // Vertical lists set the height and other orientations set the width; the other
            // dimension is left unchanged.
            params.height = size;
        } else {
            params.width = size;
        }
        itemView.setLayoutParams(params);
    }

    public static View createContainer(ViewGroup modelAdapter) {
        final DelegateTouchLayout delegateTouchLayout = new DelegateTouchLayout(modelAdapter.getContext());
        // Zero height until applySize runs.
        delegateTouchLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        delegateTouchLayout.setDelegate(modelAdapter);
        return delegateTouchLayout;
    }
}
