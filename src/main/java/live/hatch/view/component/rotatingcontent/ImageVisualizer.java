/*
 * Rotating-content entry that shows one image for a fixed time. prepare loads imageUrl into the
 * bound imageView and maps each load result to READY; the delay passed to the constructor goes to
 * TimedVisualizer. copy builds a new instance with the same URLs through the copy constructor.
 */
package live.hatch.view.component.rotatingcontent;

import android.net.Uri;
import android.widget.ImageView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.rotating.views.TimedVisualizer;

import rx.Observable;

public final class ImageVisualizer extends TimedVisualizer {

    @BindView(R.id.rotating_video_view_image)
    public ImageView imageView;

    public final String imageUrl;

    /**
     * Exposed only through getThumbnail; prepare does not load it.
     */
    public final String thumbnailUrl;

    public ImageVisualizer(String image, String thumbnail, int delaySeconds) {
        super(delaySeconds);
        this.imageUrl = image;
        this.thumbnailUrl = thumbnail;
    }

    public String getImage() {
        return imageUrl;
    }

    public String getThumbnail() {
        return thumbnailUrl;
    }

    @Override
    public Visualizer copy() {
        return new ImageVisualizer(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.rotating_content_image;
    }

    @Override
    public Observable<Visualizer.PreparationState> prepare() {
        // imageView must already be bound, so prepare has to follow creation of the view; every
        // emission of the load becomes READY.
        return HatchApplication.getGlobalImageLoader().loadUriNoRecolor(imageView, Uri.parse(imageUrl), IImageLoadService.Mode.FILL_CENTER, 0, true).map(resource -> Visualizer.PreparationState.READY);
    }

    @Override
    public boolean isReleased() {
        return false;
    }

    /**
     * Copies the URLs and whatever TimedVisualizer copies; the bound imageView field is not copied
     * and starts null.
     */
    public ImageVisualizer(ImageVisualizer orig) {
        super(orig);
        this.imageUrl = orig.imageUrl;
        this.thumbnailUrl = orig.thumbnailUrl;
    }

}
