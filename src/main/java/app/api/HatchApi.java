/*
 * Declares the Retrofit endpoints for hatches, which are returned as Post. It lists hatches from
 * HATCHES_PATH filtered by one query, itemId, profileId or hashtagId; e.g.
 * getHatchesByProfile("p1") requests hatches?profileId=p1. It also creates and deletes hatches,
 * manages their comments, points and shares, and reads the feed. The feed pages three sources
 * separately with skipGlobal, skipPersonal and skipTail, under one limit and a useTail flag.
 */
package app.api;

import app.feed.partial.FeedResponse;
import app.hatch.model.Comment;
import app.hatch.model.CommentWithContext;
import app.hatch.model.CommentsList;
import app.hatch.model.GivenLikes;
import app.hatch.model.HatchList;
import app.hatch.model.LikeState;
import app.hatch.model.Post;
import app.hatch.model.SentComment;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;
import app.result.Updatable;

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

public interface HatchApi {

	//--------------------------------------------------------------------------
	// PATHS
	//--------------------------------------------------------------------------

	String HATCHES_PATH         = "hatches";
	String HATCH_POINTS_PATH    = "hatches/{id}/points";
	String HATCH_COMMENTS_PATH  = "hatches/{id}/comments";
	String HATCH_SHARES_PATH    = "hatches/{id}/shares";
	String HATCH_COMMENT_PATH   = "hatches/{hatchId}/comments/{commentId}";

	//--------------------------------------------------------------------------
	// METHODS
	//--------------------------------------------------------------------------

	@Stale
	@Refreshable
	@Updatable
	@GET(HATCHES_PATH)
	Observable<Result<HatchList>> getHatchesByItem(
			@Query("itemId") String itemId
	);

	/**
	 * Reads one hatch as a Post; deleteHatch targets the same hatches/{id} path.
	 */
	@Refreshable
	@GET("hatches/{id}")
	Observable<Result<Post>> getHatch(
			@Path("id") String hatchId
	);

	//--------------------------------------------------------------------------

	@Stale
	@Refreshable
	@Updatable
	@GET(HATCHES_PATH)
	Observable<Result<HatchList>> getHatchesByProfile(
			@Query("profileId") String profileId
	);

	//--------------------------------------------------------------------------

	@Stale
	@Refreshable
	@Updatable
	@GET(HATCHES_PATH)
	Observable<Result<HatchList>> getHatchesByHashtag(
			@Query("hashtagId") String hashtagId
	);

	//--------------------------------------------------------------------------

	@Cacheable
	@POST(HATCHES_PATH)
	@Multipart
	Observable<Post> createHatch(
			@Part("itemId") String itemId,
			@Part("type") String postType,
			@Part("text") String postText,
			@Part("width") int width,
			@Part("height") int height,
			@Part MultipartBody.Part file,
			@Part MultipartBody.Part preview
	);

	/**
	 * updateHatchComment and restoreHatchComment, the latter through an added /restore segment,
	 * work on this same comment path.
	 */
	@Cacheable
	@DELETE(HATCH_COMMENT_PATH)
	Observable<Object> deleteHatchComment(
            @Path("hatchId") String hatchId,
            @Path("commentId") String commentId
    );

	@Cacheable
	@DELETE("hatches/{id}")
	Observable<Object> deleteHatch(
			@Path("id") String hatchId
	);

	//--------------------------------------------------------------------------

	@Stale
	@Refreshable
	@GET(HATCH_COMMENTS_PATH)
	Observable<Result<CommentsList>> getHatchComments(
			@Path("id") String hatchId
	);

	/**
	 * Posts a SentComment and receives the stored Comment, which is a different type from the one
	 * sent.
	 */
	@Cacheable
	@POST(HATCH_COMMENTS_PATH)
	Observable<Comment> addHatchComment(
			@Path("id") String hatchId,
			@Body SentComment comment
	);

	/**
	 * Returns the comment with its context; restoreHatchComment returns the same
	 * CommentWithContext type.
	 */
	@Refreshable
	@Stale
	@GET(HATCH_COMMENT_PATH)
	Observable<Result<CommentWithContext>> getHatchComment(
			@Path("hatchId") String hatchId,
			@Path("commentId") String commentId
	);

    /** Restores a deleted comment. */
    @Cacheable
    @POST(HatchApi.HATCH_COMMENT_PATH + "/restore")
    Observable<Result<CommentWithContext>> restoreHatchComment(
            @Path("hatchId") String hatchId,
            @Path("commentId") String commentId
    );

	/**
	 * Writes out the HATCH_COMMENT_PATH template as a literal, so any change to that constant must
	 * be copied here.
	 */
	@Cacheable
	@PUT("hatches/{hatchId}/comments/{commentId}")
	Observable<Object> updateHatchComment(
            @Path("hatchId") String hatchId,
            @Path("commentId") String commentId,
            @Body SentComment comment
    );

	//--------------------------------------------------------------------------

	@Cacheable
	@POST(HATCH_POINTS_PATH)
	Observable<Object> addHatchPoints(
			@Path("id") String hatchId,
			@Body LikeState state
	);

	/**
	 * Reads the given likes from the same points path that addHatchPoints posts a LikeState to.
	 */
	@Refreshable
	@Stale
	@GET(HATCH_POINTS_PATH)
	Observable<Result<GivenLikes>> getHatchPoints(
			@Path("id") String hatchId
	);

	//--------------------------------------------------------------------------

	@Cacheable
	@Multipart
	@POST(HATCH_SHARES_PATH)
	Observable<Object> shareHatch(
			@Path("id") String hatchId,
			@Part("userId") String profileId
	);

	//--------------------------------------------------------------------------

	/** Get the hatch feed based on several params. */
	@Cacheable
	@GET("feed")
	Observable<Result<FeedResponse>> getFeed(
			@Query("skipGlobal") int skipA,
			@Query("skipPersonal") int skipB,
			@Query("skipTail") int skipTail,
			@Query("limit") int limit,
			@Query("useTail") boolean tail
	);

}
