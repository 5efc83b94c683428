/*
 * Runs the comments screen for one content item, identified by contentId. It reads and writes
 * comments through ISharedContentService, finds the signed-in user through IUserDataService, and
 * opens screens and dialogs through ShellNavigator and DialogPresenter. The constructor passes the
 * publishing info stream to RefreshableViewModel, caches the current profile stream, subscribes to
 * the comment stream, and registers two child view models with the shared subscriptions. Most
 * actions return a placeholder value or false when DebugFlags is enabled. Otherwise they retry
 * themselves through bindDefault when an error is handled. New comments and replies are built from
 * the cached user at the moment they are posted.
 */
package app.viewmodel;

import android.content.Context;

import live.hatch.R;
import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;

import org.threeten.bp.ZonedDateTime;

import app.core.DebugFlags;
import app.account.action.ReportCommentAction;
import app.result.Result;
import app.hatch.model.Comment;
import app.hatch.model.CommentsList;
import app.links.model.Hashtag;
import app.links.model.Mention;
import app.links.model.TextWithTags;
import app.linking.token.UserProfile;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.ItemCatalog;
import app.presenter.ShellNavigator;
import app.presenter.SchedulerProvider;
import app.presenter.RelationshipPresenter;
import app.presenter.ThemeLoader;
import app.content.UserDataViewModel;
import app.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * View model for the comments on a piece of shared content
 */
@SuppressWarnings("HardCodedStringLiteral") public class CommentViewModel extends RefreshableViewModel<CommentsList> {

  public final ISharedContentService contentService;
  public final IUserDataService userService;
  public final Observable<UserProfile> currentUser;
  public final PersonStatusViewModel<Integer> badgeCounter;
  public final ThemeLoader analyticsHelper;
  public final String contentId;
  public final UserDataViewModel commentsManager;
  public final ShellNavigator navigator;
  public final DialogPresenter dialogs;
  public final SchedulerProvider schedulers;
  public final RelationshipPresenter tracker;
  public final Context context;

  public CommentViewModel(Context context,
                          final IErrorHandler errorHandler, final ISharedContentService contentService,
                          final IUserDataService userService,
                          final DialogPresenter dialogs, final ContentPresenter contentStore,
                          final ShellNavigator navigator, final RelationshipPresenter tracker,
                          final ThemeLoader analyticsHelper, final ItemCatalog adapterFactory,
                          final FeatureKeys featureKeys, final SchedulerProvider schedulers,
                          final String contentId) {
    super(errorHandler, schedulers, contentService.fetchPublishingInfo(contentId));
    this.context = context;
    this.contentService = contentService;
    this.userService = userService;
    this.dialogs = dialogs;
    this.navigator = navigator;
    this.tracker = tracker;
    this.analyticsHelper = analyticsHelper;
    this.schedulers = schedulers;
    this.contentId = contentId;
    // Uses a null default severity, so errors are MINOR once a profile has been seen and
    // UI_BLOCKING before that, with refresh as the recovery. The stream is composed once and kept
    // in this field, so buildComment and getCurrentUser read the same stream.
    currentUser = userService.observeOwnProfile()
        .compose(handleErrors(null, this::refresh))
        .observeOn(schedulers.getMainScheduler())
        .compose(RxUtils.replayLatest());
    // Held in subscriptions for the lifetime of this view model; its items are ignored.
    subscribeWith(getCommentStream(), NoOpAction.INSTANCE);

    badgeCounter = new PersonStatusViewModel<>(context, errorHandler, userService, dialogs,
        contentStore, navigator, featureKeys, null, null, schedulers, null);
    // Both children are registered with the same subscriptions container that this view model's
    // lifecycle methods forward to.
    subscriptions.addListener(badgeCounter);

    commentsManager = new UserDataViewModel(errorHandler, tracker, userService, analyticsHelper,
        adapterFactory, schedulers);
    subscriptions.addListener(commentsManager);
  }

  private Observable<Comment> buildComment(final TextWithTags tagText) {
    // take(1) uses only the first profile the cached stream delivers, so each call builds exactly
    // one Comment. The parent field is null, and the timestamp is taken when that profile arrives.
    return currentUser.take(1)
        .map(profile -> new Comment(tagText.getText(), null, profile, ZonedDateTime.now(),
            tagText.getTags()));
  }

  private Observable<?> getCommentStream() {
    return contentService.cancelPublishing(contentId);
  }

  private Observable<?> saveComment(final Comment comment) {
    return contentService.uploadThumbnail(contentId, comment)
        .observeOn(AndroidSchedulers.mainThread());
  }

  @SuppressWarnings("CallToSubscribeInTransformer")
  public Observable<?> fetchComments(final String page) {
    // With DebugFlags enabled, no request is made and the caller gets a single placeholder item.
    if (DebugFlags.isEnabled()) {
      return Observable.just(RxUtils.NO_VALUE);
    }

    return contentService.fetchContentPage(contentId, page)
        .compose(Result.getOrThrow())
        .compose(bindDefault(() -> fetchComments(page)))
        .observeOn(schedulers.getMainScheduler());
  }

  public Observable<Boolean> isCommentOwner(final Comment comment) {
    if (DebugFlags.isEnabled()) {
      return Observable.just(Boolean.FALSE);
    }

    // getRemoved is a nullable Boolean; null counts as not removed.
    if (comment.getRemoved() != null
        && comment.getRemoved()) {
      // return false when the comment is removed
      return Observable.just(Boolean.FALSE);
    }

    // A comment with no creator, or a creator with no id, is treated as owned by nobody.
    final String commenterId = comment.getCreatedBy() == null ? null : comment.getCreatedBy().getId();
    if (commenterId == null) {
      return Observable.just(Boolean.FALSE);
    }

    // Compares against the first profile only. On error, recovery fetches the own profile, and a
    // null profile yields false.
    return userService.observeOwnProfile()
        .take(1)
        .compose(handleErrorsForCall(null, () -> userService.fetchOwnProfile()))
        .map(profile -> profile != null && commenterId.equals(profile.getId()));
  }

  public Observable<Boolean> isSignedOut() {
    if (DebugFlags.isEnabled()) {
      return Observable.just(Boolean.FALSE);
    }

    // Inverts the login flag: a signed-in user (true) gives false.
    return userService.isLoggedIn()
        .compose(handleErrorsForCall(null, userService::fetchOwnProfile))
        .map(signedIn -> !signedIn)
        .observeOn(schedulers.getMainScheduler());
  }

  public void openCommentHatch() {
    if (DebugFlags.isEnabled()) {
      return;
    }
    navigator.showSignInRequired("COMMENTHATCH");
  }

  public Observable<?> deleteComment(final Comment comment) {
    if (DebugFlags.isEnabled()) {
      return Observable.just(RxUtils.NO_VALUE);
    }

    // A missing id fails through the returned stream rather than by throwing, and no service call
    // is made.
    if (comment.getId() == null) {
      return Observable.error(new Exception("no comment ID"));
    }
    return contentService.shareContent(contentId, comment.getId())
        .compose(bindDefault(() -> deleteComment(comment)))
        .observeOn(schedulers.getMainScheduler());
  }

  public Observable<?> postReply(final String commentId, final TextWithTags tagText) {
    if (DebugFlags.isEnabled()) {
      return Observable.just(RxUtils.NO_VALUE);
    }

    // Each built comment passes through a TagSetter holding commentId before it is uploaded. On a
    // handled error, the whole reply is rebuilt, with a new timestamp.
    return buildComment(tagText)
        .map((rx.functions.Func1<Comment, Comment>) new TagSetter(commentId))
        .switchMap(comment -> contentService.uploadFile(contentId, comment))
        .compose(bindDefault(() -> postReply(commentId, tagText)))
        .observeOn(schedulers.getMainScheduler());
  }

  @SuppressWarnings("CallToSubscribeInTransformer")
  public Observable<CommentsList> observeContent() {
    // Builds a new publishing info request on every call, separate from the stream given to the
    // superclass.
    return contentService.fetchPublishingInfo(contentId)
        .compose(handleErrors(null, this::refresh))
        .observeOn(schedulers.getMainScheduler());
  }

  public UserDataViewModel getCommentsManager() {
    return commentsManager;
  }

  public Observable<UserProfile> getCurrentUser() {
    return currentUser;
  }

  public PersonStatusViewModel<Integer> getBadgeCounter() {
    return badgeCounter;
  }

  @Override
  public Observable<?> fetchItems() {
    // Makes the same service call as getCommentStream, so each refresh subscribes to a new stream
    // for contentId.
    return contentService.cancelPublishing(contentId);
  }

  public void handleAction(final Hashtag tag) {
    navigator.openHashtag(tag.getEntityId(), tag.getValue());
  }

  public Observable<?> postComment(final TextWithTags tagText) {
    if (DebugFlags.isEnabled()) {
      return Observable.just(RxUtils.NO_VALUE);
    }

    return buildComment(tagText)
        .switchMap(comment -> contentService.uploadThumbnail(contentId, comment))
        .compose(bindDefault(() -> postComment(tagText)))
        .observeOn(schedulers.getMainScheduler());
  }

  public void openUrl(final Mention mention) {
    final String customerHandle = mention.getEntityId();
    // A mention without an entity id is ignored, and no navigation happens.
    if (customerHandle == null) {
      return;
    }
    navigator.openProfile(customerHandle, null, 0);
  }

  public void reportComment(final Comment comment) {
    if (DebugFlags.isEnabled()) {
      return;
    }

    // Both button labels are resolved from string resources with the stored context each time the
    // dialog is shown.
    final String okText = context.getString(R.string.comment_report_accept);
    final String altText = context.getString(R.string.comment_report_cancel);
    ReportCommentAction appAction = new ReportCommentAction("", contentId, comment.getId());

    dialogs.showRichDialog(appAction, null, null,
        true, okText, altText,
        true);
  }
}
