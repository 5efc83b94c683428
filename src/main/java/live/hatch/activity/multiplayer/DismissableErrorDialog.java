/*
 * Closeable fragment that shows an error with a title, a message and an icon, plus a close button.
 * newInstance stores the three values in the fragment arguments. createView inflates and binds the
 * layout. onFirstStart reads the arguments into the views and wires the close action.
 */
package live.hatch.activity.multiplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;

import app.activity.CloseableFragment;
import app.ui.recycler.ViewUtils;
import app.viewmodel.BaseViewModel;

public class DismissableErrorDialog
        extends CloseableFragment<BaseViewModel>
{


    public static final String TAG = "KickedFromGroupF";


    //
    // Constants
    //

    public static final String TITLE_ARG = "title";

    public static final String MESSAGE_ARG = "message";

    public static final String ICON_ID_ARG = "icon-id";


    //
    // Bindings
    //

    @BindView(R.id.dialog_dismissable_error_root)
    public View rootView;

    @BindView(R.id.dialog_dismissable_error_icon)
    public ImageView iconView;

    @BindView(R.id.dialog_dismissable_error_title)
    public TextView titleView;

    @BindView(R.id.dialog_dismissable_error_message)
    public TextView messageView;

    @BindView(R.id.dialog_dismissable_error_close)
    public View closeView;


    //
    // Lifecycle
    //

    public static DismissableErrorDialog newInstance(String title, String message, int iconId)
    {
        // Values go into the arguments Bundle rather than fields, so they survive the fragment
        // being recreated by the system.
        DismissableErrorDialog instance = new DismissableErrorDialog();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_ARG, title);
        arguments.putString(MESSAGE_ARG, message);
        arguments.putInt(ICON_ID_ARG, iconId);
        instance.setArguments(arguments);
        return instance;
    }


    @Override
    public void onFirstStart()
    {
        // Turns touch handling off on the root view through ViewUtils.disableTouch.
        ViewUtils.disableTouch(rootView);

        // Set the various TextView attributes
        titleView.setText(getStringArgument(TITLE_ARG));
        messageView.setText(getStringArgument(MESSAGE_ARG));

        Bundle arguments = getArguments();
        // Falls back to 0 when there are no arguments or no icon entry; setImageResource(0) then
        // leaves the icon without an image.
        int iconId = (arguments == null ? 0 : arguments.getInt(ICON_ID_ARG, 0));
        iconView.setImageResource(iconId);

        // Bind the close action
        closeView.setOnClickListener(v -> close());
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        // Inflated without attaching; the caller adds the returned view to the container.
        View contentView = inflater.inflate(R.layout.dialog_dismissable_error, container, false);
        // Binding happens here, before any field is used, because onFirstStart reads these views.
        bindViews(contentView);
        return contentView;
    }
}
