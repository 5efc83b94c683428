/*
 * Report-profile page shown as a closeable window over a blurred background. createView inflates
 * and binds the layout, creates a ContactDetailViewModel for the profile id from the arguments,
 * and fills the title and image from the contact stream. Cancel closes the window; confirm saves
 * the typed reason through the view model and then closes.
 */
package live.hatch.activity.relationship;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import eightbitlab.com.blurview.BlurView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.activity.CloseableFragment;
import app.contacts.ui.ContactDetailViewModel;
import app.util.RxUtils;

public class ReportProfileFragment extends CloseableFragment<ContactDetailViewModel> {
    public static final String TAG = "ReportProfileF";

    public static final String PROFILE_ID_ARG = "profile-id";

    @BindView(R.id.page_report_profile_title) public TextView titleView;
    @BindView(R.id.page_report_profile_image) public ImageView profileImageView;
    @BindView(R.id.page_report_profile_reason) public EditText reasonView;
    @BindView(R.id.page_report_profile_blur) public BlurView blurView;
    @BindView(R.id.page_report_profile_cancel) public View cancelView;
    @BindView(R.id.page_report_profile_confirm) public View confirmView;

    /**
     * createView reads the id back under PROFILE_ID_ARG and closes the window if it is missing.
     */
    public static ReportProfileFragment newInstance(String profileId) {
        ReportProfileFragment fragment = new ReportProfileFragment();
        Bundle args = new Bundle();
        args.putString(PROFILE_ID_ARG, profileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_report_profile, container, false);
        bindViews(view);
        String profileId = getStringArgument(PROFILE_ID_ARG);
        // A missing id closes the window and returns the inflated view early, leaving no view
        // model and no click listeners.
        if (profileId == null) {
            Log.e(TAG, "No profile ID");
            close();
            return view;
        }

        HatchApplication app = getHatchApplication();
        setViewModelInternal(new ContactDetailViewModel(profileId, app.getErrorHandler(), app.getMediaUploader(),
                app.getUserDataService(), app.getSessionStore()));

        cancelView.setOnClickListener(view1 -> close());
        confirmView.setOnClickListener(view1 -> submitReport());

        enableBlur(blurView);

        subscribeToAction(viewModel.observeContact(), contact -> {
            titleView.setText(contact.getNick());

            // Every contact emission attaches a new image load to subscriptions, and a no-op
            // action ignores its result.
            subscriptions.attachObservable(HatchApplication.getGlobalImageLoader().loadSourceBasic(
                    profileImageView, contact.getImage(), IImageLoadService.Mode.FILL_CENTER), RxUtils.noopAction1());
        });
        return view;
    }

    @Override
    public boolean hasErrorHandler() {
        return false;
    }

    private void submitReport() {
        String note = reasonView.getText().toString();
        // The reason text goes to updateNote as typed, and close runs as soon as updateNote
        // returns.
        viewModel.updateNote(note);
        close();
    }
}
