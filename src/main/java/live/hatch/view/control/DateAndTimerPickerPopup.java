/*
 * Bottom sheet that lets the user pick a date and time, or clear it, and passes the result to a
 * parcelable callback together with the host activity. newInstance packs the title, the callback
 * and an optional starting time into arguments. createContentView reads them back, fills the
 * pickers and wires the two buttons. Both buttons end in finishSelection, which calls the callback
 * and closes the sheet.
 */
package live.hatch.view.control;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import live.hatch.R;

import app.account.action.ActivityCallback;
import q.a.v3.overlay.BottomSheetFragment;
import app.viewmodel.BaseViewModel;

public class DateAndTimerPickerPopup
        extends
        BottomSheetFragment<BaseViewModel> {

    public static final String TAG = "DateAndTimePickerP";
    public static final String ARG_TITLE = "title";
    public static final String ARG_TIME_SELECT_ACTION = "time-select-action";
    public static final String ARG_TIME = "time";

    @BindView(R.id.date_and_time_picker_outside)
    public View outsideView;
    @BindView(R.id.date_and_time_picker_inside)
    public View insideView;

    @BindView(R.id.date_and_time_picker_title)
    public TextView titleView;
    @BindView(R.id.date_and_time_picker_date)
    public DatePicker datePicker;
    @BindView(R.id.date_and_time_picker_time)
    public TimePicker timePicker;
    @BindView(R.id.date_and_time_picker_select)
    public View selectView;

    @BindView(R.id.date_and_time_picker_unset)
    public View unsetTime;

    /**
     * The time is stored as whole epoch seconds, which drops its zone and any fraction of a
     * second; it is read back in the device's default zone.
     */
    public static DateAndTimerPickerPopup newInstance(
            String title,
            ActivityCallback<ZonedDateTime> callback,
            ZonedDateTime current) {

        DateAndTimerPickerPopup instance = new DateAndTimerPickerPopup();

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putParcelable(ARG_TIME_SELECT_ACTION, callback);

        if (current != null) {
            args.putLong(ARG_TIME, current.toEpochSecond());
        }

        instance.setArguments(args);

        return instance;
    }

    @Override
    public View getSheetView() {
        return insideView;
    }

    @Override
    public View getScrimView() {
        return outsideView;
    }

    @Override
    public View createContentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.date_and_time_picker, container, false);
        // Binding must come first, because every step below uses the bound fields.
        bindViews(view);

        Bundle args = getArguments();
        // Without arguments the pickers keep their defaults and neither button gets a listener.
        if (args == null) {
            Log.e(TAG, "No arguments");
            return view;
        }

        titleView.setText(
                args.getString(ARG_TITLE));

        ActivityCallback<ZonedDateTime> callback =
                args.getParcelable(ARG_TIME_SELECT_ACTION);

        ZonedDateTime time = args.containsKey(ARG_TIME)
                ? ZonedDateTime.ofInstant(
                Instant.ofEpochSecond(args.getLong(ARG_TIME)),
                ZoneId.systemDefault())
                : ZonedDateTime.now();

        // DatePicker months count from 0 while ZonedDateTime months run 1 to 12, hence minus one
        // here and plus one when reading back.
        datePicker.updateDate(
                time.getYear(),
                time.getMonthValue() - 1,
                time.getDayOfMonth());
        datePicker.setCalendarViewShown(false);
        timePicker.setHour(time.getHour());
        timePicker.setMinute(time.getMinute());

        selectView.setOnClickListener(view1 ->
                selectDateTime(callback));
        unsetTime.setOnClickListener(view1 ->
                selectUnset(callback));

        return view;
    }

    /**
     * Passes null to the callback to mean that no time is set.
     */
    private void selectUnset(ActivityCallback<ZonedDateTime> callback) {
        finishSelection(callback, null);
    }

    private void selectDateTime(ActivityCallback<ZonedDateTime> callback) {
        // Seconds and nanoseconds are set to zero, in the device's default zone.
        finishSelection(callback,
                ZonedDateTime.of(
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth(),
                        timePicker.getHour(),
                        timePicker.getMinute(),
                        0, 0,
                        ZoneId.systemDefault()));
    }

    /**
     * Without an activity nothing is delivered and the sheet stays open; otherwise the callback
     * runs before the sheet closes.
     */
    private void finishSelection(
            ActivityCallback<ZonedDateTime> action,
            ZonedDateTime selectedDateTime) {

        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "No activity");
            return;
        }

        action.accept(activity, selectedDateTime);
        close();
    }
}
