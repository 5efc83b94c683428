/*
 * Two-field name editor that joins the first and last name into the displayed text value and
 * requires both to be non-empty. The fields are bound in applyAttributes, which must run before
 * any setter or getter touches them. Text watchers push each non-empty change through applyEdit.
 * getValue returns null, so callers read the name through getFirstName and getLastName.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;


import rx.functions.Action0;

public class EditedNameView extends EditedValueView<Object> {

	/**
	 * Error messages come from attribute indices 0 and 2; the hints come from 1 and 3.
	 */
	public String firstNameError;
	public String lastNameError;

    public final EditFields fields = new EditFields();

    public EditedNameView(Context context) {
        super(context);
        init(null);
    }

    public EditedNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditedNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public EditedNameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    @Override
    public void setEditorActionListener(Action0 unfocusedAction) {
        // Only the last-name field gets this editor action; the first-name field's editor action
        // is left unchanged.
        fields.lastNameView.setOnEditorActionListener(createEditorActionListener(unfocusedAction));
    }

    @Override
    public void updateEditText() {
        // Writes each field's own text back into it, which reruns updateFullName so the displayed
        // value matches the fields.
        setFirstName(getFirstName());
        setLastName(getLastName());
    }

    @Override
    public void applyAttributes(TypedArray a) {
        ButterKnife.bind(fields, this);

        fields.firstNameView.setHint(a.getString(1));
        fields.lastNameView.setHint(a.getString(3));

        firstNameError = a.getString(0);
        lastNameError = a.getString(2);

        // singleLine comes from the parent; when it is set, the keyboard shows Done on the
        // last-name field.
        if (singleLine) {
            fields.lastNameView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        addTextWatcher(fields.firstNameView, s -> {
            // A change that empties a field does not call applyEdit; only a change that leaves
            // some text does.
            if (s.length() > 0) {
                applyEdit();
            }
        });
        addTextWatcher(fields.lastNameView, s -> {
            if (s.length() > 0) {
                applyEdit();
            }
        });
    }

    @Override
    public int[] getStyleable() {
        return R.styleable.EditedNameView;
    }

    @Override
    public void setStatusColor(int color) {
        // The status color overrides both fields' text color until onCommit restores it.
        fields.firstNameView.setOverrideTextColor(color);
        fields.lastNameView.setOverrideTextColor(color);
    }

    @Override
    public void onCommit() {
        fields.firstNameView.restoreTextColor();
        fields.lastNameView.restoreTextColor();
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getCurrentValidationErrorString() {
        String firstName = getFirstName();
        // The first name is checked first, so when both fields are empty only firstNameError is
        // returned.
        if (firstName == null || firstName.isEmpty()) {
            return firstNameError;
        }
        String lastName = getLastName();
        if (lastName == null || lastName.isEmpty()) {
            return lastNameError;
        }
        return null;
    }

    @Override
    public View getDefaultFocusedView() {
        return fields.firstNameView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.edited_detail_name;
    }

    @Override
    public void setUnfocusedAction(Action0 unfocusedAction) {
        View.OnFocusChangeListener onFocusChangeListener
                = (view, focused) -> {
            // Both fields share this listener, so moving focus from the first name to the last
            // name also fires the action.
            if (!focused) {
                unfocusedAction.call();
            }
        };
        fields.firstNameView.setOnFocusChangeListener(onFocusChangeListener);
        fields.lastNameView.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setFirstName(String firstName) {
        fields.firstNameView.setText(firstName);
        updateFullName();
    }

    public void setLastName(String lastName) {
        fields.lastNameView.setText(lastName);
        updateFullName();
    }

    private void updateFullName() {
        String firstName = getFirstName();
        String lastName = getLastName();
        // Trimming drops the joining space when a part is empty: "Ann" and "" give "Ann", and two
        // empty parts give "".
        setTextValue(((firstName == null ? "" : firstName)
                + " "
                + (lastName == null ? "" : lastName)).trim());
    }

    public String getFirstName() {
        return fields.firstNameView.getText().toString();
    }

    public String getLastName() {
        return fields.lastNameView.getText().toString();
    }

    @Override
    public void prepareEdit() {
        fields.firstNameView.focusAndShowKeyboard();
    }

    public class EditFields {
        @BindView(R.id.editable_detail_name_first_edit)
        public ExtendedEditText firstNameView;
        @BindView(R.id.editable_detail_name_last_edit)
        public ExtendedEditText lastNameView;
    }
}
