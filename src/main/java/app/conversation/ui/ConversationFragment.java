/*
 * Runs a conversation screen: it builds the view model and renderer, passes user actions such as
 * option picks, link taps, refreshes and typing to the view model, and reacts to connectivity
 * changes. Between onResume and onPause a ConnectivityReceiver registered for connectivity
 * broadcasts calls onNetworkAvailable and onNetworkUnavailable. Those update the view model's
 * network flag and the network error footer. onResume also sends a reported-issue analytics event
 * for conversations without an issue id and starts a background retry of failed conversation
 * events. Several steps cast SdkState.sdk to Sdk, so it must be one.
 */
package app.conversation.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.analytics.AnalyticsEventType;
import com.helpshift.common.AutoRetryFailedEventDM;
import com.helpshift.conversation.activeconversation.message.input.OptionInput;

import app.sdk.Core;
import app.sdk.R;
import app.helpshift.sdk.Sdk;
import app.sdk.common.RetryFailedEventsTask;
import app.sdk.common.platform.TaskScheduler;
import app.sdk.domain.conversation.Conversation;
import app.sdk.domain.conversation.ConversationLoader;
import app.sdk.domain.conversation.ConversationRenderer;
import app.sdk.domain.conversation.message.AdminMessage;
import app.sdk.domain.conversation.message.OptionInputMessage;
import app.sdk.domain.viewmodel.ConversationViewModel;
import app.sdk.domain.viewmodel.OptionInputHandler;
import app.sdk.domain.viewmodel.OptionResetRequest;
import app.sdk.domain.viewmodel.SelectedOption;
import app.sdk.network.ConnectivityReceiver;
import app.sdk.network.connectivity.ConnectivityListener;
import app.helpshift.sdk.state.SdkState;
import app.sdk.support.controller.SupportController;
import app.support.ui.ArticleFragment;
import shared.support.rx.util.MessageBuilder;
import core.api.CoreApi;

import java.util.HashMap;

public class ConversationFragment extends BaseConversationFragment implements ConnectivityListener, AdapterCallback {

    /**
     * Read from the arguments in onViewCreated and used by initializeViewModel to choose the
     * conversation loader.
     */
    public boolean showConvHistory;
    /**
     * A new receiver is created on each resume and stops being listened to on pause.
     */
    public ConnectivityReceiver connectivityReceiver;

    @Override
    public void onNetworkUnavailable() {
        ConversationViewModel view = viewModel;
        view.isNetworkAvailable = false;
        view.onNetworkStateChanged(false);
        // The footer is shown when the active conversation is active and has either no pre-issue
        // id or is not closed, or when a reply footer is pending and the conversation is not
        // closed.
        boolean showOptionInput = view.conversationLoader.getActiveConversation().isActive() && (CoreApi.isNullOrEmpty(view.conversationLoader.getActiveConversation().preIssueId) || !view.conversationClosed);
        boolean showReplyFooter = view.pendingReplyFooter && !view.conversationClosed;
        if (showOptionInput || showReplyFooter) {
            view.renderer.showNetworkErrorFooter(1);
        }

    }

    @Override
    public void onNetworkAvailable() {
        ConversationViewModel view = viewModel;
        view.isNetworkAvailable = true;
        // With neither an issue id nor a pre-issue id the whole UI is refreshed; otherwise only
        // the messages are. The error footer is hidden in both cases.
        if (CoreApi.isNullOrEmpty(view.conversationLoader.getActiveConversation().issueId) && CoreApi.isNullOrEmpty(view.conversationLoader.getActiveConversation().preIssueId)) {
            view.refreshUi();
        } else {
            view.refreshMessages();
        }
        view.renderer.hideNetworkErrorFooter();
    }

    @Override
    public void onOptionSelected(OptionInputMessage replyText, OptionInput.Option option, boolean showRedactionDialog) {
        viewModel.handleOptionSelected(replyText, option, showRedactionDialog);
    }

    /**
     * Uses up the pending option reset, if there is one. When isSkipped is true the option is null
     * and f is never read, so f may be null, as OptionsClickListener passes it.
     */
    public void resetOptionInput(SelectedOption f, boolean isSkipped) {
        OptionResetRequest resetRequest = viewModel.pendingOptionReset;
        if (resetRequest != null) {
            OptionInput.Option option = isSkipped ? null : f.option;
            OptionInputHandler presenter = resetRequest.handler;
            // The request's handler must be a ConversationViewModel for this cast.
            ConversationViewModel presenter2 = (ConversationViewModel) presenter;
            // Cleared before the option is handled again, so a second call finds nothing pending
            // and does nothing.
            presenter2.pendingOptionReset = null;
            presenter2.handleOptionSelected(resetRequest.message, option, isSkipped);
        }
    }



    @Override
    public void onAdminMessageLinkClicked(AdminMessage adminMessage, String publishId, String language) {
        SupportController flowHelper = getSupportController();
        // Opens the linked FAQ by publish id and language; the listener passed overrides nothing.
        flowHelper.showSingleFaq(publishId, language, new ArticleFragment.Listener() {
        });
    }

    @Override
    public void refreshView() {
        viewModel.refreshUi();
    }

    /**
     * Inflates the labelled reply box into its view stub.
     */
    @Override
    public void inflateReplyBox(View view) {
        ViewStub viewStub = view.findViewById(R.id.replyBoxViewStub);
        viewStub.setLayoutResource(R.layout.hs__conversational_labelledreplyboxview);
        viewStub.inflate();
    }

    @Override
    public void initializeViewModel() {
        Core core = SdkState.sdk;
        boolean showHistory = showConvHistory;
        Long id = conversationId;
        ConversationRenderer conversationRenderer = (ConversationRenderer) renderer;
        boolean embedded = isEmbedded;
        Sdk sdk = (Sdk) core;
        // Requires SdkState.sdk to be an Sdk. The loader is chosen by the history flag and the
        // conversation id.
        ConversationLoader supportDataSource = sdk.getConversationController().loadConversation(showHistory, id);
        // The same conversation controller that loaded the conversation goes to the view model,
        // together with the renderer and both flags.
        viewModel = new ConversationViewModel(sdk.platform, sdk.domain, sdk.getConversationController(), supportDataSource, conversationRenderer, showHistory, embedded);
    }

    @Override
    public void initRenderer(RecyclerView recyclerView, View snackbar, View replyBox, View rootView) {
        // initializeViewModel casts renderer to ConversationRenderer, so this helper must
        // implement it.
        renderer = new ContactFormHelper(getContext(), recyclerView, getView(), snackbar, this, replyBox, rootView, getSupportFragment(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh receiver for each resume, registered for CONNECTIVITY_ACTION; onPause must
        // unregister it, since Android reports receivers still registered when the activity goes
        // away.
        connectivityReceiver = new ConnectivityReceiver(getContext());
        connectivityReceiver.addListener(this);
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ((Sdk) SdkState.sdk).domain.getRetryDm().c.b();
        Conversation conversationDTO = viewModel.conversationLoader.getActiveConversation();
        String issueId = conversationDTO.issueId;
        String preissueId = conversationDTO.preIssueId;

        // REPORTED_ISSUE is sent only while there is no issue id; the map holds preissue_id when
        // one exists and stays null otherwise.
        if (CoreApi.isNullOrEmpty(issueId)) {
            HashMap properties = null;
            if (!CoreApi.isNullOrEmpty(preissueId)) {
                properties = MessageBuilder.hashMapOf("preissue_id", preissueId);
            }

            viewModel.sendAnalyticsEvent(AnalyticsEventType.REPORTED_ISSUE, properties);
        }

        // Retry the failed conversation events in the background
        AutoRetryFailedEventDM dm = ((Sdk) SdkState.sdk).domain.getRetryDm();
        AutoRetryFailedEventDM.EventType type = AutoRetryFailedEventDM.EventType.CONVERSATION;
        TaskScheduler scheduler = dm.a;
        // A new task for each resume, bound to the CONVERSATION event type, so every resume starts
        // another retry run without waiting for it.
        RetryFailedEventsTask retryTask = new RetryFailedEventsTask(dm, type);
        scheduler.getThreader().wrap(retryTask).execute();
    }

    @Override
    public void onPause() {
        // Undoes onResume: stops listening, then unregisters the receiver, before the superclass
        // pause runs.
        connectivityReceiver.listeners.remove(this);
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    @Override
    public void onRefreshRequested() {
        viewModel.refresh();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((ConversationRenderer) renderer).updateSendReplyButton();
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getBoolean gives false when the key is missing; the flag is set before
        // super.onViewCreated, so code run inside that call already sees it.
        showConvHistory = getArguments().getBoolean("show_conv_history");
        super.onViewCreated(view, savedInstanceState);
    }
}
