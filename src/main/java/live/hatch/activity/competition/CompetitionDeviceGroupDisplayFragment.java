/*
 * Shows a device group's name and display code in a closeable popup, and copies the code to the
 * clipboard when it is tapped. newInstance puts the group ID into the fragment arguments.
 * onFirstStart reads the ID back and closes at once if it is missing; otherwise it builds an
 * ItemRefreshVM for that ID and subscribes to its items. Each emitted device group rewrites both
 * texts and the code's click listener.
 */
package live.hatch.activity.competition;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;

import app.activity.CloseableFragment;
import app.util.TextUtils2;
import app.competition2.ItemRefreshVM;

/**
 * Managed-device-group info host.
 *
 * <p>Show a manager modal view of the device-group info.</p>
 */
public class CompetitionDeviceGroupDisplayFragment extends CloseableFragment<ItemRefreshVM> {

    public static final String TAG5 = "CompDevGroupDispF";

    /** Operand device-group extra. */
    public static final String DEVICE_GROUP_ID_ARG = "device-group-id";


    @BindView(R.id.popup_device_group_display_name)
    public TextView nameView;
    @BindView(R.id.popup_device_group_display_code)
    public TextView codeView;
    @BindView(R.id.popup_device_group_display_close)
    public View closeView;


    /**
     * Returns without copying or showing the toast when the clipboard service is unavailable; the
     * code serves as both the clip label and its text.
     */
    public static void copyCodeToClipboard(Context context, CharSequence text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null)
            return;
        ClipData clipData = ClipData.newPlainText(text, text);
        clipboardManager.setPrimaryClip(clipData);
        // send a toast so the user knows something happened
        Toast toast = Toast.makeText(context, R.string.competition_manager_details_device_group_code_copied, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Passing the ID through an arguments bundle keeps it with the fragment when Android recreates
     * it; a null ID is stored as is and makes onFirstStart close the popup.
     */
    public static CompetitionDeviceGroupDisplayFragment newInstance(String deviceGroupId) {
        CompetitionDeviceGroupDisplayFragment fragment = new CompetitionDeviceGroupDisplayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_GROUP_ID_ARG, deviceGroupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFirstStart() {
        final String deviceGroupId = getStringArgument(DEVICE_GROUP_ID_ARG);
        if (deviceGroupId == null) {
            Log.e(TAG5, "No device group ID");
            close();
            return;
        }

        HatchApplication application = getHatchApplication();
        setViewModelInternal(new ItemRefreshVM(
                getErrorHandler(),
                deviceGroupId,
                application.getSyncServiceHandle(),
                application.getSessionStore()));

        // Every emission replaces the click listener, so a tap copies the code from the latest
        // device group rather than from an earlier one.
        subscriptions.attachObservable(viewModel.getItems(), deviceGroup -> {
            // update the name text
            String name = deviceGroup.getName();
            // A name that TextUtils2.isBlank reports as blank shows a placeholder string instead
            // of an empty label.
            if (TextUtils2.isBlank(name))
                nameView.setText(R.string.competition_manager_details_device_group_no_name);
            else
                nameView.setText(name);

            // update the code text
            final String code = deviceGroup.getDisplayCode();
            codeView.setText(code);
            codeView.setOnClickListener(view ->
                    copyCodeToClipboard(getSafeContext(), code));
        });

        closeView.setOnClickListener(view -> close());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Views are bound right after inflation, so the fields refer to this layout's views by the
        // time the view is returned.
        View view = inflater.inflate(R.layout.popup_device_group_display, container, false);
        bindViews(view);
        hideKeyboard(view);
        return view;
    }
}
