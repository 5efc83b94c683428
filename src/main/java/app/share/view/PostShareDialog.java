/*
 * A share dialog for one post. newInstance stores only the post id in the arguments, and
 * bindContentView reads it back and asks the content service for the post. observeResolveInfos
 * maps each post result into the image URI and share link that the base dialog shares.
 * bindContentView must run before observeResolveInfos, because postObservable stays null until
 * then. A missing id closes the dialog instead.
 */
package app.share.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import live.hatch.view.share.InAppShareDialog;

import app.hatch.model.Post;
import app.audio.aac.ShareService;
import app.presenter.ImageUploader;
import app.result.Result;

import rx.Observable;

/**
 * Extension of InAppShareDialog that handles reading a post
 * id from the bundle and resolving it.
 */
public class PostShareDialog extends InAppShareDialog {
    public final static String POST_ID_ARG = "hatch-id";
    public Observable<Result<Post>> postObservable;

    public static PostShareDialog newInstance(final Post post) {
        PostShareDialog dialog = new PostShareDialog();
        Bundle args = new Bundle();
        // Only the id goes into the bundle, so the post is fetched again whenever the dialog is
        // created from its arguments.
        args.putString(POST_ID_ARG, post.getId());
        dialog.setArguments(args);
        return dialog;
    }

    private ImageUploader.ImageInfo createShareLink(Post post) {
        // Without an id there is nothing to link to, so the selection carries a null link.
        if(post.getId() == null)
            return null;
        return new ShareService.HatchShare(getSafeContext(), post.getId());
    }

    private Uri parseImageUri(Post post) {
        // A post with no file yields a null image URI rather than an exception.
        if(post.getFile() == null) {
            return null;
        }
        return Uri.parse(post.getFile().getUrl());
    }

    @Override
    public Observable<Result<ShareService.ImageSelection>> observeResolveInfos() {
        // Result.mapData turns each Result<Post> into a Result<ImageSelection> built from the
        // post. Either part of the selection may be null.
        return this.postObservable.compose(Result.mapData(post -> new ShareService.ImageSelection(
                parseImageUri(post),
                createShareLink(post)
        )));
    }

    @Override
    public void bindContentView(View contentView) {
        super.bindContentView(contentView);

        String postId = getArguments().getString(POST_ID_ARG);
        // With no id, the dialog closes and postObservable is never assigned.
        if(postId == null) {
            close();
            return;
        }

        this.postObservable = getHatchApplication()
                .getContentService()
                .fetchSharedContent(postId);
    }

    @Override
    public String getShareText() {
        return "hatchShareCompleted";
    }
}
