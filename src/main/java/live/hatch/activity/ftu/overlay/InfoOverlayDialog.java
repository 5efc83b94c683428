/*
 * Fragment overlay that shows a title and a description passed in its argument bundle, with a
 * single cancel button. newInstance stores the two texts under the key constants, and onFirstStart
 * copies them into the views. The cancel button and a Back key release both run the optional
 * cancelAction. Only the button closes the overlay itself; Back only notifies, so closing is left
 * to the action.
 */
package live.hatch.activity.ftu.overlay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;

import app.activity.CloseableFragment;
import app.viewmodel.BaseViewModel;

import rx.functions.Action0;

public class InfoOverlayDialog extends CloseableFragment<BaseViewModel> {
    public static final String TITLE_KEY = "info_dialog_title";
    public static final String DESCRIPTION_KEY = "info_dialog_description";

    @BindView(R.id.info_dialog_title) public TextView titleView;
    @BindView(R.id.info_dialog_description) public TextView descriptionView;
    @BindView(R.id.info_dialog_cancel) public View cancelView;

    /**
     * Optional cancel callback; when it is null, the button still closes the overlay and Back is
     * consumed with no other effect.
     */
    public Action0 cancelAction;

    public static InfoOverlayDialog newInstance(String title, String description) {
        InfoOverlayDialog dialog = new InfoOverlayDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(DESCRIPTION_KEY, description);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so the call can be chained onto newInstance before the fragment is shown.
     */
    public InfoOverlayDialog setCancelAction(Action0 action) {
        this.cancelAction = action;
        return this;
    }

    private void notifyCancel() {
        if (cancelAction != null) cancelAction.call();
    }

    /**
     * Called from every onResume, so the listener is installed again on each resume; if the
     * fragment has no view yet, nothing is set.
     */
    private void setupKeyListener() {
        if(getView() != null) {
            // Making the root focusable in touch mode lets it take focus and receive key events on
            // touch devices as well.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> {
                // Only the ACTION_UP of Back is consumed; Back's ACTION_DOWN and all other keys
                // return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        notifyCancel();
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            });
        }
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();

        if (getArguments() != null) {
            // Missing keys fall back to empty text; with no arguments at all, the layout's text
            // stays.
            titleView.setText(getArguments().getString(TITLE_KEY, ""));
            descriptionView.setText(getArguments().getString(DESCRIPTION_KEY, ""));
        }

        cancelView.setOnClickListener(view -> {
            notifyCancel();
            close();
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.overlay_info_dialog, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupKeyListener();
        // Runs after setupKeyListener has focused the root, so focus ends on the cancel button.
        cancelView.requestFocus();
    }
}
