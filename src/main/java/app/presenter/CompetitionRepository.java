/*
 * Repository contract over competitions and their editable forms, favorites, friend and user
 * lists, StageDeviceGroup game entries, lobby states and uploads. Many reads come back as RxJava
 * Observables wrapping Result. observeGameItem and observeCurrentUser instead return a PartialList
 * directly, and getCurrentItem and getUserId are plain synchronous getters. Uploads chain by type:
 * uploadCompetitionAsset emits a ContentReference, which is the type uploadContent takes as its
 * last argument.
 */
package app.presenter;

import java.io.File;
import java.util.List;

import app.paging.PartialList;
import app.result.Result;

import live.hatch.data.ContentReference;
import live.hatch.data.competition.CompetitionAssetType;
import live.hatch.data.gamesession.LobbyState;

import app.competition.data.Competition;
import app.competition.data.EditableCompetition;
import app.competition.data.StageDeviceGroup;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import app.rx.ResumableComponent;

/**
 * Extends CompetitionSource and ResumableComponent, so implementations carry those contracts as well.
 */
public interface CompetitionRepository extends CompetitionSource, ResumableComponent {
    void clearCache();

    void dismissNotice(String id);

    Observable<Result<EditableCompetition>> observeContentDetails(String id);

    Observable<Boolean> observeFavoriteState(String id);

    Observable<Result<List<EditableCompetition>>> observeFavorites();

    /**
     * filter is an RxJava Func1 that maps each EditableCompetition to a Boolean. The element type
     * of the returned Observable is left as a wildcard, so callers cannot rely on a specific item
     * type.
     */
    Observable<?> observeFilteredItems(String id, Func1<EditableCompetition, Boolean> filter);

    Observable<EditableCompetition> observeSelectedItem();

    /**
     * The only method here that takes a Scheduler as an argument, so the caller picks the thread
     * it runs on instead of the implementation.
     */
    Observable<Competition> resolveItem(Competition competition, Scheduler scheduler);

    /**
     * Takes the same parameters as updateItem but returns void, so a caller cannot observe
     * completion or failure through this method.
     */
    void saveItem(String id, EditableCompetition editableCompetition);

    Observable<Result<List<Competition>>> observeFriendList(String id);

    PartialList<StageDeviceGroup> observeGameItem(String id, String otherId);

    Observable<Result<StageDeviceGroup>> observeGameDetails(String id);

    Observable<Result<StageDeviceGroup>> observeGame(String id);

    /**
     * Three positional Strings, so swapped arguments still compile without error.
     */
    Observable<StageDeviceGroup> searchFriends(String first, String second, String third);

    Observable<StageDeviceGroup> fetchGameDetails(String id);

    void removeFavorite(String id);

    StageDeviceGroup getCurrentItem();

    Observable<?> updateItem(String id, EditableCompetition editableCompetition);

    Observable<Result<List<Competition>>> observeUserList(String id);

    PartialList<Competition> observeCurrentUser();

    String getUserId();

    Observable<Result<EditableCompetition>> observeItemList(String id);

    Observable<Result<Competition>> observeUserProfile(String id);

    Observable<Result<Competition>> observeProfile(String id);

    Observable<Result<Competition>> observeUser(String id);

    Observable<Result<List<EditableCompetition>>> observeItems();

    Observable<ContentReference> uploadCompetitionAsset(String id, CompetitionAssetType competitionAssetType, String name, File file);

    Observable<?> uploadContent(String id, String name, ContentReference contentReference);

    Observable<Result<List<LobbyState>>> observeLobbyList(String id);
}
