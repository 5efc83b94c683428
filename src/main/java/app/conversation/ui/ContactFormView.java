/*
 * Draws the contact form's state onto Android views for a ContactFormRenderer caller. It toggles
 * the progress bar, shows and clears field errors on the text input layouts, fills the fields, and
 * shows or hides the screenshot card. Navigation calls cast host to ContactFormFragment and go
 * through its support controller. Menu changes cast listener to SupportFragment, so both objects
 * must be of those types. Every view reference is passed in at construction and held in a final
 * field, and every method works on views, so calls belong on the UI thread.
 */
package app.conversation.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.helpshift.support.fragments.HSMenuItemType;
import com.helpshift.support.fragments.ScreenshotPreviewFragment;

import app.sdk.R;
import app.sdk.network.errors.NetworkError;
import app.sdk.domain.attachment.ImageAttachment;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.sdk.domain.viewmodel.ContactFormRenderer;
import app.sdk.support.controller.SupportController;
import app.support.ui.FlowMarker;
import app.support.ui.SearchResultFragment;
import app.sdk.support.ui.SupportFragment;
import app.support.common.SnackbarHelper;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Locale;

public class ContactFormView implements ContactFormRenderer {

    public final FormHost host; // ContactFormFragment instance
    public final View rootView;

    /**
     * May be null, in which case menu item updates are skipped; otherwise it must be a
     * SupportFragment.
     */
    public final FlowMarker listener;

    public final Context context;

    public final TextView screenshotNameText;
    public final TextView screenshotSizeText;
    public final CardView screenshotCard;
    public final ImageView screenshotView;

    public final ImageButton removeScreenshotButton;

    public final TextInputLayout descriptionLayout;
    public final TextInputEditText descriptionEditText;
    public final TextInputLayout usernameLayout;
    public final TextInputEditText usernameEditText;
    public final TextInputLayout emailLayout;
    public final TextInputEditText emailEditText;
    public final ProgressBar progressBar;


    /**
     * Only stores the references; no view is changed until a renderer method is called.
     */
    public ContactFormView(Context context, TextInputLayout descriptionLayout, TextInputEditText descriptionEditText, TextInputLayout usernameLayout, TextInputEditText usernameEditText,
                           TextInputLayout emailLayout, TextInputEditText emailEditText, ProgressBar progressSpinner, ImageView screenshotView,
                           TextView screenshotNameText, TextView screenshotSizeText,
                           CardView screenshotCard, ImageButton removeScreenshotButton, View rootView, FormHost host, FlowMarker listener) {
        this.context = context;

        this.descriptionLayout = descriptionLayout;
        this.descriptionEditText = descriptionEditText;
        this.usernameLayout = usernameLayout;
        this.usernameEditText = usernameEditText;
        this.emailLayout = emailLayout;
        this.emailEditText = emailEditText;

        this.progressBar = progressSpinner;

        this.screenshotView = screenshotView;
        this.screenshotNameText = screenshotNameText;
        this.screenshotSizeText = screenshotSizeText;
        this.screenshotCard = screenshotCard;
        this.removeScreenshotButton = removeScreenshotButton;

        this.rootView = rootView;

        this.host = host;
        this.listener = listener;
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyEmailError() {
        setFieldError(emailLayout, getResourceString(R.string.hs__invalid_email_error));
    }

    @Override
    public void hideStartConversationButton() {
        updateMenuItem(HSMenuItemType.START_NEW_CONVERSATION, false);
    }

    @Override
    public void showEmptyNameError() {
        setFieldError(usernameLayout, getResourceString(R.string.hs__username_blank_error));
    }

    @Override
    public void showInvalidNameError() {
        setFieldError(usernameLayout, getResourceString(R.string.hs__username_blank_error));
    }

    @Override
    public void showConversationStartedMessage() {
        // The message text comes from resources and the toast is centered vertically before it is
        // shown.
        Toast toast = LogUtils.makeToast(context, context.getResources().getText(R.string.hs__conversation_started_message), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @Override
    public void showEmptyDescriptionError() {
        setFieldError(descriptionLayout, getResourceString(R.string.hs__conversation_detail_error));
    }


    @Override
    public void resetNameField() {
    }

    /**
     * Sets the visibility of the menu item of the given type; enableIt is passed on as that
     * visibility.
     */
    public final void updateMenuItem(HSMenuItemType menuIType, boolean enableIt) {
        if (listener != null) {
            ((SupportFragment) listener).setMenuItemVisibility(menuIType, enableIt);
        }
    }

    /**
     * getText returns the resource as a CharSequence, which is turned into a plain String here.
     */
    public final String getResourceString(int resourceText) {
        return context.getText(resourceText).toString();
    }

    /**
     * Leaves the form through the host fragment's support controller, so host must be a
     * ContactFormFragment.
     */
    @Override
    public void exitForm() {
        ((ContactFormFragment) host).getSupportController().exitContactForm();
    }

    @Override
    public void hideScreenshotButton() {
        updateMenuItem(HSMenuItemType.SCREENSHOT_ATTACHMENT, false);
    }

    @Override
    public void showScreenshotButton() {
        updateMenuItem(HSMenuItemType.SCREENSHOT_ATTACHMENT, true);
    }

    /**
     * Closes the whole support screen through the host's support fragment, not only the form.
     */
    @Override
    public void exitSdkSession() {
        ((ContactFormFragment) host).getSupportFragment().closeSupport();
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Opens the conversation only while the host fragment is resumed; otherwise the request is
     * dropped and nothing here retries it.
     */
    @Override
    public void gotoConversation(long tickValue) {
        ContactFormFragment fragment = ((ContactFormFragment) host);
        if (fragment.isResumed()) {
            fragment.getSupportController().showConversation();
        }
    }


    /**
     * Only the edit texts change visibility; the TextInputLayouts around them are left as they
     * are.
     */
    @Override
    public void hideNameAndEmailFields() {
        usernameEditText.setVisibility(View.GONE);
        emailEditText.setVisibility(View.GONE);
    }


    @Override
    public void showErrorView(NetworkError error) {
        SnackbarHelper.showNetworkErrorSnackbar(error, rootView);
    }



    @Override
    public void setEmail(String email) {
        emailEditText.setText(email);
        emailEditText.setSelection(emailEditText.getText().length());
    }

    /**
     * Hides card, image and remove button together; the bitmap and the labels stay set until the
     * next showImageAttachment.
     */
    @Override
    public void hideImageAttachment() {
        screenshotCard.setVisibility(View.GONE);
        screenshotView.setVisibility(View.GONE);
        removeScreenshotButton.setVisibility(View.GONE);
    }



    @Override
    public void showScreenshotPreview(ImageAttachment screenshot) {
        ContactFormFragment fragment = (ContactFormFragment) host;
        Bundle bundle = new Bundle();
        bundle.putInt("key_screenshot_mode", 2);
        fragment.getSupportController().showScreenshotPreviewFragment(screenshot, bundle, ScreenshotPreviewFragment.LaunchSource.ATTACHMENT_DRAFT);
    }

    @Override
    public void showDescriptionLengthError() {
        setFieldError(descriptionLayout, getResourceString(R.string.hs__description_invalid_length_error));
    }

    @Override
    public void showStartConversationButton() {
        updateMenuItem(HSMenuItemType.START_NEW_CONVERSATION, true);
    }



    /**
     * Builds a search result fragment with the results under search_fragment_results and the
     * support controller as presenter. The presenter is set before the fragment replaces the flow
     * container under the tag HSSearchResultFragment, so it is already there when the fragment is
     * attached.
     */
    @Override
    public void showSearchResults(ArrayList searchResults) {
        ContactFormFragment fragment = (ContactFormFragment) host;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("search_fragment_results", searchResults);
        SupportController controller = fragment.getSupportController();
        FragmentManager fragmentManager = controller.fragmentManager;
        int containerId = R.id.flow_fragment_container;
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        searchResultFragment.setArguments(bundle);
        searchResultFragment.presenter = controller;
        // Show the search results inside the flow container
        LogUtils.replaceFragment(fragmentManager, containerId, searchResultFragment, "HSSearchResultFragment", false);
    }



    @Override
    public void clearDescriptionError() {
        // A null message turns the error off, as setFieldError disables the error slot for empty
        // input.
        setFieldError(descriptionLayout, null);
    }

    @Override
    public void setEmailRequired() {
        // Only the hint changes; this method does not check what is typed.
        emailEditText.setHint(getResourceString(R.string.hs__email_required_hint));
    }

    /**
     * Like setEmail, the cursor is placed after the new text.
     */
    @Override
    public void setDescription(String description) {
        descriptionEditText.setText(description);
        descriptionEditText.setSelection(descriptionEditText.getText().length());
    }

    @Override
    public void showInvalidDescriptionError() {
        setFieldError(descriptionLayout, getResourceString(R.string.hs__invalid_description_error));
    }

    @Override
    public void showInvalidEmailError() {
        setFieldError(emailLayout, getResourceString(R.string.hs__invalid_email_error));
    }

    @Override
    public void setName(String username) {
        usernameEditText.setText(username);
        usernameEditText.setSelection(usernameEditText.getText().length());
    }




    @Override
    public void clearEmailError() {
        setFieldError(emailLayout, null);
    }


    @Override
    public void clearNameError() {
        setFieldError(usernameLayout, null);
    }

    @Override
    public void showNameAndEmailFields() {
        usernameEditText.setVisibility(View.VISIBLE);
        emailEditText.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetEmailField() {
    }

    /**
     * Decodes the image at filePath. If that yields null the method returns with every attachment
     * view untouched, so a card shown earlier stays on screen.
     */
    @Override
    public void showImageAttachment(String filePath, String draftName, Long displaySize) {
        Bitmap bitmap = LogUtils.decodeBitmap(filePath, -1);
        if (bitmap != null) {
            screenshotView.setImageBitmap(bitmap);

            // A null draft name shows as an empty label rather than the text "null".
            screenshotNameText.setText(draftName != null ? draftName : "");

            // Stays empty when displaySize is null, which blanks the size label.
            String readableSize = "";
            if (displaySize != null) {
                double size = displaySize;
                String suffix;
                // Picks the largest unit the byte count reaches: 500 gives "500 B", 2048 gives 2.0
                // and " KB", 3670016 gives 3.5 and " MB".
                if (size < 1024) {
                    suffix = " B";
                } else if (size < 1024 * 1024) {
                    size /= 1024;
                    suffix = " KB";
                } else {
                    size /= (1024 * 1024);
                    suffix = " MB";
                }
                // Only MB keeps one decimal; B and KB are rounded to whole numbers, so 1536 bytes
                // (1.5 KB) shows as "2 KB".
                if (suffix.equals(" MB")) {
                    // Locale.US keeps the decimal point a dot whatever the device locale is.
                    readableSize = String.format(Locale.US, "%.1f", size) + suffix;
                } else {
                    readableSize = String.format(Locale.US, "%.0f", size) + suffix;
                }
            }
            screenshotSizeText.setText(readableSize);


            // The three views are made visible only after the bitmap and labels have been set.
            screenshotView.setVisibility(View.VISIBLE);
            removeScreenshotButton.setVisibility(View.VISIBLE);
            screenshotCard.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Turns the error slot on only for a non-empty message, then sets the message, so null or ""
     * hides both the error text and its slot.
     */
    public final void setFieldError(TextInputLayout textInputLayout, CharSequence errorMsg) {
        textInputLayout.setErrorEnabled(!TextUtils.isEmpty(errorMsg));
        textInputLayout.setError(errorMsg);
    }


}
