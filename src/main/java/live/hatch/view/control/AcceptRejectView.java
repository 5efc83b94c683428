/*
 * A two-icon accept or reject control, inflated from the select_accept_reject layout and tinted
 * from the theme read out of the XML attributes. setClickActions wires both icons so that the
 * first tap greys out the opposite icon, removes both listeners and only then runs the caller's
 * action, which makes the choice one-shot. setTheme tints only the accept icon; the reject icon
 * keeps its layout colour until it is disabled.
 */
package live.hatch.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import androidx.core.content.ContextCompat;

import live.hatch.R;
import live.hatch.view.ThemeType;

import app.ui.recycler.ThemeColors;
import app.ui.recycler.InflatingLayout;

import rx.functions.Action0;

public class AcceptRejectView extends InflatingLayout {
    @BindView(R.id.select_accept_reject_accept) public ImageView acceptView;
    @BindView(R.id.select_accept_reject_reject) public ImageView rejectView;

    public AcceptRejectView(Context context) {
        super(context);
        refresh();
    }

    public AcceptRejectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public AcceptRejectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public AcceptRejectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        refresh();
    }

    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // In the layout editor preview the theme is neither read nor applied, so the icons keep
        // their layout colours.
        if (isInEditMode()) return;
        final ThemeType theme = ThemeColors.readThemeType(getContext(), attrs);
        setTheme(theme);
    }

    public void setClickActions(final Action0 acceptAction, final Action0 rejectAction) {
        // Both listeners are cleared before the action runs, so a second tap on either icon does
        // nothing; a null action fails only when its icon is tapped.
        acceptView.setOnClickListener(v -> {
            disableReject();
            acceptAction.call();
        });
        rejectView.setOnClickListener(v -> {
            disableAccept();
            rejectAction.call();
        });
    }

    public void setTheme(ThemeType theme) {
        // Any theme other than DARK, null included, gets the normal highlight colour.
        int color = theme == ThemeType.DARK ? R.color.hatch_highlight_color_dark_theme : R.color.hatch_highlight_color;

        acceptView.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    private void disableReject() {
        int color = R.color.editor_control_disabled_color;

        rejectView.setColorFilter(ContextCompat.getColor(getContext(), color));
        clearClickListeners();
    }

    private void disableAccept() {
        int color = R.color.editor_control_disabled_color;

        acceptView.setColorFilter(ContextCompat.getColor(getContext(), color));
        clearClickListeners();
    }

    private void clearClickListeners() {
        acceptView.setOnClickListener(null);
        rejectView.setOnClickListener(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_accept_reject;
    }
}
