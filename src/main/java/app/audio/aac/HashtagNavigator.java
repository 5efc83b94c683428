/*
 * Handles two kinds of social navigation. Opening a post's reference finds the given user's
 * comment nearest the end of the post's comment list. Hashtag reference screens are opened through
 * a lazily built intent. Subclasses perform the navigation and launch the intent.
 */
package app.audio.aac;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import live.hatch.activity.social.HashtagReferencesActivity;

import app.hatch.model.Comment;
import app.hatch.model.Post;

import rx.functions.Func1;

public abstract class HashtagNavigator {
    public void navigateToReference(Post post, String userId) {
        String commentId = null;
        List<Comment> comments = post.getComments();
        if (comments != null) {
            // Scans from the end, so the last matching comment in the list wins. commentId stays
            // null when there are no comments or none by this user. userId must not be null.
            for (int i = comments.size() - 1; i >= 0; i--) {
                Comment comment = comments.get(i);
                if ((comment.getCreatedBy() != null) && userId.equals(comment.getCreatedBy().getId())) {
                    commentId = comment.getId();
                    break;
                }
            }
        }
        onNavigate(post.getId(), commentId);
    }

    public void openHashtagReferences(String hashtagId, String hashtagName) {
        // The intent is built only when launch supplies a Context to the factory.
        launch(context -> HashtagReferencesActivity.createIntent(context, hashtagId, hashtagName));
    }

    public abstract void onNavigate(String postId, String commentId);

    public abstract void launch(Func1<Context, Intent> intentFactory);
}
