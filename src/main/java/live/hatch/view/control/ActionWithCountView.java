/*
 * An icon with a number beside it, inflated from the action_with_count layout. During attribute
 * handling it loads the icon from the styled attributes, reads the theme, colours the count text
 * for that theme and tints the icon with the non-active highlight. The theme is kept in a field so
 * that later setActivated calls switch the icon between the active and normal highlight of that
 * same theme. Callers attach separate click actions to the icon and the count, and
 * clearClickListeners removes both.
 */
package live.hatch.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import androidx.core.content.ContextCompat;

import live.hatch.R;
import live.hatch.view.ThemeType;

import app.ui.recycler.ThemeColors;
import app.ui.recycler.InflatingLayout;

import rx.functions.Action0;

public class ActionWithCountView extends InflatingLayout {
    @BindView(R.id.action_with_count_icon) public ImageView iconView;
    @BindView(R.id.action_with_count_count) public TextView countView;

    /**
     * Default until onApplyAttributes stores the theme read from the attributes; setActivated
     * reads it on every call.
     */
    public ThemeType theme = ThemeType.DARK;

    public ActionWithCountView(Context context) {
        super(context);
        refresh();
    }

    public ActionWithCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public ActionWithCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public ActionWithCountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        refresh();
    }

    @Override public int getLayoutId() { return R.layout.action_with_count; }

    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        // No default style is passed, so only the XML attributes and the theme supply values,
        // whatever defStyleAttr and defStyleRes were given.
        TypedArray b = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ActionWithCountView, 0, 0);

        final ThemeType themeType;
        try {
            // Index 0 is the icon attribute; when it is absent the id is 0, which leaves the icon
            // without an image.
            int icon = b.getResourceId(0, 0);
            iconView.setImageResource(icon);
        } finally {
            // Recycled in finally so the array is returned even if setting the image throws.
            b.recycle();
        }

        themeType = ThemeColors.readThemeType(context, attrs);
        theme = themeType;
        int textColor = ThemeColors.getTextColor(themeType);
        countView.setTextColor(ContextCompat.getColor(context, textColor));
        // Applies the initial non-active tint now that theme holds the value just read.
        setActivated(false);
    }

    public void setIconClickAction(final Action0 action) {
        iconView.setOnClickListener($ -> action.call());
    }

    public void setCountClickAction(final Action0 action) {
        countView.setOnClickListener(view -> action.call());
    }

    public void setIconColor(int color) {
        iconView.setColorFilter(color);
    }

    public void clearClickListeners() {
        iconView.setOnClickListener(null);
        countView.setOnClickListener(null);
    }

    @Override
    public void setActivated(boolean activated) {
        int color;

        // Only the icon is tinted; the count text keeps the colour set in onApplyAttributes.
        if (activated) {
            color = ThemeColors.getActiveHighlightColor(theme);
        } else {
            color = ThemeColors.getHighlightColor(theme);
        }

        int c = ContextCompat.getColor(getContext(), color);
        setIconColor(c);
    }

    public void setCount(int count) {
        // Example: 12 shows as "12", and a negative count keeps its minus sign.
        countView.setText(String.valueOf(count));
    }
}
