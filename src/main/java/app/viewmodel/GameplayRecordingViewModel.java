/*
 * Exports captured gameplay clips into a new temporary mp4 and reports the outcome to the share
 * handler. recordGameplay builds encoder settings and has the recorder export the files and
 * folders from videoOptions. It then clears the capture service and shows the export result.
 */
package app.viewmodel;

import java.io.File;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IGameCapturedVideoService;
import live.hatch.service.IUserDataService;

import app.model.FileBundle;
import app.links.model.TextWithTags;
import app.presenter.ImageUploader;
import app.presenter.ItemCatalog;
import app.presenter.ProcessingService;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShareJobHandler;
import app.presenter.ThemeLoader;
import app.drawable.ImageUtil;

public class GameplayRecordingViewModel extends TvRemoteViewModel {
  
  public final ShareJobHandler uploader;
  public final ImageUploader fileManager;
  public final IGameCapturedVideoService captureService;

  public final ProcessingService.ExportClip encoderConfig;
  public final FileBundle videoOptions;
  public final ProcessingService recorder;

  public GameplayRecordingViewModel(IErrorHandler errorHandler, RelationshipPresenter relationshipService, IUserDataService userData, ThemeLoader themeLoader, ItemCatalog catalog, SchedulerProvider scheduler, ProcessingService recorder, ImageUploader fs, IGameCapturedVideoService captureService, ShareJobHandler shareJobHandler, ProcessingService.ExportClip exportConfig, FileBundle videoOptions) {
        super(errorHandler, relationshipService, userData, themeLoader, catalog, scheduler);
    this.recorder = recorder;
    this.fileManager = fs;
    this.captureService = captureService;
    this.uploader = shareJobHandler;
    this.encoderConfig = exportConfig;
    this.videoOptions = videoOptions;
  }

  public int recordGameplay(TextWithTags link) {
    File output = fileManager.createTempFile("gameplay", "mp4");
    ProcessingService.ExportClip settings = encoderConfig;

    // With an overlay file present, the decoded image is attached through withBitmap, and the
    // returned settings replace the local copy; encoderConfig itself stays as it was.
    if (videoOptions.getFile() != null) {
      settings = settings.withBitmap(ImageUtil.decodeFile(videoOptions.getFile()));
    }

    int replayDuration = recorder.exportClips(videoOptions.getFiles(), videoOptions.getFolders(), output, settings, null);
    // Clearing happens only after exportClips returns, so the captured sources are still present
    // while they are exported.
    captureService.clear();
    // Width and height come from encoderConfig rather than from the bitmap-adjusted settings; the
    // int from exportClips is passed on here and also returned.
    uploader.showExportResult(replayDuration, link, encoderConfig.getWidth(), encoderConfig.getHeight(), videoOptions.getName());

        return replayDuration;
    }
}
