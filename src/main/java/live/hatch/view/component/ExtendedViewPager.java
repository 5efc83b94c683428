/*
 * A view pager whose focus search can be overridden by a function the caller supplies, falling
 * back to the normal search.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import rx.functions.Func2;

public class ExtendedViewPager extends ReapplyWindowInsetsViewPager {

    public Func2<Integer, View, View> focusFunc;

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View focusSearch(View focused, int direction) {

        // The function gets the direction and the focused view. Returning null means the default
        // search is used.
        View searchResult = focusFunc != null
                ? focusFunc.call(direction, focused)
                : null;

        return searchResult != null
                ? searchResult
                : super.focusSearch(focused, direction);
    }

    public void setFocusSearchFunc(Func2<Integer, View, View> focusFunc) {
        this.focusFunc = focusFunc;
    }
}
