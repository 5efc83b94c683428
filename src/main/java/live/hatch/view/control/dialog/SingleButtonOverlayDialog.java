/*
 * Overlay dialog with one button, found inside the inherited buttons container. The super
 * constructor inflates the dialog and any actions layout. This class's applyAttributes then binds
 * the button views into views and sets the button text from its own styleable.
 * setSingleButtonAction either shows and wires the button or hides it. dispatchKeyEvent sends
 * every key except back straight to the buttons container.
 */
package live.hatch.view.control.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;


import rx.functions.Action0;

/**
 * Overlay dialog with a single action button.
 * <p>
 * Setting a null action hides the button.
 */
public class SingleButtonOverlayDialog extends OverlayDialog {

    public final SingleButtonOverlayDialog.Views views = new SingleButtonOverlayDialog.Views();

    public SingleButtonOverlayDialog(Context context) {
        super(context);
    }

    public SingleButtonOverlayDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs, 0, 0);
    }

    public SingleButtonOverlayDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(attrs, defStyle, 0);
    }

    public SingleButtonOverlayDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        applyAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This method is private and separate from OverlayDialog's method of the same name, so both
     * run: the parent's inside super(...), then this one. buttonsView must already be bound by
     * that point.
     */
    private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.SingleButtonOverlayDialog, defStyleAttr, defStyleRes);

        try {
            // Bind the button views inside the button container.
            ButterKnife.bind(views, buttonsView);

            // An unset text attribute gives null, which leaves the button text empty.
            views.singleButtonTextView.setText(typedArray.getString(0));

        } finally {
            typedArray.recycle();
        }
    }

    public void setSingleButtonAction(Action0 action) {
        if (action == null) {
            views.singleButtonView.setVisibility(View.GONE);
        } else {
            views.singleButtonView.setVisibility(View.VISIBLE);
            views.singleButtonView.setOnClickListener(v -> action.call());
            // Focus moves to the button each time an action is set, so remote or keyboard input
            // lands on it.
            views.singleButtonView.requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back uses normal dispatch. Every other key is handed to buttonsView directly rather than
        // dispatched through this view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        } else {
            return buttonsView.dispatchKeyEvent(event);
        }
    }

    public void setButtonText(CharSequence text) {
        views.singleButtonTextView.setText(text);
    }

    public static class Views {

        @BindView(R.id.overlay_dialog_single_button)
        public View singleButtonView;
        @BindView(R.id.overlay_dialog_single_button_text)
        public TextView singleButtonTextView;
    }
}
