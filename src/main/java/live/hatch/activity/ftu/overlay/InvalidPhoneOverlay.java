/*
 * Fragment overlay with one button that calls onAccept on the target fragment, when that fragment
 * implements FtuListener, and then closes. newInstance records the target, and createView inflates
 * and binds the layout and installs a ClientCopyController. onFirstStart wires the button, and
 * onResume gives it focus.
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
import app.welcome.ClientCopyController;

public class InvalidPhoneOverlay extends CloseableFragment<ClientCopyController> {
    @BindView(R.id.overlay_invalid_phone_edit_phone)
    public View editPhoneView;

    public static InvalidPhoneOverlay newInstance(FtuFragment target) {
        InvalidPhoneOverlay dialog = new InvalidPhoneOverlay();
        dialog.setTargetFragment(target, 0);
        return dialog;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        // close runs whether or not a listener was found, so the button dismisses the overlay even
        // when the target is missing or is not an FtuListener.
        editPhoneView.setOnClickListener(view -> {
            Fragment target = getTargetFragment();
            if(target instanceof FtuListener){
                FtuListener callback = (FtuListener) target;
                callback.onAccept();
            }
            close();
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater
        .inflate(R.layout.overlay_invalid_phone, container, false);
        bindViews(view);

        setViewModelInternal(new ClientCopyController(getHatchApplication().getErrorHandler()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        editPhoneView.requestFocus();
    }
}
