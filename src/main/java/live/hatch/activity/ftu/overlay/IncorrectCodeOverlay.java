/*
 * Fragment overlay with two buttons whose clicks are passed on to the target fragment set in
 * newInstance. Each click looks that fragment up and, only if it implements FtuListener, calls it
 * and closes the overlay. createView inflates and binds the layout and installs a
 * FirstRunController as the view model. onFirstStart wires the buttons, and onResume puts focus on
 * the re-enter button.
 */
package live.hatch.activity.ftu.overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import live.hatch.R;

import app.fragments.ftu.FtuFragment;
import app.fragments.ftu.FtuListener;
import app.activity.CloseableFragment;
import app.welcome.FirstRunController;

public class IncorrectCodeOverlay extends CloseableFragment<FirstRunController> {

    @BindView(R.id.overlay_incorrect_code_reenter_code) public View reenterCodeView;
    @BindView(R.id.overlay_incorrect_code_send_new_code) public View sendNewCodeView;

    public static IncorrectCodeOverlay newInstance(FtuFragment target) {
        IncorrectCodeOverlay dialog = new IncorrectCodeOverlay();
        // Request code 0 is never read here; the target fragment is stored only so the click
        // handlers can reach it through getTargetFragment.
        dialog.setTargetFragment(target, 0);
        return dialog;
    }

    /**
     * Returns null when no target was set or the target does not implement FtuListener; in that
     * case both buttons do nothing and the overlay stays open.
     */
    private FtuListener getTargetCallback() {
        Fragment target = getTargetFragment();

        if (target instanceof FtuListener) {
            return (FtuListener) target;
        } else {
            return null;
        }
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();

        reenterCodeView.setOnClickListener(view -> {
            FtuListener callback = getTargetCallback();

            if (callback != null) {
                // The re-enter button maps to onError2 and the send-new-code button to onDismiss;
                // each callback runs before close, so the overlay is still showing while the
                // listener reacts.
                callback.onError2();
                close();
            }
        });

        sendNewCodeView.setOnClickListener(view -> {
            FtuListener callback = getTargetCallback();

            if (callback != null) {
                callback.onDismiss();
                close();
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.overlay_incorrect_code, container, false);
        bindViews(view);

        // A new view model is created on every call to createView, using the application's error
        // handler.
        setViewModelInternal(new FirstRunController(getHatchApplication().getErrorHandler()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        reenterCodeView.requestFocus();
    }
}
