package app.multiplayer;

import android.util.Log;

import androidx.annotation.Nullable;

import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.model.PreviewSource;
import app.linking.token.UserProfile;
import app.presenter.AccountService;
import app.presenter.ContentNavigator;
import app.presenter.ItemCatalog;
import app.audio.aac.NotificationSource;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Backs an incoming party invite: sender, optional item, member count, and the accept, decline and
 * dismiss actions.
 */
public class PartyInviteNotifViewModel extends BaseViewModel {

	public final static String TAG = "PartyInviteNotifVM";

	public final String userId;
	public final String partyId;
	public final String inviteToken;
	public final String inviteId;
	public final String itemId;
	public final String itemVersion;

	public final AccountService partyService;
	public final IUserDataService userDataService;
	public final ItemCatalog itemService;
	public final ContentNavigator inviteService;
	public final NotificationSource invitationStore;

	/**
	 * BehaviorSubjects let the getters below read the latest value synchronously; both return null
	 * before the first emission.
	 */
	public final BehaviorSubject<UserProfile> senderProfile = BehaviorSubject.create();
	public final BehaviorSubject<ItemDetails> itemSubject = BehaviorSubject.create();
	public final Observable<Integer> memberCountStream;

	public final Observable<?> readyStream;

	public PartyInviteNotifViewModel(IErrorHandler errorHandler, String userId, String groupId, String inviteToken, String inviteId,
									 @Nullable String itemId, @Nullable String itemVersion, int memberCount,
									 AccountService partyService, IUserDataService userDataService,
									 ItemCatalog itemService, ContentNavigator inviteService, NotificationSource invitationStore,
									 SchedulerProvider schedulers) {
		super(errorHandler);
		this.userId = userId;
		this.partyId = groupId;
		this.inviteToken = inviteToken;
		this.inviteId = inviteId;
		this.itemId = itemId;
		this.itemVersion = itemVersion;
		this.partyService = partyService;
		this.userDataService = userDataService;
		this.itemService = itemService;
		this.inviteService = inviteService;
		this.invitationStore = invitationStore;

		// The member count is fixed when the view model is built. getInviteCount returns the same
		// stream.
		memberCountStream = Observable.just(memberCount);

		subscriptions.attachObservable(userDataService.observeProfile(userId)
						.compose(handleErrors(null, this::refresh))
						.observeOn(schedulers.getMainScheduler()),
				senderProfile::onNext);

		// Without an item, null is published at once so readyStream is not left waiting on the
		// item.
		if (itemId == null) {
			itemSubject.onNext(null);
		} else {
			subscriptions.attachObservable(itemService.getItem(itemId, itemVersion).compose(handleErrors(null, this::refresh)).observeOn(schedulers.getMainScheduler()), itemSubject::onNext);
		}

		// Emits once, after the member count, the sender profile and the item (or null) each have
		// a value.
		readyStream = Observable.zip(memberCountStream.take(1), senderProfile.take(1), itemSubject.take(1), (n, sender, item) -> RxUtils.NO_VALUE);
	}

	private void sendResponse(boolean accept) {
		// Accept and decline both go through updateGroup with the invite token, differing only in
		// the flag.
		partyService.updateGroup(partyId, inviteToken, accept);
	}

	/**
	 * Refresh the group, the sender profile and the item.
	 */
	private void refresh() {
		// With no item, a ready value stands in for the item refresh so the zip below can still
		// emit.
		Observable<?> itemObs = itemId == null ? Observable.just(RxUtils.NO_VALUE) : itemService.refreshItem(itemId, itemVersion);
		subscriptions.attachObservable(Observable.zip(partyService.fetchCurrentGroup(), userDataService.fetchProfile(userId), itemObs, (g, user, item) -> RxUtils.NO_VALUE),
				RxUtils.noopAction1());
	}

	@Nullable
	public ItemDetails getItemDetails() {
		return itemSubject.getValue();
	}

	@Nullable
	public PreviewSource getItemImage() {
		ItemDetails d = getItemDetails();
		return d != null ?
				d.findFirstArt(
						"ITEM_WIDE",
						ContentReference.MediaType.IMAGE,
						null)
				: null;
	}

	/**
	 * Get the sender of the invite.
	 */
	@Nullable
	public UserProfile getSenderProfile() {
		return senderProfile.getValue();
	}

	public void dismissInvite() {
		invitationStore.dismissNotification(inviteId);
	}

	/**
	 * Message the sender of the invite.
	 */
	public void messageSender() {
		String senderId = getSenderProfile().getId();
		// Only a missing id is checked; in that case the error is logged and nothing is sent.
		if (senderId == null) {
			Log.e(TAG, "No sender ID");
			return;
		}

		inviteService.openProfile(senderId, null, 0);
	}

	public Observable<?> getReadyState() {
		return readyStream;
	}

	public void accept() {
		sendResponse(true);
	}

	public void decline() {
		sendResponse(false);
	}

	public Observable<Integer> getInviteCount() {
		return memberCountStream;
	}
}
