/*
 * An edit text that styles its hint (font, uppercase, text appearance, alpha, letter spacing) and
 * adds keyboard and selection hooks. Constructors that take attributes read styleable settings,
 * fade the hint color and queue a hint restyle after construction. Listener fields are called from
 * the framework overrides for back key, selection and input connection. getEditedText wraps text
 * changes as an Observable that removes its watcher on unsubscribe.
 */
package live.hatch.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Locale;

import live.hatch.R;
import app.core.view.widget.TextChangeWatcher;
import app.core.ui.text.StyledTypefaceSpan;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action2;
import rx.subscriptions.Subscriptions;

public class ExtendedEditText extends AppCompatEditText {

    /**
     * Maximum value of an ARGB alpha channel.
     */
    public static final int ALPHA_OPAQUE = 255;
    public final ExtendedTextView.FontHelper textHelper = new ExtendedTextView.FontHelper(this);
    /**
     * The default color restoreTextColor returns to; setOverrideTextColor leaves it unchanged.
     */
    public int textColor;
    /**
     * Hint color as read before the alpha was applied.
     */
    public int hintTextColor;
    /**
     * Range 0 to 255; replaces only the hint color's alpha.
     */
    public int alpha = ALPHA_OPAQUE;
    public Action0 keyboardHideListener = null;
    public Action2<Integer, Integer> selectionChangedListener = null;
    public String fontName = null;
    public int hintAppearanceResId;
    public boolean hintUppercase = false;
    public boolean keyboardDisabled = false;
    /**
     * -1 marks both spacings as not yet set; a hint spacing of zero or more means the spacing
     * watcher exists.
     */
    public float normalLetterSpacing = -1;
    public float hintLetterSpacing = -1;

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyAttributes(attrs);
    }

    public ExtendedEditText(Context context) {
        // Reads no attributes: the hint keeps full opacity and textColor stays 0 until
        // setDefaultTextColor is called.
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.applyAttributes(attrs);
    }

    public void setDefaultTextColor(int color) {
        this.textColor = color;
        this.setTextColor(color);
    }

    public void setOverrideTextColor(int color) {
        this.setTextColor(color);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setFontName(String fontName) {
        this.textHelper.setFontName(fontName);
    }

    public void setFontVariant(String fontVariant) {
        this.textHelper.setFontVariant(fontVariant);
    }

    public void setFonts(String fontName, String fontVariant) {
        this.textHelper.applyFont(fontName, fontVariant);
    }

    public void setKeyboardHideListener(Action0 listener) {
        this.keyboardHideListener = listener;
    }

    public void setSelectionChangedListener(Action2<Integer, Integer> listener) {
        this.selectionChangedListener = listener;
    }

    private void applyAttributes(AttributeSet attrs) {
        this.textHelper.readBaseAttributes(attrs);
        // Styleable indexes used: 1 hint appearance, 2 hint uppercase, 3 hint alpha fraction, 4
        // font name.
        TypedArray a = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ExtendedEditText, 0, 0);
        try {
            float alpha = a.getFloat(3, -1);
            // -1 is the default when the attribute is absent; a fraction of 0.5 gives round(127.5)
            // = 128.
            if (alpha >= 0) {
                this.alpha = Math.round(ALPHA_OPAQUE * alpha);
            }

            fontName = a.getString(4);
            hintUppercase = a.getBoolean(2, false);
            hintAppearanceResId = a.getResourceId(1, 0);

            if (this.fontName != null || this.hintUppercase || this.hintAppearanceResId != 0) {
                // Deferred to the UI thread's queue so the hint set from XML is already there when
                // it is restyled.
                this.post(() -> {
                    CharSequence hint = ExtendedEditText.this.getHint();
                    if (hint != null) {
                        setHintExtended(hint);
                    }
                });
            }
        } finally {
            a.recycle();
        }

        // Capture the current text color.
        this.textColor = this.getCurrentTextColor();

        // Set the hint color to the original color with an alpha.
        this.hintTextColor = this.getCurrentHintTextColor();
        // Applied in every attribute-taking constructor; with no alpha attribute the alpha stays
        // 255.
        this.setHintTextColor(withAlpha(this.hintTextColor));
    }

    private int withAlpha(int color) {
        // Keeps the red, green and blue channels and replaces the alpha, for example white with
        // alpha 128 becomes half-transparent white.
        return Color.argb(this.alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public float getCursorPositionLeftPixels() {
        // getLayout is null before the first layout pass, so this must only be called after
        // layout.
        Layout layout = this.getLayout();
        return layout.getPrimaryHorizontal(getSelectionStart());
    }

    public float getCursorPositionBottomPixels() {
        Layout layout = this.getLayout();
        int selectionStart = this.getSelectionStart();
        int line = layout.getLineForOffset(selectionStart);
        // Returns the baseline of the line containing the selection start, in layout coordinates.
        return layout.getLineBaseline(line);
    }

    public void setDisableKeyboard(boolean keyboardDisabled) {
        this.keyboardDisabled = keyboardDisabled;
        // Stops the keyboard on focus; onCreateInputConnection also refuses a connection while the
        // flag is set.
        this.setShowSoftInputOnFocus(!keyboardDisabled);
    }

    public void restoreTextColor() {
        this.setTextColor(this.textColor);
    }

    public void focusAndShowKeyboard() {
        // Handler() binds to the calling thread's looper, so this must be called on a thread with
        // a looper, normally the UI thread.
        new Handler().post(() -> {
            Editable text = this.getText();
            if (text.length() > 0) {
                // Rewrites the first character with itself and then sets the same text again, so
                // the content is unchanged but text watchers are notified.
                text.replace(0, 1, text.subSequence(0, 1), 0, 1);
                this.setText(text);
            }

            // Stays on after this call, so any later focus also selects all text.
            this.setSelectAllOnFocus(true);
            this.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(ExtendedEditText.this, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    public Observable<String> getEditedText() {
        return Observable.create((Subscriber<? super String> subscriber) -> {
            // Returns before adding a watcher that would never be removed.
            if (subscriber.isUnsubscribed()) {
                return;
            }
            TextWatcher watcher = new TextChangeWatcher(ExtendedEditText.this, subscriber);
            ExtendedEditText.this.addTextChangedListener(watcher);
            // Each subscriber gets its own watcher, removed when that subscriber unsubscribes.
            subscriber.add(Subscriptions.create(() -> ExtendedEditText.this.removeTextChangedListener(watcher)));
        });
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (this.keyboardHideListener != null) {
            // The back key goes to the listener instead of the default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Both down and up are consumed, but the listener is called only on up, so once
                // per press.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    this.keyboardHideListener.call();
                }
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Fills the editor info from the view's own settings but returns no connection, so no
        // input method can edit the text.
        if (keyboardDisabled) {
            outAttrs.actionLabel = null;
            outAttrs.imeOptions = this.getImeOptions();
            outAttrs.inputType = this.getInputType();
            return null;
        }
        else {
            return super.onCreateInputConnection(outAttrs);
        }
    }

    public void setHintExtended(CharSequence hint) {
        // Null clears the hint and skips all styling.
        if (hint == null) {
            this.setHint(null);
            return;
        }

        if (this.hintUppercase) {
            // Uppercasing turns the hint into a plain String, so spans in the incoming hint are
            // lost.
            hint = hint.toString().toUpperCase(Locale.getDefault());
        }

        SpannableString hintSpan = new SpannableString(hint);

        if (this.fontName != null) {
            // The family is fixed; fontName only selects the variant within it.
            Typeface typeface = ExtendedTextView.FontHelper.loadTypeface("Nexa", this.fontName, this.getContext());
            hintSpan.setSpan(new StyledTypefaceSpan(typeface), 0, hintSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (this.hintAppearanceResId != 0) {
            // Added after the typeface span and also covers the whole hint.
            hintSpan.setSpan(new TextAppearanceSpan(this.getContext(), this.hintAppearanceResId), 0, hintSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        this.setHint(hintSpan);
    }

    public void setHintLetterSpacing(float spacing) {
        // Only the first call with spacing still unset records the normal spacing and installs a
        // watcher; later calls just store the new hint spacing, which takes effect on the next
        // text change.
        boolean wasSet = this.hintLetterSpacing >= 0;
        this.hintLetterSpacing = spacing;
        if (wasSet) return;

        this.normalLetterSpacing = getLetterSpacing();
        this.updateLetterSpacing();

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Re-evaluated after every edit so spacing switches when the text becomes empty or
                // non-empty.
                refreshLetterSpacing(ExtendedEditText.this);
            }
        });
    }

    private void updateLetterSpacing() {
        // Empty text shows the hint, so hint spacing is used; with hint 0.2, normal 0.05 and text
        // "a", spacing is 0.05.
        this.setLetterSpacing(this.getText().length() == 0 ? this.hintLetterSpacing : this.normalLetterSpacing);
    }

    public static void refreshLetterSpacing(ExtendedEditText editText) {
        editText.updateLetterSpacing();
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called for every selection change, including those caused by setText or typing.
        if (this.selectionChangedListener != null) {
            this.selectionChangedListener.call(selStart, selEnd);
        }
    }
}
