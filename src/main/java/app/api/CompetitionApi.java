/*
 * Declares the Retrofit endpoints for competition events. They read public, past and managed
 * events, create, update and delete managed ones, upload and link assets, and manage stage device
 * groups, lobbies and organisation joins. Reads return Observable<Result<...>>, and writes return
 * the server's object or Object. Paged lists take skip as the offset and limit as the page size.
 */
package app.api;

import java.util.List;

import live.hatch.data.ContentReference;
import live.hatch.data.gamesession.LobbyState;

import app.competition.data.Competition;
import app.competition.data.CompetitionAssetReference;
import app.competition.data.CompetitionEntity;
import app.competition.data.CompetitionOrganizationJoinRequest;
import app.competition.data.CompetitionSearchResult;
import app.competition.data.Competitions;
import app.competition.data.CreatedStageDeviceGroup;
import app.competition.data.EditableCompetition;
import app.competition.data.StageDeviceGroup;
import app.competition.data.StageDeviceGroupEntry;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CompetitionApi {

	/**
	 * Competition is fetched three ways: by id here, by code below, and by slug in SlugApi.
	 */
	@Refreshable
	@GET("competition-events/{id}")
	Observable<Result<Competition>> getCompetitionEvent(@Path("id") String id);

	/**
	 * Returns the EditableCompetition type, the same type that updateManagedCompetitionEvent later
	 * sends back for the same id.
	 */
	@Refreshable
	@Stale
	@GET("competition-events/managed/{id}")
	Observable<Result<EditableCompetition>> getManagedCompetitionEvent(
			@Path("id") String id
	);

	@GET("competition-events/code/{code}")
	@Refreshable
	Observable<Result<Competition>> getCompetitionEventByCode(@Path("code") String code);

	@GET("competition-events/past")
	@Refreshable
	Observable<Result<CompetitionEntity>> getPastCompetitionEvents(
			@Query("skip") int skip,
			@Query("limit") int limit
	);

	@GET("competition-events")
	@Refreshable
	Observable<Result<Competitions>> getCompetitionEvents(
			@Query("skip") int skip,
			@Query("limit") int limit
	);

	@Refreshable
	@Stale
	@GET("competition-events/managed")
	Observable<Result<CompetitionSearchResult>> getManagedCompetitionEvents();

	/**
	 * Uses the same path as getCompetitionEvents but filters by itemId and does not page; Retrofit
	 * drops the itemId query when it is null.
	 */
	@Refreshable
	@GET("competition-events")
	Observable<Result<Competitions>> getCompetitionEventsForItem(@Query("itemId") String itemId);

	/**
	 * The PUT sends the whole EditableCompetition for the given id, such as one first read through
	 * getManagedCompetitionEvent.
	 */
	@Cacheable
	@PUT("competition-events/managed/{id}")
	Observable<Object> updateManagedCompetitionEvent(@Path("id") String id, @Body EditableCompetition editableCompetition);

	@Cacheable
	@POST("competition-events/managed")
	Observable<EditableCompetition> createManagedCompetitionEvent(@Body EditableCompetition draft);

	@Cacheable
	@DELETE("competition-events/managed/{id}")
	Observable<Object> deleteManagedCompetitionEvent(@Path("id") String id);

	@Cacheable
	@Multipart
	@POST("assets")
	Observable<ContentReference> uploadAsset(
			@Part("type") String type,
			@Part("locale") String locale,
			@Part("parent") String parent,
			@Part("parentId") String parentId,
			@Part MultipartBody.Part file
	);

	/**
	 * removeAssets and addAssetReference post the same CompetitionAssetReference body, to
	 * assets/remove and to assets/add.
	 */
	@Cacheable
	@POST("assets/remove")
	Observable<Object> removeAssets(@Body CompetitionAssetReference reference);

	@Cacheable
	@POST("assets/add")
	Observable<Object> addAssetReference(@Body CompetitionAssetReference reference);

	@Refreshable
	@GET("competition-event-device-groups/{id}")
	Observable<Result<StageDeviceGroup>> getDeviceGroup(@Path("id") String id);

	@Refreshable
	@GET("competition-events/{id}/lobbies")
	Observable<Result<List<LobbyState>>> getLobbyStates(@Path("id") String competitionId);

	/**
	 * Pages device groups filtered by event and item. The packageName parameter fills the item
	 * query, and Retrofit leaves any null filter out of the URL.
	 */
	@Refreshable
	@Stale
	@GET("competition-event-device-groups")
	Observable<Result<StageDeviceGroupEntry>> getDeviceGroups(
			@Query("competitionEvent") String competitionId,
			@Query("item") String packageName,
			@Query("skip") int skip,
			@Query("limit") int limit
	);

	@Cacheable
	@POST("competition-event-device-groups")
	Observable<StageDeviceGroup> createDeviceGroup(@Body CreatedStageDeviceGroup createdStageDeviceGroup);

	/**
	 * Posts a whole StageDeviceGroup and gets back the StageDeviceGroup that the server returns.
	 */
	@Cacheable
	@POST("competition-event-device-groups/join")
	Observable<StageDeviceGroup> joinDeviceGroup(@Body StageDeviceGroup deviceGroup);

	@Cacheable
	@DELETE("competition-event-device-groups/{id}")
	Observable<Object> deleteDeviceGroup(@Path("id") String id);

	@Cacheable
	@POST("competition-event-organisations/join")
	Observable<Object> joinOrganisation(@Body CompetitionOrganizationJoinRequest organizationJoinRequest);
}
