/*
 * Implements a string-valued form field on top of EditedValueView, using one ExtendedEditText as
 * the editor. During init, applyAttributes binds the editor into editFields and reads the hint,
 * blank error, pattern, pattern error and length limit from the subclass styleable. It then
 * installs a text watcher that commits non-empty edits and forwards every change to
 * valueEditedListener. Validation reads the trimmed text: empty text yields blankError, a
 * full-pattern mismatch yields patternError. Keyboard action flags are recomputed on each
 * setEditMode call from singleLine plus the extra imeFlags.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.regex.Pattern;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;


import rx.functions.Action0;
import rx.functions.Action1;

public abstract class EditedStringValueView<T> extends EditedValueView<T> {

    /**
     * Kept as a separate holder so ButterKnife can bind the editor, which is inflated into
     * editView only after the base class has bound its own views.
     */
    public final EditFields editFields = new EditFields();

    /**
     * Extra flags ORed into the IME action. setImeOptions only stores them; they reach the editor
     * on the next setEditMode call.
     */
    public int imeFlags;
    public String blankError;
    public Pattern pattern;
    public String patternError;

    public Action1<String> valueEditedListener = null;

    public int ems = 0;

    public EditedStringValueView(Context context) {
        super(context);
        init(null);
    }

    @Override
    public void updateEditText() {
        setText(getText());
    }

    @Override
    public void onCommit() {
        editFields.editValueView.restoreTextColor();
    }

    @Override
    public void setEditorActionListener(Action0 focusAction) {
        editFields.editValueView.setOnEditorActionListener(createEditorActionListener(focusAction));
    }

    @Override
    public String getCurrentValidationErrorString() {
        // getText trims, so whitespace-only input counts as blank and returns blankError.
        String s = getText();
        if (s == null || s.isEmpty()) {
            return blankError;
        }
        // matches() needs the whole trimmed text to fit the pattern, not just a substring of it.
        if (pattern != null && !pattern.matcher(s).matches()) {
            return patternError;
        }
        return null;
    }

    @Override
    public View getDefaultFocusedView() {
        return editFields.editValueView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.edited_detail_text;
    }

    @Override
    public int[] getStyleable() {
        return R.styleable.EditedStringValueView;
    }

    public EditedStringValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditedStringValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public EditedStringValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void setImeOptions(int options) {
        imeFlags = options;
    }

    private int getImeOptions() {
        // A single-line field offers Done, which createEditorActionListener turns into the focus
        // action; a multi-line field offers Next.
        int options = singleLine ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT;
        return options;
    }

    private void updateImeOptions() {
        int options = getImeOptions() | imeFlags;
        editFields.editValueView.setImeOptions(options);
    }

    @Override
    public void applyAttributes(TypedArray a) {
        // Must run before any editFields access; init calls applyAttributes only after
        // inflateLayout has put the editor into editView.
        ButterKnife.bind(editFields, this);
        EditText editText = editFields.editValueView;
        // Offsets the editor's id by the host view's id so that several fields built from the same
        // layout get distinct editor ids.
        editText.setId(editText.getId() + this.getId());
        editFields.editValueView.setHint(a.getString(2));
        blankError = a.getString(1);
        String patternString = a.getString(4);
        if (patternString != null) {
            pattern = Pattern.compile(patternString);
        }
        patternError = a.getString(3);

        editFields.editValueView.setImeOptions(getImeOptions());

        // Empty text does not call applyEdit, so clearing the field leaves any error display in
        // place. The listener still receives every change, untrimmed.
        addTextWatcher(editFields.editValueView, (Editable s) -> {
            if (s.length() != 0) {
                applyEdit();
            }
            if (valueEditedListener != null) {
                valueEditedListener.call(s.toString());
            }
        });

        // A positive length caps input through a LengthFilter and sets the minimum width to half
        // that many ems. For example, 20 caps the text at 20 characters and sets the width to 10
        // ems.
        int length = a.getInt(0, 0);
        if (length > 0) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(length);
            editFields.editValueView.setFilters(FilterArray);
            editFields.editValueView.setMinEms(length / 2); //heuristic
        }
    }

    // Called when entering or leaving edit mode.
    @Override
    public void setEditMode(boolean editMode) {
        super.setEditMode(editMode);
        // Reapplies the IME action, because singleLine or imeFlags may have changed since the last
        // call.
        updateImeOptions();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editFields.editValueView.setEnabled(enabled);
    }

    @Override
    public void prepareEdit() {
        editFields.editValueView.focusAndShowKeyboard();
    }

    public void setInputType(int t) {
        editFields.editValueView.setInputType(t);
    }

    @Override
    public void setStatusColor(int overrideTextColor) {
        editFields.editValueView.setOverrideTextColor(overrideTextColor);
    }

    /**
     * Updates both the editor and the read-only value view, which falls back to emptyText when the
     * text is null or blank.
     */
    public void setText(CharSequence text) {
        editFields.editValueView.setText(text);
        setTextValue(text);

    }

    public void setTextColor(int color) {
        editFields.editValueView.setDefaultTextColor(color);
    }

    @Override
    public void setUnfocusedAction(Action0 action0) {
        // Runs the action only when focus is lost. This is how setFocusAction commits
        // click-to-edit fields.
        editFields.editValueView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                action0.call();
            }
        });
    }

    public String getText() {
        return editFields.editValueView.getText().toString().trim();
    }

    public void setValueEditedListener(Action1<String> action) {
        valueEditedListener = action;
    }

    public class EditFields {
        @BindView(R.id.editable_detail_text_edit)
        public ExtendedEditText editValueView;
    }

}
