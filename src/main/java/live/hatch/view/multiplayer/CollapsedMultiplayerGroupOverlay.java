package live.hatch.view.multiplayer;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.data.chat.ChatItemPartType;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.control.GlobalNotificationOverlay;

import app.rx.DestructionContext;
import app.rx.Releasable;
import chat.model.ChatItem;
import chat.model.ChatItemPart;
import app.multiplayer.group.InvitedUserProfile;
import app.util.ViewUtil;
import app.multiplayer.adapters.InvitedPeopleAdapter;
import app.multiplayer.adapters.HintItemAnimator;
import app.multiplayer.MultiplayerChatViewModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.SerialSubscription;

/**
 * Collapsed overlay showing the multiplayer group members and their chat bubbles
 */
public class CollapsedMultiplayerGroupOverlay extends GlobalNotificationOverlay
{
	/** Logging context */
	public static final String TAG = "CollMultipGroupO";

	/** How long to delay the popup */
	public static final long TIMER_DELAY_SECONDS = 1;

	/** The root view */
	@BindView(R.id.overlay_global_notification_content)
	public ConstraintLayout rootView;

	/** The people list */
	@BindView(R.id.overlay_multiplayer_group_collapsed_people)
	public RecyclerView peopleView;

	/** Waiting to start */
	@BindView(R.id.overlay_multiplayer_group_collapsed_wait_start_area)
	public View waitStartView;

	/** Controller & adapter */
	public InvitedPeopleAdapter adapter;
	public MultiplayerChatViewModel chatViewModel;

	/** Timer */
	public final SerialSubscription timerSubscription = new SerialSubscription();

	/** Chat bubble, if any */
	public Releasable chatBubble = null;

	/** Whether waiting for the popup to appear */
	public boolean awaitingPopup = false;

	/** Whether ready for showing popup */
	public boolean readyToShow = false;

	/** Background layout for the expand hint */
	public ConstraintLayout popupLayout = null;

	/**
	 * Constructor called from Java
	 *
	 * @param context  the context
	 */
	public CollapsedMultiplayerGroupOverlay(@NonNull Context context)
	{
		super(context);
	}

	/**
	 * Schedules showing the popup
	 */
	private void scheduleShow()
	{
		// SerialSubscription.set unsubscribes any earlier timer, so repeated calls from show and
		// onStop leave only the newest one-second check.
		timerSubscription.set(lifecycle.subscribeObservableAction(
			Observable.timer(TIMER_DELAY_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread()),
			ticks -> showPopupIfReady()
		));
	}

	/**
	 * Shows the popup if ready (or hide the popup if no longer ready)
	 */
	private void showPopupIfReady()
	{
		// Not ready to show?
		if (!awaitingPopup || popupLayout == null || isSuspended() || !readyToShow)
			return;

		// If the hint is no longer pending, remove the popup
		if (!chatViewModel.isFtuCollapsed())
		{
			// Only the background is detached. awaitingPopup stays true, so later timer ticks come
			// back to this branch.
			removePopup();
			return;
		}

		// Show the popup
		awaitingPopup = false;
		// awaitingPopup was cleared just above, so later ticks return at the first check and the
		// hint is requested at most once per overlay.
		chatViewModel.markFtuCollapsed();
		adapter.setHintTarget(popupLayout, this::removePopup);
		adapter.requestExpandHint();
	}

	/**
	 * Sets up the adapter
	 */
	private void setupAdapter()
	{
		Context context = getContext();
		// Horizontal list
		CheckingLinearLayoutManager peopleLayoutManager = new CheckingLinearLayoutManager("collapsedGroupMembers", context, 0, false);
		// The orientation argument 0 above is LinearLayoutManager.HORIZONTAL, not reversed.
		peopleView.setLayoutManager(peopleLayoutManager);

		// Add the adapter
		HintItemAnimator hintItemAnimator = new HintItemAnimator();
		adapter = new InvitedPeopleAdapter(
			context,
			chatViewModel.getMembersStream(),
			chatViewModel.observeJoinedMemberIds(),
			chatViewModel.observeLeftMemberIds(),
			chatViewModel::sendFriendRequest,
			chatViewModel::openProfileInGameMenu,
			null,
			4,
			true,
			chatViewModel::resetLobby,
			false,
			hintItemAnimator);
		// Registered with lifecycle so the adapter gets this overlay's lifecycle events.
		lifecycle.addListener(adapter);

		// Wire in the adapter
		peopleView.setAdapter(adapter);
		// onStart replaces this animator with null, and onStop installs a new HintItemAnimator.
		// The instance handed to the adapter therefore stays on the RecyclerView only until the
		// first start.
		peopleView.setItemAnimator(hintItemAnimator);
	}

	/**
	 * Observes new chat messages
	 */
	private void observeChatMessages()
	{
		// Observe new messages
		lifecycle.attachObservable(
			chatViewModel.observeChatEvents(),
			this::onChatMessage
		);
	}

	/**
	 * Called when a new chat message is received
	 *
	 * @param gameMessage  the new chat message
	 */
	private void onChatMessage(@NonNull ChatItem gameMessage)
	{
		String logMessage = "New message: " + gameMessage;
		// Messages that arrive while suspended are dropped, not queued, so no bubble appears for
		// them later.
		if (isSuspended())
			return;

		ChatItemPart textPart = gameMessage.findPart(ChatItemPartType.TEXT);
		// Messages without a text part never get a bubble.
		if (textPart != null)
			showChatBubble(gameMessage);
	}

	/**
	 * Observes closing requests
	 */
	private void observeCloseRequests()
	{
		// Close when requested
		lifecycle.attachObservable(chatViewModel.firstLoadedMessage(), r -> close());
	}

	/**
	 * Creates the overlay
	 *
	 * @param callback    the callback for when this view closes
	 * @param parentView  the parent, if any
	 * @param controller  the group controller
	 * @return the new overlay layout
	 */
	@NonNull
	public static CollapsedMultiplayerGroupOverlay create(
		@NonNull DestructionContext callback,
		@NonNull RelativeLayout parentView,
		@NonNull MultiplayerChatViewModel controller)
	{
		// Initialize the view
		CollapsedMultiplayerGroupOverlay view = new CollapsedMultiplayerGroupOverlay(parentView.getContext());
		// init must run first: the popup check scheduled by show reads chatViewModel, adapter and
		// popupLayout, and init sets all three.
		view.init(controller, parentView);
		view.attachToBottom(callback, parentView);
		view.show();

		return view;
	}

	/**
	 * Attaches the popup
	 *
	 * @param parentView  the parent view
	 */
	private void attachPopup(@NonNull RelativeLayout parentView)
	{
		// The background exists only if the hint is pending at init. Otherwise awaitingPopup stays
		// false and showPopupIfReady never shows anything.
		if (!chatViewModel.isFtuCollapsed())
			return;

		LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
		popupLayout = (ConstraintLayout) inflater.inflate(R.layout.popup_background, parentView, false);
		popupLayout.setVisibility(View.GONE);
		// It is added to parentView before attachToBottom adds the overlay, so it is drawn beneath
		// the overlay. It stays GONE until the adapter uses it.
		parentView.addView(popupLayout);

		// Remove the background if we close
		addCloseListener(() -> {
			// Nulling the field makes showPopupIfReady return early after the overlay has closed.
			if (popupLayout != null)
			{
				parentView.removeView(popupLayout);
				popupLayout = null;
			}
		});
		awaitingPopup = true;
	}

	/**
	 * Observes whether waiting for the game to start
	 */
	private void observeWaitStart()
	{
		// If not waiting for the match to start, clear the row
		lifecycle.attachObservable(
			chatViewModel.getActiveGroupId().distinctUntilChanged(),
			groupId -> {
				// distinctUntilChanged means this runs only when the match ID changes. A null ID
				// hides the row and drops its tap handler.
				waitStartView.setVisibility(groupId == null ? View.GONE : View.VISIBLE);
				if (groupId == null)
				{
					waitStartView.setOnClickListener(null);
				}
				else
				{
					// Each emission captures its own groupId, so a tap opens the ID from the
					// latest emission.
					waitStartView.setOnClickListener(v -> chatViewModel.expandQueue(groupId));
				}
			});
	}

	/**
	 * Shows a chat bubble above the corresponding avatar
	 *
	 * @param message  the message to display
	 */
	private void showChatBubble(@NonNull ChatItem message)
	{
		// Look through the list of people for the sender's profile
		String messageProfile = message.getSenderId();
		// Messages with no sender ID are logged and skipped.
		if (messageProfile == null)
		{
			Log.e(TAG, "No profile ID");
			return;
		}
		View frameLayout = null;
		// Only currently attached children are searched. If the sender's avatar is not on screen,
		// no bubble is shown.
		for (int i = 0; i < peopleView.getChildCount(); i++)
		{
			// If the frame is tagged with the sender's profile, use it
			View checkFrame = peopleView.getChildAt(i);
			Object tag = checkFrame.getTag();
			// Children whose tag is not an InvitedUserProfile are skipped.
			if (tag instanceof InvitedUserProfile && messageProfile.equals(((InvitedUserProfile)tag).getProfileId()))
			{
				frameLayout = checkFrame;
				break;
			}
		}
		if (frameLayout == null)
		{
			return;
		}

		// Figure out the position to display the bubble at
		View finalFrameLayout = frameLayout;
		// getLeft and getBottom are meaningful only after layout, so the position is computed once
		// the avatar's height is known.
		ViewUtil.runWhenHeightKnown(frameLayout, () -> {
			Resources res = getResources();
			// For example, an avatar at left 120 and bottom 200, with margin_0_25x at 4px and
			// margin_3_5x at 56px, gives margins of 124 and 256.
			int leftMargin = finalFrameLayout.getLeft() + res.getDimensionPixelOffset(R.dimen.margin_0_25x);
			int bottomMargin = finalFrameLayout.getBottom() + res.getDimensionPixelOffset(R.dimen.margin_3_5x);

			// Display a bubble
			if (chatBubble != null)
				chatBubble.close();
			String logMessage = "Display chat message at " + leftMargin + ", " + bottomMargin + ": " + message;
			chatBubble = CollapsedTextChatBubbleView.show(rootView, leftMargin, bottomMargin, message);
		});
	}

	/**
	 * Removes the popup
	 */
	private void removePopup()
	{
		if (popupLayout == null)
			return;

		// The background is removed through its current parent; popupLayout itself stays assigned.
		ViewParent parent = popupLayout.getParent();
		if (parent instanceof ViewManager)
		{
			((ViewManager)parent).removeView(popupLayout);
		}
	}

	@Override
	public void inflateContent(
		@NonNull LayoutInflater inflater,
		@NonNull ViewGroup contentLayout)
	{
		// Inflate the layout
		View v = inflater.inflate(R.layout.overlay_multiplayer_group_collapsed_content, contentLayout, false);
		// The cast holds only because contentLayout, passed as the inflate parent, is a
		// ConstraintLayout.
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) v.getLayoutParams();
		// Anchor to the parent
		layoutParams.bottomToBottom = 0;
		v.setLayoutParams(layoutParams);
		contentLayout.addView(v);
		// Binding from the whole overlay, not just v, lets fields such as rootView resolve outside
		// the inflated content.
		ButterKnife.bind(this, this);
	}

	@Override
	public void show()
	{
		// After sliding up, mark ready to show
		showAnimated(false, () -> {
			// readyToShow is set only after the slide-up ends, so the hint never appears
			// mid-animation.
			readyToShow = true;
			scheduleShow();
		});
	}

	@Override
	public void onStart()
	{
		// Disable animations while covered to avoid spurious changes
		peopleView.setItemAnimator(null);
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Enable animations again, once the layout is done
		ViewUtil.onNextLayout(peopleView, () -> {
			RecyclerView peopleView = this.peopleView;
			// The field may already be cleared by the time the next layout happens.
			if (peopleView == null)
				return;

			HintItemAnimator hintItemAnimator = new HintItemAnimator();
			peopleView.setItemAnimator(hintItemAnimator);
		});

		// Show the hint again, if one was blocked
		scheduleShow();
	}

	/**
	 * Attaches/shows the view at the bottom of a parent, notifying the callback if the view is closed.
	 *
	 * @param callback    the callback
	 * @param parentView  the parent view to attach to
	 */
	@Override
	public void attachToBottom(
		@NonNull DestructionContext callback,
		@NonNull RelativeLayout parentView)
	{
		// MATCH_PARENT in both directions makes the overlay cover the whole parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		parentView.addView(this);

		attachController(callback);
	}

	/**
	 * Initializes the view
	 *
	 * @param controller  the overall controller
	 * @param parentView  the parent view
	 */
	public void init(
		@NonNull MultiplayerChatViewModel controller,
		@NonNull RelativeLayout parentView)
	{
		// This must be set first, because every setup step below dereferences chatViewModel.
		this.chatViewModel = controller;

		setupAdapter();
		observeChatMessages();
		observeWaitStart();
		observeCloseRequests();
		attachPopup(parentView);
	}

	public CollapsedMultiplayerGroupOverlay(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CollapsedMultiplayerGroupOverlay(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public CollapsedMultiplayerGroupOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public int getHolderLayoutId()
	{
		return R.layout.overlay_multiplayer_group_collapsed;
	}
}
