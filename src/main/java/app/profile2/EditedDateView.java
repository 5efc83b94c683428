/*
 * Date input field that keeps its value as localized medium-style text and parses it back into a
 * LocalDate on read. Clicking the field, or focusing it while it is empty, opens a date-picker
 * dialog through the FragmentManager set on the view. The chosen date is formatted and written
 * back as text. Validation first defers to the base class, then reports requiredErrorString when
 * the text does not parse.
 */
package app.profile2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

import live.hatch.view.profile.EditedStringValueView;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;
import org.threeten.bp.format.FormatStyle;

import live.hatch.R;

public class EditedDateView
	extends EditedStringValueView<LocalDate>
{

	//
	// Constants
	//

	public static final String TAG = "EditedDateView";

	//
	// Variables
	//

	public DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
	/**
	 * Read from index 0 of the EditedDateView styleable; it stays null when the view is built from
	 * a Context alone.
	 */
	public String requiredErrorString;
	/**
	 * Must be set through setFragmentManager before the picker is shown.
	 */
	public FragmentManager fragmentManager;

	//
	// Constructor
	//

	public EditedDateView(Context context) {
		super(context);
	}

	public EditedDateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(attrs);
	}

	public EditedDateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		readAttributes(attrs);
	}

	public EditedDateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		readAttributes(attrs);
	}

	//
	// Private Methods
	//

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EditedDateView, 0, 0);
		try {
			requiredErrorString = a.getString(0);
		} finally {
			// Recycling in finally releases the TypedArray even if reading fails.
			a.recycle();
		}
	}

	private void showDatePicker() {
		BirthdayDatePickerFragment fragment = new BirthdayDatePickerFragment();
		fragment.dateView = this;
		fragment.show(fragmentManager, "datePicker");
	}

	//
	// EditedStringValueView
	//

	@Override
	public String getCurrentValidationErrorString() {
		String customError = super.getCurrentValidationErrorString();
		if (customError != null) {
			return customError;
		}
		// getValue returns null for empty or unparseable text, so text that is not a date in the
		// formatter's pattern counts as missing.
		if (getValue() == null) {
			return requiredErrorString;
		}
		return null;
	}

	@Override
	public void applyAttributes(TypedArray a) {
		super.applyAttributes(a);

		// Focus opens the picker only when the field is empty, while a click opens it in every
		// case.
		editFields.editValueView.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				String value = getText();
				if (value == null || value.isEmpty()) {
					showDatePicker();
				}
			}
		});

		editFields.editValueView.setOnClickListener(v -> showDatePicker());
	}

	//
	// EditedDateView
	//

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setValue(LocalDate value) {
		// A null date clears the text.
		setText(value == null ? null : formatter.format(value));
	}

	@Override
	public LocalDate getValue() {
		try {
			// The text is parsed with the same formatter setValue used, so a date survives the
			// round trip; a parse failure yields null.
			return LocalDate.from(formatter.parse(getText()));
		} catch (DateTimeParseException ex) {
			return null;
		}
	}

	//
	// Inner Classes
	//

	public static class BirthdayDatePickerFragment
		extends DialogFragment
		implements DatePickerDialog.OnDateSetListener
	{
		/**
		 * Set only by showDatePicker, so a fragment the system recreates has it null, and
		 * onDateSet then drops the chosen date.
		 */
		private EditedDateView dateView;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_MONTH);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);

			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
			dialog.setTitle("Birthday");
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months count from 0 and LocalDate months from 1: picking March passes 2,
			// which is stored as 3.
			LocalDate date = LocalDate.of(year, month + 1, day);
			if (dateView != null) {
				dateView.setValue(date);
			}
		}
	}
}
