/*
 * Extracts a still frame from a video file with MediaMetadataRetriever. The frame can be returned
 * directly, emitted from an Observable run on a given scheduler, or compressed into a temp file.
 * Both async forms build on extractFrame, so a missing frame surfaces as an error in the stream.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

import rx.Observable;
import rx.Scheduler;
import rx.exceptions.Exceptions;
import rx.util.async.Async;

public final class VideoFrameUtil {
  public static final String TAG = "VideoUtil";

  public static Bitmap extractFrame(File videoFile, long timestamp) {
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    try {
      mediaMetadataRetriever.setDataSource(videoFile.getPath());
      // OPTION_CLOSEST_SYNC returns the sync frame nearest the timestamp, so the image can differ
      // from the exact time requested. The timestamp is in microseconds, as the retriever expects.
      Bitmap bitmap =
          mediaMetadataRetriever.getFrameAtTime(timestamp, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
      // Null means the retriever produced no frame, and throwing turns that into an error rather
      // than a null result.
      if (bitmap == null) {
        throw new RuntimeException("No frame image");
      }
      return bitmap;
    } finally {
      // Runs after success and failure alike, including when setDataSource throws.
      try {
        mediaMetadataRetriever.release();
      } catch (Exception ignored) {
        // Release failures are not actionable here.
      }
    }
  }

  public static Observable<Bitmap> extractFrameAsync(final File videoFile, long timestamp,
      Scheduler scheduler) {
    // Async.start begins the extraction on the scheduler when this is called, not when someone
    // subscribes.
    return Async.start(() -> extractFrame(videoFile, timestamp), scheduler);
  }

  public static Observable<File> saveFrameAsFile(File videoFile, long timestamp, Scheduler scheduler,
      final Bitmap.CompressFormat compressFormat, final int quality) {
    return extractFrameAsync(videoFile, timestamp, scheduler)
        .map(bitmap -> {
          try {
            String suffix;
            // Maps the format to a file extension; any other format falls to an empty suffix.
            switch (compressFormat) {
              case PNG:
                suffix = ".png";
                break;
              case JPEG:
                suffix = ".jpg";
                break;
              default:
                suffix = "";
                String message = "Unknown image format: " + compressFormat;
            }
            // The file goes into the default temp directory, and nothing here deletes it.
            File imageFile = File.createTempFile("image", suffix);
            ImageUtil.saveBitmap(bitmap, imageFile, compressFormat, quality);
            return imageFile;
          } catch (Exception e) {
            // Checked exceptions from creating or writing the file are rethrown unchecked, so they
            // reach the subscriber as onError.
            throw Exceptions.propagate(e);
          }
        });
  }
}
