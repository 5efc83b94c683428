/*
 * Backs a contact form: the constructor sets up the name and email fields once,
 * onDescriptionChanged keeps the latest description and clears its error, and submit checks the
 * fields, showing every error it finds before refusing. A valid form is posted as a new issue, the
 * description is posted as its first message, the issue is stored in the SDK's database when an
 * SDK is installed, and the renderer moves on to the conversation.
 */
package app.sdk.core.controllers;

import com.helpshift.network.SupportServer;

import java.util.HashMap;
import java.util.Map;

import app.helpshift.sdk.Sdk;
import app.helpshift.sdk.SupportUser;
import app.helpshift.sdk.common.task.EventDispatcher;
import app.helpshift.sdk.state.SdkState;
import app.helpshift.sdk.support.model.Issue;
import app.sdk.domain.viewmodel.ContactFormRenderer;

/**
 * The contact form's logic: it checks the description, name and email as the config asks, and
 * sends a valid form to the support service as a new conversation (route "/issues/") whose first
 * message is the description (route "/issues/{id}/messages/").
 */
public class InputController {

    public final EventDispatcher dispatcher = EventDispatcher.bus;
    public final ContactFormRenderer renderer;
    public final boolean requireEmail;
    public final boolean hideNameAndEmail;
    public String description = "";
    public String issueId;

    public InputController(ContactFormRenderer renderer, boolean requireEmail, boolean hideNameAndEmail) {
        this.renderer = renderer;
        this.requireEmail = requireEmail;
        this.hideNameAndEmail = hideNameAndEmail;
        if (hideNameAndEmail) {
            renderer.hideNameAndEmailFields();
        } else {
            renderer.showNameAndEmailFields();
            if (requireEmail) {
                renderer.setEmailRequired();
            }
        }
    }

    public void onDescriptionChanged(String text) {
        description = text;
        renderer.clearDescriptionError();
    }

    /** Shows what is wrong with the form, or sends it; true when it was sent. */
    public boolean submit(String name, String email) {
        // The checks do not stop at the first failure, so one submit shows an error on each bad
        // field at once.
        boolean valid = true;
        String text = description.trim();
        if (text.isEmpty()) {
            renderer.showEmptyDescriptionError();
            valid = false;
        } else if (!text.matches("(?s).*[\\p{L}\\p{N}].*")) {
            renderer.showInvalidDescriptionError();
            valid = false;
        }
        if (!hideNameAndEmail) {
            if (name.trim().isEmpty()) {
                renderer.showEmptyNameError();
                valid = false;
            } else if (!name.matches("(?s).*\\p{L}.*")) {
                renderer.showInvalidNameError();
                valid = false;
            }
            // An empty email fails only when requireEmail is set; a non-empty one fails when
            // SupportUser.Builder leaves its email null.
            if (email.isEmpty()) {
                if (requireEmail) {
                    renderer.showEmptyEmailError();
                    valid = false;
                }
            } else if (new SupportUser.Builder(null, email).build().email == null) {
                renderer.showInvalidEmailError();
                valid = false;
            }
        }
        if (!valid) {
            return false;
        }
        renderer.showProgressBar();
        Map<String, String> issue = new HashMap<>();
        issue.put("name", name);
        issue.put("email", email);
        issue.put("description", text);
        // The id returned by the service becomes issueId and is used in the message route and,
        // through Long.valueOf, as the stored issue's number.
        issueId = SupportServer.post("/issues/", issue).get("id");
        Map<String, String> message = new HashMap<>();
        message.put("body", text);
        message.put("author", name);
        SupportServer.post("/issues/" + issueId + "/messages/", message);
        if (SdkState.sdk != null) {
            ((Sdk) SdkState.sdk).storage.database.put(issueId, null, new Issue(Long.valueOf(issueId), issueId));
        }
        renderer.hideProgressBar();
        renderer.showConversationStartedMessage();
        renderer.gotoConversation(0);
        return true;
    }
}
