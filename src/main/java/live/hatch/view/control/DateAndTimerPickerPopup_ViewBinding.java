/*
 * Butter Knife binding that looks up each of the popup's views by id in the inflated layout and
 * stores it in the matching field; unbind sets those fields back to null. A missing id or a wrong
 * view type fails at bind time, and the message names the field.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class DateAndTimerPickerPopup_ViewBinding implements Unbinder {
  public DateAndTimerPickerPopup target;

  public DateAndTimerPickerPopup_ViewBinding(DateAndTimerPickerPopup target, View source) {
    this.target = target;

    target.outsideView = Utils.findRequiredView(source, R.id.date_and_time_picker_outside, "field 'outsideView'");
    target.insideView = Utils.findRequiredView(source, R.id.date_and_time_picker_inside, "field 'insideView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.date_and_time_picker_title, "field 'titleView'", TextView.class);
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_and_time_picker_date, "field 'datePicker'", DatePicker.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.date_and_time_picker_time, "field 'timePicker'", TimePicker.class);
    target.selectView = Utils.findRequiredView(source, R.id.date_and_time_picker_select, "field 'selectView'");
    target.unsetTime = Utils.findRequiredView(source, R.id.date_and_time_picker_unset, "field 'unsetTime'");
  }

  @Override
  public void unbind() {
    DateAndTimerPickerPopup target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outsideView = null;
    target.insideView = null;
    target.titleView = null;
    target.datePicker = null;
    target.timePicker = null;
    target.selectView = null;
    target.unsetTime = null;
  }
}
