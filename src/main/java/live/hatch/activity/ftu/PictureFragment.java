/*
 * Runs the avatar step, index 8, of the first-time flow, which NameFragment chooses when the
 * network is unavailable. createStepView inflates the page, binds its views, takes the view model
 * from FtuActivity and fills SelectAvatarView with the view model's content references. The done
 * button writes the chosen avatar id to the view model and moves on to step 9.
 */
package live.hatch.activity.ftu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.view.SelectAvatarView;

import app.fragments.ftu.FtuFragment;

public class PictureFragment extends FtuFragment
{

    // --------------------------------------------
    // Constants
    // --------------------------------------------

    public static final String TAG = "NameFragment";


    // --------------------------------------------
    // Fields
    // --------------------------------------------

    @BindView(R.id.page_ftu_picture_done)
    public View nextView;

    @BindView(R.id.page_ftu_picture_avatars)
    public SelectAvatarView avatarsView;

    // --------------------------------------------
    // FtuFragment
    // --------------------------------------------

    @Override
    public int getStepIndex()
    {
        return 8;
    }

    @Override
    public View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.page_ftu_picture, container, false);
        bindViews(rootView);

        setViewModelExternal(((FtuActivity) getActivity()).getViewModel());

        avatarsView.initialize(subscriptions);
        // This must follow setViewModelExternal, because bindItems reads the content references
        // from viewModel.
        avatarsView.bindItems(viewModel.getContentReferences(), viewModel.getContentReferenceOnce());

        nextView.setOnClickListener(v -> {
            // The selection is read only when done is pressed, so the view model gets the avatar
            // id just before the flow moves to step 9.
            viewModel.setAvatarId(avatarsView.getSelectedItemId());
            handleAction(9);
        });

        return rootView;
    }

    @Override
    public int getBackgroundRes()
    {
        return R.drawable.competition_start_bg;
    }

}
