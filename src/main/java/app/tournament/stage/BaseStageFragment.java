/*
 * Base fragment for tournament stage screens that share the hosting activity's competition view
 * model. createView first passes the activity's view model to the fragment and only then calls
 * createContentView, so subclasses can use the view model while building their views.
 */
package app.tournament.stage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.competition2.CompetitionViewModel;

public abstract class BaseStageFragment extends BaseFragment<CompetitionViewModel> {

    @Override
    public View createView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState
    ) {
        // The host must be a BaseActivity whose view model is a CompetitionViewModel, or these
        // casts throw.
        BaseActivity activity = (BaseActivity) getActivity();
        setViewModelExternal((CompetitionViewModel) activity.getViewModel());
        return createContentView(inflater, container, savedInstanceState);
    }

    public abstract View createContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    );
}
