/*
 * Group member options screen for use inside a game. It builds its OtherPlayerOptionsViewModel
 * from the game view model's error handler and schedulers, plus services taken from the
 * application object.
 */
package app.game.menu;

import live.hatch.HatchApplication;
import live.hatch.activity.multiplayer.GroupMemberManagerFragment;
import live.hatch.activity.multiplayer.PersonOptionsFragment;
import live.hatch.gameclient.GameActivity;

import app.game.viewmodel.GameViewModel;
import app.multiplayer.OtherPlayerOptionsViewModel;

public class GroupMemberOptionsFragment extends GroupMemberManagerFragment {

	/**
	 * The host must be a GameActivity; the cast fails for any other activity.
	 */
	private GameViewModel getGameViewModel() {
		return ((GameActivity)getActivity()).getViewModel();
	}

	@Override
	public OtherPlayerOptionsViewModel createViewModel() {
		GameViewModel gameModel = getGameViewModel();
		HatchApplication application = getHatchApplication();
		return new OtherPlayerOptionsViewModel(gameModel.getErrorHandler(), getProfileId(), getAnalyticsContext(),
				application.getCrashReporter(), application.getUserDataService(),
				application.getFcmService(), application.getAccountService(), application.getClientInfo(),

				gameModel.getSchedulers(),

				false);
	}

	public static GroupMemberOptionsFragment newInstance2(String profileId, String groupId) {
		GroupMemberOptionsFragment result = new GroupMemberOptionsFragment();
		// The arguments use PersonOptionsFragment's format, so the profile and group ids are
		// stored the way that class lays them out.
		result.setArguments(PersonOptionsFragment.newArguments(profileId, groupId));
		return result;
	}

}
