/*
 * Fragment that shows a one-button "competition ended" overlay. newInstance stores an
 * ActivityCallback as a parcelable argument. createView reads it back and wires the button to run
 * it with the host activity and then close the fragment. If the argument is absent, the fragment
 * closes at once.
 */
package live.hatch.view.competition.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

import app.account.action.ActivityCallback;
import app.activity.CloseableFragment;
import app.ui.recycler.ViewUtils;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

public class CompetitionEndedDialog extends CloseableFragment<BaseViewModel> {
    public static final String ARG_PENDING_ACTION = "pending-action";

    @BindView(R.id.dialog_competition_ended_root)
    public ViewGroup rootView;

    @BindView(R.id.dialog_competition_ended_dialog)
    public SingleButtonOverlayDialog dialogView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle inState) {
        final View view = inflater.inflate(R.layout.dialog_competition_ended, parent, false);

        // Must run before rootView and dialogView are used below; until then they are null.
        bindViews(view);

        ViewUtils.disableTouch(rootView);

        // The argument is read back with an unchecked cast to the type stored by newInstance.
        final ActivityCallback pendingAction = (ActivityCallback) getParcelableArgument(ARG_PENDING_ACTION);

        if (pendingAction == null) {
            // Closes while the view is still being created. The view is still returned so that
            // createView completes normally.
            close();
        } else {
            dialogView.setSingleButtonAction(() -> {
                // The callback receives the current activity and RxUtils.NO_VALUE as its value.
                pendingAction.accept(
                        getActivity(),
                        RxUtils.NO_VALUE
                );

                // Closes only after the pending action has run.
                close();
            });
        }

        return view;
    }

    @Override
    public ViewGroup getContentContainer() {
        return rootView;
    }

    public static CompetitionEndedDialog newInstance(ActivityCallback<?> callback) {
        final CompetitionEndedDialog dialog = new CompetitionEndedDialog();
        final Bundle args = new Bundle();

        // putParcelable requires the callback type to be Parcelable, which is how it survives in
        // the fragment's arguments.
        args.putParcelable(ARG_PENDING_ACTION, callback);

        dialog.setArguments(args);

        return dialog;
    }
}
