/*
 * Base class for game loading screens that swap a group of loading views for one loaded view as a
 * boolean stream changes, using the lifecycle subscription inherited from LifecycleLayout. Once
 * loading ends, the loaded view takes focus and becomes clickable, and so does the whole layout.
 */
package app.game.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.recycler.LifecycleLayout;

import rx.Observable;
import rx.functions.Action0;

public abstract class BaseGameLoadView extends LifecycleLayout {
    public static final String TAG = "BaseGameLoadV";

    public BaseGameLoadView(Context context) {
        super(context);
    }

    public BaseGameLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGameLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseGameLoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindClickAction(View button, Action0 onClick) {
        // Focus goes to the button so key input lands on it. The same listener is set on this
        // layout and on the button, so a click on either runs onClick.
        button.requestFocus();

        View.OnClickListener listener = ignored -> onClick.call();

        setOnClickListener(listener);
        button.setOnClickListener(listener);
    }

    public void setLoadingState(Observable<Boolean> isLoading, Iterable<View> loadingElements, View loaded, Action0 onClick) {
        lifecycle.attachObservable(isLoading, loading -> {
            String message = "Set loading: " + loading;

            // INVISIBLE rather than GONE keeps each view's space, so the layout does not shift
            // between states.
            int loadingVisibility = loading ? View.VISIBLE : View.INVISIBLE;

            for (View loadingElement : loadingElements) {
                loadingElement.setVisibility(loadingVisibility);
            }

            int loadedVisibility = loading ? View.INVISIBLE : View.VISIBLE;

            loaded.setVisibility(loadedVisibility);

            // Runs on every false emission, each time replacing both listeners with a fresh one.
            if (!loading) {
                bindClickAction(loaded, onClick);
            }
        });
    }
}
