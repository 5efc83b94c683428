/*
 * Wraps CompetitionApi for competitions, managed competition events, device groups, assets and
 * organisation membership, and exposes them through CompetitionRepository. Calls that need caching
 * or refresh go through the NetworkRequestProxy built in the constructor, while other calls use
 * apiService directly. The code of the joined device group is kept in SharedPreferences:
 * fetchGameDetails writes it, clearCache removes it, and isAvailable, getUserId and getCurrentItem
 * read it back. Device groups created here are emitted into deviceGroupCache, which feeds the
 * paged lists that observeGameItem binds. Fire-and-forget calls are handed to the inherited
 * delegate's attachObservable.
 */
package app.competition;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.ContentReference;
import live.hatch.data.competition.CompetitionAssetType;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.exceptions.NotFoundException;

import app.api.CompetitionApi;
import app.paging.ListEventHub;
import app.paging.NetworkPartialList;
import app.paging.PartialList;
import app.result.Result;
import app.competition.data.Competition;
import app.competition.data.CompetitionAssetReference;
import app.competition.data.Competitions;
import app.competition.data.CompetitionOrganizationJoinRequest;
import app.competition.data.CompetitionSearchResult;
import app.competition.data.CreatedStageDeviceGroup;
import app.competition.data.EditableCompetition;
import app.competition.data.StageDeviceGroup;
import app.competition.data.StageDeviceGroupEntry;
import app.presenter.CompetitionRepository;
import app.presenter.DataServices;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.audio.aac.DelegatingLifecycle;
import app.util.NetworkUtil;
import app.util.RxUtils;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public class CompetitionService
		extends DelegatingLifecycle
		implements CompetitionRepository {
	
	/**
	 * Preferences file and key under which the joined device group's code is stored; the key is
	 * absent while no group is joined.
	 */
	public static final String PREFS_NAME = "tournament";
	public static final String KEY_DEVICE_GROUP_CODE = "device-group-code";
	
	/**
	 * Event type sent with both asset uploads and asset references, so both are filed under a
	 * competition event.
	 */
	public static final String EVENT_TYPE_COMPETITION = "competition-event";
	
	public static final String TAG = "CompetitionS";
	
	/**
	 * Page size handed to deviceGroupCache.
	 */
	public static final int PAGE_SIZE = 20;
	
	public final NetworkRequestProxy<CompetitionApi, CompetitionApi, String> proxy;
	public final SharedPreferences prefs;
	public final CompetitionApi apiService;
	/**
	 * Pushes device-group changes into bound paged lists, using StageDeviceGroup::hasSameId to
	 * decide whether two entries are the same group.
	 */
	public final ListEventHub<StageDeviceGroup> deviceGroupCache = new ListEventHub<>(StageDeviceGroup::hasSameId,
			PAGE_SIZE);
	public final Context context;
	
	public CompetitionService(Context context,
	                          DataServices dataServices,
	                          ViewStateProvider viewStateProvider,
	                          AuthController sessionContext) {
		
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.context = context;
		
		this.proxy = new NetworkRequestProxy<>(CompetitionApi.class,
				CompetitionApi.class,
				sessionContext.observeTokens(),
				dataServices,
				viewStateProvider,
				sessionContext);
		// Methods below that skip the proxy's caching and refresh helpers call this API object
		// directly.
		this.apiService = proxy.getProxy();
	}
	
	public static final String FILE_PART_NAME = "file";
	
	/**
	 * Writes the group's code, or removes the key when given null, so getUserId then returns null
	 * and isAvailable becomes false; apply writes to disk in the background, but the in-memory
	 * preferences see the change at once.
	 */
	private void saveDeviceGroup(StageDeviceGroup stageDeviceGroup) {
		if (stageDeviceGroup == null) {
			prefs.edit()
					.remove(KEY_DEVICE_GROUP_CODE)
					.apply();
		} else {
			prefs.edit()
					.putString(KEY_DEVICE_GROUP_CODE, stageDeviceGroup.getCode())
					.apply();
		}
	}
	
	@Override
	public boolean isAvailable() {
		// True only while a device group code is stored.
		return getUserId() != null;
	}
	
	@Override
	public StageDeviceGroup getCurrentItem() {
		String userId = getUserId();
		
		// Builds the group from the stored code alone, with no network call.
		return userId == null ? null : new StageDeviceGroup(userId);
	}
	
	@Override
	public String getUserId() {
		return prefs.getString(KEY_DEVICE_GROUP_CODE, null);
	}
	
	@Override
	public Observable<?> updateItem(String id, EditableCompetition item) {
		// Fetches the managed event and swaps its value for item while keeping the Result wrapper.
		// On success it sends item with updateManagedCompetitionEvent and waits for observeItems
		// to reload the list, and a failed Result becomes an Observable error. Once withUpdate
		// emits, the event is fetched again and unwrapped, so the caller gets the server's copy or
		// an error.
		return proxy.withUpdate(api -> api.getManagedCompetitionEvent(id),
				result -> result.mapValue(current -> item),
				result -> result.fold(
						details -> apiService.updateManagedCompetitionEvent(id, details).switchMap(d -> observeItems().compose(Result.getOrThrow())),
						Observable::error))
				.switchMap(ready -> apiService.getManagedCompetitionEvent(id).compose(Result.getOrThrow()));
	}
	
	@Override
	public Observable<StageDeviceGroup> fetchGameDetails(String userId) {
		// Joins the device group whose code is userId; on success the requested code is saved, so
		// later getUserId calls return it.
		StageDeviceGroup group = new StageDeviceGroup(userId);
		
		return apiService.joinDeviceGroup(group)
				.onErrorResumeNext(error -> {
					// A 404 means no device group has this code
					if (NetworkUtil.hasHttpCode(error, 404)) {
						
						// The 404 becomes a NotFoundException with localized title and message;
						// any other error passes through unchanged, and nothing is saved on either
						// error path.
						NotFoundException exception = new NotFoundException(
								context.getString(R.string.tournament_stage_device_group_not_found_title),
								context.getString(R.string.tournament_stage_device_group_not_found_message),
								null);
						
						return Observable.error(exception);
					}
					
					return Observable.error(error);
				})
				.doOnNext(group1 -> saveDeviceGroup(group));
	}
	
	@Override
	public Observable<StageDeviceGroup> searchFriends(String userId, String itemId, String query) {
		// Creates a device group from query, userId and itemId and emits the created group into
		// deviceGroupCache, so lists bound in observeGameItem whose filter matches it show it
		// without reloading.
		return apiService.createDeviceGroup(new CreatedStageDeviceGroup(query, userId, itemId))
				.doOnNext(deviceGroupCache::emit);
	}
	
	@Override
	public Observable<Result<EditableCompetition>> observeContentDetails(String userId) {
		return apiService.getManagedCompetitionEvent(userId);
	}
	
	@Override
	public Observable<Result<Competition>> observeUserProfile(String id) {
		// Loads the competition by id through the proxy's normal refresh, unlike
		// observeCompetition, which calls the API directly.
		return proxy.withNormalRefresh(api -> api.getCompetitionEvent(id));
	}
	
	@Override
	public void removeFavorite(String itemId) {
		// Drops the group from the cached lists first so they update at once, then deletes it on
		// the server; the server's result is ignored.
		deviceGroupCache.removeIf(item -> itemId.equals(item.getId()));
		
		delegate.attachObservable(apiService.deleteDeviceGroup(itemId), RxUtils.noopAction1());
	}
	
	@Override
	public Observable<Result<StageDeviceGroup>> observeGameDetails(String itemId) {
		return proxy.withNormalRefresh(api -> api.getDeviceGroup(itemId));
	}
	
	@Override
	public void clearCache() {
		// Only forgets the stored device group code; the proxy's caches and deviceGroupCache are
		// left as they are.
		saveDeviceGroup(null);
	}
	
	@Override
	public Observable<?> observeFilteredItems(String userId,
	                                          Func1<EditableCompetition, Boolean> profileFilter) {
		
		// Works like updateItem, except that profileFilter edits a copy of the fetched event and
		// decides whether it is uploaded; after an upload the list is reloaded through
		// observeItems.
		return proxy.withUpdate(
				api -> api.getManagedCompetitionEvent(userId),
				result -> result.mapValue(details -> {
					// Copying leaves the fetched object unchanged while the filter edits the copy
					// it is given.
					EditableCompetition profile = details.copy();
					Boolean shouldUploadProfile = profileFilter.call(profile);
					if (shouldUploadProfile) {
						return profile;
					}
					
					// Null skips the upload
					return null;
				}),
				result -> result.fold(details -> {
					return apiService.updateManagedCompetitionEvent(userId, details)
							.switchMap(unused -> observeItems().compose(Result.getOrThrow()));
				}, Observable::error));
	}
	
	@Override
	public Observable<ContentReference> uploadCompetitionAsset(String competitionId,
	                                                           CompetitionAssetType type,
	                                                           String languageCode,
	                                                           File file) {
		
		// Sends the file as a multipart part named by FILE_PART_NAME with the filename image and
		// no content type, since RequestBody.create gets a null media type.
		MultipartBody.Part part = MultipartBody.Part.createFormData(FILE_PART_NAME,
				"image",
				RequestBody.create(null, file));
		
		// The type's serialized name, the language code, the competition event type and the id
		// place the asset; the emitted ContentReference has the type that uploadContent accepts.
		return apiService.uploadAsset(type.getSerializedName(),
				languageCode,
				EVENT_TYPE_COMPETITION,
				competitionId,
				part);
	}
	
	@Override
	public Observable<Boolean> observeFavoriteState(String profileId) {
		// Success yields true and a 404 yields false; other errors propagate. proxy.clearAll()
		// runs only on success, because it sits before the error handler.
		return apiService.joinOrganisation(new CompetitionOrganizationJoinRequest(profileId))
				.map(competitionResponse -> true)
				.doOnNext(result -> proxy.clearAll())
				.onErrorResumeNext(error -> {
					if (NetworkUtil.hasHttpCode(error, 404)) {
						return Observable.just(false);
					}
					
					return Observable.error(error);
				});
	}
	
	@Override
	public Observable<Result<StageDeviceGroup>> observeGame(String tournamentId) {
		// Direct API call with no proxy caching, unlike observeGameDetails, which loads the same
		// group through normal refresh.
		return apiService.getDeviceGroup(tournamentId);
	}
	
	@Override
	public Observable<Result<EditableCompetition>> observeItemList(String itemId) {
		return proxy.withNormalRefresh(api -> api.getManagedCompetitionEvent(itemId));
	}
	
	@Override
	public Observable<EditableCompetition> observeSelectedItem() {
		// Creates a competition from the DRAFT template.
		return apiService.createManagedCompetitionEvent(EditableCompetition.DRAFT);
	}
	
	@Override
	public Observable<Result<List<EditableCompetition>>> observeFavorites() {
		// A null results field becomes an empty list, as in the other list methods below.
		return apiService.getManagedCompetitionEvents()
				.compose(Result.mapData(tournamentsByActorResponse -> {
					if (tournamentsByActorResponse.getResults() == null) {
						return Collections.emptyList();
					}
					
					return tournamentsByActorResponse.getResults();
				}));
	}
	
	@Override
	public Observable<Competition> resolveItem(Competition profile, Scheduler scheduler) {
		return proxy.observeCachedOn(profile, scheduler);
	}
	
	@Override
	public void saveItem(String profileId, EditableCompetition profile) {
		// Runs updateItem tied to the delegate's lifecycle; its emissions are ignored.
		delegate.attachObservable(updateItem(profileId, profile), RxUtils.noopAction1());
	}
	
	@Override
	public Observable<Result<Competition>> observeUser(String userId) {
		return apiService.getCompetitionEventByCode(userId);
	}
	
	@Override
	public Observable<Result<List<Competition>>> observeUserList(String userId) {
		return apiService.getCompetitionEventsForItem(userId)
				.compose(Result.mapData((Competitions profileListResponse) -> {
					if (profileListResponse.getCompetitions() == null) {
						return Collections.emptyList();
					}
					
					return profileListResponse.getCompetitions();
				}));
	}
	
	@Override
	public Observable<?> uploadContent(String profileId, String localeCode,
	                                   ContentReference referenceModel) {
		
		// Attaches an uploaded asset reference to competition profileId for the given locale,
		// tagged with the competition event type.
		return apiService.addAssetReference(new CompetitionAssetReference(EVENT_TYPE_COMPETITION,
				profileId,
				localeCode,
				referenceModel));
	}
	
	@Override
	public Observable<Result<List<LobbyState>>> observeLobbyList(String id) {
		return apiService.getLobbyStates(id);
	}
	
	@Override
	public PartialList<Competition> observeCurrentUser() {
		// Each call returns a new paged list that loads past competition events through the proxy.
		return new NetworkPartialList<>(proxy, apiService::getPastCompetitionEvents);
	}
	
	@Override
	public Observable<Result<Competition>> observeProfile(String profileId) {
		return proxy.withNormalRefresh(api -> api.getCompetitionEventByCode(profileId));
	}
	
	@Override
	public Observable<Result<Competition>> observeCompetition(String id) {
		return apiService.getCompetitionEvent(id);
	}
	
	@Override
	public Observable<Result<List<Competition>>> observeFriendList(String userId) {
		return proxy.withNormalRefresh(api -> api.getCompetitionEventsForItem(userId))
				.compose(Result.mapData((Competitions profileListResponse) -> {
					if (profileListResponse.getCompetitions() == null) {
						return Collections.emptyList();
					}
					
					return profileListResponse.getCompetitions();
				}));
	}
	
	@Override
	public void dismissNotice(String id) {
		// The arguments tell withListDeletion how to fetch the managed list, how to take the
		// results out of a CompetitionSearchResult and wrap them back, which entry has this id,
		// and how to delete it on the server; the outcome is ignored.
		delegate.attachObservable(
				proxy.withListDeletion(
						CompetitionApi::getManagedCompetitionEvents,
						CompetitionSearchResult::getResults,
						CompetitionSearchResult::new,
						competition -> id.equals(competition.getId()),
						() -> apiService.deleteManagedCompetitionEvent(id)),
				RxUtils.noopAction1());
	}
	
	@Override
	public PartialList<StageDeviceGroup> observeGameItem(String tournamentId, String profileId) {
		// Each call registers a new list with the cache. Only groups matching tournamentId and
		// whose getItemId equals profileId are pushed into it.
		NetworkPartialList<StageDeviceGroup, StageDeviceGroupEntry> list = new NetworkPartialList<>(proxy,
				(page, pageSize) -> apiService.getDeviceGroups(tournamentId, profileId, page, pageSize));
		
		// Without this filter, groups emitted by searchFriends for other competitions or items
		// would appear in this list.
		deviceGroupCache.bind(list,
				group -> tournamentId.equals(group.getCompetitionId()) &&
						profileId.equals(group.getItemId()));
		
		return list;
	}
	
	@Override
	public Observable<Result<List<EditableCompetition>>> observeItems() {
		// updateItem and observeFilteredItems wait on this reload after they upload.
		return proxy.withNormalRefresh(CompetitionApi::getManagedCompetitionEvents)
				.compose(Result.mapData(response -> {
					if (response.getResults() == null) {
						return Collections.emptyList();
					}
					
					return response.getResults();
				}));
	}
}
