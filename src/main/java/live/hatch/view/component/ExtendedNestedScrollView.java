/*
 * A nested scroll view that, for RecyclerView or SwipeRefreshLayout children, scrolls itself
 * before the child and claims the whole vertical delta. Whether it may move up depends on
 * scrollMode. In nested mode it waits until the inner RecyclerView reports being at its top, while
 * direct mode only asks whether this view can still scroll up.
 */
package live.hatch.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import live.hatch.R;
import app.util.ViewUtil;

public class ExtendedNestedScrollView extends NestedScrollView {

    public static final int MODE_NESTED = 0;
    public static final int MODE_DIRECT = 1;

    /**
     * Stays MODE_DIRECT only when the view is built without attributes. With attributes and no
     * mode set, the fallback of 0 selects MODE_NESTED.
     */
    public int scrollMode = MODE_DIRECT;

    public ExtendedNestedScrollView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ExtendedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ExtendedNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        if (attrs == null) {
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.ExtendedNestedScrollView);

        try {
            scrollMode = ta.getInt(0, 0);
        } finally {
            ta.recycle();
        }
    }

    public boolean canScrollDown(View target) {
        // The target is unused, so this only asks whether this view itself can move further down.
        return canScrollVertically(1);
    }

    public boolean canScrollUp(View target) {
        switch (scrollMode) {

            case MODE_NESTED:
            default:
                // Unknown mode values fall through to the nested handling.
                RecyclerView rv = ViewUtil.findViewOfType(target, RecyclerView.class);
                return ViewUtil.isAtTop(rv) && canScrollVertically(-1);

            case MODE_DIRECT:
                return canScrollVertically(-1);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {

        if (target instanceof RecyclerView || target instanceof SwipeRefreshLayout) {

            boolean shouldScroll = dy < 0
                    ? canScrollUp(target)
                    : canScrollDown(target);

            if (shouldScroll) {

                // Scrolling this view and reporting all of dy as consumed leaves nothing for the
                // child on this pass. Otherwise the default nested handling runs.
                scrollBy(0, dy);
                consumed[1] = dy;

                return;
            }
        }

        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }
}
