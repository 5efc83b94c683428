/*
 * Shows a post whose content is an image. At construction it adds the image layout to the content
 * area, and once the base class has sized that area it loads the post's file URL into the image
 * view. Loading waits for onContentSized, so the view's final size is set before the image is
 * requested.
 */
package live.hatch.view.hatch;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.model.FileReference;
import app.hatch.model.Post;
import app.util.UriUtil;
import app.hatch.feed.NoOpCallback;

public class ImageHatchDisplay extends HatchDisplay {
    public final Views contentViews = new Views();

    public ImageHatchDisplay(View view, View contentArea, HatchCallbacks callbacks) {
        super(view, contentArea, callbacks);

        // The image layout is inflated into contentView, and contentViews is bound against that inflated
        // child.
        this.addContentLayout(R.layout.hatch_content_image, this.contentViews);
    }

    /**
     * A post without a file passes a null URL string to UriUtil.parseUri. The load is attached to
     * the shared subscriptions with a no-op result handler.
     */
    private void bindImage(final Post post) {
        final FileReference file = post.getFile();
        this.subscriptions.attachObservable(
                HatchApplication.getGlobalImageLoader().loadUriWithSize(
                        this.contentViews.imageView,
                        UriUtil.parseUri(file == null ? null : file.getUrl()),
                        IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_slideshow_placeholder_55dp
                ),
                NoOpCallback.INSTANCE
        );
    }

    /**
     * The image loads only from here, so it follows the base class's size computation.
     */
    @Override
    public void onContentSized(Post post, Context context, int width, int height) {
        this.bindImage(post);
    }

    public static class Views {
        @BindView(R.id.hatch_content_image) public ImageView imageView;
    }

    @Override
    public boolean accept(boolean value) {
        return false;
    }
}
