/*
 * LinearLayoutManager that carries a name and, when layout throws IndexOutOfBoundsException,
 * rethrows it wrapped in a RuntimeException naming this manager and its item and child counts.
 * Each constructor forwards to the matching LinearLayoutManager constructor and then stores the
 * name.
 */
package live.hatch.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CheckingLinearLayoutManager extends LinearLayoutManager {
    public final String name;

    public CheckingLinearLayoutManager(String name, Context context) {
        super(context);

        this.name = name;
    }

    public CheckingLinearLayoutManager(String name, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

        this.name = name;
    }

    public CheckingLinearLayoutManager(String name, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.name = name;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException iooe) {
            // adds some debug information so we know why the exception may have been thrown
            throw new RuntimeException("layout caused IOOB exception in: " + name + ", itemCount: " + getItemCount() + ", childCount: " + getChildCount(), iooe);
        }
    }
}
