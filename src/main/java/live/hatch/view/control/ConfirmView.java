/*
 * A confirm or deny pair of text buttons inflated from the confirm layout, with no attribute
 * handling. configure sets both labels and click actions and can give the accept label the warning
 * text colour, while setAcceptEnabled decides whether accept taps reach their action. Calling
 * configure again replaces both listeners.
 */
package live.hatch.view.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import butterknife.BindView;

import androidx.core.content.ContextCompat;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

import app.ui.recycler.InflatingLayout;

import rx.functions.Action0;

public class ConfirmView extends InflatingLayout {
    @BindView(R.id.confirm_accept) public ExtendedTextView acceptView;
    @BindView(R.id.confirm_deny) public ExtendedTextView denyView;

    public ConfirmView(Context context) {
        super(context);
    }

    public ConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConfirmView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override public int getLayoutId() { return R.layout.confirm; }

    @Override public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {}

    public void configure(final CharSequence acceptText, final CharSequence denyText, final boolean warning, final Action0 acceptAction, final Action0 denyAction) {
        acceptView.setText(acceptText);
        // Without warning the accept colour is left as it was, so a later configure with false
        // keeps an earlier warning colour.
        if (warning) {
            final ColorStateList color = ContextCompat.getColorStateList(getContext(), R.color.button_text_color_warning_dark_theme);
            acceptView.setTextColor(color);
        }

        acceptView.setOnClickListener(view -> {
            // After setAcceptEnabled(false) a tap does nothing; the check runs at tap time, so
            // enabling later takes effect at once.
            if (acceptView.isEnabled()) {
                acceptAction.call();
            }
        });

        denyView.setText(denyText);
        denyView.setOnClickListener(view -> {
            // Deny has no enabled check and always runs its action.
            denyAction.call();
        });
    }

    public void setAcceptEnabled(boolean enabled) {
        acceptView.setEnabled(enabled);
    }
}
