/*
 * Base FrameLayout for overlay dialogs whose content comes from XML attributes. When built with
 * attributes, applyAttributes inflates a dialog layout into this view and binds the shared title,
 * description, buttons, icon and background views. It then inflates an optional actions layout
 * into the buttons container and fills the text and icon from the styled attributes. Subclasses
 * bind their own button views inside buttonsView afterwards. Title and description can be changed
 * later through the null-safe setters.
 */
package live.hatch.view.control.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.view.CroppedBackgroundView;


public abstract class OverlayDialog extends FrameLayout {

    public static final String TAG = "OverlayDialog";
    @BindView(R.id.overlay_dialog_title)
    public TextView titleView;
    @BindView(R.id.overlay_dialog_description)
    public TextView descriptionView;
    @BindView(R.id.overlay_dialog_buttons)
    public ViewGroup buttonsView;
    @BindView(R.id.overlay_dialog_icon)
    public ImageView iconView;
    @BindView(R.id.overlay_dialog_background)
    public CroppedBackgroundView backgroundView;

    /**
     * Context-only construction skips applyAttributes, so nothing is inflated and every bound
     * field stays null.
     */
    public OverlayDialog(Context context) {
        super(context);
    }

    public OverlayDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs, 0, 0);
    }

    public OverlayDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(attrs, defStyle, 0);
    }

    public OverlayDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        applyAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        Context context = getContext();
        // Values are read by position from the OverlayDialog styleable array. The array must be
        // returned with recycle, which the finally block guarantees even if inflation throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.OverlayDialog, defStyleAttr, defStyleRes);

        try {
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the dialog layout into this view
            int dialogLayoutRes = typedArray.getResourceId(4, 0);
            // This inflation must come before the bind below, because binding against this only
            // finds ids already attached as children.
            inflater.inflate(dialogLayoutRes, this, true);

            // Now that we have all the overlay dialog parent views, bind to them.
            ButterKnife.bind(this, this);

            // Add any action buttons into the button container
            int actionsLayoutRes = typedArray.getResourceId(0, 0);
            // An unset resource reads as 0, and in that case no actions layout is added.
            if (actionsLayoutRes != 0)
                inflater.inflate(actionsLayoutRes, buttonsView, true);

            // Title, description and icon are optional in the dialog layout, so each one is
            // null-checked. An absent string attribute yields null, which shows as empty text.
            if (titleView != null)
                titleView.setText(typedArray.getString(5));
            if (descriptionView != null)
                descriptionView.setText(typedArray.getString(1));
            int iconSrc = typedArray.getResourceId(3, 0);
            if (iconView != null && iconSrc != 0)
                iconView.setImageResource(iconSrc);
            // When the boolean at index 2 is true, any tint list on the icon is removed.
            if (typedArray.getBoolean(2, false) && iconView != null)
                iconView.setImageTintList(null);
        } finally {
            typedArray.recycle();
        }
    }

    public CroppedBackgroundView getBackgroundView() {
        return backgroundView;
    }

    public void setDescription(CharSequence description) {
        if (descriptionView != null) {
            descriptionView.setText(description);
            // LinkMovementMethod makes link spans in the description respond to clicks.
            descriptionView.setMovementMethod(new LinkMovementMethod());
        }
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
