/*
 * Fills NumberInputView's plus key, enter key and ten digit views by id. init calls
 * ButterKnife.bind(this, this), so the view is both target and source, and the single-argument
 * constructor covers the same case. Unbind clears the fields and may only run once.
 */
package live.hatch.view.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class NumberInputView_ViewBinding implements Unbinder {
  public NumberInputView target;

  public NumberInputView_ViewBinding(NumberInputView target) {
    this(target, target);
  }

  public NumberInputView_ViewBinding(NumberInputView target, View source) {
    this.target = target;

    target.plusView = Utils.findRequiredViewAsType(source, R.id.input_number_plus, "field 'plusView'", TextView.class);
    target.enterView = Utils.findRequiredViewAsType(source, R.id.input_number_enter, "field 'enterView'", ImageView.class);
    // findRequiredView throws on a missing id, so the list always holds ten views, in the id order
    // 0 to 9 that DIGIT_KEY_CODES depends on.
    target.inputNumberViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.input_number_0, "field 'inputNumberViews'"),
        Utils.findRequiredView(source, R.id.input_number_1, "field 'inputNumberViews'"),
        Utils.findRequiredView(source, R.id.input_number_2, "field 'inputNumberViews'"),
        Utils.findRequiredView(source, R.id.input_number_3, "field 'inputNumberViews'"),
        Utils.findRequiredView(source, R.id.input_number_4, "field 'inputNumberViews'"),
        Utils.findRequiredView(source, R.id.input_number_5, "field 'inputNumberViews'"),
        Utils.findRequiredView(source, R.id.input_number_6, "field 'inputNumberViews'"),
        Utils.findRequiredView(source, R.id.input_number_7, "field 'inputNumberViews'"),
        Utils.findRequiredView(source, R.id.input_number_8, "field 'inputNumberViews'"),
        Utils.findRequiredView(source, R.id.input_number_9, "field 'inputNumberViews'"));
  }

  @Override
  public void unbind() {
    NumberInputView target = this.target;
    // A second unbind throws, because the target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plusView = null;
    target.enterView = null;
    target.inputNumberViews = null;
  }
}
