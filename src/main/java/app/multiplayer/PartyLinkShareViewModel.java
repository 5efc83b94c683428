/*
 * Shares a party invite link: it keeps the current item's title, fetches the group's invite code
 * and the user's nick, formats a message and hands it to the share launcher. The title is filled
 * in the background, either from the given item or, without one, from the item selected in the
 * current group. Share calls read the title at the moment they run, so it may still be null.
 * Subclasses reuse the item, group and profile services stored here.
 */
package app.multiplayer;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.util.Pair;

import androidx.annotation.Nullable;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.multiplayer.group.ProfileGroup;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.presenter.AccountService;
import app.presenter.ItemCatalog;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShareApi;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public abstract class PartyLinkShareViewModel extends BaseViewModel {

	// set to null if not available yet
	public final AtomicReference<String> itemTitle = new AtomicReference<>(null);
	public final Context context;
	public final AccountService partyService;
	public final IUserDataService userDataService;
	public final ShareApi shareLauncher;
	public final ItemCatalog itemService;
	public final EventLogger analytics;
	public final SchedulerProvider schedulers;

	public PartyLinkShareViewModel(@Nullable String itemId, @Nullable String itemVersionId, Context context, IErrorHandler errorHandler,
									  AccountService partyService, IUserDataService userDataService, ShareApi shareLauncher,
									  ItemCatalog itemService, EventLogger analytics, SchedulerProvider schedulers) {
		super(errorHandler);
		this.context = context;
		this.partyService = partyService;
		this.userDataService = userDataService;
		this.shareLauncher = shareLauncher;
		this.itemService = itemService;
		this.analytics = analytics;
		this.schedulers = schedulers;

		// Without an itemId the title follows the group: switchMap drops the previous lookup
		// whenever the group changes, and a missing group or selected item yields null.
		Observable<ItemDetails> detailsStream = itemId == null ?
				partyService.observeCurrentGroup()
						.compose(handleErrorsForCall(null, () -> partyService.fetchCurrentGroup()))
						.switchMap((ProfileGroup g) -> g != null && g.getSelectedParentItemId() != null ? loadItemDetails(g.getSelectedParentItemId(), null) : Observable.just(null)) :
				loadItemDetails(itemId, itemVersionId);
		// Each detail update stores its name, or null when there are no details, into itemTitle.
		subscriptions.attachObservable(detailsStream.map(d -> d == null ? null : d.getName()), itemTitle::set);
	}

	private void refreshItem(String itemId) {
		subscriptions.attachObservable(itemService.refreshItem(itemId, null), RxUtils.noopAction1());
	}

	private Observable<ItemDetails> loadItemDetails(String itemId, @Nullable String itemVersionId) {
		return itemService.getItem(itemId, itemVersionId)
				.compose(handleErrors(null, () -> refreshItem(itemId)));
	}

	/**
	 * Obtain the share info, which is a pair containing the group ID and an optional share code.
	 */
	private Observable<Pair<String, String>> getShareInfo() {
		return observeGroupId()
				.withLatestFrom(userDataService.observeOwnProfile().observeOn(schedulers.getMainScheduler()), (groupId, status) -> {
					final String shareCode;
					if (status.hasDataValue() && status.getData() != null) {
						shareCode = status.getData().getNick();
					} else {
						shareCode = null;
					}

					return new Pair<>(groupId, shareCode);
				});
	}

	public void shareGroupLink() {
		shareLinkVia(null);
	}

	public void shareLinkVia(ResolveInfo resolveInfo) {
		// A null resolveInfo means any app and is logged as "anyApp" instead of a package name.
		final String shareMethodPackage = resolveInfo == null ? "anyApp" : resolveInfo.activityInfo.applicationInfo.packageName;

		analytics.logStreamWithContext(LogStream.USER, "APP_SHARE_GROUPLINK", Collections.singletonMap("shareMethod", shareMethodPackage));
		subscriptions.attachObservable(getShareInfo()
						.doOnNext(info -> {
							final String title = itemTitle.get();
							final String message;
							if (title == null) {
								// MessageFormat gets the literal text {0} as argument 0, so that
								// placeholder stays in the message; argument 1 is the share code
								// and, in the game variant, argument 2 the title. Example: pattern
								// "Join {0} with {1}" and code "abc" give "Join {0} with abc".
								message = MessageFormat.format(
										context.getString(R.string.multiplayer_share_party_link_message),
										"{0}",
										info.second);
							} else {
								message = MessageFormat.format(
										context.getString(R.string.multiplayer_share_party_link_message_game),
										"{0}",
										info.second,
										title);
							}
							// The launcher gets the group ID separately from the formatted
							// message.
							shareLauncher.launchShareTarget(resolveInfo, info.first, message, context.getString(R.string.multiplayer_share_party_chooser_title));
						})
						.compose(bindDefaultErrors(() -> getShareInfo())),
				RxUtils.noopAction1());
	}

	public Observable<String> observeGroupId() {
		return partyService.getInviteCode()
				.compose(bindDefaultErrors(() -> partyService.getInviteCode()))
				.observeOn(schedulers.getMainScheduler());
	}

	@Nullable
	public Observable<UserProfile> fetchProfile(@Nullable UserProfile entry) {
		return userDataService.updateProfile(entry, schedulers.getMainScheduler());
	}
}
