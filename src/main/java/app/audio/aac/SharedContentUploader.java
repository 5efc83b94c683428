/*
 * Uploads images and videos as posts through the shared content service, turning each service
 * response into a progress value of 1.0. uploadImage first saves the bitmap to a file, and both
 * upload paths end in uploadMedia.
 */
package app.audio.aac;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import live.hatch.service.ISharedContentService;

import app.hatch.model.Post;
import app.links.model.Links;
import app.links.model.TextWithTags;

import app.presenter.ImageUploader;
import app.presenter.SchedulerProvider;

import rx.Observable;

public class SharedContentUploader extends BaseService {
    public final ISharedContentService sharedContentService;

    public SharedContentUploader(Context ctx, ISharedContentService directService, SchedulerProvider schedulers) {
        super(ctx, schedulers);
        sharedContentService = directService;
    }

    /**
     * Builds a post with no first field, the given type and files, and maps each service emission
     * to 1.0, so there is no partial progress.
     */
    public Observable<Float> uploadMedia(File mediaFile, File thumbFile, String type, String playerGroupId, int width, int height, TextWithTags links) {
        final Post post = new Post(
                null,
                type,
                mediaFile,
                thumbFile
        );
        return sharedContentService.updateContent(
                post,
                playerGroupId,
                width,
                height,
                links
        ).map(v -> 1.0f);
    }

    @Override
    public Observable<Float> uploadImage(Bitmap x, ImageUploader.ImageInfo imageInfo, String playerGroupId) {
        // fromCallable defers saving the bitmap until subscription, and an exception while saving
        // arrives as a stream error; the image goes up with no thumbnail, the bitmap's size and an
        // empty caption with no links.
        return Observable.fromCallable(() -> saveBitmapToFile(x)).switchMap(fileIn -> uploadMedia(
                fileIn,
                null,
                "IMAGE",
                playerGroupId,
                x.getWidth(),
                x.getHeight(),
                new TextWithTags("", new Links(null, null, null))
        ));
    }

    @Override
    public Observable<Float> uploadVideo(File mediaFile, File thumbFile, String playerGroupId, int width, int height, TextWithTags links) {
        return uploadMedia(mediaFile, thumbFile, "VIDEO", playerGroupId, width, height, links);
    }

    @Override
    public boolean canHandle(Uri x) {
        // Returns false for every URI.
        return false;
    }
}
