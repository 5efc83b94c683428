/*
 * Lets the user post a recorded gameplay video, using intent extras that carry the video file, an
 * optional overlay image, preview and end times, processing steps and a game item ID. createIntent
 * writes those extras and picks a portrait or landscape subclass, which sets the orientation after
 * this onCreate returns. onCreate binds views and reads the extras, finishing with a cancelled
 * result when a required extra is missing. Otherwise it builds a blurred background from the frame
 * at the end time. Posting finishes with an OK result holding the id returned by the view model.
 */
package live.hatch.activity.hatchedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.util.Pair;

import butterknife.BindView;

import java.io.File;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.Orientation;
import live.hatch.util.image.FitTransformation;
import live.hatch.util.image.FitTransformation.FitType;
import live.hatch.util.image.FitTransformation.HorizontalCropType;
import live.hatch.util.image.FitTransformation.VerticalCropType;
import live.hatch.view.hatch.PostHatchView;

import app.activity.BaseActivity;
import app.drawable.BlurTransformation;
import app.drawable.VideoFrameUtil;
import app.model.FileBundle;
import app.presenter.ProcessingService;
import app.ui.recycler.ViewUtils;
import app.util.ViewUtil;
import app.viewmodel.GameplayRecordingViewModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * UI for posting a video Hatch
 */
public abstract class PostActivity extends BaseActivity<GameplayRecordingViewModel> {

  public static final String LOG_TAG = "ShareActivity";

  /**
   * This radius is applied to the downscaled frame, so once that frame is scaled back up the blur
   * looks about DOWNSCALE_FACTOR times wider.
   */
  public static final float blurRadius = 24;

  public static final String VIDEO_FILE_PATH_EXTRA = "video-file-path";
  public static final String OVERLAY_IMAGE_PATH_EXTRA = "overlay-image-path";
  public static final String VIDEO_PREVIEW_TIME_EXTRA = "video-preview-time";
  public static final String VIDEO_END_TIME_EXTRA = "video-end-time";
  public static final String VIDEO_PROCESSING_EXTRA = "video-processing";
  public static final String HATCH_PROCESSING_EXTRA = "hatch-processing";
  public static final String GAME_ITEM_ID_EXTRA = "game-item-id";

  // The background frame is blurred at this fraction of the view size
  public static final int DOWNSCALE_FACTOR = 8;

  @BindView(R.id.activity_hatch_post_background)
  public ImageView backgroundView;
  @BindView(R.id.activity_hatch_post_content)
  public PostHatchView postHatchView;

  /**
   * readExtras sets these from the intent. videoFile and gameItemId are required, and overlayImage
   * stays null when no overlay was added.
   */
  public File videoFile;
  public Orientation orientation;
  public File overlayImage = null;
  /**
   * previewTime picks the frame shown in the post view, and endTime picks the frame behind the
   * blurred background. Both default to 0 when absent.
   */
  public long previewTime, endTime;
  public String gameItemId;

  /**
   * Called when cancelling the process
   */
  private void cancel() {
    // Finishing with RESULT_CANCELED and an empty intent tells the caller that nothing was posted.
    setResult(Activity.RESULT_CANCELED, new Intent());
    finish();
  }

  /**
   * Reads a file from the intent
   */
  private File getFileExtra(String key) {
    String fileId = getIntent().getStringExtra(key);
    // The extra holds an absolute path. A missing extra yields null instead of a File.
    return fileId == null ? null : new File(fileId);
  }

  /**
   * Loads the video frame at {@code previewTime}
   */
  private Observable<Bitmap> loadPreviewFrame(long previewTime) {
    File video = videoFile;
    return VideoFrameUtil.extractFrameAsync(video, previewTime, getHatchApp().getSessionStore().getIoScheduler());
  }

  /**
   * Creates an {@link Intent} that can be used to launch a {@link PostActivity}.
   *
   * @param videoFile The video {@link File}
   * @param overlayImage An overlay image {@link File}, or {@code null} if no image was added
   * @param previewTime The time in the video to preview
   * @param endTime The end time in the video
   * @param videoProcessing the video processing step
   * @param hatchProcessing the Hatch processing step
   * @param gameItemId The ID of the game item
   * @param orientation The {@link Orientation} of the content
   * @return an {@link Intent} that can be used to launch a {@link PostActivity}
   */
  public static Intent createIntent(Context context, File videoFile, File overlayImage,
      long previewTime, long endTime, ProcessingService.ExportClip videoProcessing, FileBundle hatchProcessing,
      String gameItemId, Orientation orientation) {
    // Any orientation other than PORTRAIT, including null, launches the landscape subclass.
    Class clazz = orientation == Orientation.PORTRAIT
               ? PostActivityPortrait.class : PostActivityLandscape.class;
    Intent intent = new Intent(context, clazz);
    intent.putExtra(VIDEO_FILE_PATH_EXTRA, videoFile.getAbsolutePath());
    // The overlay path is left out rather than stored as null, so getFileExtra later returns null
    // for it.
    if (overlayImage != null) {
      intent.putExtra(OVERLAY_IMAGE_PATH_EXTRA, overlayImage.getAbsolutePath());
    }
    intent.putExtra(VIDEO_PREVIEW_TIME_EXTRA, previewTime);
    intent.putExtra(VIDEO_END_TIME_EXTRA, endTime);
    intent.putExtra(VIDEO_PROCESSING_EXTRA, videoProcessing);
    intent.putExtra(HATCH_PROCESSING_EXTRA, hatchProcessing);
    intent.putExtra(GAME_ITEM_ID_EXTRA, gameItemId);
    return intent;
  }

  /**
   * Loads an image to be used as the background
   */
  private void loadBackground() {
    // Pairs the view's current width with each observed height and delivers each pair on the IO
    // scheduler.
    Observable<Pair<Integer, Integer>> size = ViewUtil
        .observeHeight(backgroundView)
        .map(x -> new Pair<>(backgroundView.getWidth(), x))
        .observeOn(getHatchApp().getSessionStore().getIoScheduler());

    Observable<Bitmap> loadFrameObservable = loadPreviewFrame(endTime);
    bindAction(Observable
        .combineLatest(loadFrameObservable, size, (frame, pair) -> {
          int width = pair.first;
          int height = pair.second;
          // The frame is blurred at an eighth of the view size, so a 1080x1920 view is blurred at
          // 135x240. Integer division gives 0 for any side under 8 pixels.
          FitTransformation prescaleTransformation =
              new FitTransformation(width / DOWNSCALE_FACTOR, height / DOWNSCALE_FACTOR,
                  HorizontalCropType.CENTER, VerticalCropType.TOP, FitType.FILL);
          prescaleTransformation.setConfig(Bitmap.Config.ARGB_8888);
          Bitmap input = prescaleTransformation.transform(frame);
          BlurTransformation blurTransform = new BlurTransformation(this, blurRadius);
          Bitmap blurred = blurTransform.transform(input);
          // The blurred 135x240 bitmap is filled back out to 1080x1920, cropped from the centre
          // horizontally and from the top vertically.
          FitTransformation cropTransformation =
              new FitTransformation(width, height, HorizontalCropType.CENTER, VerticalCropType.TOP,
                  FitType.FILL);
          return cropTransformation.transform(blurred);
        })
        .observeOn(AndroidSchedulers.mainThread()), backgroundView::setImageBitmap);
  }

  /**
   * @return {@code false} if data required for the UI was unavailable, {@code true} otherwise
   */
  private boolean readExtras() {
    Intent intent = getIntent();

    // A missing video or game item ID cancels the activity. The false return lets onCreate skip
    // loading the background.
    videoFile = getFileExtra(VIDEO_FILE_PATH_EXTRA);
    if (videoFile == null) {
      Log.e(LOG_TAG, "No video file");
      cancel();
      return false;
    }
    overlayImage = getFileExtra(OVERLAY_IMAGE_PATH_EXTRA);
    previewTime = intent.getLongExtra(VIDEO_PREVIEW_TIME_EXTRA, 0);
    endTime = intent.getLongExtra(VIDEO_END_TIME_EXTRA, 0);
    gameItemId = intent.getStringExtra(GAME_ITEM_ID_EXTRA);
    if (gameItemId == null) {
      Log.e(LOG_TAG, "No game package");
      cancel();
      return false;
    }
    return true;
  }

  /**
   * Finishes the {@link Activity} with a result
   */
  private void finishWithResult(int id) {
    Intent intent = new Intent();
    // The caller receives the id from recordGameplay along with an empty body text.
    intent.putExtra("video-processing-id", id);
    intent.putExtra("body-text", "");
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Called when the user taps the button to post
   */
  private void postHatch() {
    // Each emission of suggestions is passed to recordGameplay, and the returned id finishes the
    // activity on the main thread.
    bindActionWithErrors(postHatchView
        .observeSuggestions()
        .map(s -> viewModel.recordGameplay(s))
        .observeOn(AndroidSchedulers.mainThread()), this::finishWithResult);
  }

  @Override
  public boolean supportsMultiWindow() {
    return false;
  }

  @Override
  public boolean isAnimated() {
    return false;
  }

  @Override
  public String getActivityName() {
    return "ShareHatch";
  }

  @Override
  public void initViewModel() {
    // The post view is set up with the orientation, overlayImage and previewTime fields as they
    // stand when this runs. orientation stays null until applyOrientation2 is called.
    HatchApplication app = getHatchApp();
    Intent intent = getIntent();
    ProcessingService.ExportClip videoProcessing = intent.getParcelableExtra(VIDEO_PROCESSING_EXTRA);
    FileBundle hatchProcessing = intent.getParcelableExtra(HATCH_PROCESSING_EXTRA);
    setViewModel(
        new GameplayRecordingViewModel(getErrorHandlerOrApp(), app.getTrackingService(),
            app.getUserDataService(), app.getRoomStateService(), app.getChatService(),
            app.getSessionStore(), app.getChatRoomService(), app.getNotificationRegistry(),
            app.getImageCache(), app.getLoginService(),
            videoProcessing, hatchProcessing));
    // The preview frame at previewTime is passed as an observable, along with the crop flag and
    // crop position from the video processing step.
    postHatchView.setupPost(orientation,
        getString(
            R.string.editor_header_hatch_create), app.getRoomStateService(),
        viewModel.getCommentsManager(), loadPreviewFrame(previewTime), this::cancel, this::postHatch,
        videoProcessing.isCrop(), videoProcessing.getCropPosition(), overlayImage);
    subscriptions.addListener(postHatchView);
  }

  public void applyOrientation2(Orientation orientation) {
    // The orientation is stored even for values with no matching case, and those values leave the
    // requested screen orientation unchanged.
    this.orientation = orientation;
    switch (orientation) {
      case PORTRAIT:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        break;
      case LANDSCAPE:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views must be bound before readExtras, because a successful read goes on to loadBackground,
    // which uses backgroundView.
    setContentView(R.layout.activity_hatch_post);
    bindViews();

    if (!readExtras()) {
      return;
    }
    loadBackground();
  }

  @Override
  public void onDestroy() {
    // Removes the background bitmap from the view before the activity is destroyed.
    backgroundView.setImageDrawable(null);
    super.onDestroy();
  }

  @Override
  public void onPause() {
    ViewUtils.hideKeyboard(postHatchView);
    super.onPause();
  }
}
