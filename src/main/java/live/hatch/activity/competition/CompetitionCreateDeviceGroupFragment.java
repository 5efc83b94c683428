/*
 * Popup fragment in which the user names a new device group for a competition item. onFirstStart
 * reads the competition and item IDs from the arguments built by newInstance and closes at once if
 * either is missing. Otherwise it creates a CompetitionLoader and only then attaches the create,
 * cancel and keyboard-action handlers, so none of them can call submitName before viewModel
 * exists. submitName sends the trimmed name, or null if it is blank, to loadCompetition. When a
 * group comes back, the popup closes and a display fragment for that group's ID is pushed onto the
 * activity.
 */
package live.hatch.activity.competition;

import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;

import app.activity.BaseActivity;
import app.activity.CloseableFragment;
import app.util.TextUtils2;
import app.ui.recycler.ViewUtils;
import app.competition2.CompetitionLoader;

public class CompetitionCreateDeviceGroupFragment extends CloseableFragment<CompetitionLoader> {
    public static final String LOG_TAG = "CompCreaDevGroupF";

    public static final String EXTRA_COMPETITION_ID = "competition-id";
    public static final String EXTRA_ITEM_ID = "item-id";

    @BindView(R.id.popup_create_device_group_name)
    public EditText nameView;
    @BindView(R.id.popup_create_device_group_cancel)
    public View createView, cancelView;

    public static CompetitionCreateDeviceGroupFragment newInstance(String competitionId, String itemId) {
        CompetitionCreateDeviceGroupFragment fragment = new CompetitionCreateDeviceGroupFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_COMPETITION_ID, competitionId);
        args.putString(EXTRA_ITEM_ID, itemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_device_group_create, container, false);

        bindViews(view);

        hideKeyboard(view);

        return view;
    }

    /**
     * Null text and text that is blank after trimming both give null. For example "  Team A "
     * becomes "Team A", and "   " becomes null.
     */
    private String getStringOrNull(EditText textView) {
        Editable text = textView.getText();
        if (text == null) {
            return null;
        }
        String trimmed = text.toString().trim();
        return TextUtils2.isBlank(trimmed) ? null : trimmed;
    }

    private void submitName() {
        String name = getStringOrNull(nameView);
        subscriptions.attachObservable(viewModel.loadCompetition(name), group -> {
            // The activity is taken before close(); the display fragment is pushed only if the
            // activity is non-null and the returned group has an ID.
            BaseActivity activity = getBaseActivity();
            close();
            String competitionId = group.getId();
            if (activity != null && competitionId != null) {
                CompetitionDeviceGroupDisplayFragment fragment = CompetitionDeviceGroupDisplayFragment.newInstance(competitionId);
                activity.pushWindow(fragment);
            }
        });
    }

    @Override
    public void onFirstStart() {
        String competitionId = getStringArgument(EXTRA_COMPETITION_ID);
        String itemId = getStringArgument(EXTRA_ITEM_ID);
        if (competitionId == null || itemId == null) {
            Log.e(LOG_TAG, "Missing IDs");
            close();
        } else {
            HatchApplication application = getHatchApplication();
            setViewModelInternal(new CompetitionLoader(getErrorHandler(), competitionId, itemId,
                application.getSyncServiceHandle(), application.getSessionStore()));
            createView.setOnClickListener(v -> submitName());
            cancelView.setOnClickListener(v -> close());
            nameView.setOnEditorActionListener((v, actionId, event) -> {
                // Reads the field again inside the listener and gives up if unbinding has already
                // cleared it.
                EditText editText = nameView;
                if (editText == null) {
                    return false;
                }
                ViewUtils.hideKeyboard(editText);
                submitName();
                // Returning true marks the editor action as handled.
                return true;
            });
        }
    }
}
