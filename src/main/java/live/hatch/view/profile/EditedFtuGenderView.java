/*
 * Gender picker for the first-time flow that reuses EditedGenderView's option list and popup. It
 * labels female and male with the ftu string resources instead of the profile ones.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import live.hatch.R;
import live.hatch.base.Gender;

public class EditedFtuGenderView extends EditedGenderView {
	public static final String TAG52 = "EditedFtuGenderView";

	public EditedFtuGenderView(Context context) {
		super(context);
	}

	public EditedFtuGenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditedFtuGenderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public EditedFtuGenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public String formatValue(Gender value) {
		int strId;
		// Null maps to the same unselected label that EditedGenderView uses.
		if (value == null) {
			strId = R.string.profile_gender_unselected;
		} else {
			switch (value) {
				case FEMALE:
					strId = R.string.ftu_gender_female;
					break;
				case MALE:
					strId = R.string.ftu_gender_male;
					break;
				default:
					// Any other enum constant is logged and shown as "<?>" rather than throwing.
					Log.e(TAG52, "Unknown gender: " + value);
					return "<?>";
			}
		}
		return getContext().getString(strId);
	}
}
