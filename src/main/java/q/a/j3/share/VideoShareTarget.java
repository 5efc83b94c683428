/*
 * A share target row that hands video sharing to the presenter. create inflates the row layout,
 * adds it to the container and wraps it. shareVideo forwards its arguments with the VIDEO content
 * type and returns the presenter's observable unchanged.
 */
package q.a.j3.share;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.data.SharedContentType;
import live.hatch.game.share.DefaultShareTarget;

import app.presenter.ImageUploader;
import app.presenter.ShareTargetPresenter;

import rx.Observable;

public class VideoShareTarget extends DefaultShareTarget {

    public final ShareTargetPresenter actions;

    public static VideoShareTarget create(Context context, ViewGroup container, ShareTargetPresenter actions) {
        // Inflating with attachToRoot false and then calling addView applies the container's
        // layout parameters while keeping the inflated root as the row view.
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.sharing_external_item_more, container, false);
        container.addView(view);
        return new VideoShareTarget(view, actions);
    }

    public VideoShareTarget(View view, ShareTargetPresenter actions) {
        super(view);
        this.actions = actions;
    }

    @Override
    public Observable<?> shareVideo(Uri contentSource, ImageUploader.ImageInfo image, String videoUri) {
        // The third parameter is passed as the presenter's last argument.
        return actions.shareUri(contentSource, image, SharedContentType.VIDEO, videoUri);
    }
}
