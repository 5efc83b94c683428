/*
 * Inflates the unsupported-progress layout and binds its single list view. It creates no view
 * model and attaches no adapter, so the screen shows only what the layout itself defines.
 */
package live.hatch.activity.tv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import live.hatch.R;

import app.activity.BaseFragment;
import app.viewmodel.BaseViewModel;

public class GameDetailsProgressUnsupportedFragment extends
		BaseFragment<BaseViewModel> {

	@BindView(R.id.game_details_progress_unsupported_activity_people)
	public RecyclerView leaderboardPeopleView;

	/**
	 * Needs no arguments, since the fragment reads none.
	 */
	public static GameDetailsProgressUnsupportedFragment newInstance() {
		return new GameDetailsProgressUnsupportedFragment();
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
						   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_details_progress_unsupported,
			container, false);
		// Binding assigns leaderboardPeopleView from the freshly inflated view.
		bindViews(view);

		return view;
	}

}
