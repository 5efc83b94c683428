/*
 * Read-only selector view that shows the chosen value as text and opens a popup of options on a
 * click or on prepareEdit. Subclasses supply the option list and a formatter. Picking an option
 * stores it through setValue, which formats it for display, and then runs the stored action.
 * Edit-text updates, status color and commit hooks do nothing here, and validation always passes.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import live.hatch.R;

import app.ui.recycler.ChoicePopupMenu;

import rx.functions.Action0;

public abstract class EditedMultiSelectionView<T> extends EditedValueView<T> {
    public static final String TAG41 = "EditedYearView";

    /**
     * Holds the bound display view, which is filled in applyAttributes, so displayView stays null
     * until then.
     */
    public final EditFields fields = new EditFields();

    /**
     * Placeholder text shown when there is no value, read from attribute index 0.
     */
    public String emptyText2;
    public T value;
	public Action0 unfocusedAction;

    public EditedMultiSelectionView(Context context) {
        super(context);
    }

    public EditedMultiSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditedMultiSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public EditedMultiSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    @Override
    public void setEditorActionListener(Action0 unfocusedAction) {
		this.unfocusedAction = unfocusedAction;
    }

    @Override
    public void setUnfocusedAction(Action0 unfocusedAction) {
        setEditorActionListener(unfocusedAction);
    }

    public abstract List<T> getOptions();

    @Override
    public void updateEditText() {
        // Display-only here.
    }

    @Override
    public void applyAttributes(TypedArray a) {
        // Binding happens here, so the display view is usable only after attributes are applied.
        // The click listener makes a tap anywhere on this view open the popup.
        ButterKnife.bind(fields, this);
        setOnClickListener(v -> showPopup());

        emptyText2 = a.getString(0);
        fields.displayView.setText(emptyText2);
    }

    @Override
    public int[] getStyleable() {
        return R.styleable.EditedMultiSelectionView;
    }

    @Override
    public void setStatusColor(int color) {
        // Ignore status color.
    }

    @Override
    public void onCommit() {
        // Nothing to do here.
    }

    @Override
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        // A null value is never passed to formatValue; null text is sent instead.
        setTextValue(value == null ? null : formatValue(value));
    }

    public abstract String formatValue(T value);

    @Override
    public String getCurrentValidationErrorString() {
        return null;
    }

    @Override
    public View getDefaultFocusedView() {
        return null;
    }

    @Override
    public void setValueText(CharSequence text, int color) {
        // Null or empty text falls back to emptyText2, so "" shows the placeholder from the
        // attributes.
        if (text == null || text.length() == 0) {
            text = emptyText2;
        }
        super.setValueText(text, color);
        fields.displayView.setText(text);
        fields.displayView.setTextColor(color);
    }

    private void showPopup() {
        // Wraps the context in the popup menu style. The popup is anchored to the display view and
        // receives the current value and the formatter.
        ContextThemeWrapper popupContext = new ContextThemeWrapper(getContext(), R.style.CompetitionPopupMenuStyle);
        new ChoicePopupMenu<T>(popupContext, fields.displayView)
                .showChoices(getOptions(), value, this::formatValue, this::onOptionSelected);
    }

    private void onOptionSelected(T value) {
		setValue(value);
		// The action is optional; with none set, a selection only updates the value.
		if (unfocusedAction != null) {
			unfocusedAction.call();
		}
    }

    @Override
    public int getLayoutId() {
        return R.layout.edited_detail_combobox;
    }

    @Override
    public void prepareEdit() {
        showPopup();
    }

    public class EditFields {
        @BindView(R.id.editable_detail_year_display)
        public TextView displayView;
    }
}
