/*
 * View model for one piece of shared content, keyed by contentId and an optional secondaryId. The
 * constructor builds two streams: the shared post, and the existing comment context. The comment
 * context is fetched only when secondaryId is set and is otherwise a fixed empty value. Both
 * streams use the inherited error handling with refresh as the follow-up and deliver on the main
 * scheduler. applyAction turns a stream of edited text into uploads: without secondaryId it builds
 * a new comment with the current user and time, and with it it rebuilds the existing comment while
 * keeping its creator.
 */
package app.viewmodel;

import android.net.Uri;

import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;

import org.threeten.bp.ZonedDateTime;

import app.hatch.model.Comment;
import app.hatch.model.CommentWithContext;
import app.hatch.model.Post;
import app.links.model.TextWithTags;
import app.linking.token.OwnProfile;
import app.model.FileReference;
import app.presenter.ItemCatalog;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ThemeLoader;
import app.result.Result;
import app.util.RxUtils;
import app.util.UriUtil;

import rx.Observable;
import rx.functions.Action0;

public class SharedContentViewModel extends TvRemoteViewModel {

    public final String contentId;
    public final String secondaryId;

    public final Observable<Post> stateStream;
    public final Observable<CommentWithContext> initialState;

    public final IUserDataService userDataService;
    public final ISharedContentService sharedContentService;
    public final SchedulerProvider schedulers;

    public SharedContentViewModel(IErrorHandler errorHandler,
                                  RelationshipPresenter relationshipPresenter, IUserDataService userDataService, ThemeLoader themeLoader,
                                  ISharedContentService sharedContentService, ItemCatalog itemCatalog,
                                  SchedulerProvider schedulers, String contentId, String secondaryId) {
        super(errorHandler, relationshipPresenter, userDataService, themeLoader, itemCatalog, schedulers);

        this.userDataService = userDataService;
        this.sharedContentService = sharedContentService;
        this.schedulers = schedulers;

        this.contentId = contentId;
        this.secondaryId = secondaryId;

        if (secondaryId != null) {
            initialState = sharedContentService.fetchContentDetails(contentId, secondaryId)
                    .compose(handleErrors(null, this::refresh))
                    .observeOn(schedulers.getMainScheduler());
        } else {
            // Without secondaryId there is nothing to fetch, so the empty context is emitted once.
            initialState = Observable.just(CommentWithContext.EMPTY);
        }

        stateStream = sharedContentService.fetchSharedContent(contentId)
                .compose(handleErrors(null, this::refresh))
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Follow-up action for errors on both streams. It attaches unshareContent when secondaryId is
     * set, then deleteContent, and discards both results.
     */
    private void refresh() {

        if (secondaryId != null) {
            subscriptions.attachObservable(
                    sharedContentService.unshareContent(contentId, secondaryId),
                    result -> {}
            );
        }

        subscriptions.attachObservable(
                sharedContentService.deleteContent(contentId),
                result -> {}
        );
    }


    public Observable<Uri> getPreviewUri() {
        // A local preview file wins over the remote one; when neither exists, null is emitted, and
        // otherwise the remote preview URL is parsed.
        return stateStream.map(post -> {
            if (post.getLocalPreviewFile() != null) {
                return Uri.fromFile(post.getLocalPreviewFile());
            }
            FileReference previewFile = post.getPreview();
            if (previewFile == null) {
                return null;
            }
            return UriUtil.parseUri(previewFile.getUrl());
        });
    }

    public Observable<?> applyAction(Observable<TextWithTags> commentText, final Action0 onSuccess) {
        Observable<?> uploaded;

        if (secondaryId == null) {
            // take(1) uses the profile current at subscription time, and Result.getOrThrow unwraps
            // it.
            Observable<OwnProfile> userProfile = userDataService.observeOwnProfile().take(1).compose(Result.getOrThrow());
            // A new Comment, with null as its second argument and the current time, is built
            // whenever the text or the profile emits.
            Observable<Comment> fullComment = Observable.combineLatest(commentText, userProfile, (comment, user) -> new Comment(comment.getText(), null, user, ZonedDateTime.now(), comment.getTags()));
            // switchMap unsubscribes from an earlier upload when newer text arrives.
            uploaded = fullComment.switchMap(comment -> sharedContentService.uploadThumbnail(this.contentId, comment));
        } else {
            // pull in the initial state at time of subscription
            // then apply any text changes we now have
            Observable<Comment> existingComment = getInitialState().take(1).map(CommentWithContext::getComment);
            Observable<Comment> fullComment = Observable.combineLatest(commentText, existingComment, (comment, existing) ->
                    new Comment(secondaryId, comment.getText(), existing != null ? existing.getCreatedBy() : null, comment.getTags())
            );
            uploaded = fullComment.switchMap(comment -> sharedContentService.uploadFile(this.contentId, comment));
        }

        // Errors are reported as UI blocking, with onSuccess and a no-op as the two actions, and
        // they still propagate to the subscriber because doOnError does not consume them.
        return uploaded
                .observeOn(schedulers.getMainScheduler())
                .doOnError(finalError ->
                        reportErrorNoContext(
                                finalError, IErrorHandler.Severity.UI_BLOCKING,
                                new Object(), onSuccess, RxUtils.NOOP_ACTION0));
    }

    public Observable<CommentWithContext> getInitialState() {
        return initialState;
    }

    public Observable<Post> getStateStream() {
        return stateStream;
    }
}
