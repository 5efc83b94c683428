/*
 * Shows a dialog telling the user they were removed from a group, with the message built from the
 * profile whose ID was given to newInstance. onFirstStart creates a ProfileLoaderViewModel for
 * that ID and keeps the dialog invisible until the profile arrives. It then fills in the message
 * with the profile's nick. Tapping the root or the close view closes it.
 */
package live.hatch.activity.multiplayer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.text.MessageFormat;

import live.hatch.HatchApplication;
import live.hatch.R;

import app.activity.CloseableFragment;
import app.multiplayer.ProfileLoaderViewModel;

public class KickedFromGroupFragment extends CloseableFragment<ProfileLoaderViewModel>
{
	public static final String ARG_KICKER_PROFILE_ID = "kicker-profile-id";

	public static final String TAG = "KickedFromGroupF";

	@BindView(R.id.dialog_kicked_from_group_root)
	public View rootView;

	@BindView(R.id.dialog_kicked_from_group_message)
	public TextView messageView;

	@BindView(R.id.dialog_kicked_from_group_close)
	public View closeView;

	public static KickedFromGroupFragment newInstance(String kickerProfileId)
	{
		KickedFromGroupFragment fragment = new KickedFromGroupFragment();

		Bundle arguments = new Bundle();
		arguments.putString(ARG_KICKER_PROFILE_ID, kickerProfileId);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onFirstStart()
	{
		String kickerId = getStringArgument(ARG_KICKER_PROFILE_ID);
		// Without an ID this only logs: no view model or click handlers are set, so the root and
		// close views do nothing when tapped.
		if (kickerId == null)
		{
			Log.e(TAG, "No kicker profile ID");
			return;
		}

		HatchApplication application = getHatchApplication();
		setViewModelInternal(new ProfileLoaderViewModel(application.getErrorHandler(),
				kickerId, application.getUserDataService(), application.getSessionStore()));

		rootView.setOnClickListener(view -> close());
		closeView.setOnClickListener(view -> close());

		// INVISIBLE rather than GONE keeps the dialog's layout space while the profile loads.
		rootView.setVisibility(View.INVISIBLE);

		subscriptions.attachObservable(viewModel.getProfile(), profile -> {
			rootView.setVisibility(View.VISIBLE);

			// The nick is passed as the first MessageFormat argument to the localized template.
			String message = MessageFormat.format(getString(R.string.multiplayer_kicked_from_group_message), profile.getNick());
			messageView.setText(message);
		});
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.dialog_kicked_from_group, parent, false);
		bindViews(rootView);
		return rootView;
	}
}
