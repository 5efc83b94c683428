/*
 * Shows a full-screen single-button dialog after an account is reactivated; the button starts the
 * main activity's marketing intent, picking the kids variant when DebugFlags reports kids mode.
 */
package live.hatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import app.activity.BaseActivity;
import app.viewmodel.BaseViewModel;
import live.hatch.R;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

import app.core.DebugFlags;

public class AccountReactivatedActivity extends BaseActivity<BaseViewModel> {
    @BindView(R.id.activity_account_reactivated_dialog)
    public SingleButtonOverlayDialog dialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_reactivated);
        // Must run before dialogView is used, since the view binding is what fills that field.
        bindViews();

        dialogView.setSingleButtonAction(this::navigateToMain);
    }

    @Override
    public void initViewModel() {
    }

    @Override
    public boolean isActionBarShown() {
        return false;
    }

    @Override
    public String getActivityName() {
        return "AccountReactivated";
    }

    /**
     * The dialog button's action; it starts the next activity without finishing this one.
     */
    private void navigateToMain() {
        if (DebugFlags.isKidsMode()) {
            startActivity(live.hatch.kids.activity.MainActivity.createMarketingIntent(this));
        } else {
            startActivity(MainActivity.createMarketingIntent(this));
        }
    }

    /**
     * Callers get the intent with BaseActivity.applyClearTaskFlags already applied to it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AccountReactivatedActivity.class);
        BaseActivity.applyClearTaskFlags(intent);
        return intent;
    }
}
