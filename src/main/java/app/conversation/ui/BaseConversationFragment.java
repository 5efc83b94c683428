/*
 * Builds the conversation layout in code and, once the view exists, wires it to the SDK's
 * conversation controller. onViewCreated runs a fixed order: save the keyboard mode, read the
 * arguments, take the controller from SdkState.sdk, let the subclass inflate its reply box, wrap
 * the views in a ReplyInputHolder that becomes the controller's view, then call initRenderer and
 * initializeViewModel before attaching the scroll, text and send listeners and loading history.
 * The text watcher keeps replyDraft in step with the message field, and onDestroyView detaches the
 * holder from the controller.
 */
package app.conversation.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helpshift.conversation.activeconversation.message.AdminImageAttachmentMessageDM;
import com.helpshift.conversation.activeconversation.message.input.OptionInput;

import app.helpshift.sdk.ResourceIds;
import app.helpshift.sdk.Sdk;
import app.helpshift.sdk.state.SdkState;
import app.sdk.core.controllers.ConversationController;
import app.sdk.core.model.message.SuggestionMessage;
import app.sdk.domain.conversation.message.AdminMessage;
import app.sdk.domain.conversation.message.OptionInputMessage;
import app.sdk.domain.viewmodel.ConversationViewModel;
import app.sdk.support.controller.SupportController;
import app.sdk.support.conversation.ReplyInputHolder;
import app.sdk.support.conversation.messages.AdminActionListener;
import app.sdk.support.ui.SupportFragment;
import app.support.IdResources;
import app.support.core.util.android.LogUtils;
import app.support.ui.BaseSupportFragment;
import app.support.ui.conversation.ConversationScreen;
import live.hatch.R;

/**
 * A conversation screen: the list of the conversation's messages, the reply input whose send
 * button sends a reply, the footer and the jump button. Subclasses make the view model and the
 * renderer and fill the reply box.
 */
public abstract class BaseConversationFragment extends BaseSupportFragment
        implements AdminActionListener, ConversationScreen, ConversationView, HistoryScrollListener.ScrollCallback {

    /**
     * Taken from the SDK singleton in onViewCreated; its view field points at conversationScreen
     * while this fragment's view exists.
     */
    public ConversationController conversationController;
    public ReplyInputHolder conversationScreen;
    public ConversationViewModel viewModel;
    /**
     * Typed as Object; AttachmentMenu.hide acts only when it holds a ContactFormHelper with a
     * bottom sheet.
     */
    public Object renderer;
    /**
     * Null when the arguments lack conversationIdInPush.
     */
    public Long conversationId;
    public boolean isEmbedded;
    public final SoftInputModeHandler softInputModeHandler = new SoftInputModeHandler();
    /**
     * Mirrors the message field through onTextChanged; starts empty.
     */
    public String replyDraft = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onViewCreated finds these views by id, so an id changed here must be changed there too.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout listArea = new FrameLayout(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.hs__messages_list);
        listArea.addView(list);
        FrameLayout jumpLayout = new FrameLayout(inflater.getContext());
        jumpLayout.setId(R.id.hs__jump_layout);
        // Starts hidden and, being GONE, takes no space over the list.
        jumpLayout.setVisibility(View.GONE);
        View jumpButton = new ImageButton(inflater.getContext());
        jumpButton.setId(ResourceIds.scroll_jump_button);
        jumpLayout.addView(jumpButton);
        View newMessage = new View(inflater.getContext());
        newMessage.setId(R.id.hs__new_message_layout);
        jumpLayout.addView(newMessage);
        listArea.addView(jumpLayout);
        // Height 0 with weight 1 gives the list area all vertical space left after the footer,
        // reply box and stub.
        root.addView(listArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView footer = new TextView(inflater.getContext());
        footer.setId(R.id.hs__conversation_footer);
        footer.setVisibility(View.GONE);
        root.addView(footer);
        LinearLayout replyBox = new LinearLayout(inflater.getContext());
        replyBox.setId(ResourceIds.relativeLayout1);
        EditText message = new EditText(inflater.getContext());
        message.setId(ResourceIds.hs__messageText);
        // Width 0 with weight 1 lets the text field fill the row beside the send button.
        replyBox.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageButton send = new ImageButton(inflater.getContext());
        send.setId(ResourceIds.hs__sendMessageBtn);
        send.setImageResource(android.R.drawable.ic_menu_send);
        replyBox.addView(send);
        root.addView(replyBox);
        // Added last, so whatever replaces this stub sits below the reply box.
        ViewStub replyBoxStub = new ViewStub(inflater.getContext());
        replyBoxStub.setId(R.id.replyBoxViewStub);
        root.addView(replyBoxStub);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured only once, so a recreated view keeps the mode first seen;
        // SoftInputModeHandler.reset puts it back.
        if (softInputModeHandler.savedMode == null && getActivity() != null) {
            softInputModeHandler.savedMode = getActivity().getWindow().getAttributes().softInputMode;
        }
        // Missing arguments act as an empty bundle, so isEmbedded becomes false and conversationId
        // null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // The containsKey check is needed because getLong returns 0 for an absent key; null, not
        // 0, means no id was passed.
        conversationId = args.containsKey("conversationIdInPush") ? args.getLong("conversationIdInPush") : null;
        isEmbedded = args.getBoolean("isEmbedded");
        // Fails if SdkState.sdk is not an Sdk.
        conversationController = ((Sdk) SdkState.sdk).getConversationController();
        // Runs before the lookups below, which read views from the same root.
        inflateReplyBox(view);
        RecyclerView list = view.findViewById(R.id.hs__messages_list);
        View footer = view.findViewById(R.id.hs__conversation_footer);
        View replyBox = view.findViewById(ResourceIds.relativeLayout1);
        conversationScreen = new ReplyInputHolder(getContext(), list, view, footer, this,
                view.findViewById(R.id.hs__jump_layout), view.findViewById(R.id.hs__new_message_layout), getSupportFragment());
        // From here the controller talks to this screen's holder; onDestroyView undoes it.
        conversationController.view = conversationScreen;
        // The root view is passed both as the snackbar view and as rootView.
        initRenderer(list, view, replyBox, view);
        // Must assign viewModel, since the send button and onSuggestionClicked call it without a
        // null check.
        initializeViewModel();
        // The listener posts through a main-looper Handler and calls back into this fragment.
        list.addOnScrollListener(new HistoryScrollListener(new Handler(Looper.getMainLooper()), this));
        conversationScreen.messageEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwarding to the fragment's method lets subclass overrides see each change, not
                // only replyDraft.
                BaseConversationFragment.this.onTextChanged(s, start, before, count);
            }
        });
        conversationScreen.sendButton.setOnClickListener(v -> {
            // Sends the current text, then clears the field for the next reply.
            viewModel.sendReply(conversationScreen.getMessageText());
            conversationScreen.setMessageText("");
        });
        conversationScreen.showInputArea();
        // Called last, after the controller's view is set.
        conversationController.loadMoreHistory();
    }

    @Override
    public void onDestroyView() {
        // Clears only if the controller still holds this screen's holder, so a screen registered
        // since is not detached.
        if (conversationController != null && conversationController.view == conversationScreen) {
            conversationController.view = null;
        }
        super.onDestroyView();
    }

    public abstract void inflateReplyBox(View view);

    public abstract void initializeViewModel();

    public abstract void initRenderer(RecyclerView recyclerView, View snackbar, View replyBox, View rootView);

    public abstract void onRefreshRequested();

    public abstract void onOptionSelected(OptionInputMessage message, OptionInput.Option option, boolean showRedactionDialog);

    public abstract void onAdminMessageLinkClicked(AdminMessage adminMessage, String publishId, String language);

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stores the whole current text, not only the changed span.
        replyDraft = s.toString();
    }

    public SupportFragment getSupportFragment() {
        // Looks up the enclosing SupportFragment through LogUtils.
        return LogUtils.findConversationFragment(this);
    }

    public SupportController getSupportController() {
        // Reads supportController straight off the found fragment, with no null check.
        return LogUtils.findConversationFragment(this).supportController;
    }

    public BaseConversationFragment getConversationFragment() {
        return this;
    }

    public AttachmentMenu getAttachmentMenu() {
        // A new menu on each call; it reads renderer only when hide runs.
        return new AttachmentMenu();
    }

    @Override
    public void onSuggestionClicked(SuggestionMessage message, String value, String url) {
        // A non-empty url opens the link instead of sending; a null or empty url sends value as a
        // reply.
        if (url != null && !url.isEmpty()) {
            conversationScreen.openUrl(url);
        } else {
            viewModel.sendReply(value);
        }
    }

    @Override
    public void onNewConversationClicked() {
        // Replaces the flow container's content with a contact form built from this fragment's
        // arguments.
        LogUtils.replaceFragment(getParentFragmentManager(), IdResources.flow_fragment_container,
                ContactFormFragment.newInstance(getArguments()), null, true);
    }

    @Override
    public void onAdminImageClicked(AdminImageAttachmentMessageDM message) {
        if (message.o() != null) {
            conversationScreen.openDownloadedFile(message.o(), "image/*");
        }
    }

    @Override
    public boolean isTrackedScreen() {
        return true;
    }

    /** Puts back the keyboard mode the activity had when the screen opened. */
    public class SoftInputModeHandler {

        /**
         * Null until first captured by onViewCreated or by reset.
         */
        private Integer savedMode;

        /**
         * Without an activity nothing happens; if no mode was saved yet, reset saves the current
         * one and so re-applies it unchanged.
         */
        public void reset() {
            if (getActivity() == null) {
                return;
            }
            if (savedMode == null) {
                savedMode = getActivity().getWindow().getAttributes().softInputMode;
            }
            getActivity().getWindow().setSoftInputMode(savedMode);
        }
    }

    /** The options sheet of the reply input. */
    public class AttachmentMenu {

        public void hide() {
            // Checks both the renderer's type and that its sheet exists before hiding.
            if (renderer instanceof ContactFormHelper && ((ContactFormHelper) renderer).bottomSheetBehavior != null) {
                ((ContactFormHelper) renderer).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }
}
