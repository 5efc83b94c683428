/*
 * An SMS code input whose value is the trimmed text of a single field, checked against an optional
 * pattern taken from styled attributes. applyAttributes binds the field and the delete icon, wires
 * focus, delete and empty-text handling, then reads the messages, pattern and hint; since it
 * dereferences fields, it has to run before any getter or setter. Focus alone does not raise the
 * soft keyboard, so prepareEdit calls focusAndShowKeyboard explicitly.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.regex.Pattern;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;


import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

public class EditedSmsCodeView extends EditedValueView<String> {

    public static final long        KEY_EVENT_TIME     = 10; //milliseconds
    /**
     * Emits RxUtils.NO_VALUE each time the field's text becomes empty; handed out by
     * observeEmptyText.
     */
    public final PublishSubject<Object>    emptyTextSubject = PublishSubject.create();
    public final EditFields                        fields           = new EditFields();

    /**
     * Stays null when no pattern attribute is set, and then any non-empty code is valid.
     */
    public Pattern      codePattern;
    public String       label;
    public String       emptyErrorMessage;
    public String       invalidMessage;

    public EditedSmsCodeView(Context context) {
        super(context);
        init(null);
    }

    public EditedSmsCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditedSmsCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public EditedSmsCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    @Override
    public void applyAttributes(TypedArray typedArray) {
        ButterKnife.bind(fields, this);
        fields.editValueView.setOnFocusChangeListener((v, hasFocus)-> {
            if (!hasFocus) {
                moveCursorToEnd();
            }
        });

        // A synthetic DEL press and release, so the icon removes a character as the keyboard's
        // backspace would.
        fields.editDetailDelete.setOnClickListener((v) -> {
            fields.editValueView.dispatchKeyEvent(new KeyEvent(KEY_EVENT_TIME, KEY_EVENT_TIME, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0));
            fields.editValueView.dispatchKeyEvent(new KeyEvent(KEY_EVENT_TIME, KEY_EVENT_TIME, KeyEvent.ACTION_UP,   KeyEvent.KEYCODE_DEL, 0));
        });

        fields.editValueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
                if (s.length() > 0) {
                    fields.editDetailDelete.setVisibility(VISIBLE);
                } else {
                    fields.editDetailDelete.setVisibility(INVISIBLE);
                    emptyTextSubject.onNext(RxUtils.NO_VALUE);
                }
            }
        });

        // Attribute indices in EditedStringValueView: 1 feeds both label and emptyErrorMessage, 2
        // the hint, 3 the invalid message and 4 the pattern.
        label= typedArray.getString(1);
        emptyErrorMessage = typedArray.getString(1);
        // The pattern is compiled once here, and a malformed one throws PatternSyntaxException at
        // this point.
        String stringPattern = typedArray.getString(4);
        if (stringPattern != null) {
            codePattern = Pattern.compile(stringPattern);
        }
        invalidMessage = typedArray.getString(3);

        String         placeholder   = typedArray.getString(2);

        fields.editValueView.setHint(placeholder);
        // Focusing the field no longer brings up the keyboard; prepareEdit asks for it instead.
        fields.editValueView.setShowSoftInputOnFocus(false);

    }



    @Override
    public int[] getStyleable() {
        return R.styleable.EditedStringValueView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.edited_detail_sms_code;
    }



    @Override
    public String getValue() {
        return getText();
    }

    public String getText() {
        return fields.editValueView.getText().toString().trim();
    }

    public Observable<Object> observeEmptyText() {
        return emptyTextSubject;
    }

    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    /**
     * Sets both the visible field and the base class's text value so the two stay in step.
     */
    public void setText(CharSequence value) {

        fields.editValueView.setText(value);
        setTextValue(value);
    }

    @Override
    public void setStatusColor(int color) {
        fields.editValueView.setOverrideTextColor(color);
    }

    @Override
    public void onCommit() {
        fields.editValueView.restoreTextColor();
    }

    @Override
    public void setEditorActionListener(Action0 action) {
        fields.editValueView.setOnEditorActionListener(createEditorActionListener(action));
    }

    @Override
    public void setUnfocusedAction(Action0 action) {
        fields.editValueView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                action.call();
                moveCursorToEnd();
            }
        });
    }

    @Override
    public void updateEditText() {
        // Writes back the trimmed text, which drops any surrounding spaces.
        setText(getText());
    }


    @Override
    public void prepareEdit() {
        fields.editValueView.focusAndShowKeyboard();
    }

    /**
     * An empty code gives emptyErrorMessage; otherwise the result depends on codePattern, and null
     * means the code is valid.
     */
    @Override
    public String getCurrentValidationErrorString() {
        String      currentValue = getText();
        if (currentValue == null || currentValue.isEmpty()) {
            return emptyErrorMessage;
        } else {
            // matches() needs the whole code to fit: with pattern "\d{6}", "123456" passes, while
            // "12345" or "1234567" returns invalidMessage.
            if (codePattern == null || codePattern.matcher(currentValue).matches()) {
                return null;
            } else {
                return invalidMessage;
            }
        }
    }

    @Override
    public View getDefaultFocusedView() {
        return fields.editValueView;
    }

    private void moveCursorToEnd() {
        fields.editValueView.setSelection(fields.editValueView.getText().length());
    }

    public ExtendedEditText getTextInputField() {
        return fields.editValueView;
    }

    public class EditFields {

        @BindView(R.id.editable_detail_sms_code)
        public ExtendedEditText          editValueView;
        @BindView(R.id.editable_detail_delete)
        public ImageView editDetailDelete;

    }
}
