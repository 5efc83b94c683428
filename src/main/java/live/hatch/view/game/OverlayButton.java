package live.hatch.view.game;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;

import app.ui.recycler.InflatingLayout;

import rx.functions.Action0;

/**
 * A menu button view built from the layout given by getLayoutId, with an icon, an optional
 * background and a label taken from styled attributes. Its click listener is rebuilt by
 * updateClickListener whenever the actions, the sign-in requirement or the sign-in prompt change,
 * choosing in order the prompt action, the sign-in action or the normal action. setSignInRequired
 * and setSignInPrompt also show the sign-in text and disable the root, icon and label while it
 * shows, and setEnabled keeps those children in step with the button.
 */
public class OverlayButton extends InflatingLayout {

    @BindView(R.id.button_game_menu_root)
    public View rootView;

    @BindView(R.id.button_game_menu_background)
    public ImageView backgroundView;
    @BindView(R.id.button_game_menu_icon) public ImageView iconView;

    @BindView(R.id.button_game_menu_label)
    public TextView labelView;
    @BindView(R.id.button_game_menu_sign_in_required) public TextView signInRequiredView;

    /**
     * If true, user isn't logged in.
     */
    public boolean signInRequired = false;

    /**
     * Invoked on click, unless sign-in is required.
     */
    public Action0 onClickAction = null,
        /**
         * Invoked if the user is not logged in.
         */
        onSignInClickAction = null,
        /**
         * Invoked instead of the other actions if not null.
         */
        signInAction = null;

    public OverlayButton(final Context context) {
        super(context);
        refresh();
    }

    public OverlayButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public OverlayButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public OverlayButton(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.button_game_menu;
    }

    /**
     * Sets the enabled state of child views.
     *
     * @param enabled If true, children are enabled.
     */
    private void setChildrenEnabled(final boolean enabled) {
        // When the root id resolves to this view, calling setEnabled on it would re-enter the
        // overridden setEnabled and recurse back here without end.
        if (rootView != this) {
            rootView.setEnabled(enabled);
        }

        // Only root, icon and label change state; the background and sign-in text views keep
        // theirs.
        iconView.setEnabled(enabled);
        labelView.setEnabled(enabled);
    }

    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OverlayButton, defStyleAttr, defStyleRes);
        try {
            // A missing icon reference yields 0, which setIcon ignores.
            setIcon(a.getResourceId(1, 0));

            final int backgroundResId = a.getResourceId(0, 0);
            // The background view's visibility is set nowhere else, so without a background
            // attribute it is left untouched.
            if (backgroundResId > 0) {
                backgroundView.setImageResource(backgroundResId);
                backgroundView.setVisibility(View.VISIBLE);
            }

            // getString gives null when the label attribute is absent.
            setLabel(a.getString(2));
        } finally {
            // Recycling in finally returns the TypedArray even if one of the setters above throws.
            a.recycle();
        }
    }

    /**
     * Reconfigure current view's tap behavior.
     *
     * @param onClickAction     Main click action unless sign-in required is set. Can be NULL.
     * @param onSignInClickAction If sign-in is required, this is the click action. Can be null.
     */
    public void setActions(final Action0 onClickAction, final Action0 onSignInClickAction) {
        this.onClickAction = onClickAction;
        this.onSignInClickAction = onSignInClickAction;
        updateClickListener();
    }

    private void updateClickListener() {
        // Example: with no prompt action, signInRequired true and a null onSignInClickAction, the
        // action is null, so the click listener is cleared and taps do nothing.
        final Action0 action = signInAction != null ? signInAction :
                (this.signInRequired ? onSignInClickAction : onClickAction);
        final View.OnClickListener listener = action == null ? null : (v) -> action.call();
        setOnClickListener(listener);
    }

    public void setSignInPrompt(final boolean enabled, final CharSequence title, final Action0 signInAction) {
        if (!enabled) {
            this.signInAction = null;
            // Reapplying the current flag restores the default sign-in text, its visibility, the
            // children's enabled state and the listener chosen without the prompt.
            setSignInRequired(signInRequired);
        } else {
            // signInRequired stays as it was, so turning the prompt off later returns to the
            // earlier state.
            this.signInAction = signInAction;
            signInRequiredView.setText(title);
            signInRequiredView.setVisibility(View.VISIBLE);
            setChildrenEnabled(false);
            updateClickListener();
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Children follow the button's state, overriding what setSignInRequired or setSignInPrompt
        // set until one of them is called again.
        setChildrenEnabled(enabled);
    }

    public void setIcon(final int iconResourceId) {
        // Ids of 0 or less are ignored and leave the current icon in place.
        if (iconResourceId > 0) {
            iconView.setImageResource(iconResourceId);
        }
    }

    public void setLabel(final String labelText) {
        labelView.setText(labelText);
    }

    public void setSignInRequired(final boolean signInRequired) {
        this.signInRequired = signInRequired;
        // The text is reset to the default string even when hiding, which undoes a title set by
        // setSignInPrompt.
        signInRequiredView.setText(R.string.anonymous_user_sign_in_required_item_title);
        signInRequiredView.setVisibility(signInRequired ? View.VISIBLE : View.GONE);
        setChildrenEnabled(!signInRequired);
        updateClickListener();
    }
}
