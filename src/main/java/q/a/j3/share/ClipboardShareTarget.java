/*
 * A share target row that copies the image's content URI to the clipboard and confirms with a
 * toast. create inflates the row, adds it to the container and wraps it. shareVideo emits a single
 * placeholder value on both of its paths.
 */
package q.a.j3.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import live.hatch.R;
import live.hatch.game.share.DefaultShareTarget;

import app.presenter.ImageUploader;
import app.presenter.ShareTargetPresenter;
import app.util.RxUtils;

import rx.Observable;

public class ClipboardShareTarget extends DefaultShareTarget {

    public final ShareTargetPresenter actions;

    public static ClipboardShareTarget create(Context context, ViewGroup container, ShareTargetPresenter actions) {
        // Inflating with attachToRoot false and then calling addView applies the container's
        // layout parameters while keeping the inflated root as the row view.
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.sharing_external_item_link, container, false);
        container.addView(view);
        return new ClipboardShareTarget(view, actions);
    }

    public ClipboardShareTarget(View view, ShareTargetPresenter actions) {
        super(view);
        this.actions = actions;
    }

    @Override
    public Observable<?> shareVideo(Uri uri, ImageUploader.ImageInfo image, String title) {
        // When the presenter reports sharing as available, nothing is copied and the placeholder
        // is emitted at once.
        if (actions.isShareAvailable())
            return Observable.just(RxUtils.NO_VALUE);

        Context rootContext = getContext();
        // Only the image's content URI is copied, as plain text under a fixed label.
        ClipData clip = ClipData.newPlainText("ExampleApp", image.getContentUri().toString());
        ClipboardManager clipboard = (ClipboardManager) rootContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(rootContext, rootContext.getString(R.string.sharing_done_copied_clipboard), Toast.LENGTH_SHORT).show();
        return Observable.just(RxUtils.NO_VALUE);
    }
}
