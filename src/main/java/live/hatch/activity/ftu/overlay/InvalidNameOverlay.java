/*
 * Fragment overlay with a single continue button that only closes it and reports nothing to any
 * other fragment. createView inflates and binds the layout and installs a ClientCopyController
 * built with the application's error handler. onFirstStart wires the button, and onResume gives it
 * focus.
 */
package live.hatch.activity.ftu.overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;

import app.activity.CloseableFragment;
import app.welcome.ClientCopyController;

public class InvalidNameOverlay extends CloseableFragment<ClientCopyController> {

    @BindView(R.id.overlay_invalid_name_continue) public View continueView;

    /**
     * Takes no arguments and sets no target fragment, so the overlay keeps nothing from its
     * caller.
     */
    public static InvalidNameOverlay newInstance() {
        InvalidNameOverlay dialog = new InvalidNameOverlay();
        return dialog;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        continueView.setOnClickListener(view -> {
            close();
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.overlay_invalid_name, container, false);
        bindViews(view);

        setViewModelInternal(new ClientCopyController(getHatchApplication().getErrorHandler()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        continueView.requestFocus();
    }
}
