package app.ui.scroll;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import live.hatch.R;

/**
 * Bottom bar whose content comes from view_snackbar. The parent is kept so that setTextRes can
 * resolve strings from its context.
 */
public class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {
    public final ViewGroup parent;

    /**
     * Content-view callback for the base class. Both methods pass the base class's arguments to
     * the object ViewCompat.animate returns for the wrapped view. Only animateContentOut also forwards targetOpacity, and it
     * does so before event.
     */
    public static class SnackbarViewCallback implements BaseTransientBottomBar.ContentViewCallback {
        public final View view;
        
        public SnackbarViewCallback(View view) {
            this.view = view;
        }

        @Override
        public void animateContentIn(int event, int targetOpacity) {
            ViewCompat.animate(this.view)
                    .setStartDelay(event)
            ;
        }

        @Override
        public void animateContentOut(int event, int targetOpacity) {
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(this.view);
            animator.setDuration(targetOpacity);
            animator.setStartDelay(event)
            ;
        }
    }
    
    /**
     * Walks up from view toward the root. A CoordinatorLayout is returned at once, and so is the
     * window's content FrameLayout if it is reached first. Otherwise the highest other FrameLayout
     * seen is returned, because each later match overwrites fallback. Returns null if there is
     * none, and also when view is null.
     */
    public static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            // This guard only matters on the first pass, when the caller passed null.
            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                ViewParent parent = view.getParent();
                // The walk ends at the top of the hierarchy, where the parent is not a View.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    /**
     * Throws IllegalArgumentException when no parent is found. The custom view is inflated against
     * that parent so it gets matching layout params, but it is not attached here; it goes to the
     * base class through the constructor.
     */
    public static CustomSnackbar make(View view, int duration) {
        // First we'll find a suitable parent for our custom view
        ViewGroup parent = findSuitableParent(view);

        if (parent == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view.");
        }

        // We inflate our custom view
        final View customView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_snackbar, parent, false);

        // We create and return our CustomSnackbar
        CustomSnackbar snackbar =
                new CustomSnackbar(parent, customView, new SnackbarViewCallback(customView));
        snackbar.getView()
                .setPadding(
                        0, 0, 0, 0);
        snackbar.setDuration(duration);
        return snackbar;
    }

    public CustomSnackbar(
            ViewGroup parent,
            View content,
            BaseTransientBottomBar.ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
        this.parent = parent;
    }

    // Adds the system window insets to the snackbar view's margins
    public CustomSnackbar adjustForInsets(WindowInsets insets) {
        View it = this.getView();
        // The cast requires MarginLayoutParams; any other params type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) it.getLayoutParams();
        // Insets are added to the current margins, not substituted for them, so calling this twice
        // stacks them. For example, a 24px top inset applied twice gives topMargin + 48.
        params.setMargins(params.leftMargin + insets.getSystemWindowInsetLeft(),
                          params.topMargin + insets.getSystemWindowInsetTop(),
                          params.rightMargin + insets.getSystemWindowInsetRight(),
                          params.bottomMargin + insets.getSystemWindowInsetBottom());
        // Setting the params again makes the view lay out with the new margins.
        it.setLayoutParams(params);
        return this;
    }
    
    /**
     * The action view is made visible only here. A click runs the caller's listener first and then
     * dismiss().
     */
    public CustomSnackbar setActionButton(int textResId, View.OnClickListener clickListener) {
        TextView textView = getView().findViewById(R.id.snackbar_action);

        textView.setText(getContext().getString(textResId));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(
                view -> {
                    clickListener.onClick(view);
                    dismiss();
                });

        return this;
    }

    public CustomSnackbar setTextRes(int textResId) {
        // Text is resolved with the parent's context.
        return setMessage(parent.getContext().getString(textResId));
    }

    public CustomSnackbar setMessage(CharSequence text) {
        TextView textView = getView().findViewById(R.id.snackbar_text);

        textView.setText(text);

        return this;
    }
}
