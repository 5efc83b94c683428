/*
 * Takes the date chosen in the picker dialog and writes it into the helper's date field. It uses
 * the long weekday pattern and the SDK's current locale, the format DatePickerClickListener parses
 * back.
 */
package app.conversation.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import app.helpshift.sdk.Sdk;
import app.sdk.common.time.DateFormats;
import app.helpshift.sdk.state.SdkState;

public class PickedDateListener implements DatePickerDialog.OnDateSetListener {

    public final ContactFormHelper helper;

    public PickedDateListener(ContactFormHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();
        // month is zero-based as the picker reports it, which is what Calendar expects.
        calendar.set(year, month, day);
        String formattedDate = DateFormats.getFormatter("EEEE, MMMM dd, yyyy", ((Sdk) SdkState.sdk).getLocaleManager().getLocale()).format(calendar.getTime());
        helper.dateInputField.setText(formattedDate);
    }
}
