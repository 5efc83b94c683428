/*
 * Shows an open multiplayer group as a full-screen overlay with a horizontal member list, a chat
 * list with pull-to-refresh, a message box with a send button, and a game action button that can
 * open a select-game panel. newInstance stores the game mode and open event as arguments, and
 * onFirstStart reads them back to build the view model. Everything after that depends on viewModel
 * being set, because view-model streams drive the UI through subscriptions. When isGroupExpanded()
 * reports true, a chain of hints runs through the people row, the leave button and the collapse
 * button, and the chain ends by calling setGroupExpanded().
 */
package live.hatch.view.multiplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.base.HorizontalAlignment;
import live.hatch.data.multiplayer.GroupSelectGameAction;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.control.hint.HintView;
import live.hatch.view.multiplayer.selectgame.GroupSelectGameView;

import app.activity.CloseableFragment;
import app.rx.GameEvent;
import app.multiplayer.group.GameModeReference;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.util.ViewUtil;
import app.core.util.TextWatcherAdapter;
import app.ui.scroll.SnackbarPositioner;
import app.ui.recycler.ViewUtils;
import app.multiplayer.adapters.InvitedPeopleAdapter;
import app.multiplayer.adapters.HintItemAnimator;
import q.a.v3.chat.ChatAdapter;
import q.a.v3.overlay.OverlayDisplayManager;
import app.multiplayer.MultiplayerExpandedGroupViewModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ExpandedMultiplayerGroupOverlay extends CloseableFragment<MultiplayerExpandedGroupViewModel> {

    /**
     * Upper limits on recycled chat views per view type. The chat adapter applies them through the
     * setSmallChatPool and setLargeChatPool callbacks it is given in initChatView.
     */
    public static final int SMALL_CHAT_POOL_SIZE = 15;
    public static final int LARGE_CHAT_POOL_SIZE = 30;

    @BindView(R.id.overlay_multiplayer_group_expanded_root)
    public ConstraintLayout rootView;
    @BindView(R.id.overlay_multiplayer_group_expanded_background)
    public View backgroundAreaView;
    @BindView(R.id.overlay_multiplayer_group_expanded_hint_modal_background)
    public View hintModalBackgroundView;
    @BindView(R.id.overlay_multiplayer_group_expanded_people)
    public RecyclerView peopleView;
    @BindView(R.id.overlay_multiplayer_group_expanded_chat_refresh)
    public SwipeRefreshLayout chatRefreshView;
    @BindView(R.id.overlay_multiplayer_group_expanded_chat)
    public RecyclerView chatView;
    @BindView(R.id.overlay_multiplayer_group_expanded_message_edit)
    public EditText messageView;
    @BindView(R.id.overlay_multiplayer_group_expanded_message_send)
    public View sendView;
    @BindView(R.id.overlay_multiplayer_group_expanded_message_send_progress)
    public View progressView;
    @BindView(R.id.overlay_multiplayer_group_expanded_collapse)
    public View collapseView;
    @BindView(R.id.overlay_multiplayer_group_expanded_leave)
    public View leaveView;
    @BindView(R.id.overlay_multiplayer_group_expanded_select_game)
    public TextView selectGameActionView;
    @BindView(R.id.overlay_multiplayer_group_expanded_select_game_select)
    public GroupSelectGameView selectGameView;
    @BindView(R.id.overlay_multiplayer_group_expanded_select_game_cancel)
    public View selectGameCancelView;

    /**
     * Created in initPeopleView, and showPeopleHint dereferences it, so the hint chain must start
     * only after that method has run.
     */
    public InvitedPeopleAdapter peopleAdapter;
    /**
     * True from the moment a send starts until its observable unsubscribes. While it is true,
     * updateSendEnabled keeps the send button disabled even if the user types new text.
     */
    public boolean sendingMessage = false;

    /**
     * The keys "game-mode" and "game-event" must match the ones onFirstStart passes to
     * getParcelableArgument, or the view model gets nulls.
     */
    public static ExpandedMultiplayerGroupOverlay newInstance(GameModeReference selectedGameMode, GameEvent openEvent) {
        ExpandedMultiplayerGroupOverlay overlay = new ExpandedMultiplayerGroupOverlay();

        Bundle args = new Bundle();
        args.putParcelable("game-mode", selectedGameMode);
        args.putParcelable("game-event", openEvent);
        overlay.setArguments(args);

        return overlay;
    }

    /**
     * Returns null only when the Editable is null; otherwise returns the trimmed text. For
     * example, "  hi " gives "hi", and a field of spaces gives "", which isBlank then rejects.
     */
    private String getMessageText() {
        Editable messageText = messageView.getText();
        return messageText == null ? null : messageText.toString().trim();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.overlay_multiplayer_group_expanded, parent, false);

        // Fills every @BindView field; each method that runs after view creation dereferences
        // them.
        bindViews(view);

        return view;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();

        GameModeReference selectedGameMode = (GameModeReference) getParcelableArgument("game-mode");
        GameEvent openEvent = (GameEvent) getParcelableArgument("game-event");
        HatchApplication application = getHatchApplication();
        // Must come before every line below, because each listener and init helper reads
        // viewModel.
        setViewModelInternal(
                new MultiplayerExpandedGroupViewModel(
                        getErrorHandler(),
                        selectedGameMode,
                        openEvent,
                        application.getUserDataService(),
                        application.getCrashReporter(),
                        application.getAccountService(),
                        application.getChatApi(),
                        application.getStreamService(),
                        application.getChatService(),
                        application.getSignOutService(),
                        application.getClientInfo(),
                        application.getDeepLinkRouter(),
                        application.getFcmService(),
                        application.getRecommendationService(),
                        application.getSessionStore()
                )
        );

        leaveView.setOnClickListener(v -> viewModel.confirmLeaveGroup(getSafeContext()));

        // A null group emission closes the overlay, and it goes through close(), so logCollapse
        // runs as well.
        subscriptions.attachObservable(
                viewModel.observeGroupOnMain().filter(
                        group -> group == null
                ),
                ignored -> close()
        );

        collapseView.setOnClickListener(v -> close());
        backgroundAreaView.setOnClickListener(v -> close());

        // initPeopleView has to run before showHintModal further down, because the people hint
        // uses peopleAdapter.
        initPeopleView();
        initChatView();
        observeRefresh();
        bindSelectGameAction();
        initMessageInput();
        setOverlaysCovered(true);

        ViewUtils.disableTouch(rootView);

        if (viewModel.isGroupExpanded()) {
            // Starts the hint chain: people hints, then leave, then collapse, then dismissHint.
            showHintModal();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the setOverlaysCovered(true) from onFirstStart before the view is torn down, so
        // the overlays show again.
        setOverlaysCovered(false);
        super.onDestroyView();
    }

    /**
     * The activity's overlays (the collapsed group row) lie above its windows, so while the group
     * is open they are held back as covered (onStart hides them, onStop shows them again).
     */
    private void setOverlaysCovered(boolean covered) {
        OverlayDisplayManager overlays = getBaseActivity().overlayState.getValue();
        // With no overlay display manager on the activity, there is nothing to hide or show, so
        // both directions do nothing.
        if (overlays == null) {
            return;
        }
        if (covered) {
            overlays.onStart();
        } else {
            overlays.onStop();
        }
    }

    private void setSmallChatPool(int viewType) {
        chatView.getRecycledViewPool().setMaxRecycledViews(viewType, SMALL_CHAT_POOL_SIZE);
    }

    private void setLargeChatPool(int viewType) {
        chatView.getRecycledViewPool().setMaxRecycledViews(viewType, LARGE_CHAT_POOL_SIZE);
    }

    /**
     * Waits for the next layout so the target position exists in the laid-out list. By then the
     * bindings may have been cleared, which sets chatView to null, hence the check. An offset of 0
     * puts the item at the list's top edge.
     */
    private void scrollChatTo(int position) {
        ViewUtil.onNextLayout(chatView, () -> {
            if (chatView == null) {
                return;
            }

            LinearLayoutManager chatLayoutManager = (LinearLayoutManager) chatView.getLayoutManager();
            if (chatLayoutManager == null) {
                return;
            }

            chatLayoutManager.scrollToPositionWithOffset(position, 0);
        });
    }

    private void sendMessage() {
        // The text is captured here, before setText("") clears the field, and that captured copy
        // is what gets sent.
        String messageText = getMessageText();
        if (TextUtils2.isBlank(messageText)) {
            return;
        }

        ViewUtils.hideKeyboard(messageView);

        // Clearing the field fires the text watcher, which disables send for blank text. The
        // button is also disabled and the flag set explicitly, so it stays off while the send is
        // in flight.
        messageView.setText("");
        progressView.setVisibility(View.VISIBLE);
        sendView.setEnabled(false);
        sendingMessage = true;

        subscriptions.attachObservable(
                viewModel.sendMessage(messageText).doOnUnsubscribe(() -> {
                    progressView.setVisibility(View.GONE);
                    sendingMessage = false;
                    updateSendEnabled();
                }),
                RxUtils.noopAction1()
        );
    }

    // Handle game select when it is open
    @Override
    public boolean isAlwaysResumed() {
        // When the select-game panel is expanded, closes it and returns true; otherwise leaves
        // everything as it is and returns false.
        if (isSelectGameOpen()) {
            closeSelectGame();
            return true;
        } else {
            return false;
        }
    }

    private void initPeopleView() {
        Context context = getContext();

        // Horizontal and not reversed, so members run left to right.
        peopleView.setLayoutManager(
                new CheckingLinearLayoutManager(
                        "expandedGroupMembers",
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                )
        );

        HintItemAnimator itemAnimator = new HintItemAnimator();
        // The adapter gets the member stream, the joined and left id streams, and view-model
        // callbacks. The same HintItemAnimator instance goes to both the adapter and the
        // RecyclerView.
        peopleAdapter = new InvitedPeopleAdapter(
                context,
                viewModel.getMembersStream(),
                viewModel.observeJoinedMemberIds(),
                viewModel.observeLeftMemberIds(),
                viewModel::sendFriendRequest,
                viewModel::openProfileInGameMenu,
                viewModel::onScrolled,
                4,
                false,
                null,
                false,
                itemAnimator
        );
        subscriptions.addListener(peopleAdapter);
        peopleView.setAdapter(peopleAdapter);
        peopleView.setItemAnimator(itemAnimator);
    }

    private void observeRefresh() {
        // The refresh listener and the refreshing observer are set up through runOnSubscriber on
        // the main thread, within the overlay's subscriptions.
        RxUtils.runOnSubscriber(
                subscriptions,
                AndroidSchedulers.mainThread(),
                () -> {
                    chatRefreshView.setOnRefreshListener(viewModel::refresh);
                    subscriptions.attachObservable(
                            viewModel.observeRefreshing(),
                            refreshing -> {
                                // Calls setRefreshing only when the spinner state differs. A swipe
                                // has already turned the spinner on, so an emission of true at
                                // that point changes nothing.
                                if (chatRefreshView.isRefreshing() != refreshing) {
                                    chatRefreshView.setRefreshing(refreshing);
                                }
                            }
                    );
                }
        );
    }

    private void initChatView() {
        Context context = getSafeContext();

        LinearLayoutManager chatLayoutManager = new CheckingLinearLayoutManager(
                "chat",
                context
        );
        chatView.setLayoutManager(chatLayoutManager);

        // The adapter receives callbacks to scroll the list and to resize the recycled pool per
        // view type.
        ChatAdapter chatAdapter = new ChatAdapter(
                context,
                viewModel,
                this::scrollChatTo,
                this::setSmallChatPool,
                this::setLargeChatPool
        );
        subscriptions.addListener(chatAdapter);

        chatView.setAdapter(chatAdapter);
        chatView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Continuation is enabled only when scrolling comes to rest with nothing
                        // more below, since canScrollVertically(1) is false at the bottom.
                        // Dragging or settling turns it off, and resting anywhere else leaves it
                        // off.
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                if (!recyclerView.canScrollVertically(1)) {
                                    chatAdapter.setContinuationEnabled(true);
                                }
                                break;
                            default:
                                chatAdapter.setContinuationEnabled(false);
                        }
                    }
                }
        );
    }

    private void updateSendEnabled() {
        // Enabled only for non-blank text with no send in flight. For example, "ok" typed while
        // sending leaves the button disabled until the send ends.
        sendView.setEnabled(!TextUtils2.isBlank(getMessageText()) && !sendingMessage);
    }

    private void initMessageInput() {
        sendView.setOnClickListener(v -> sendMessage());
        messageView.addTextChangedListener(
                new TextWatcherAdapter() {
                    @Override
                    public void onTextChanged(String text) {
                        updateSendEnabled();
                    }
                }
        );
        // Sets the initial state; an empty field gives a disabled button.
        updateSendEnabled();
        // Any editor action sends, and returns true to consume the event; sendMessage itself
        // ignores blank text.
        messageView.setOnEditorActionListener(
                (v, actionId, event) -> {
                    sendMessage();
                    return true;
                }
        );
    }

    private void bindSelectGameAction() {
        // INVISIBLE keeps the button's layout space until the first group action arrives.
        selectGameActionView.setVisibility(View.INVISIBLE);
        subscriptions.attachObservable(
                viewModel.observeGroupAction(),
                groupAction -> {
                    int actionStrResId;
                    // Each emission replaces the click listener. SELECT_GAME and SUGGEST_GAME open
                    // the panel with that action, START_GAME launches the selected game directly,
                    // and any other value throws.
                    switch (groupAction) {
                        case SELECT_GAME:
                            actionStrResId = R.string.multiplayer_expanded_group_select_game;
                            selectGameActionView.setOnClickListener(v -> showSelectGame(groupAction));
                            break;
                        case SUGGEST_GAME:
                            actionStrResId = R.string.multiplayer_expanded_group_suggest_game;
                            selectGameActionView.setOnClickListener(v -> showSelectGame(groupAction));
                            break;
                        case START_GAME:
                            actionStrResId = R.string.multiplayer_expanded_group_start_game;
                            selectGameActionView.setOnClickListener(v -> viewModel.launchSelectedGame());
                            break;
                        default:
                            throw new RuntimeException("unknown action: " + groupAction);
                    }

                    selectGameActionView.setText(actionStrResId);
                    selectGameActionView.setVisibility(View.VISIBLE);
                }
        );
    }

    private void showSelectGame(GroupSelectGameAction action) {
        // The cancel button is shown together with the panel, and closeSelectGame hides it again.
        selectGameCancelView.setVisibility(View.VISIBLE);
        selectGameCancelView.setOnClickListener(v -> closeSelectGame());
        selectGameView.show(action, viewModel);
    }

    private boolean isSelectGameOpen() {
        // selectGameView is null after the bindings are cleared, so this then reports the panel as
        // closed.
        return selectGameView != null && selectGameView.isExpanded();
    }

    private void closeSelectGame() {
        if (!isSelectGameOpen()) {
            return;
        }

        selectGameCancelView.setVisibility(View.GONE);

        selectGameView.close();
    }

    @Override
    public void close() {
        // Every close path goes through here: the collapse button, the background tap, and a null
        // group. So logCollapse always runs before the fragment closes.
        viewModel.logCollapse();
        super.close();
    }

    private void showHintModal() {
        hintModalBackgroundView.setVisibility(View.VISIBLE);

        showPeopleHint();
    }

    private void showPeopleHint() {
        // Registers showLeaveHint as the next step once the adapter's hints are done.
        peopleAdapter.setHintTarget(rootView, this::showLeaveHint);

        peopleAdapter.requestLeaderHint();
        peopleAdapter.requestAddPeopleHint();
    }

    /**
     * Anchors a hint at sourceView inside rootView, using hintModalBackgroundView as its backdrop.
     * Clicking the hint's action runs onFollowingActionClicked, which is the next step in the
     * chain.
     */
    private void showHint(View sourceView, CharSequence text, Action0 onFollowingActionClicked) {
        HintView hint = HintView.showAligned(
                rootView,
                sourceView,
                text,
                R.layout.popup_hint_above_sequential_right_below,
                R.id.popup_hint_triangle,
                HorizontalAlignment.END,
                0,
                false,
                hintModalBackgroundView,
                false
        );
        hint.setAction(onFollowingActionClicked);
        SnackbarPositioner.clearClickListener(hintModalBackgroundView);
    }

    private void showLeaveHint() {
        CharSequence text = getString(R.string.multiplayer_group_ftu_leave);
        showHint(leaveView, text, this::showCollapseHint);
    }

    private void showCollapseHint() {
        CharSequence text = getString(R.string.multiplayer_group_ftu_collapse);
        showHint(collapseView, text, this::dismissHint);
    }

    private void dismissHint() {
        // The final step of the chain: hides the backdrop and reports the chain's completion to
        // the view model.
        hintModalBackgroundView.setVisibility(View.GONE);

        viewModel.setGroupExpanded();
    }

}
