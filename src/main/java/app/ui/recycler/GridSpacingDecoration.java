package app.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import live.hatch.R;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing; // inner padding (left and bottom only)

    public int spanCount; // number of items in a single row (adapter position increments left to right)

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position is read from the tag_item_index tag. Untagged views keep whatever offsets
        // outRect already had.
        Integer viewPosition = (Integer) view.getTag(R.id.tag_item_index);

        if (viewPosition == null) {
            return;
        }

        // Example with spanCount 3: positions 0, 3 and 6 get no left spacing. spanCount 0 throws
        // ArithmeticException.
        if (viewPosition % spanCount != 0) {
            outRect.left = spacing;
        }
        outRect.top = 0;
        outRect.right = 0;
        outRect.bottom = spacing;
    }
}
