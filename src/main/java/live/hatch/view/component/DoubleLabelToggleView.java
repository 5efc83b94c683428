/*
 * Inflates its layout into itself, binds two labels and a toggle, and keeps which side is chosen
 * in one flag. Taps on the toggle or on either label, and calls to setSecondSelected, all go
 * through updateState, which syncs the labels' activated state, optionally the toggle's checked
 * state, and may notify the listener. Until setStateListener has been called, the labels have no
 * click handlers, the toggle is not disabled, and non-forced updates are ignored, so it must be
 * called before the view is usable.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import app.util.RxUtils;

import rx.functions.Action1;

public class DoubleLabelToggleView extends LinearLayout {

    @BindView(R.id.double_label_toggle_label_1)
    public TextView label1View;

    @BindView(R.id.double_label_toggle_toggle)
    public ToggleButton toggleView;

    @BindView(R.id.double_label_toggle_label_2)
    public TextView label2View;

    /**
     * True means the second label is chosen; it mirrors the toggle's checked state.
     */
    public boolean selected = false;

    /**
     * While null, updateState ignores every non-forced change and the toggle is disabled.
     */
    public Action1<Boolean> stateListener = null;

    public DoubleLabelToggleView(Context context) {
        super(context);
        initialize();
    }

    public DoubleLabelToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public DoubleLabelToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public DoubleLabelToggleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        setGravity(Gravity.CENTER_VERTICAL);
        // getLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialised and must not depend on them.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        ButterKnife.bind(this, this);
        // Gives the layout editor preview a working state with placeholder labels.
        if (isInEditMode()) {
            setStateListener(RxUtils.noopAction1(), false);
            setLabels("Off", "On");
        }
    }

    public int getLayoutId() {
        return R.layout.double_label_toggle;
    }

    private void updateState(boolean updatedSelected, boolean updateChecked, boolean force, boolean notify) {
        // The early exits are skipped only for forced updates; otherwise an unchanged value or a
        // missing listener makes the call a no-op.
        if (!force) {
            if (this.selected == updatedSelected) {
                return;
            }
            else if (stateListener == null) {
                return;
            }
        }

        this.selected = updatedSelected;
        this.label1View.setActivated(!this.selected);
        this.label2View.setActivated(this.selected);
        if (updateChecked) {
            // setChecked fires the toggle's change listener, which re-enters updateState; selected
            // already holds the new value by then, so that nested call returns early and the
            // listener is not notified twice.
            this.toggleView.setChecked(this.selected);
        }
        if (notify && stateListener != null) {
            stateListener.call(this.selected);
        }
    }

    /**
     * isInitial is the starting selection (true selects the second label); it is applied with
     * force and without notification.
     */
    public void setStateListener(Action1<Boolean> listener, boolean isInitial) {
        this.stateListener = listener;
        this.toggleView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // updateChecked is false because the toggle already holds isChecked.
            updateState(isChecked, false, false, true);
        });
        // A null listener disables the toggle; label taps then also do nothing because non-forced
        // updates return early.
        this.toggleView.setEnabled(listener != null);
        this.label1View.setOnClickListener((view) -> updateState(false, true, false, true));
        this.label2View.setOnClickListener((view) -> updateState(true, true, false, true));
        // Forced so the labels and toggle are drawn even when the stored value already matches, as
        // on the first call where both are false.
        this.updateState(isInitial, true, true, false);
    }

    public boolean isSecondSelected() {
        return this.selected;
    }

    public void setLabels(CharSequence label1, CharSequence label2) {
        this.label1View.setText(label1);
        this.label2View.setText(label2);
    }

    /**
     * Does not notify the listener and is ignored before a listener is set.
     */
    public void setSecondSelected(boolean flag) {
        this.updateState(flag, true, false, false);
    }
}
