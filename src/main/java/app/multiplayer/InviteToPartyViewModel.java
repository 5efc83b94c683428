/*
 * Builds a searchable invite list for a party: a friends section and a community section, each
 * under a header, joined into one list capped at MAX_LIST_SIZE entries. Each section is a
 * swappable source whose contents are rebuilt from the latest search query after a debounce. The
 * community section shows friends of friends for a blank query and relationship lookups otherwise.
 * A RefreshController reloads the first page together with the current group, and invite or revoke
 * calls go through the party service with a retry of the same request.
 */
package app.multiplayer;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.data.user.UserDiscoveryResult;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.rx.RefreshController;
import app.paging.CombinedPartialList;
import app.paging.PartialList;
import app.paging.TransformingPresenter;
import app.paging.PartialList2;
import app.paging.SingleItemPartialListSource;
import app.paging.SwappingPartialListSource;
import app.multiplayer.group.ProfileGroup;
import app.linking.token.UserProfile;
import app.presenter.AccountService;
import app.presenter.ContentRepository;
import app.presenter.ItemCatalog;
import app.presenter.EventLogger;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShareApi;
import app.ui.scroll.ListItem;
import app.util.RxUtils;
import app.util.TextUtils2;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class InviteToPartyViewModel extends PartyLinkShareViewModel {

	public static final String TAG = "InviteToPartyVM";

	public static final int MAX_LIST_SIZE = 50;
	public static final long DEBOUNCE_MILLIS = 500L;
	public static final int SECTION_FRIENDS_HEADER = 1;
	public static final int SECTION_FRIENDS = 2;
	public static final int SECTION_COMMUNITY_HEADER = 3;
	public static final int SECTION_COMMUNITY = 4;

	public final AccountService partyService;
	public final SchedulerProvider inviteSchedulers;

	/**
	 * Holds the latest search text; each section subscribes to it with a debounce, so
	 * setSearchQuery only needs to push values.
	 */
	public final BehaviorSubject<String> searchSubject = BehaviorSubject.create();

	public final PartialList<ListItem> sections;

	public final RefreshController<PartialList2<ListItem>> paginator;

	public InviteToPartyViewModel(@Nullable String itemId, @Nullable String itemVersionId, Context context,
								  IErrorHandler errorHandler,
								  AccountService partyService, IUserDataService userDataService, ShareApi shareLauncher,
								  ItemCatalog itemService,
								  RelationshipPresenter relationshipService, EventLogger analytics, SchedulerProvider schedulers) {
		super(itemId, itemVersionId, context, errorHandler, partyService, userDataService, shareLauncher, itemService, analytics, schedulers);

		this.partyService = partyService;
		inviteSchedulers = schedulers;

		// The initial list is created with a null query; later queries are passed unchanged to
		// getActiveFriends.
		PartialList<UserProfile> friendsSource = createSearchSection(userDataService, schedulers, (v) -> userDataService.getActiveFriends(v, null));
		PartialList<ListItem> friends = new TransformingPresenter<>(friendsSource, InviteToPartyViewModel::toListItem);
		PartialList<ListItem> friendsHeader = createHeader(context, R.string.multiplayer_invite_to_party_category_friends);
		PartialList<UserProfile> communitySource = createSearchSection(userDataService, schedulers,
				(query) -> TextUtils2.isBlank(query)
						? createFriendsOfFriendsSection(userDataService) :
						relationshipService.observeRelationship(query, true));
		PartialList<ListItem> playedCommunity = new TransformingPresenter<>(communitySource, InviteToPartyViewModel::toListItem);
		PartialList<ListItem> communityHeader = createHeader(context, R.string.multiplayer_invite_to_party_category_hatch_community);
		// List order is fixed here: friends header, friends, community header, community.
		sections = new CombinedPartialList<>(Arrays.asList(friendsHeader, friends, communityHeader, playedCommunity), MAX_LIST_SIZE);

		// The refresh loader is observeInitialLoad, and the controller starts from what the
		// combined list currently holds.
		paginator = new RefreshController<>(this::observeInitialLoad, sections.get());
	}

	public static SingleItemPartialListSource<ListItem> createHeader(Context context, int res) {
		return new SingleItemPartialListSource<>(new ListItem(3, context.getString(res)));
	}

	/**
	 * Create a swapping section.
	 */
	private PartialList<UserProfile> createSearchSection(ContentRepository dataService, SchedulerProvider schedulers, Func1<String, PartialList<UserProfile>> partialListCreator) {
		SwappingPartialListSource<UserProfile> sectionPl = new SwappingPartialListSource<>();
		subscriptions.addListener(sectionPl);

		// The first list is built for a null query and its first MAX_LIST_SIZE entries loaded at
		// once, before any search arrives.
		sectionPl.swap(partialListCreator.call(null), true);
		// initial load
		subscriptions.attachObservable(sectionPl.reloadRange(0, MAX_LIST_SIZE), RxUtils.noopAction1());

		// Queries are debounced by 500 ms on the IO scheduler: typing "a", "ab", "abc" within that
		// window swaps in only the list for "abc".
		subscriptions.attachObservable(searchSubject.debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, schedulers.getIoScheduler()),
				v -> sectionPl.swap(partialListCreator.call(v), true));
		return sectionPl;
	}

	/**
	 * Return a stream which triggers after the first page is loaded and the group is refreshed.
	 */
	private Observable<?> observeInitialLoad() {
		// Zip emits once both the first-page reload and the group fetch have produced a value, so
		// the stream signals only after both.
		return Observable.zip(sections.reloadRange(0, MAX_LIST_SIZE),
				partyService.fetchCurrentGroup(),
				(o, g) -> RxUtils.NO_VALUE);
	}

	/**
	 * Create the "friends of friends" section from the discovery results.
	 */
	public static PartialList<UserProfile> createFriendsOfFriendsSection(IUserDataService userDataService) {
		PartialList<UserDiscoveryResult> discovery = userDataService.discoverUser(null);
		// Keeps only discovery results whose rationale is FRIEND_OF_FRIEND and maps each to its
		// profile.
		return new TransformingPresenter<>(discovery,
				m -> m.transform(l -> l
						.filter(entry -> entry.getRationale() == UserDiscoveryResult.Rationale.FRIEND_OF_FRIEND)
						.map(UserDiscoveryResult::getProfile)));
	}

	public static PartialList2<ListItem> toListItem(PartialList2<UserProfile> entries) {
		// A completely empty list is replaced by one placeholder item, so the section never shows
		// as blank.
		if (entries.isCompletelyEmpty()) {
			// a single empty entry replaces the entire list
			return PartialList2.singleton(new ListItem(4, null));
		} else {
			return entries.mapValues(n -> new ListItem(1, n));
		}
	}

	public void inviteProfile(UserProfile profile) {
		final String userId = profile.getId();
		// Profiles without an ID cannot be invited; the call is logged and dropped.
		if (userId == null) {
			Log.e(TAG, "No profile ID");
			return;
		}

		// The handler bound through bindDefault repeats the same invite request for the same user
		// ID.
		subscriptions.attachObservable(partyService.createInviteGroupFor(userId, null)
						.compose(bindDefault(() -> partyService.createInviteGroupFor(userId, null))),
				RxUtils.noopAction1());
	}

	/**
	 * Get all state within the group, for example the list of members.
	 */
	public Observable<ProfileGroup> observeGroup() {
		// Errors here and in observeListState trigger refresh, which reruns observeInitialLoad
		// through the paginator.
		return partyService.observeCurrentGroup().compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::refresh))
				.observeOn(inviteSchedulers.getMainScheduler());
	}

	public Observable<Boolean> observeLoading() {
		return paginator.observeLoading().observeOn(inviteSchedulers.getMainScheduler());
	}

	public Observable<PartialList2<ListItem>> observeListState() {
		return paginator.getData().compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::refresh))
				.observeOn(inviteSchedulers.getMainScheduler());
	}

	public void setSearchQuery(String query) {
		searchSubject.onNext(query);
	}

	public PartialList<ListItem> getSections() {
		return sections;
	}

	public void revokeInvite(UserProfile profile) {
		final String userId = profile.getId();
		if (userId == null)
			return;

		subscriptions.attachObservable(partyService.revokeInvite(userId)
						.compose(bindDefault(() -> partyService.revokeInvite(userId))),
				RxUtils.noopAction1());
	}

	public void refresh() {
		subscriptions.attachObservable(paginator.refresh(), RxUtils.noopAction1());
	}
}
