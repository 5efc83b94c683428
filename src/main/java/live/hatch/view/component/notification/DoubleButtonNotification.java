/*
 * Shows a top overlay notification with a header, an optional image, a background and up to two
 * action buttons. The superclass calls inflateContent, which inflates getLayoutId into the holder
 * and binds the view fields. showDoubleButton then fills the header, starts the image and
 * background loads, wires the buttons and puts focus on the neutral button. A button click closes
 * the overlay and then runs that button's callback. ButtonAction carries the icon, text and
 * callback for one button.
 */
package live.hatch.view.component.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;
import live.hatch.view.control.GlobalNotificationOverlay;

import app.model.PreviewSource;
import app.ui.recycler.ViewUtils;
import app.util.RxUtils;

import rx.functions.Action0;

public abstract class DoubleButtonNotification extends GlobalNotificationOverlay {

    public static final String TAG = "DoubleButNotif";

    @BindView(R.id.overlay_notification_double_button_root)
    public View rootView;

    @BindView(R.id.overlay_notification_double_button_type)
    public TextView typeView;

    @BindView(R.id.overlay_notification_double_button_background)
    public ImageView backgroundView;

    @BindView(R.id.overlay_notification_double_button_static_background)
    public ImageView staticBackgroundView;

    /**
     * imageHolderView and imageView are looked up without a required check during binding, so a
     * layout without them leaves them null; each use below checks for null first.
     */
    @BindView(R.id.overlay_notification_double_button_image_holder)
    public View imageHolderView;

    @BindView(R.id.overlay_notification_double_button_image)
    public ImageView imageView;

    @BindView(R.id.overlay_notification_double_button_content)
    public ViewGroup contentView;

    @BindView(R.id.overlay_notification_double_button_positive)
    public TextView positiveView;

    /**
     * neutralView shows the primary action and takes focus on show; positiveView shows the
     * secondary action and is hidden when there is none.
     */
    @BindView(R.id.overlay_notification_double_button_neutral)
    public TextView neutralView;

    public DoubleButtonNotification(Context context) {
        super(context);
    }

    public DoubleButtonNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleButtonNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DoubleButtonNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getHolderLayoutId() {
        return R.layout.overlay_global_notification_top;
    }

    /**
     * The layout that inflateContent inflates into the holder. A subclass may return another
     * layout, but it must still contain every required id or binding fails.
     */
    public int getLayoutId() {
        return R.layout.overlay_notification_double_button_person;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup holder) {
        inflater.inflate(getLayoutId(), holder, true);
        // Binding runs after the inflate so that the views it looks up already exist; required
        // views throw if they are missing. The notification is bound against its own view
        // hierarchy.
        ButterKnife.bind(this, this);
        ViewUtils.disableTouch(rootView);
    }

    // Focus may only move between the two buttons
    @Override
    public View focusSearch(View focused, int direction) {
        // If the search finds null or any view other than the two buttons, the currently focused
        // view is returned, so a direction with no button leaves focus where it is.
        View next = super.focusSearch(focused, direction);
        return (isButton(next)) ? next : focused;
    }

    private boolean isButton(View view) {
        return view == neutralView || view == positiveView;
    }

    /**
     * Passes null as the secondary action, which hides positiveView and leaves only the primary
     * action on neutralView.
     */
    public void showSingleButton(CharSequence headerText, PreviewSource source, ButtonAction action, PreviewSource background, Action0 headingAction) {
        showDoubleButton(headerText, source, action, null, background, headingAction);
    }

    /**
     * primary must be non-null because bindButton reads it without a check; source, background and
     * headingAction go to the image, the background view and the image holder's click.
     */
    public void showDoubleButton(CharSequence headerText, PreviewSource source, ButtonAction primary, ButtonAction secondary, PreviewSource background, Action0 headingAction) {
        // A null or empty header hides typeView instead of showing empty text.
        if (headerText != null && headerText.length() > 0) {
            typeView.setText(headerText);
        } else {
            typeView.setVisibility(View.GONE);
        }
        // The heading callback is wired only when the layout has an image holder; otherwise it is
        // not attached here.
        if (headingAction != null && imageHolderView != null) {
            imageHolderView.setOnClickListener(ignored -> headingAction.call());
        }

        loadImage(source);
        loadBackground(background);
        bindButtons(primary, secondary);
        // Focus is requested after the buttons are bound, so the neutral button starts focused and
        // focusSearch then keeps focus between the two buttons.
        requestNeutralFocus();
    }

    /**
     * Swaps in a fixed drawable: the loaded background view is hidden and the static one shown, so
     * a background load from showDoubleButton ends up in a hidden view.
     */
    public void setBackground(int resource) {
        backgroundView.setVisibility(View.GONE);
        staticBackgroundView.setVisibility(View.VISIBLE);
        staticBackgroundView.setImageResource(resource);
    }

    public void setImageVisible(boolean visible) {
        if (imageHolderView != null) {
            imageHolderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void loadBackground(PreviewSource preview) {
        // The load is handed to the inherited lifecycle with a no-op result handler; only its
        // effect on backgroundView matters here.
        lifecycle.attachObservable(HatchApplication.getGlobalImageLoader().loadSourceBasic(backgroundView, preview, IImageLoadService.Mode.FILL_CENTER), RxUtils.noopAction1());
    }

    private void loadImage(PreviewSource preview) {
        // Layouts without an image view skip the image load entirely.
        if (imageView == null) {
            return;
        }
        lifecycle.attachObservable(HatchApplication.getGlobalImageLoader().loadSourceSized(imageView, preview, IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_profile_placeholder_32dp), RxUtils.noopAction1());
    }

    /**
     * Worked case: showSingleButton passes a null secondary, so neutralView gets the primary text
     * and icon and positiveView is set to GONE.
     */
    private void bindButtons(ButtonAction primary, ButtonAction secondary) {
        bindButton(primary, neutralView);
        if (secondary != null) {
            bindButton(secondary, positiveView);
        } else {
            positiveView.setVisibility(View.GONE);
        }
    }

    private void bindButton(ButtonAction buttonAction, TextView v) {
        v.setText(buttonAction.getText());
        // The icon goes in the start slot; an iconRes of 0 leaves the button without a drawable.
        v.setCompoundDrawablesRelativeWithIntrinsicBounds(buttonAction.getIconRes(), 0, 0, 0);
        v.setOnClickListener(ignored -> {
            // The callback must be non-null; it is called without a check, after close() has
            // returned.
            close();
            buttonAction.getCallback().call();
        });
    }

    private void requestNeutralFocus() {
        neutralView.requestFocus();
    }

    /**
     * Immutable description of one button: icon resource, label and click callback, which
     * bindButton reads through the getters.
     */
    public static final class ButtonAction {

        public final int iconRes;
        public final CharSequence text;
        public final Action0 callback;

        public ButtonAction(int iconRes, CharSequence text, Action0 callback) {
            this.iconRes = iconRes;
            this.text = text;
            this.callback = callback;
        }

        public Action0 getCallback() {
            return callback;
        }

        public int getIconRes() {
            return iconRes;
        }

        public CharSequence getText() {
            return text;
        }

    }

}
