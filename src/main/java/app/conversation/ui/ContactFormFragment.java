/*
 * Builds the contact form in code. onCreateView returns an empty vertical LinearLayout, and
 * onViewCreated fills it with three hinted text fields, a hidden progress bar and a send button.
 * It then builds a ContactFormView over those views and an InputController over that renderer. A
 * click on send hands the current name and email text to the controller, and description edits go
 * to an InputTextWatcher bound to this fragment. The screenshot card, image, labels and remove
 * button are created hidden and passed only to the renderer; this code never adds them to the
 * form.
 */
package app.conversation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.sdk.core.controllers.InputController;
import app.sdk.support.controller.SupportController;
import app.sdk.support.ui.SupportFragment;
import app.support.core.util.android.LogUtils;
import app.support.ui.BaseSupportFragment;
import live.hatch.R;

/**
 * The contact form: description, name and email (as the config "requireEmail" and
 * "hideNameAndEmail" ask) and a send button; ContactFormView shows it and InputController checks
 * and sends it.
 */
public class ContactFormFragment extends BaseSupportFragment implements FormHost {

    /**
     * Stays null until onViewCreated runs, so the send click and the watcher only work after the
     * view exists.
     */
    public InputController inputController;
    public ContactFormView renderer;

    /**
     * The arguments may carry the booleans "requireEmail" and "hideNameAndEmail"; a missing key
     * reads as false in onViewCreated.
     */
    public static ContactFormFragment newInstance(Bundle arguments) {
        ContactFormFragment fragment = new ContactFormFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns only the container. onViewCreated casts the view back to LinearLayout, so this
        // must stay a LinearLayout.
        LinearLayout form = new LinearLayout(inflater.getContext());
        form.setOrientation(LinearLayout.VERTICAL);
        return form;
    }

    /**
     * Puts a new edit field inside the given TextInputLayout, sets the layout's hint from the
     * string resource and appends the layout to the form. The order of calls sets the on-screen
     * order: description, name, email, then progress and send.
     */
    private TextInputEditText addField(LinearLayout form, TextInputLayout layout, int hint) {
        TextInputEditText field = new TextInputEditText(layout.getContext());
        layout.addView(field);
        layout.setHint(getString(hint));
        form.addView(layout);
        return field;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout form = (LinearLayout) view;
        TextInputLayout descriptionLayout = new TextInputLayout(getContext());
        TextInputEditText description = addField(form, descriptionLayout, R.string.hs__conversation_detail_hint);
        TextInputLayout nameLayout = new TextInputLayout(getContext());
        final TextInputEditText name = addField(form, nameLayout, R.string.hs__username_hint);
        TextInputLayout emailLayout = new TextInputLayout(getContext());
        final TextInputEditText email = addField(form, emailLayout, R.string.hs__email_required_hint);
        ProgressBar progress = new ProgressBar(getContext());
        progress.setVisibility(View.GONE);
        form.addView(progress);
        CardView screenshotCard = new CardView(getContext());
        screenshotCard.setVisibility(View.GONE);
        ImageView screenshotView = new ImageView(getContext());
        TextView screenshotName = new TextView(getContext());
        TextView screenshotSize = new TextView(getContext());
        ImageButton removeScreenshot = new ImageButton(getContext());
        screenshotView.setVisibility(View.GONE);
        removeScreenshot.setVisibility(View.GONE);
        Button send = new Button(getContext());
        send.setText(R.string.hs__send);
        form.addView(send);
        // A fragment built without arguments gets an empty Bundle, so both flags below read false
        // instead of failing on null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        renderer = new ContactFormView(getContext(), descriptionLayout, description, nameLayout, name, emailLayout, email,
                progress, screenshotView, screenshotName, screenshotSize, screenshotCard, removeScreenshot, view, this,
                getSupportFragment());
        inputController = new InputController(renderer, args.getBoolean("requireEmail"), args.getBoolean("hideNameAndEmail"));
        description.addTextChangedListener(new InputTextWatcher(this));
        // The text is read when the button is clicked, so the latest edits are sent. Only name and
        // email are passed here.
        send.setOnClickListener(v -> inputController.submit(String.valueOf(name.getText()), String.valueOf(email.getText())));
    }

    /**
     * Looks up the enclosing conversation fragment on every call; the result is not cached.
     */
    public SupportFragment getSupportFragment() {
        return LogUtils.findConversationFragment(this);
    }

    /**
     * Dereferences the lookup directly, so it needs an enclosing conversation fragment to be
     * found.
     */
    public SupportController getSupportController() {
        return LogUtils.findConversationFragment(this).supportController;
    }

    @Override
    public boolean isTrackedScreen() {
        return true;
    }
}
