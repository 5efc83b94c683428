/*
 * A side-menu popup that hosts the parental-lock deactivation screen for a math equation and
 * replays key events into its own content. newInstance stores the equation as a parcelable
 * argument. bindContentView creates the view model, builds an input connection on the content
 * view, and places a DeactivateParentalLockFragment for that equation in the root layout. It then
 * subscribes, so that each key the view model emits is sent again through the connection.
 */
package tv.sidemenu.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.parentallock.DeactivateParentalLockFragment;
import live.hatch.service.impl.parentallock.MathEquation;
import live.hatch.view.control.OldBottomPopupDialog;

import app.settings.KeyEventViewModel;

public class SideMenuParentalLockFragment extends OldBottomPopupDialog<KeyEventViewModel> {
    public static final String TAG = "SideMenuParentalLockFragment";

    public static final String ARG_EQUATION = "param_equation";

    @Override
    public int getContentLayoutId() {
        return R.layout.side_menu_parental_lock;
    }

    private BaseInputConnection inputConnection;

    private MathEquation getEquation() {
        // getArguments is null unless the fragment was built with newInstance, and this call then
        // throws.
        return getArguments().getParcelable(ARG_EQUATION);
    }

    private void sendKey(KeyEvent event) {
        // Only the action and key code carry over into the new event; its time, repeat count and
        // meta state are left at zero.
        KeyEvent event1 = new KeyEvent(event.getAction(), event.getKeyCode());
        inputConnection.sendKeyEvent(event1);
    }

    public static SideMenuParentalLockFragment newInstance(MathEquation equation) {
        SideMenuParentalLockFragment fragment = new SideMenuParentalLockFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_EQUATION, equation);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void bindContentView(View v) {
        HatchApplication app = getHatchApplication();
        setViewModelInternal(new KeyEventViewModel(app.getErrorHandler(),
            app.getPermissionService(), app.getSessionStore()));

        // The connection is made before the subscription below because sendKey uses it; true asks
        // for a full editor connection on the view.
        inputConnection = new BaseInputConnection(v, true);

        FragmentManager childFragmentManager = getChildFragmentManager();
        DeactivateParentalLockFragment fragment = DeactivateParentalLockFragment.newInstance(getEquation());
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.side_menu_parental_root_layout, fragment, null);
        transaction.commit();

        subscribeToAction(viewModel.observeKeys(), this::sendKey);
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }

    @Override
    public boolean shouldBlurBackground() {
        return false;
    }
}
