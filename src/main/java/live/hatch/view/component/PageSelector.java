/*
 * A scrolling tab strip whose selected tab follows an observable of indices. The subscription is
 * held in a DestructionContext and released when the owner calls destroy().
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;

import app.rx.DestructionContext;
import app.rx.Destroyable;
import app.ui.scroll.ScrollingTabsView;

import rx.Observable;

public class PageSelector extends ScrollingTabsView implements Destroyable {

    public final DestructionContext bindings = new DestructionContext();

    public PageSelector(Context context) {
        super(context);
    }

    public PageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindSelectedIndex(Observable<Integer> selectedIndex) {
        // These two settings apply even in the layout editor, but the subscription does not.
        setFocusable(false);
        setHorizontalFadingEdgeEnabled(false);

        if (isInEditMode()) {
            return;
        }

        // Negative indices are dropped, so a -1 meaning "none" never reaches setSelectedIndex.
        this.bindings.attachObservable(
                selectedIndex.filter(index -> index >= 0),
                this::setSelectedIndex
        );
    }

    @Override
    public void destroy() {
        bindings.destroy();
    }
}
