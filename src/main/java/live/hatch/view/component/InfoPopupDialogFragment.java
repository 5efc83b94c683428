/*
 * A full-screen overlay fragment that shows a title, a message and a single button, all read from
 * the arguments that newInstance stores. Pressing the button, or any touch that reaches the root
 * without being consumed, calls close(). The root is also returned as the content container for
 * CloseableFragment.
 */
package live.hatch.view.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import app.activity.CloseableFragment;
import app.viewmodel.BaseViewModel;

import live.hatch.R;
import live.hatch.view.control.dialog.SingleButtonOverlayDialog;

public class InfoPopupDialogFragment extends CloseableFragment<BaseViewModel> {

    public static final String BUTTON_TEXT_KEY = "button-text";
    public static final String MESSAGE_KEY = "message";
    public static final String TITLE_KEY = "title";

    @BindView(R.id.overlay_information_popup_root)
    public ViewGroup rootView;
    @BindView(R.id.overlay_information_popup_dialog)
    public SingleButtonOverlayDialog dialogView;

    /**
     * The texts go into the fragment arguments rather than fields, so they are still there when
     * the system re-creates the fragment.
     */
    public static InfoPopupDialogFragment newInstance(String title, String text, String buttonText) {
        InfoPopupDialogFragment fragment = new InfoPopupDialogFragment();
        Bundle args = new Bundle();

        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, text);
        args.putString(BUTTON_TEXT_KEY, buttonText);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.overlay_information_popup, container, false);

        // Must run before the listeners are set, since rootView and dialogView are null until
        // bound.
        bindViews(v);

        dialogView.setSingleButtonAction(this::close);
        // A default close label. The button text argument set further down replaces it.
        dialogView.setButtonText(getContext().getString(R.string.error_close));
        // Returning true consumes the touch. Any touch that no child handles, such as one outside
        // the dialog, dismisses the popup.
        rootView.setOnTouchListener(
                (view, event) -> {
                    close();
                    return true;
                }
        );

        dialogView.setTitle(getStringArgument(TITLE_KEY));
        dialogView.setDescription(getStringArgument(MESSAGE_KEY));
        dialogView.setButtonText(getStringArgument(BUTTON_TEXT_KEY));

        return v;
    }

    @Override
    public ViewGroup getContentContainer() {
        return rootView;
    }
}
