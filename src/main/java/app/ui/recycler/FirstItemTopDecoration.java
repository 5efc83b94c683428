/*
 * Adds a top offset above the item at adapter position zero and leaves every other item, and every
 * other side, with no offset, so only the first row is pushed down.
 */
package app.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FirstItemTopDecoration extends RecyclerView.ItemDecoration {

    public final int firstItemTopOffset;

    public FirstItemTopDecoration(int firstItemTopOffset) {
        this.firstItemTopOffset = firstItemTopOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                            View view,
                            RecyclerView parent,
                            RecyclerView.State state) {
        // The position comes from the view's layout params, so the offset follows the adapter
        // position rather than the child's index on screen.
        outRect.set(0,
                ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() == 0
                        ? firstItemTopOffset : 0
                , 0, 0);
    }

}
