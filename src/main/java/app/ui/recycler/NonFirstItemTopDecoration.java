/*
 * The inverse of a first-item decoration: every item except the one at adapter position zero gets
 * a fixed top offset, which spaces out rows without adding a gap above the first.
 */
package app.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NonFirstItemTopDecoration extends RecyclerView.ItemDecoration {

    public final int otherItemTopOffset;

    public NonFirstItemTopDecoration(int otherItemTopOffset) {
        this.otherItemTopOffset = otherItemTopOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                            View view,
                            RecyclerView parent,
                            RecyclerView.State state) {
        // The position comes from the layout params, so the check follows the adapter position
        // rather than the child's index on screen.
        outRect.set(0,
                ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() == 0
                        ? 0 : otherItemTopOffset, 0, 0);
    }

}
