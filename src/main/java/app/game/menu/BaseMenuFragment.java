/*
 * Base for menu fragments whose menu button is shown only while the game view model reports the
 * menu as open. Clicking the button switches the activity to the "MENU" session and closes a
 * closeable parent fragment.
 */
package app.game.menu;

import android.view.View;

import androidx.fragment.app.Fragment;

import live.hatch.gameclient.GameActivity;

import app.activity.BaseFragment;
import app.activity.CloseableFragment;
import app.game.viewmodel.GameViewModel;
import app.viewmodel.BaseViewModel;

import rx.functions.Action1;

public abstract class BaseMenuFragment<VMType extends BaseViewModel> extends BaseFragment<VMType> {

	public void bindVisibility(final View menuButton, GameViewModel viewModel) {
		// The button stays hidden until the first value arrives. Each true value reinstalls the
		// click listener and shows the button, and each false value hides it.
		menuButton.setVisibility(View.GONE);

		subscriptions.attachObservable(viewModel.observeMenuOpen(), new Action1<Boolean>() {
			@Override
			public void call(Boolean show) {
				if (show) {
					menuButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openMainMenu();
						}
					});
					menuButton.setVisibility(View.VISIBLE);
				} else {
					menuButton.setVisibility(View.GONE);
				}
			}
		});
	}


	public void openMainMenu() {
		GameActivity activity = (GameActivity) getActivity();
		if (activity != null) {
			// This is skipped when the fragment is detached, but a closeable parent is still
			// closed.
			activity.switchToSession("MENU");
		}

		// is our parent a closable fragment?
		Fragment parent = getParentFragment();
		if (parent instanceof CloseableFragment) {
			((CloseableFragment)parent).close();
		}
	}
}
