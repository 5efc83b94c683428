/*
 * Builds a full-screen yes/no confirmation view and attaches it straight to a ViewGroup supplied
 * by the caller, instead of running it as a fragment. The static builders create the view, size it
 * to fill the parent, fill in the title, description and optional button labels through configure,
 * give it a fixed id and then add it to the parent. Each button first removes the view through
 * close and then runs its action. close hands focus back to the view the caller named, and a touch
 * listener consumes touches on the dialog so they do not reach views beneath it.
 */
package live.hatch.activity.ftu.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;

import app.util.ViewUtil;
import app.ui.recycler.InflatingLayout;

import rx.functions.Action0;

public class ConfirmationDialog extends InflatingLayout {
    @BindView(R.id.overlay_confirmation_title) public TextView titleView;
    @BindView(R.id.overlay_confirmation_description) public TextView descriptionView;
    @BindView(R.id.overlay_confirmation_yes) public View acceptView;
    @BindView(R.id.overlay_confirmation_yes_text) public TextView acceptTextView;
    @BindView(R.id.overlay_confirmation_no) public View denyView;
    @BindView(R.id.overlay_confirmation_no_text) public TextView denyTextView;

    /**
     * View that close asks to take focus once the dialog has been removed; when it is null, close
     * makes no focus request.
     */
    public View returnFocusView;

    // --- Constructors --- //

    public ConfirmationDialog(Context context) {
        super(context);
    }

    public ConfirmationDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmationDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConfirmationDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Attribute handling is empty, so XML attributes set on this view have no effect.
     */
    @Override public void onApplyAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {}
    @Override public int getLayoutId() {
        return R.layout.overlay_confirmation;
    }

    // --- Building --- //

    public static ConfirmationDialog createDialog(ViewGroup parent,
                                                  CharSequence title,
                                                  CharSequence description,
                                                  Action0 acceptAction,
                                                  Action0 denyAction,
                                                  View returnFocusView) {
        // Passing null button texts keeps the labels the layout defines, because configure only
        // overwrites them when they are non-null.
        return createDialogWithButtonTexts(parent, title, description, acceptAction, denyAction, returnFocusView, null, null);
    }

    public static ConfirmationDialog createDialogWithButtonTexts(ViewGroup parent,
                                                  CharSequence title,
                                                  CharSequence description,
                                                  Action0 acceptAction,
                                                  Action0 denyAction,
                                                  View returnFocusView,
                                                  CharSequence acceptText,
                                                  CharSequence denyText) {

        // Only the parent's context is taken here, and the view is added to the parent only after
        // configure has run, so it is already filled in when it appears.
        ConfirmationDialog view = new ConfirmationDialog(parent.getContext());
        // MATCH_PARENT in both directions makes the dialog cover the parent, so the
        // touch-consuming listener blocks the whole area beneath it.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.configure(title, description, acceptAction, denyAction, returnFocusView, acceptText, denyText);
        // Fixed id that callers can use to find the dialog in its parent; every dialog built here
        // gets this same id.
        view.setId(R.id.confirmation_dialog_id);

        parent.addView(view);
        return view;
    }

    /**
     * Passes a null title, which setText shows as empty text; the title view's visibility is not
     * changed, so it still takes its place in the layout.
     */
    public static ConfirmationDialog createWithoutTitle(ViewGroup parent,CharSequence description,
                                                  Action0 acceptAction,
                                                  Action0 denyAction,
                                                  View returnFocusView) {
        return ConfirmationDialog.createDialog(
                parent, null, description, acceptAction, denyAction, returnFocusView
        );
    }

    /**
     * Wires the bound views for one dialog and is called once, right after construction.
     * acceptAction must be non-null because the Yes button calls it without a check, while a null
     * denyAction hides the No button entirely.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void configure(CharSequence title,
                           CharSequence description,
                           Action0 acceptAction,
                           Action0 denyAction,
                           View returnFocusView,
                           CharSequence acceptText,
                           CharSequence denyText) {
        this.returnFocusView = returnFocusView;

        // Consumes every touch on the dialog, so taps on blank areas neither close it nor pass
        // through to views behind it; the lint suppression covers this listener not calling
        // performClick.
        setOnTouchListener((view, motionEvent) -> true);

        titleView.setText(title);
        descriptionView.setText(description);

        // close runs before the action, so by the time the action runs the dialog is already
        // detached and focus has moved to returnFocusView; any focus request the action makes
        // happens after that and so takes over.
        acceptView.setOnClickListener(view -> {
            close();
            acceptAction.call();
        });

        // A null deny action gives a single-button dialog: the No button is GONE and has no click
        // listener.
        if (denyAction != null) {
            denyView.setVisibility(View.VISIBLE);
            denyView.setOnClickListener(view -> {
                close();
                denyAction.call();
            });
        } else {
            denyView.setVisibility(View.GONE);
        }

        // Request focus on the Yes view
        ViewUtil.onNextLayout(acceptView, () -> {
            // Runs after the next layout so the Yes button is attached and laid out when focus is
            // requested; the field check covers acceptView having been set to null in the
            // meantime.
            if (this.acceptView != null) this.acceptView.requestFocus();
        });

        // A label is replaced only when text is given, so null leaves the layout's own text on
        // that button.
        if (acceptText != null) {
            acceptTextView.setText(acceptText);
        }
        if (denyText != null) {
            denyTextView.setText(denyText);
        }
    }

    /**
     * If the view is already detached, getParent returns null and removal is skipped, but focus
     * still moves to returnFocusView.
     */
    public void close() {
        // The parent is cast to ViewManager to call removeView; a ViewGroup parent implements it.
        ViewManager parent = (ViewManager) getParent();

        if (parent != null) {
            parent.removeView(this);
        }

        if (returnFocusView != null) returnFocusView.requestFocus();
    }
}
