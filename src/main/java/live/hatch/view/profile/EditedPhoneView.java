/*
 * A phone number input that pairs a country-code picker with a number field and turns the typed
 * text into a full number for the editing framework of its base class. Constructors run init,
 * which wires the delete icon, empty-text events, styled attributes and a length cap;
 * applyAttributes binds the fields, sizes the input and installs the digit filter and
 * parseCountryCode, which moves a typed '+code' prefix into the picker. Values leave through
 * getMsisdn, getValue and getEditedValue, each passing text through toFullNumber. Values come in
 * through setMsisdn, which feeds the picker and shows the number with a leading '+'.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hbb20.CountryCodePicker;
import com.hbb20.ExtendedCountryCodePicker;

import shared.support.rx.util.MessageBuilder;

import com.hbb20.CCPCountry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.base.ValidationState;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.component.ExtendedTextView;


import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

@SuppressWarnings({"nls", "unused"})
public class EditedPhoneView extends EditedValueView<String> {

    // Twelve-digit sample measured in the bold face so the number field is at least wide enough
    // for a number of that length.
    public static final  String       MSISDN_MEASURE_TEXT      = "888888888888";
    public static final  char         PLUS_SIGN                = '+';
    // Bounds on how many digits after '+' parseCountryCode tries as a calling code.
    public static final  int          MIN_COUNTRY_CODE_LENGTH  = 1; //digits
    public static final  int          MAX_COUNTRY_CODE_LENGTH  = 3; //digits
    public static final  int          MAX_LENGTH               = 30; //characters
    public static final  long         KEY_EVENT_TIME           = 10; //milliseconds
    public static final  String[]     PREFERRED_COUNTRIES      = new String[] { "fi", "ja", "gb", "us" };
    // Leading markers that make toFullNumber treat a value as already international and skip the
    // picker's code.
    public static final  String[]     INTERNATIONAL_PREFIXES   = new String[] { "+", "00" };

    // Filled in init with one lookup result per entry of PREFERRED_COUNTRIES, in that order.
    public final List<CCPCountry>         countryInfos = new ArrayList<>(2);
    public       String                   emptyErrorMessage;
    public       String                   placeholderText;
    // Emits RxUtils.NO_VALUE each time the number field's text becomes empty; handed out by
    // observeEmptyText.
    public final PublishSubject<Object>   emptyTextSubject = PublishSubject.create();
    // The child views inside are null until ButterKnife.bind runs in applyAttributes.
    public final EditFields  fields                = new EditFields();

    public EditedPhoneView(Context context) {
        super(context);
        init(null);
    }

    public EditedPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditedPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public EditedPhoneView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    // Keeps only the digit characters in the range from start up to end, in order: "+1 (555)" over
    // its full range gives "1555". An empty range yields an empty builder.
    public static StringBuilder extractDigits(CharSequence source, int start, int end) {
        StringBuilder result = new StringBuilder(source.length());
        for (int idx = start; idx < end; idx++) {
            char   value   = source.charAt(idx);
            if (Character.isDigit(value)) {
                result.append(value);
            }
        }
        return result;
    }

    // Trims and strips everything but digits and dots, so a '+' never survives here: "+358 40-12"
    // gives "3584012".
    private String getTypedPart() {
        return fields.editValueView.getText().toString().trim().replaceAll("[^\\d.]", "");
    }

    // A value starting with "+" or "00" loses that prefix and is returned without the picker's
    // code, so "0049301" gives "49301". Any other value is combined with the selected calling code
    // through MessageBuilder.concat.
    private String toFullNumber(String value) {
        String        countryCode = fields.countryCodePicker.getSelectedCountryCode();
        String        address     = value;

        for (String prefix : INTERNATIONAL_PREFIXES) {
            if (value.startsWith(prefix)) {
                return value.substring(prefix.length());
            }
        }

        // One leading trunk zero is dropped before the code is added: "0401234" becomes address
        // "401234".
        if (!value.isEmpty() && value.charAt(0) == '0' ) {
            address = value.substring(1);
        }

        return MessageBuilder.concat(countryCode, address);
    }

    @Override
    public void applyAttributes(TypedArray typedArray) {
        // Binding must come first, since every later step here dereferences fields.
        ButterKnife.bind(fields, this);

        emptyErrorMessage = typedArray.getString(1);

        String         placeholder   = typedArray.getString(2);
        fields.editValueView.setHint(placeholder);

        // A copy of the field's paint, so switching its typeface for measuring leaves the field's
        // own text unchanged.
        TextPaint measurePaint = new TextPaint(fields.editValueView.getPaint());

        measurePaint.setTypeface(ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", getContext()));
        float       sampleWidth = measurePaint.measureText(MSISDN_MEASURE_TEXT);

        measurePaint.setTypeface(ExtendedTextView.FontHelper.loadTypeface("Nexa", null, getContext()));
        float       placeholderWidth = placeholder != null ? measurePaint.measureText(placeholder) : 0;

        ViewGroup.LayoutParams  params    = fields.editValueView.getLayoutParams();
        // The field takes the wider of the two measurements, rounded up: a 150.2 px hint and a
        // 180.4 px sample give a width of 181.
        params.width = (int) Math.ceil(Math.max(placeholderWidth, sampleWidth));
        fields.editValueView.setLayoutParams(params);

        // parseCountryCode is the handler registered here, which is how a typed '+code' prefix
        // reaches the picker.
        addTextWatcher(fields.editValueView, this::parseCountryCode);

        fields.editValueView.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Text inserted anywhere after the first position keeps only its digits, so a '+'
                // can only sit at the very start.
                if (dstart > 0) {
                    return extractDigits(source, start, end);
                }
                // A multi-character insert at the start, such as pasting "+358 40", keeps a
                // leading digit or '+' and the digits after it, giving "+35840".
                if (end > 1) {
                    StringBuilder     result = extractDigits(source, start + 1, end);
                    char              first  = source.charAt(0);

                    if (Character.isDigit(first) || first == PLUS_SIGN) {
                        result.insert(0, source.charAt(0));
                    }
                    return result;
                }
                // Returning null accepts the source unchanged, so a single character typed at the
                // start passes unfiltered.
                return null;
            }
        }});

        // Links the number field to the picker as its carrier-number input.
        fields.countryCodePicker.registerCarrierNumberEditText(fields.editValueView);
    }


    @Override
    public int getLayoutId() {
        return R.layout.edited_detail_phone;
    }

    @Override
    public int[] getStyleable() {
        return R.styleable.EditedStringValueView;
    }

    // Example: with "040 1234" typed, the typed part "0401234" loses its leading zero and "401234"
    // is combined with the picker's code.
    public String getMsisdn() {
        return toFullNumber(getTypedPart());
    }

    @Override
    public String getValue() {
        return getMsisdn();
    }

    // Expects the number without '+': a non-blank value is parsed by the picker and shown with '+'
    // prefixed, while null or blank clears both the field and the base text value.
    public void setMsisdn(String value) {
        if (value != null && ! value.trim().isEmpty()) {
            fields.countryCodePicker.setFullNumber(value);
            setTextValue("+" + value);
        } else {
            fields.editValueView.setText(null);
            setTextValue(null);
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        // Everything below dereferences fields, so they must already be bound by this point.
        super.init(attrs);

        fields.countryCodePicker.setTextSize(getResources().getDimensionPixelSize(R.dimen.body_medium));

        fields.editValueView.setOnFocusChangeListener((v, hasFocus)-> {
            if (!hasFocus) {
                moveCursorToEnd();
            }
        });

        // A synthetic DEL press and release, so tapping the icon removes a character the way the
        // keyboard's backspace would.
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
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // as text appears and disappears.
                if (s.length() > 0) {
                    fields.editDetailDelete.setVisibility(VISIBLE);
                } else {
                    fields.editDetailDelete.setVisibility(INVISIBLE);
                    emptyTextSubject.onNext(RxUtils.NO_VALUE);
                }
            }
        });

        // Reads the EditedPhoneView styleable, separate from the EditedStringValueView array given
        // to applyAttributes: index 0 is the picker text size (default body_medium), 1 the
        // placeholder, 2 whether the arrow shows (default true). The finally block recycles the
        // array even if a read throws.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditedPhoneView, 0, 0);
            try {
            placeholderText  = typedArray.getString(1);

            int fontSize      = typedArray.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.body_medium));
            fields.countryCodePicker.setTextSize(fontSize);

            boolean showCountryCode = typedArray.getBoolean(2, true);
            CountryCodePicker countryCodePicker = fields.countryCodePicker;
            countryCodePicker.showArrow(showCountryCode);

        } finally {
            typedArray.recycle();
        }
        // setFilters replaces the whole filter array, so the length cap is appended to the filters
        // already set.
        InputFilter[] filters = fields.editValueView.getFilters();
        InputFilter[] combined = Arrays.copyOf(filters, filters.length + 1);
        combined[filters.length] = new InputFilter.LengthFilter(MAX_LENGTH);
        fields.editValueView.setFilters(combined);

        for (String iso : PREFERRED_COUNTRIES) {
            countryInfos.add(CCPCountry.getCountryForNameCodeFromLibraryMasterList(getContext(), CountryCodePicker.Language.ENGLISH, iso));
        }
    }

    public void setCountryByNameCode(String nameCode){
        fields.countryCodePicker.setCountryForNameCode(nameCode);
    }

    public void setCountryByPhoneCode(int phoneCode){
        fields.countryCodePicker.setCountryForPhoneCode(phoneCode);
    }

    @Override
    public void setEditMode(boolean editMode) {
        super.setEditMode(editMode);

        // singleLine comes from the base class; a single-line field offers Done on the keyboard,
        // otherwise Next.
        fields.editValueView.setImeOptions(singleLine ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
    }

    public void setEnableDelete(boolean enable){
        fields.editDetailDelete.setVisibility(enable ? VISIBLE : GONE);
    }

    // NONE clears the icon and the edit and stops the spinner; VALIDATING clears the icon and
    // starts it; VALIDATED changes nothing; ERROR shows the phone verification message and stops
    // the spinner.
    public void setValidationState(ValidationState state) {
        switch (state) {
            case NONE: {
                setIcon(0);
                refreshIconDefault();
                resetEdit();
                setProcessing(false);
            } break;
            case VALIDATING: {
                setIcon(0);
                setProcessing(true);
            } break;
            case VALIDATED: {
            } break;
            case ERROR: {
                showError(getContext().getString(R.string.phone_verification_error));
                setProcessing(false);
            } break;
            default: {
                Log.e("###", "Unknown validation state: " + state);
            }
        }
    }

    @Override
    public void setStatusColor(int color) {
        fields.editValueView.setOverrideTextColor(color);
    }


    public void setTextColor(int color){
        fields.countryCodePicker.setContentColor(color);
        fields.editValueView.setDefaultTextColor(color);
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
        // Replaces the focus listener set in init, which is why the cursor move is repeated here.
        fields.editValueView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                action.call();
                moveCursorToEnd();
            }
        });
    }

    @Override
    public void updateEditText() {
        // Normalises the shown text: "0401234" with the picker on 358 is combined by toFullNumber
        // and written back through setMsisdn with '+' in front.
        setMsisdn(getMsisdn());
    }

    @Override
    public void prepareEdit() {
        fields.editValueView.focusAndShowKeyboard();
    }

    // Works on the field's current text rather than the editable passed in, and does nothing when
    // that text is empty.
    public void parseCountryCode(Editable editable) {
        Editable     number = fields.editValueView.getText();

        if (number.length() == 0) {
            return;
        }

        final int          plusIndex            = 0;
        int                lastTest             = plusIndex;
        // Keeps idx + 1 within the text length: for "+35" the limit is 2, so only "3" and "35" are
        // tried.
        int                phoneLimit           = number.length() - MIN_COUNTRY_CODE_LENGTH;
        CCPCountry         selected             = null;

        applyEdit();

        if (number.charAt(plusIndex) == PLUS_SIGN) {
            // try the 1 to 3 digits after '+' as a country calling code
            for (int idx = MIN_COUNTRY_CODE_LENGTH; idx <= MAX_COUNTRY_CODE_LENGTH && idx <= phoneLimit; idx = idx + 1) {
                lastTest = idx;
                int        next = idx + 1;
                // The candidate grows by one digit per pass ("3", "35", "358"), so the shortest
                // code the library recognises is the one used.
                String     code = number.subSequence(MIN_COUNTRY_CODE_LENGTH, next).toString().trim();

                selected = CCPCountry.getCountryForCode(getContext(), CountryCodePicker.Language.ENGLISH, Collections.emptyList(), code);

                if (selected != null) {
                    break;
                }
            }

            if (selected != null) {
                // Keeps only what follows the matched code: "+35840" matched on "358" leaves "40"
                // in the field, with the picker switched to 358.
                fields.editValueView.setText(number.toString().substring(lastTest + 1, number.length()));
                fields.countryCodePicker.setCountryForPhoneCode(Integer.parseInt(selected.getPhoneCode()));
            }
        }
    }

    public void refreshCountryPicker() {
        fields.countryCodePicker.launchCountrySelectionDialog();
    }

    public boolean isValid(){
        return getCurrentValidationErrorString() == null;
    }

    @Override
    public String getCurrentValidationErrorString() {
        // Only text with no digits or dots left counts as empty, so a field holding just "+"
        // returns emptyErrorMessage.
        if (getTypedPart().isEmpty()) {
            return emptyErrorMessage;
        }
        return null;
    }


    public Observable<Object> observeEmptyText() {
        return emptyTextSubject;
    }

    @Override
    public View getDefaultFocusedView() {
        return fields.editValueView;
    }

    @Override
    public Observable<String> getEditedValue() {
        // Unlike getMsisdn, this maps the trimmed raw text, so a typed leading '+' is still
        // present and toFullNumber drops it without adding the picker's code: "+358401" emits
        // "358401".
        return fields.editValueView.getEditedText()
            .map(String::trim)
            .distinctUntilChanged()
            .map((v)-> toFullNumber(v));
    }

    // Normalises the number through setMsisdn first, so the picker reflects what was typed before
    // its code is read; this rewrites the field as a side effect.
    public String getCountryCode(){
        setMsisdn(getMsisdn());
        return fields.countryCodePicker.getSelectedCountryCode();
    }

    public ExtendedCountryCodePicker getCountryCodePicker() {
        return fields.countryCodePicker;
    }

    public ExtendedEditText getTextInputField() {
        return fields.editValueView;
    }

    private void moveCursorToEnd() {
        fields.editValueView.setSelection(fields.editValueView.getText().length());
    }

    // Filled by ButterKnife.bind in applyAttributes; the ids match those the binding class looks
    // up.
    public class EditFields {

        @BindView(R.id.editable_detail_phone_country_code)
        public ExtendedCountryCodePicker countryCodePicker;
        @BindView(R.id.editable_detail_phone_number)
        public ExtendedEditText          editValueView;
        @BindView(R.id.editable_detail_delete)
        public ImageView                 editDetailDelete;

    }
}
