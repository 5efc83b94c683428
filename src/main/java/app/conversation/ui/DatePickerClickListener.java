/*
 * Opens a date picker on click, starting at the date already in the helper's date field or at
 * today. The chosen date goes to PickedDateListener.
 */
package app.conversation.ui;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.ParseException;
import java.util.Calendar;

import app.helpshift.sdk.Sdk;
import app.sdk.common.time.DateFormats;
import app.helpshift.sdk.state.SdkState;
import core.api.CoreApi;

public class DatePickerClickListener implements View.OnClickListener {

    public final ContactFormHelper helper;

    public DatePickerClickListener(ContactFormHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog.OnDateSetListener dateSetListener = new PickedDateListener(helper);

        final Calendar calendar = Calendar.getInstance();
        // The field is parsed with the same long pattern and SDK locale that PickedDateListener
        // writes. An empty or unparsable value leaves the calendar on the current date.
        try {
            String existingDate = helper.dateInputField.getText().toString();
            if (!CoreApi.isNullOrEmpty(existingDate)) {
                calendar.setTime(DateFormats.getFormatter("EEEE, MMMM dd, yyyy", ((Sdk) SdkState.sdk).getLocaleManager().getLocale()).parse(existingDate));
            }
        } catch (ParseException e) { }

        DatePickerDialog datePickerDialog = new DatePickerDialog(helper.parentView.getContext(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
