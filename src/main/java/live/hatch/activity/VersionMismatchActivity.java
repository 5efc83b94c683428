/*
 * Shows a full-screen, single-button dialog saying the app must be updated; the button logs an
 * event and opens the store page. Callers get the launch intent from newIntent, which applies the
 * clear-task flags. onCreate binds the layout, picks the orientation from the device type, swaps
 * the description on Samsung builds and wires the button to openStore. Each pause asks the account
 * service to show its error screen.
 */
package live.hatch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.util.DeviceInfo;
import app.util.UriUtil;
import app.viewmodel.BaseViewModel;

public class VersionMismatchActivity extends BaseActivity<BaseViewModel> {
    @BindView(R.id.activity_version_mismatch_dialog) public SingleButtonOverlayDialog dialogView;

    /**
     * The intent is passed through applyClearTaskFlags before it is returned, so every caller
     * launches it with the same flags.
     */
    public static Intent newIntent(Context context) {
        Intent result = new Intent(context, VersionMismatchActivity.class);
        applyClearTaskFlags(result);
        return result;
    }

    @Override public void bindDataFetching() {}
    @Override public void initViewModel() {}

    /**
     * Returns UPDATE_NOT_NEEDED on every device type.
     */
    @Override public UpdateMode getUpdateMode() {
        DeviceInfo.isTv(this);
        return UpdateMode.UPDATE_NOT_NEEDED;
    }
    @Override public boolean isActionBarShown() { return false; }
    @Override public String getActivityName() { return "VersionMismatch"; }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_mismatch);
        // dialogView is filled by binding, so this must follow setContentView and come before the
        // dialog is used below.
        bindViews();
        // TVs get landscape and every other device gets portrait.
        setRequestedOrientation(!DeviceInfo.isTv(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Only Samsung builds replace the description; other builds keep the text from the layout.
        if (DebugFlags.isSamsungBuild()) dialogView.setDescription(getString(R.string.update_required_message_samsung));
        SingleButtonOverlayDialog dialogView = this.dialogView;
        dialogView.setSingleButtonAction(this::openStore);
    }

    @Override public void onPause() {
        // This runs on every pause, including when the store app opens over this screen.
        getHatchApp().getAccountService().showErrorScreen();
        super.onPause();
    }

    private void openStore() {
        // The press is logged on the anonymous stream before the store opens.
        getHatchApp().getEventLogger().logStream(LogStream.ANON, "APP_PRESS_UPDATE");
        final String packageName = getPackageName();
        // Dev builds open the store page of the release package
        UriUtil.openStoreApp(this, DebugFlags.isFlavor("dev") ? "com.example.app" : packageName);
    }
}
