/*
 * Keeps posts and their comments in the request proxy's cache in step with server calls. Many
 * methods change the cached copy first (removing a post, adding, replacing or flagging a comment)
 * and then send the request. BehaviorSubjects carry the server's answer to the point where the
 * cache update completes. Uploading a new post through updateContent moves publishingState from
 * NONE to PROCESSING, then to COMPLETED or FAILED, and stores a retry closure that disconnect can
 * run again; lock guards both. Comment writes finish by force-refreshing the comment list and
 * copying its links into the cached post, while the remaining methods pass straight through to
 * HatchApi or trigger a refresh.
 */
package app.audio.aac;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.SharedContentType;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;

import org.threeten.bp.ZonedDateTime;

import app.api.HatchApi;
import app.hatch.model.Comment;
import app.hatch.model.CommentWithContext;
import app.hatch.model.CommentsList;
import app.hatch.model.GivenLike;
import app.hatch.model.GivenLikes;
import app.hatch.model.HatchList;
import app.hatch.model.LikeState;
import app.hatch.model.Post;
import app.linking.token.OwnProfile;
import app.links.model.Links;
import app.links.model.TextWithTags;
import app.paging.DelegatingPartialListSource;
import app.paging.PartialList;
import app.feed.partial.FeedPartialList;
import app.result.Result;
import app.presenter.DataServices;
import app.presenter.SchedulerProvider;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.util.RxUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody.Part;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subjects.BehaviorSubject;

public class SharedContentService extends DelegatingLifecycle implements ISharedContentService {

    public static final String LOG_TAG = "SharedContentS";

    public static final int RETRY_COUNT = 2;
    /**
     * Number of seconds COMPLETED stays visible before resetPublishingStateDelayed returns it to
     * NONE.
     */
    public static final long DELAY_SECONDS = 2L;
    public final IUserDataService userData;

    public final AuthController requestFactory;

    /**
     * Source of the numeric suffix for placeholder comment ids; the first one handed out is
     * "local:1".
     */
    public final AtomicInteger localIdCounter = new AtomicInteger(1);

    public final NetworkRequestProxy<HatchApi, HatchApi, String> requestProxy;
    /**
     * The HatchApi returned by requestProxy.getProxy(); every request in this class goes through
     * it.
     */
    public final HatchApi api;
    public final SchedulerProvider scheduler;

    /**
     * The feed exposed by contentFlow, backed by api::getFeed; publishContent removes posts from
     * it directly.
     */
    public final DelegatingPartialListSource<Post> hatchState;

    /**
     * Starts at NONE, and each new subscriber gets the current state immediately.
     */
    public final BehaviorSubject<PublishingState> publishingState = BehaviorSubject.create(PublishingState.NONE);
    /**
     * Guards pendingRetry and the publishingState transitions, so that a state and the retry that
     * goes with it change together.
     */
    public final Object lock = new Object();

    // Repeats the last publish request; guarded by lock
    public Func0<Observable<?>> pendingRetry = null;

    public SharedContentService(ViewStateProvider viewStateProvider, final AuthController authController,
                                final DataServices dataServices, IUserDataService userData, SchedulerProvider scheduler) {
        this.requestFactory = authController;
        this.userData = userData;
        this.scheduler = scheduler;
        this.requestProxy = new NetworkRequestProxy<>(HatchApi.class, HatchApi.class, authController.observeTokens(), dataServices, viewStateProvider, authController);
        api = requestProxy.getProxy();

        hatchState = new DelegatingPartialListSource<>(new FeedPartialList<>(true,
                requestProxy, api::getFeed));
    }

    @Override
    public PartialList<Post> contentFlow() {
        return hatchState;
    }

    @Override
    public void disconnect() {
        // The retry is read under the lock but run after the lock is released; updateContent takes
        // the lock itself and sets PROCESSING again.
        Func0<Observable<?>> retry;
        synchronized (lock) {
            retry = pendingRetry;
        }
        if (retry != null) {
            SubscribeHelper.subscribe(retry.call(), RxUtils.<Object>noopAction1());
        }
    }

    @Override
    public Observable<Post> loadContent(Post hatch, Scheduler callbackScheduler) {
        return requestProxy.observeCachedOn(hatch, callbackScheduler);
    }

    @Override
    public Observable<Result<Post>> fetchSharedContent(String id) {
        return api.getHatch(id);
    }

    @Override
    public Observable<Result<List<Post>>> fetchContentForItem(String id) {
        return api.getHatchesByItem(id).compose(unwrapHatchList());
    }

    @Override
    public Observable<?> publishContent(final Post hatch) {
        // Even with no id there is nothing to send or remove, so the caller gets an error instead.
        final String id = hatch.getId();
        if (id == null) {
            return Observable.error(new Exception("no ID for Hatch"));
        }

        final BehaviorSubject<Object> subject = BehaviorSubject.create();
        // The delete request starts at once; its response goes into subject, which the list
        // deletions below wait on.
        SubscribeHelper.subscribe(api.deleteHatch(id), subject::onNext);

        // The post leaves the feed right away, before the server answers.
        contentFlow().removeIf(inHatch -> id.equals(inHatch.getId()));

        return combineLoads(hatch, subject, this::loadHatchById);
    }

    private Observable<?> combineLoads(Post hatch, Observable<?> completion, Func3<Func1<HatchApi, Observable<Result<HatchList>>>, Post, Observable<?>, Observable<?>> undoWith) {
        // Zips two list updates: the item's post list and the creator's profile list. When there
        // is no creator, a single NO_VALUE stands in for the second, so the zip still emits once.
        return Observable.zip(undoWith.call(api -> api.getHatchesByItem(hatch.getItemId()), hatch, completion),
                hatch.getCreatedBy() == null ? Observable.just(RxUtils.NO_VALUE) : undoWith.call(api -> api.getHatchesByProfile(hatch.getCreatedBy().getId()), hatch, completion),
                (h1, h2) -> RxUtils.NO_VALUE);
    }

    private Observable<?> loadHatchById(final Func1<HatchApi, Observable<Result<HatchList>>> getHatches, Post hatch, final Observable<?> completion) {
        final String id = hatch.getId();
        if (id == null) {
            return Observable.just(RxUtils.NO_VALUE);
        } else {
            // Removes the post with the same id from the list that getHatches fetches; the
            // deletion completes with the server's response through completion.
            return requestProxy.withListDeletion(getHatches, HatchList::getHatches, HatchList::new,
                    input -> id.equals(input.getId()), () -> completion);
        }
    }

    @Override
    public Observable<?> uploadFile(final String id, Comment comment) {
        toCommentMap(comment);
        // Typed braces are stripped (the app's own tokens kept) before the comment is cached or sent.
        sanitizeComment(comment);
        // The new updatedAt is set before the comment is cached or sent, so the cached copies show
        // the edit time at once.
        comment.setUpdatedAt(ZonedDateTime.now());
        final String commentId = comment.getId();

        if (commentId == null) {
            return Observable.error(new Exception("no comment ID"));
        }

        Links linkInfo = comment.getLocalTags();
        final CommentWithContext commentWithContext = new CommentWithContext(comment, linkInfo);
        final Func1<Result<CommentsList>, Result<CommentsList>> commentUpdater = input -> replaceCommentInResult(comment, commentId, input);

        // Fires when the server answers the update, and ends both cache updates below.
        final BehaviorSubject<Object> commentUpdateNotifier = BehaviorSubject.create();

        SubscribeHelper.subscribe(api.updateHatchComment(id, commentId, comment).subscribeOn(scheduler.getIoScheduler()),
                input -> commentUpdateNotifier.onNext(RxUtils.NO_VALUE));

        // The single-comment cache is replaced by the edited comment along with its local tags.
        final Observable<?> commentUpdate = requestProxy.withUpdate(api -> api.getHatchComment(id, commentId),
                input -> new Result<>(commentWithContext, true), input -> commentUpdateNotifier);
        // The comment-list cache swaps the entry with the same id, as replaceCommentInResult does.
        final Observable<?> listUpdate = requestProxy.withUpdate(api -> api.getHatchComments(id), commentUpdater,
                input -> commentUpdateNotifier);

        // Also swaps the comment inside the cached post, so the post and the comment lists agree.
        replaceComment(id, comment, commentId);

        // Waits for both cache updates, takes one value, then reloads the list so new hashtags get
        // their ids.
        return Observable.zip(commentUpdate, listUpdate, (h1, h2) -> RxUtils.NO_VALUE).take(1).concatMap(updated -> reloadComments(id));
    }

    @Override
    public Observable<?> deleteContent(String id) {
        // Refreshes the cached getHatch(id) result through withNormalRefresh.
        return requestProxy.withNormalRefresh((HatchApi api) -> api.getHatch(id));
    }

    @Override
    public Observable<?> updatePoints(final String id, final int state) {
        // Sets the own points of a copy of the cached post to the target state (0/1) right away.
        requestProxy.<Post>transformCached(id, input -> {
            input.getId();
            Post updated = input.copy();
            updated.updateOwnPoints(state);
            return updated;
        });
        // Only the direction reaches the server: state > 0 sends a like; zero or negative sends an
        // unlike.
        return api.addHatchPoints(id, new LikeState(state > 0)).doOnNext(result -> { }).subscribeOn(scheduler.getIoScheduler());
    }

    @Override
    public Observable<?> renameContent(String id, String name) {
        return api.shareHatch(id, name);
    }

    @Override
    public Observable<?> updateContent(final Post hatch, final String tags, final int width, final int height, final TextWithTags comment) {

        // A missing local file throws at call time; a missing type, unlike a missing file, is
        // returned as an error observable.
        final File file = hatch.getLocalFile();
        if (file == null) {
            throw new RuntimeException("Hatch does not contain a local file");
        } else if (hatch.getType() == null) {
            return Observable.error(new Exception("Hatch has no type"));
        }

        final SharedContentType type = hatch.getContentType();
        // The upload body uses the MIME type of the post's content type.
        final RequestBody fileBody = RequestBody.create(MediaType.parse(type.getMimeType()), file);

        final String filename;
        final Part thumbnail;
        // Only videos carry a preview part, named "preview" and sent with the image extension and
        // image MIME type.
        if (type == SharedContentType.VIDEO) {
            filename = "video." + type.getFileExtension();

            File thumbnailFile = hatch.getLocalPreviewFile();
            thumbnail = thumbnailFile == null ? null : Part.createFormData("preview",
                    "preview." + SharedContentType.IMAGE.getFileExtension(),
                    RequestBody.create(MediaType.parse(SharedContentType.IMAGE.getMimeType()), thumbnailFile));

            if (thumbnailFile == null) {
                // Without a preview file the video is still sent, with a null thumbnail part.
                Log.e("###", "No Hatch preview image");
            }

        } else if (type == SharedContentType.IMAGE) {
            filename = "image." + type.getFileExtension();
            thumbnail = null;
        } else {
            return Observable.error(new Exception("Unknown hatch type: " + hatch.getType()));
        }

        final Part part = Part.createFormData("file", filename, fileBody);

        // The text and tags are written into the post before the request, so a retry sends the
        // same values.
        hatch.setText(comment.getText());
        hatch.setLinks(comment.getTags());

        final BehaviorSubject<Object> subject = BehaviorSubject.create();

        // Takes only the first own-profile value, unwrapped by Result.getOrThrow(); it supplies
        // the author of the caption comment.
        final Observable<OwnProfile> ownProfile = userData.observeOwnProfile().take(1).compose(Result.<OwnProfile>getOrThrow());

        // Calls updateContent again with the same arguments; disconnect runs it if this upload is
        // never cleared.
        final Func0<Observable<?>> retrier = () -> updateContent(hatch, tags, width, height, comment);
        synchronized (lock) {
            publishingState.onNext(PublishingState.PROCESSING);
            pendingRetry = retrier;
        }

        // The empty string is passed as is in the third argument.
        return api.createHatch(tags, hatch.getType(), "", width, height, part, thumbnail)
                .compose(commentTransformer(comment, ownProfile))
                .doOnNext(o -> {
                    synchronized (lock) {
                        publishingState.onNext(PublishingState.COMPLETED);
                        // Clears the retry only if it is still this upload's; a newer upload may
                        // have replaced it.
                        if (pendingRetry == retrier) {
                            pendingRetry = null;
                        }
                        // Releases the list insertions that wait on subject.take(1).
                        subject.onNext(RxUtils.NO_VALUE);
                    }
                    // Runs outside the lock; it only schedules a timer.
                    resetPublishingStateDelayed();
                })
                .doOnError(error -> {
                    synchronized (lock) {
                        publishingState.onNext(PublishingState.FAILED);
                        // pendingRetry stays set after a failure, so disconnect can retry until
                        // clearFailedState drops it.
                        subject.onError(error);
                    }
                    Log.e(LOG_TAG, "Sharing failed", error);
                })
                .switchMap(result -> combineLoads(result, subject.take(1), (loader, hatchIn, completion) -> fetchWithFallback(loader, hatchIn, completion)))
                .doOnNext(ignored -> { });
    }

    private Observable<?> fetchWithFallback(Func1<HatchApi, Observable<Result<HatchList>>> getHatches,
                                            Post hatch, final Observable<?> completion) {
        // The position function always returns 0, so the post goes to the head of the list; the
        // insertion completes on completion.
        return requestProxy.withListInsertion(getHatches, HatchList::getHatches, HatchList::new,
                list -> 0, null, hatch, new Func1<Post, Observable<?>>() {
                    @Override
                    public Observable<?> call(Post hatch) {
                        return completion;
                    }
                });
    }

    private Observable.Transformer<Post, Post> commentTransformer(final TextWithTags comment, final Observable<? extends OwnProfile> profile) {
        // With no caption text the post passes through unchanged and no comment is sent.
        if (comment == null || comment.getText() == null || comment.getText().isEmpty()) {
            return input -> input.map(hatch -> hatch);
        } else {
            // Once the post is created, the caption is posted as a comment by the first own
            // profile through uploadThumbnail, and the post is emitted again after that; take(1)
            // ends it after one post.
            return input -> input.switchMap(hatch -> profile.switchMap(profile1 -> {
                return uploadThumbnail(hatch.getId(),
                        new Comment(comment.getText(), profile1, ZonedDateTime.now())
                ).map(ignored -> hatch);
            })).take(1);
        }
    }

    @Override
    public Observable<PublishingState> observePublishingState() {
        return publishingState;
    }

    @Override
    public Observable<Result<CommentsList>> fetchPublishingInfo(String hatchId) {
        return api.getHatchComments(hatchId);
    }

    @Override
    public Observable<?> removeContent(String id) {
        return requestProxy.withNormalRefresh((HatchApi api) -> api.getHatchPoints(id));
    }

    @Override
    public Observable<Result<List<Post>>> fetchContentList(String tag) {
        return api.getHatchesByHashtag(tag).compose(unwrapHatchList());
    }

    @Override
    public Observable<Result<List<Post>>> fetchContentForProfile(String profileId) {
        return api.getHatchesByProfile(profileId).compose(unwrapHatchList());
    }

    @Override
    public void setPublishingState(PublishingState state) {
        synchronized (lock) {
            publishingState.onNext(state);
        }
    }

    @Override
    public void clearFailedState() {
        synchronized (lock) {
            // Only a FAILED state is cleared; dropping the retry keeps disconnect from sending the
            // failed upload again.
            if (publishingState.getValue() == PublishingState.FAILED) {
                pendingRetry = null;
                publishingState.onNext(PublishingState.NONE);
            }
        }
    }

    @Override
    public Observable<?> refreshItemContent(String userId) {
        // Passes its argument to getHatchesByItem as the item id and refreshes that cached list.
        return requestProxy.withNormalRefresh((HatchApi api) -> api.getHatchesByItem(userId));
    }

    @Override
    public Observable<?> shareContent(final String id, final String commentId) {
        // Sends deleteHatchComment and sets the removed flag on the comment in the cached list
        // once the server answers.
        final Observable<Object> observable = setCommentFlagRemote(id, commentId, true,
                () -> api.deleteHatchComment(id, commentId));
        // The cached post flags the comment at once, before the server answers.
        setCommentFlag(id, commentId, true);
        // The flag is set on comments the cached list shares with its last copy, so a second delete
        // reads as no change there; the list fetched again shows the row as the server keeps it.
        return observable.concatMap(deleted -> reloadComments(id));
    }

    @Override
    public Observable<?> unshareContent(String hatchId, String commentId) {
        // Refreshes the cached single-comment result.
        return requestProxy.withNormalRefresh((HatchApi api) -> api.getHatchComment(hatchId, commentId));
    }

    @Override
    public Observable<?> checkContentStatus(String tag) {
        // Refreshes the cached hashtag list.
        return requestProxy.withNormalRefresh((HatchApi api) -> api.getHatchesByHashtag(tag));
    }

    @Override
    public Observable<Result<List<GivenLike>>> fetchCategories(String id) {
        // Each response's data is mapped to its GivenLikes points list.
        return api.getHatchPoints(id).compose(Result.mapData(GivenLikes::getPoints));
    }

    @Override
    public Observable<?> uploadThumbnail(final String id, Comment comment) {
        toCommentMap(comment);
        sanitizeComment(comment);
        // Marks the comment as local, so removeCommentById can find it by its placeholder id.
        comment.setLocal(true);
        // Placeholder id for the comment until it is stored remotely
        final String userCommentId = "local:" + localIdCounter.getAndIncrement();
        comment.setCommentId(userCommentId);

        Observable<?> result = requestProxy.withUpdate(api -> api.getHatchComments(id),
                input -> {
                    // With no cached data, the list becomes just this comment, with no links.
                    if (!input.hasDataValue()) {
                        return new Result<>(new CommentsList(Collections.singletonList(comment), null), false);
                    } else {
                        CommentsList oldValue = new CommentsList(input.getData());
                        List<Comment> oldComments = oldValue.getComments();
                        if (oldComments == null) {
                            oldValue.setComments(new ArrayList<>(Collections.singletonList(comment)));
                        } else {
                            // Removes an earlier local copy with the same placeholder id before
                            // inserting at the head, so applying the update again does not add a
                            // duplicate.
                            removeCommentById(oldComments, userCommentId);
                            oldComments.add(0, comment);
                        }
                        return new Result<>(oldValue, false);
                    }
                },
                new Func1<Result<CommentsList>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Result<CommentsList> commentWithContextResult) {
                        // After the server stores the comment, its response is passed to
                        // requestProxy.fetchCached.
                        return api.addHatchComment(id, comment).subscribeOn(scheduler.getIoScheduler()).doOnNext(requestProxy::fetchCached);
                    }
                });

        requestProxy.<Post>transformCached(id, input -> {
            // The capacity is one more than the existing count, e.g. 3 comments give room for 4,
            // to fit the new comment.
            int commentCount = input.getComments() == null ? 1 : 1 + input.getComments().size();
            List<Comment> oldComments = new ArrayList<>(commentCount);
            if (input.getComments() != null) {
                oldComments.addAll(input.getComments());
                removeCommentById(oldComments, userCommentId);
            }
            // New comments go first, as in the cached comment list.
            oldComments.add(0, comment);
            Post updated = input.copy();
            updated.setComments(oldComments);
            return updated;
        });

        // The reload gives the post the links that the server assigned to the new comment's
        // hashtags.
        return result.concatMap(stored -> reloadComments(id));
    }

    /**
     * Once a comment is stored, the list is fetched again: its links give the comment's new
     * hashtags their ids, and the cached post takes them too, as its row links its comments with them.
     */
    private Observable<?> reloadComments(String id) {
        // Each emitted result that has data copies its links into the cached post.
        return requestProxy.withForceRefresh((HatchApi api) -> api.getHatchComments(id))
                .doOnNext(list -> list.ifPresent(comments -> subscribeContent(id, post -> post.setLinks(comments.getLinks()))));
    }

    @Override
    public Observable<Result<CommentWithContext>> fetchContentDetails(String hatchId, String commentId) {
        return api.getHatchComment(hatchId, commentId);
    }

    @Override
    public void subscribeContent(final String hatchId, final Action1<Post> action) {
        requestProxy.<Post>transformCached(hatchId, input -> {
            // The action runs on the result of copy(), and that result replaces the cached post.
            Post updated = input.copy();
            action.call(updated);
            return updated;
        });
    }

    private Result<CommentsList> replaceCommentInResult(Comment comment, String commentId, Result<CommentsList> input) {
        CommentsList commentsList = input.getData();
        // With no data or no comment list, the result holds only this comment and no links.
        if (!input.hasDataValue() || commentsList.getComments() == null) {
            return new Result<>(new CommentsList(Collections.singletonList(comment), null), false);
        } else {
            List<Comment> oldComments = commentsList.getComments();
            List<Comment> newComments = new ArrayList<>(oldComments.size());
            // Keeps order and swaps only matching ids, e.g. [a, b, c] with id b gives [a, new, c];
            // if no id matches, the list content stays the same.
            for (Comment oldComment : oldComments) {
                if (commentId.equals(oldComment.getId())) {
                    newComments.add(comment);
                } else {
                    newComments.add(oldComment);
                }
            }
            CommentsList updated = new CommentsList();
            updated.setComments(newComments);
            updated.setLinks(commentsList.getLinks());
            return new Result<>(updated, false);
        }
    }

    public static Map<String, String> toCommentMap(Comment comment) {
        // Returns null for a null comment or content; otherwise a one-entry map under
        // "commentText".
        return comment == null || comment.getContent() == null ? null :
                Collections.singletonMap("commentText", comment.getContent());
    }

    public static void removeCommentById(Collection<Comment> comments, String commentId) {
        // Matches are collected first and removed after the loop, because removing from the
        // collection while iterating it would break the iteration; only local comments are
        // removed.
        List<Comment> toRemove = null;
        for (Comment comment : comments) {
            if (comment.isLocal() && commentId.equals(comment.getId())) {
                if (toRemove == null) {
                    toRemove = new ArrayList<>(1);
                }
                toRemove.add(comment);
            }
        }
        if (toRemove != null) {
            comments.removeAll(toRemove);
        }
    }

    /**
     * Removes every brace the user typed, e.g. "a{b}c" becomes "abc", and keeps the app's own
     * tokens ({{{@id}}}, {{{#tag}}}, {{{>id}}}); a null comment or null text is left alone.
     */
    public static void sanitizeComment(Comment comment) {
        if (comment != null && comment.getContent() != null) {
            String commentText = comment.getContent();
            // Group 1 matches three braces, one of @, # or >, one or more non-brace characters,
            // and three closing braces; "$1" keeps that token, while a lone brace matches with an
            // empty group and is dropped, e.g. "{{{#a}}}}" becomes "{{{#a}}}".
            commentText = commentText.replaceAll("(\\{\\{\\{[@#>][^{}]+\\}\\}\\})|[{}]", "$1");
            comment.content = commentText;
        }
    }

    private void replaceComment(final String id, final Comment comment, final String commentId) {
        requestProxy.<Post>transformCached(id, input -> {
            List<Comment> oldComments = input.getComments();
            // A post with no comments is left as it is.
            if (oldComments == null) {
                return input;
            }
            final List<Comment> newComments = new ArrayList<>(oldComments.size());
            for (Comment entry : oldComments) {
                if (commentId.equals(entry.getId())) {
                    newComments.add(comment);
                } else {
                    newComments.add(entry);
                }
            }
            Post updated = input.copy();
            updated.setComments(newComments);
            return updated;
        });
    }

    private void resetPublishingStateDelayed() {
        // After DELAY_SECONDS the state returns to NONE, but only if it is still COMPLETED, so a
        // newer PROCESSING or FAILED stays.
        SubscribeHelper.subscribe(Observable.timer(DELAY_SECONDS, TimeUnit.SECONDS), input -> {
            synchronized (lock) {
                if (publishingState.getValue() == PublishingState.COMPLETED) {
                    publishingState.onNext(PublishingState.NONE);
                }
            }
        });
    }

    private void setCommentFlag(String hatchId, final String commentId, final boolean flag) {
        requestProxy.<Post>transformCached(hatchId, hatch -> {
            if (hatch.getComments() == null) {
                return hatch;
            }
            // The list is new, but it holds the same Comment objects, so setRemoved changes the
            // comment instances already held by the cached post.
            ArrayList<Comment> newList = new ArrayList<>(hatch.getComments());
            for (Comment comment : newList) {
                if (commentId.equals(comment.getId())) {
                    // Only the first comment with the id is flagged.
                    comment.setRemoved(flag);
                    break;
                }
            }
            Post updated = hatch.copy();
            updated.setComments(newList);
            return updated;
        });
    }

    private <T> Observable<T> setCommentFlagRemote(String hatchId, final String commentId, final boolean flag,
                                                   final Func0<Observable<T>> transform) {
        final BehaviorSubject<T> updateCompleted = BehaviorSubject.create();
        // The remote request starts at once on the IO scheduler, whether or not the returned
        // observable is subscribed.
        final Observable<T> remote = transform.call().subscribeOn(scheduler.getIoScheduler());
        SubscribeHelper.subscribe(remote, updateCompleted::onNext);

        // Emits the server's value once, after the cached list update has also finished.
        final Observable<T> deleter = Observable.zip(
                requestProxy.withUpdate(api -> api.getHatchComments(hatchId), input -> {
                    // Results without data, or with no comment list, go back unchanged.
                    if (!input.hasDataValue()) {
                        return input;
                    }

                    final CommentsList commentsList = new CommentsList(input.getData());

                    List<Comment> comments = commentsList.getComments();
                    if (comments == null) {
                        return input;
                    }
                    for (Comment comment : comments) {
                        if (commentId.equals(comment.getId())) {
                            comment.setRemoved(flag);
                            break;
                        }
                    }
                    return new Result<>(commentsList, false);
                }, result -> updateCompleted),
                updateCompleted,
                (cached, value) -> value).take(1);

        return deleter;
    }

    private void persistComment(String hatchId, final Comment comment) {
        final Func1<Result<CommentsList>, Result<CommentsList>> commentUpdater = new Func1<Result<CommentsList>, Result<CommentsList>>() {
            @Override
            public Result<CommentsList> call(Result<CommentsList> input) {
                return replaceCommentInResult(comment, comment.getId(), input);
            }
        };

        // The completion is an immediate NO_VALUE, so the list update does not wait for any
        // request.
        final Observable<?> deleter = requestProxy.withUpdate(api -> api.getHatchComments(hatchId), commentUpdater, new Func1<Result<CommentsList>, Observable<?>>() {
            @Override
            public Observable<?> call(Result<CommentsList> commentsListResult) {
                return Observable.just(RxUtils.NO_VALUE);
            }
        });

        SubscribeHelper.subscribe(deleter, RxUtils.noopAction1());

        // Also swaps the comment inside the cached post, keeping it in line with the list.
        replaceComment(hatchId, comment, comment.getId());
    }

    @Override
    public Observable<Result<CommentWithContext>> fetchContentPage(String hatchId, String commentId) {
        // Sends restoreHatchComment and clears the removed flag in the cached list when the server
        // answers.
        final Observable<Result<CommentWithContext>> observable = setCommentFlagRemote(hatchId, commentId, false,
                () -> api.restoreHatchComment(hatchId, commentId));
        setCommentFlag(hatchId, commentId, false);

        return observable.doOnNext(new Action1<Result<CommentWithContext>>() {
            @Override
            public void call(Result<CommentWithContext> result) {
                // The restored comment the server returns, if it has an id, replaces the cached
                // entries in both the list and the post.
                if (result.hasDataValue()) {
                    Comment comment = result.getData().getComment();
                    if (comment != null && comment.getId() != null) {
                        persistComment(hatchId, comment);
                    }
                }
            }
        });
    }

    @Override
    public Observable<?> cancelPublishing(String id) {
        // Refreshes the cached comment list for the post.
        return requestProxy.withNormalRefresh((HatchApi api) -> api.getHatchComments(id));
    }

    @Override
    public void destroy() {
        // The proxy is destroyed before the parent lifecycle's own destroy.
        requestProxy.destroy();
        super.destroy();
    }

    private Observable.Transformer<Result<HatchList>, Result<List<Post>>> unwrapHatchList() {
        // A null HatchList becomes an empty list; otherwise its posts are used.
        return obs -> obs.compose(Result.mapData(hatchList -> hatchList == null ? Collections.emptyList() : hatchList.getHatches()));
    }

}
