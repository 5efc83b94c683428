/*
 * Email field built on the string editor that adds a format check after the parent's own
 * validation. The error message for that check is read from the view's XML attributes.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.regex.Pattern;

import live.hatch.R;

public class EditedEmailView extends EditedStringValueView<String> {
	public static final Pattern EMAIL_PATTERN = Pattern.compile("^$|.+@.+\\..+");

	public String validationError;

	/**
	 * Without attributes readAttributes is skipped, so validationError stays null and a malformed
	 * email produces no message.
	 */
	public EditedEmailView(Context context) {
		super(context);
	}

	public EditedEmailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0, 0);
	}

	public EditedEmailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs, defStyleAttr, 0);
	}

	public EditedEmailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(attrs, defStyleAttr, defStyleRes);
	}

	private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		Context context = getContext();
		TypedArray attributeArray = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.EditedEmailView,
				defStyleAttr, defStyleRes);
		try {
			// Index 0 stays null if the XML does not set it; recycle in finally releases the array
			// even if reading fails.
			validationError = attributeArray.getString(0);
		} finally {
			attributeArray.recycle();
		}
	}

    @Override
    public String getValue() {
        return getText();
    }

	@Override
	public String getCurrentValidationErrorString() {
		String parentMessage = super.getCurrentValidationErrorString();
		// The parent's error takes precedence, and a null text skips the format check.
		if (parentMessage != null) {
			return parentMessage;
		}

		String email = getText();
		if (email != null && !EMAIL_PATTERN.matcher(email).matches()) {
			return validationError;
		}

		return null;
	}
}
