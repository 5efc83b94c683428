/*
 * Implements a multi-selection field whose options are years, newest first, with each year shown
 * as its plain number.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.Year;

public class EditedYearView extends EditedMultiSelectionView<Year> {

  public static final String TAG = "EditedYearView";

  public EditedYearView(Context context) {
    super(context);
  }

  public EditedYearView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EditedYearView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EditedYearView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public String formatValue(Year year) {
    return String.valueOf(year.getValue());
  }

  @Override
  public List<Year> getOptions() {
    Year now = Year.now();
    Year old = now.minusYears(100);
    // Lists the current year and the 99 before it, stopping before the year exactly 100 years
    // back. If the current year is Y, the list runs Y, Y-1, …, Y-99, which is 100 entries and
    // matches the initial capacity.
    List<Year> years = new ArrayList<>(Math.max(now.getValue() - old.getValue(), 0));
    while (now.isAfter(old)) {
      years.add(now);
      now = now.minusYears(1);
    }
    return years;
  }
}
