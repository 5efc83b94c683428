/*
 * Prompt asking whether to close the TV remote controller screen, with its title and description
 * taken from string resources. Confirming reconnects the controller through the hosting activity's
 * view model, closes the dialog and finishes the activity.
 */
package app.remote;

import live.hatch.R;
import live.hatch.activity.TVRemoteControllerActivity;
import live.hatch.view.playroom.BaseCloseScreenPromptDialog;

import app.viewmodel.TVRemoteControllerViewModel;

public class CloseTvControllerDialog
	extends BaseCloseScreenPromptDialog<TVRemoteControllerViewModel>
{

	//
	// Factory
	//

	public static CloseTvControllerDialog newInstance() {
		return new CloseTvControllerDialog();
	}

	//
	// Private Methods
	//

	private TVRemoteControllerViewModel getRemoteController() {
		// The cast requires a TVRemoteControllerActivity as host; any other host throws
		// ClassCastException.
		return ((TVRemoteControllerActivity) getActivity()).getViewModel();
	}

	//
	// Abstract Methods Implementation
	//

	@Override
	public String getDescription() {
		return getActivity().getResources().getString(R.string.close_tv_controller_prompt_description);
	}

	@Override
	public String getTitle() {
		return getActivity().getResources().getString(R.string.close_tv_controller_prompt_title);
	}

	@Override
	public void onQuit() {
		getRemoteController().reconnectController();
		close();
		getActivity().finish();
	}
}
