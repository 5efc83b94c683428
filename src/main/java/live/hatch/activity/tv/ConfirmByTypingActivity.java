/*
 * Hosts a single typing-confirmation fragment for disabling or deleting a profile. Callers build
 * the intent through the static factories, which store the action's int value as an extra.
 * initViewModel decodes that value back and pushes the matching fragment.
 */
package live.hatch.activity.tv;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import live.hatch.R;
import live.hatch.activity.ConfirmByTypingFragment;

import app.activity.BaseActivity;
import app.rx.EnumLookup;
import app.rx.IntValueProvider;
import app.viewmodel.BaseViewModel;

public class ConfirmByTypingActivity extends BaseActivity<BaseViewModel> {

	public static final String   logTag      = "ConfirmByTypA";
	public static final String actionExtra = "action";

	public static android.content.Intent deleteProfileIntent(android.content.Context context) {
		return createIntent(context, Action.DELETE_PROFILE);
	}

	public static android.content.Intent disableProfileIntent(android.content.Context context) {
		return createIntent(context, Action.DISABLE_PROFILE);
	}

	public static android.content.Intent createIntent(
			android.content.Context context, Action action) {
		android.content.Intent intent = new android.content.Intent(context, ConfirmByTypingActivity.class);
		// The int value, not the enum itself, travels in the extra, so the enum's numbers define
		// the intent format.
		intent.putExtra(actionExtra, action.getIntValue());
		return intent;
	}

	@Override
	public void initViewModel() {
		android.content.Intent intent = getIntent();
		// A missing extra reads as DISABLE_PROFILE, and from passes DISABLE_PROFILE to the lookup
		// as its fallback for other numbers.
		Action action = Action.from(intent.getIntExtra(actionExtra,
				Action.DISABLE_PROFILE.getIntValue()));

		ConfirmByTypingFragment fragment;

		switch (action) {
		case DISABLE_PROFILE:
			fragment = ConfirmByTypingFragment.newDisableInstance(this, null);
			break;
		case DELETE_PROFILE:
			fragment = ConfirmByTypingFragment.newDeleteInstance(this, null);
			break;
		// Any other action logs an error and closes the activity with no fragment shown.
		default:
			Log.e(logTag, "Unknown action: " + action);
			finish();
			return;
		}

		pushWindow(fragment);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		bindViews();
	}

	@Override
	public ViewGroup getPopupHolder() {
		return getContentView();
	}

	@NonNull
	@Override
	public String getActivityName() {
		return "ConfirmByTyping";
	}

	public enum Action implements IntValueProvider {

		/**
		 * Changing these numbers changes how already-built intents are decoded.
		 */
		DISABLE_PROFILE(1),
		DELETE_PROFILE(2);

		public final int intValue;

		Action(int intValue) {
			this.intValue = intValue;
		}

		@Override
		public int getIntValue() {
			return intValue;
		}

		public static Action from(int intValue) {
			return EnumLookup.findByIntValue(values(), intValue, DISABLE_PROFILE);
		}

	}

}
