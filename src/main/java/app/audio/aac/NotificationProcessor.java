/*
 * Reacts to inbound notifications by updating stored user and content data. handleNotification
 * checks for an action and a type, then dispatches on the type. Likes, comments and mentions first
 * load the source profile, then register an update on the target hatch through the shared content
 * service. Follower and friend events refresh profiles, or forward the friend-request id and
 * source id to the user data service. Invitations reload request counts. Any malformed
 * notification is logged and dropped without throwing.
 */
package app.audio.aac;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction;
import live.hatch.data.notification.NotificationAction.Type;
import live.hatch.data.notification.NotificationActor;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;

import app.result.Result;
import app.notification.data.CommentAndLinks;
import app.notification.data.FriendRequestData;
import app.notification.data.PointsData;
import app.hatch.model.Comment;
import app.hatch.model.CommentContent;
import app.hatch.model.Post;
import app.linking.token.UserProfile;
import app.presenter.NotificationHandler;
import app.util.RxUtils;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Handle inbound notifications in service layer.
 * <p>
 * Updates stored data and performs any other necessary actions.
 */
public class NotificationProcessor extends DelegatingLifecycle implements NotificationHandler {

    public static final String TAG = "NotifProcessS";
    public final IUserDataService userDataService;
    public final ISharedContentService sharedContentService;


    public NotificationProcessor(IUserDataService userDataService,
            ISharedContentService sharedContentService) {
        this.userDataService = userDataService;
        this.sharedContentService = sharedContentService;
    }

    /**
     * Returns null, and logs which part was missing, when the notification has no source or the
     * source has no id. Callers treat null as "skip this notification".
     */
    public static String getSourceActorId(Notification notification) {
        NotificationActor actor = notification.getSource();
        if (null == actor) {
            Log.e(TAG, "No notification source");
            return null;
        }

        String profileId = actor.getId();
        if (null == profileId) {
            Log.e(TAG, "No notification source ID");
            return null;
        }

        return profileId;
    }

    /**
     * Checks, in order, the source id, FriendRequestData as the action data, and a non-null
     * request id. The callback receives the request id first and the source id second.
     */
    private void handleFriendRequestAction(Notification notification,
            Action2<String, String> action) {
        String sourceId = getSourceActorId(notification);
        if (null == sourceId) {
            Log.e(TAG, "No source ID");
            return;
        }

        NotificationAction notificationAction = notification.getAction();
        if (null == notificationAction || !(notificationAction.getData() instanceof
                FriendRequestData)) {
            Log.e(TAG, "No action data");
            return;
        }

        String requestId = ((FriendRequestData) notificationAction.getData()).getFriendRequestId();
        if (null == requestId) {
            Log.e(TAG, "No friend request ID");
            return;
        }

        action.call(requestId, sourceId);
    }

    // Load the source profile, then apply the reaction to the target
    private void handleReactionAction(Type type, Notification notification) {
        String sourceId = getSourceActorId(notification);
        if (null == sourceId) {
            return;
        }

        SubscribeHelper.subscribe(userDataService.observeProfile(sourceId).take(1).compose(Result.getOrThrow()),
                sourceProfile -> applyReaction(type, notification, sourceProfile));
    }

    /**
     * Builds the per-type update, then checks the target id. A missing target therefore aborts
     * only after the LIKE data has already been validated.
     */
    private void applyReaction(Type type, Notification notification,
            UserProfile sourceProfile) {
        NotificationAction action = notification.getAction();
        if (null == action) {
            Log.e(TAG, "No notification action");
            return;
        }

        final Action1<Post> updateHatchAction;
        switch (type) {
            case LIKE:
                // LIKE requires PointsData here, before any update is registered.
                if (!(action.getData() instanceof PointsData)) {
                    Log.e(TAG, "No like data");
                    return;
                }
                final int likeCount = ((PointsData) action.getData()).getTotalPoints();
                // Sets the total from the notification, then prepends the liker to a new list. A
                // null list becomes a one-element list, and the Post's original list object is
                // never modified.
                updateHatchAction = (Post hatch) -> {
                    hatch.setTotalPoints(likeCount);
                    List<UserProfile> pointsFrom = hatch.getPointsFrom();
                    if (null == pointsFrom) {
                        pointsFrom = new ArrayList<>(1);
                    } else {
                        pointsFrom = new ArrayList<>(pointsFrom);
                    }
                    pointsFrom.add(0, sourceProfile);
                    hatch.setPointsFrom(pointsFrom);
                };
                break;
            case COMMENT:
            case MENTION:
                // Unlike LIKE, the comment data is validated only when the update runs on a hatch.
                // A bad payload then leaves the hatch untouched.
                updateHatchAction = (Post hatch) -> {
                    List<Comment> comments = hatch.getComments();
                    List<Comment> changeComments;
                    if (null == comments) {
                        changeComments = new ArrayList<>(1);
                    } else {
                        changeComments = new ArrayList<>(comments);
                    }

                    if (!(action.getData() instanceof CommentAndLinks)) {
                        Log.e(TAG, "No comment data");
                        return;
                    }

                    CommentAndLinks comment =
                            (CommentAndLinks) action.getData();
                    final CommentContent content = comment.getComment();
                    if (null == content) {
                        Log.e(TAG, "No notification comment");
                        return;
                    }
                    final String commentId = content.getId();
                    if (null == commentId) {
                        Log.e(TAG, "No notification comment ID");
                        return;
                    }

                    // The comment may already exist in the data...
                    // If so, remove the comment from the changeComments list to avoid duplicates
                    List<Comment> existing = null;
                    // Duplicates are collected first and removed after the loop, because removing
                    // inside a for-each would throw ConcurrentModificationException. For example,
                    // comments [c1, c2] plus a notification for c2 give [new c2, c1].
                    for (Comment compare : changeComments) {
                        // This comment may already exist.
                        // If so, remove it.
                        if (commentId.equals(compare.getId())) {
                            if (null == existing) {
                                existing = new ArrayList<>(1);
                            }
                            existing.add(compare);
                        }
                    }
                    if (null != existing) {
                        // There are duplicate comments to remove
                        changeComments.removeAll(existing);
                    }

                    // Add the comment to the top of the list
                    changeComments.add(0,
                            new Comment(commentId, content.getContent(), sourceProfile,
                                    comment.getLinks()));
                    // Stores the copied list; the Post's earlier list object is not modified.
                    hatch.setComments(changeComments);
                };
                break;
            default:
                // handleNotification routes only LIKE, COMMENT and MENTION here, so this branch
                // guards against other callers.
                Log.e(TAG, "Bad action type for Hatch action: " + type);
                return;
        }

        NotificationActor target = notification.getTarget();
        if (null == target) {
            Log.e(TAG, "No notification target");
            return;
        }
        final String hatchId = target.getId();
        if (null == hatchId) {
            Log.e(TAG, "No notification target ID");
            return;
        }

        // The update is applied to the hatch through subscribeContent, keyed by the target id.
        sharedContentService.subscribeContent(hatchId,
                updateHatchAction);
    }

    // Refresh potential friends and invites
    private void refreshFriendList() {
        // The result is discarded; the reload is started for its side effects in the user data
        // service.
        SubscribeHelper.subscribe(userDataService.reloadRequestCounts(), RxUtils.noopAction1());
    }

    /**
     * Fetches the source profile and reloads the user's own profile, both fire-and-forget. The
     * user data cache is then cleared; nothing here waits for the two streams.
     */
    private void handleFollower(Notification notification) {
        String sourceId = getSourceActorId(notification);
        if (null == sourceId) {
            return;
        }

        SubscribeHelper.subscribe(userDataService.fetchProfile(sourceId),
                RxUtils.noopAction1());

        // Reload the notifications
        SubscribeHelper.subscribe(userDataService.reloadOwnProfile(), RxUtils.noopAction1());

        userDataService.clearCache();
    }

    /**
     * A new friend first gets the follower refresh, then the accepted callback with the request id
     * and source id.
     */
    private void handleFriendAccepted(Notification notification) {
        handleFollower(notification);
        handleFriendRequestAction(notification, userDataService::onFriendRequestAccepted);
    }

    private void handleFriendRequest(Notification notification) {
        handleFriendRequestAction(notification, userDataService::onFriendRequestReceived);
    }

    private void handleFriendRequestDeny(Notification notification) {
        handleFriendRequestAction(notification, userDataService::onFriendRequestDenied);
    }

    @Override
    public void handleNotification(Notification notification) {
        NotificationAction action = notification.getAction();
        if (null == action) {
            Log.e(TAG, "No notification action");
            return;
        }

        Type type = action.getType();
        if (null == type) {
            Log.e(TAG, "No notification action type");
            return;
        }

        switch (type) {
            case LIKE:
            case COMMENT:
            case MENTION:
                handleReactionAction(type, notification);
                return;
            case FOLLOWER:
                handleFollower(notification);
                return;
            case FRIEND_NEW:
                handleFriendAccepted(notification);
                return;
            case FRIEND_REQUEST:
                handleFriendRequest(notification);
                return;
            case FRIEND_REQUEST_DENY:
                handleFriendRequestDeny(notification);
                return;
            case INVITATIONS_RECEIVED:
                // No return is needed here; this is the last case, and control leaves the switch
                // anyway.
                refreshFriendList();
        }
    }
}
