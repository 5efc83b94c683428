/*
 * Declares what a contact form screen must do. InputController drives it: at construction it shows
 * or hides the name and email fields and may mark the email as required. On submit it either shows
 * one error per bad field, or shows progress, hides it once both posts return, announces the
 * started conversation and calls gotoConversation.
 */
package app.sdk.domain.viewmodel;

import java.util.ArrayList;

import app.sdk.domain.attachment.ImageAttachment;
import app.sdk.network.errors.NetworkError;

/**
 * What the contact form shows: its fields and their errors, progress, the screenshot, the FAQ
 * results for what the user typed, and where the form leads.
 */
public interface ContactFormRenderer {

    /**
     * InputController shows this just before posting the issue and hides it after both posts
     * return.
     */
    void showProgressBar();

    void hideProgressBar();

    void showEmptyEmailError();

    void showInvalidEmailError();

    void clearEmailError();

    void setEmailRequired();

    void setEmail(String email);

    void resetEmailField();

    void showEmptyNameError();

    void showInvalidNameError();

    void clearNameError();

    void setName(String username);

    void resetNameField();

    void showEmptyDescriptionError();

    void showInvalidDescriptionError();

    void showDescriptionLengthError();

    /**
     * InputController calls this on every description change, before any new check runs.
     */
    void clearDescriptionError();

    void setDescription(String description);

    void showNameAndEmailFields();

    void hideNameAndEmailFields();

    void showStartConversationButton();

    void hideStartConversationButton();

    void showScreenshotButton();

    void hideScreenshotButton();

    void showImageAttachment(String filePath, String draftName, Long displaySize);

    void hideImageAttachment();

    void showScreenshotPreview(ImageAttachment screenshot);

    void showSearchResults(ArrayList searchResults);

    void showErrorView(NetworkError error);

    void showConversationStartedMessage();

    /**
     * InputController.submit passes 0, right after showConversationStartedMessage.
     */
    void gotoConversation(long tickValue);

    void exitForm();

    void exitSdkSession();
}
