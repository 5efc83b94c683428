/*
 * Adds 80 dp of bottom offset under the last adapter item, but only while the helper's footer view
 * is visible.
 */
package app.conversation.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

    public final ContactFormHelper helper;

    public BottomSpaceDecoration(ContactFormHelper helper) {
        this.helper = helper;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound report NO_POSITION; they get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter there is no item count to find the last row, so nothing is added.
        if (adapter == null) {
            return;
        }

        if (helper.footerView.getVisibility() == View.VISIBLE && position == adapter.getItemCount() - 1) {
            Resources resources = parent.getContext().getResources();
            // Converts 80 dp to pixels for this display, e.g. 160 px at density 2.0; the left, top
            // and right offsets are kept as they were.
            int dpAsPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, resources.getDisplayMetrics());
            outRect.set(outRect.left, outRect.top, outRect.right, dpAsPixels);
        }

    }
}
