/*
 * Gender picker that offers every Gender constant as a choice, in declaration order. It turns each
 * constant into a profile label for the popup and for the displayed text.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import live.hatch.R;
import live.hatch.base.Gender;

public class EditedGenderView extends EditedMultiSelectionView<Gender> {
	public static final String TAG51 = "EditedGenderView";

	public EditedGenderView(Context context) {
		super(context);
	}

	public EditedGenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditedGenderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public EditedGenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public List<Gender> getOptions() {
		// Arrays.asList wraps the values array, so the returned list has a fixed size.
		return Arrays.asList(Gender.values());
	}

	@Override
	public String formatValue(Gender value) {
		int strId;
		if (value == null) {
			strId = R.string.profile_gender_unselected;
		} else {
			switch (value) {
				case FEMALE:
					strId = R.string.profile_gender_female;
					break;
				case MALE:
					strId = R.string.profile_gender_male;
					break;
				default:
					// Constants other than FEMALE and MALE are logged and shown as "<?>", so a new
					// constant needs its own case here to get a real label.
					Log.e(TAG51, "Unknown gender: " + value);
					return "<?>";
			}
		}
		return getContext().getString(strId);
	}
}
