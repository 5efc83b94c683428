/*
 * Joins captured video and audio files into one clip, plays it, keeps a timeline control in step
 * with playback, and exports the selected range with a drawing overlay. concatenateVideos muxes
 * the files and pushes a ClipInfo into clipSubject. The constructor's subscription then runs
 * loadClip, which prepares a player and publishes it through playerSubject. bindEditing uses
 * combineLatest over the player, the play flag and timeline positions to drive play/pause,
 * seeking, periodic position updates and editing visibility. onPause clears the surface, clip and
 * player and hands the player back to playerFactory; mode and drawing-enabled survive through the
 * Bundle. exportWithDrawing waits for a clip, writes the drawing images and launches PostActivity
 * with the computed ranges.
 */
package live.hatch.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.activity.hatchedit.PostActivity;
import live.hatch.data.Orientation;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IGameCapturedVideoService;

import app.core.DebugFlags;
import app.model.FileBundle;
import app.presenter.CapturedVideoStore;
import app.presenter.ImageUploader;
import app.presenter.MediaSourceProvider;
import app.presenter.ProcessingService;
import app.presenter.SchedulerProvider;
import app.presenter.VideoMuxing;
import app.rx.ActionGate;
import app.rx.EnumLookup;
import app.rx.IntValueProvider;
import app.ui.scroll.VideoPlayerControl;
import app.util.RxUtils;
import app.drawable.ImageUtil;
import app.player.state.PlayerEventAdapter;
import app.player.state.VideoPlayer;
import app.viewmodel.BaseViewModel;
import app.viewmodel.PairSecondFunc;

import androidx.core.util.Pair;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class VideoEditorViewModel extends BaseViewModel {

    //===================================================================
    // Constants
    //===================================================================

    public static final String TAG = "VideoEditorViewModel";
    public static final String STATE_KEY = "state";
    public static final String DRAWING_ENABLED_KEY = "drawing_enabled";
    /**
     * Polling period for playback position while playing: 20 ms gives about 50 timeline updates
     * per second.
     */
    public static final long PREVIEW_INTERVAL_MS = 20;
    public static final int CLIP_MIN_DURATION = 10000;
    /**
     * Subtracted from the export clip start; 1,000,000 shifts the start earlier by that many range
     * time units.
     */
    public static final int SEEK_OFFSET_US = 1_000_000;
    // The final video export height.
    public static final int OUTPUT_HEIGHT = 1028;
    /**
     * Bitmap.compress ignores the quality setting for PNG, which is the only format these
     * qualities are used with.
     */
    public static final int OVERLAY_QUALITY = 80;
    public static final int IMAGE_QUALITY = 80;
    /**
     * throttleLast window for user-driven seeks: only the last position in each 200 ms window
     * reaches the player.
     */
    public static final int SEEK_THROTTLE_MS = 200;

    // Fields
    public final Context context;
    public final String projectId;
    public final ImageUploader tempFileFactory;
    public final VideoMuxing concatenator;
    public final Observable<ClipInfo> clipObservable;
    public final Action1<Intent> intentLauncher;
    public final ProcessingService encoder;
    public final MediaSourceProvider playerFactory;
    public final SchedulerProvider schedulers;
    /**
     * Listed once at construction and reused unchanged for muxing and for the FileBundle passed on
     * at export.
     */
    public final List<File> videoFiles;
    public final List<File> audioFiles;
    /**
     * Set by setSurface and cleared to null in onPause.
     */
    public final BehaviorSubject<Surface> surfaceSubject =
            BehaviorSubject.create();
    public final PublishSubject<Object> readySubject =
            PublishSubject.create();

    // State
    public final BehaviorSubject<Boolean> playingSubject =
            BehaviorSubject.create(true);
    public final BehaviorSubject<Mode> modeSubject =
            BehaviorSubject.create(Mode.VIEW);
    public final BehaviorSubject<Boolean> drawingEnabledSubject =
            BehaviorSubject.create(false);
    /**
     * Null means there is no player, either before preparePlayer or after onPause;
     * observePlayerMissing reports this, and playerObservable filters it out.
     */
    public final BehaviorSubject<VideoPlayer> playerSubject =
            BehaviorSubject.create((VideoPlayer) null);
    /**
     * onPause pushes null here, and clipObservable filters it out so that reset never reaches
     * loadClip or export.
     */
    public final BehaviorSubject<ClipInfo> clipSubject =
            BehaviorSubject.create();
    public final Observable<VideoPlayer> playerObservable;
    public final VideoPlayerControl timeline;
    public final Observable<Boolean> editingObservable;
    public final Object lock = new Object();
    /**
     * Passed to concatenator.mux and opened in destroy before the base class tears down.
     */
    public final ActionGate disposables = new ActionGate();
    public Orientation orientation = Orientation.LANDSCAPE;
    // The surface the video player is playing video on.
    public SurfaceHolder surfaceHolder;
    public Observable<Boolean> editingActive;
    public long pendingSeekPosition = -1L;

    public VideoEditorViewModel(
            Context context, String projectId, IErrorHandler errorHandler,
            CapturedVideoStore videoStore,
            ImageUploader tempFileFactory, VideoMuxing concatenator,
            ProcessingService encoder, VideoPlayerControl timeline,
            MediaSourceProvider playerFactory, SchedulerProvider schedulers,
            Action1<Intent> intentLauncher) {
        super(errorHandler);

        this.context = context;
        this.tempFileFactory = tempFileFactory;
        this.concatenator = concatenator;
        this.encoder = encoder;
        this.playerFactory = playerFactory;
        this.schedulers = schedulers;
        this.timeline = timeline;
        this.intentLauncher = intentLauncher;

        // With this debug flag on, three fixed raw video files, a fixed project id and no audio
        // files replace the store's listing.
        if (DebugFlags.isEnabled("videoTest")) {
            videoFiles = new ArrayList<>(3);
            videoFiles.add(new File("/storage/emulated/0/Android/data/" +
                "com.example.app.dev/" +
                "cache/rawtest2/06.raw"));
            videoFiles.add(new File("/storage/emulated/0/Android/data/" +
                "com.example.app.dev/" +
                "cache/rawtest2/07.raw"));
            videoFiles.add(new File("/storage/emulated/0/Android/data/" +
                "com.example.app.dev/" +
                "cache/rawtest2/08.raw"));

            this.projectId = "12345678abc";
            audioFiles = new ArrayList<>(0);
        } else {
            this.projectId = projectId;
            videoFiles =
                    videoStore.listFiles(IGameCapturedVideoService.StreamType.VIDEO);
            audioFiles =
                    videoStore.listFiles(IGameCapturedVideoService.StreamType.AUDIO);
        }

        // Null filtering lets onPause reset clipSubject and playerSubject without downstream
        // subscribers seeing null.
        clipObservable = clipSubject.filter(i -> i != null);
        playerObservable = playerSubject.filter(i -> i != null);
        // Must run after playerObservable is assigned, because bindEditing builds its seek and
        // position streams from that field.
        editingObservable = bindEditing(timeline);

        Observable<Pair<Boolean, VideoPlayer>> editingReset =
                Observable.combineLatest(observeMode(Mode.EDIT), playerObservable, Pair::new);
        // Fires whenever edit mode or the player changes; the sub-range is shown only while in
        // EDIT mode.
        subscribeWith(editingReset, pair -> {
            boolean value = pair.first;
            VideoPlayer mediaState = pair.second;
            timeline.setSubRangeActive(value);
            if (value) {
                if (!timeline.isPrepared()) {
                    // An unprepared timeline gets its range start at the current playback
                    // fraction, e.g. 3000 of 12000 gives 0.25, and drawing is switched on.
                    float position =
                            (float) mediaState.getCurrentPosition() / mediaState.getDuration();
                    timeline.setRange(position, timeline.getRangeEnd());
                    drawingEnabledSubject.onNext(true);
                }
                ensurePlaybackRange(positionFraction(mediaState, mediaState.getCurrentPosition()));
            }
        });

        // Each new clip is loaded on the main scheduler, replacing the player through
        // preparePlayer.
        subscribeWith(clipObservable.observeOn(schedulers.getMainScheduler()),
                clip -> loadClip(clip));
    }

    private void loadClip(ClipInfo clip) {
        preparePlayer(Uri.fromFile(clip.getFile()));
        String message = "Video file: " + clip.getFile();
        VideoMuxing.ClipRange clipRange = clip.getRange();
        long duration = clipRange.endTime - clipRange.startTime;
        // Starts the timeline 10,000,000 units before the clip end, clamped at 0: a 25,000,000
        // duration gives 15,000,000, and anything shorter than 10,000,000 gives 0.
        long startTime = Math.max(0L, duration - 10_000_000L);
        timeline.load(clip.getFile(), clipRange, startTime, startTime, duration);
    }

    private long fractionToTime(VideoMuxing.ClipRange range, float fraction) {
        // Maps a 0–1 fraction into the range: range 2,000,000–12,000,000 at 0.25 gives 2,000,000 +
        // round(0.25 × 10,000,000) = 4,500,000.
        return range.startTime + Math.round(fraction * (range.endTime - range.startTime));
    }

    public static VideoPlayerControl getTimeline(VideoEditorViewModel model) {
        return model.timeline;
    }

    private long subRangeStartTime(VideoMuxing.ClipRange clipRange) {
        return fractionToTime(clipRange, timeline.getSubRangeStart());
    }

    private long subRangeEndTime(VideoMuxing.ClipRange clipRange) {
        return fractionToTime(clipRange, timeline.getSubRangeEnd());
    }

    private Observable<Boolean> bindEditing(VideoPlayerControl timeline) {
        // The timeline's play toggle feeds playingSubject through setPaused.
        subscribeWith(timeline.isPlaying(), playing -> setPaused(!playing));

        // Video player state.
        Observable<Boolean> videoPlaying = Observable.combineLatest(playerSubject,
                playingSubject, (player, playing) -> player != null && playing);
        // ready is true only while a player exists and play is requested; duplicate values are
        // dropped, and the latest value is replayed to each of its several subscribers.
        Observable<Boolean> ready = videoPlaying.distinctUntilChanged().compose(RxUtils.replayLatest());
        Observable<Pair<Boolean, VideoPlayer>> playStateReady =
                Observable.combineLatest(ready, playerSubject, Pair::new);
        subscribeWith(playStateReady, pair -> {
            VideoPlayer player = pair.second;
            boolean value = pair.first;
            if (player != null) {
                // Reapplied whenever ready or the player changes, so a newly published player
                // takes the current play flag.
                player.setPlayWhenReady(value);
            }
        });

        // Video user position.
        Observable<Float> sliderPosition = timeline.getPosition();
        // A non-null previewed position overrides the slider, so scrubbing previews win over the
        // committed position.
        Observable<Float> userPosition =
                Observable.combineLatest(sliderPosition, timeline.getPreviewedPosition(),
                        (position, previewed) -> (previewed != null) ? previewed : position);
        Observable<Float> userPositionThrottled =
                userPosition.throttleLast(SEEK_THROTTLE_MS, TimeUnit.MILLISECONDS,
                        schedulers.getMainScheduler());
        // The fraction becomes a player time, e.g. 0.5 of a duration of 8000 gives a seek to 4000.
        Observable<Pair<Integer, VideoPlayer>> seekPair =
                Observable.combineLatest(userPositionThrottled, playerObservable, Pair::new)
                        .map(pair -> new Pair<>(Math.round(pair.first *
                                pair.second.getDuration()), pair.second));
        Observable<Pair<Integer, VideoPlayer>> seekFinal =
                seekPair.observeOn(schedulers.getMainScheduler());
        subscribeWith(seekFinal, pair -> {
            long position = pair.first;
            VideoPlayer media = pair.second;
            if (media != null) {
                media.seekTo(position);
            }
        });

        // Update seek position.
        Observable<VideoPlayer> mediaState = playerObservable;
        // While playing, a tick every PREVIEW_INTERVAL_MS drives polling; while paused, switchMap
        // swaps in an empty stream so polling stops; ticks a slow consumer cannot take are
        // dropped.
        Observable<Long> positionTick =
                ready.switchMap(playing -> playing
                        ? Observable.interval(
                                PREVIEW_INTERVAL_MS, TimeUnit.MILLISECONDS,
                                schedulers.getMainScheduler())
                        : Observable.<Long>empty()).onBackpressureDrop();
        // On each tick the combined value is cast to VideoPlayer and read for its current
        // position; a null value yields 0.
        Observable<Long> positionObservable =
                Observable.combineLatest(positionTick, mediaState, PairSecondFunc.INSTANCE)
                        .map(mediaState1 -> (mediaState1 == null) ? 0L :
                                ((VideoPlayer) mediaState1).getCurrentPosition());
        Observable<Pair<Long, VideoPlayer>> playbackPosition =
                Observable.combineLatest(positionObservable, mediaState, Pair::new);
        // share lets this subscription and activePosition use one polling chain instead of two.
        Observable<Float> videoPosition = playbackPosition
                .map(pair -> positionFraction(pair.second, pair.first)).share();
        subscribeWith(videoPosition, position -> {
            timeline.seekTo(position, false);
            // Each polled position moves the timeline without user input and pulls playback back
            // into the playback range.
            ensurePlaybackRange(position);
        });

        // Whether user-selectable range should be shown.
        Observable<Float> activePosition =
                ready.switchMap(playing -> playing ? videoPosition : userPosition);
        Observable<Boolean> subRange =
                drawingEnabledSubject
                        .switchMap(i -> i ? activePosition.map(position -> {
                            // Both bounds are inclusive: with sub-range 0.3–0.6, position 0.6
                            // counts as inside.
                            boolean drawing = position >= timeline.getSubRangeStart() &&
                                    position <= timeline.getSubRangeEnd();
                            return drawing;
                        }) : Observable.just(false));
        // Editing UI is active in EDIT mode or whenever the position lies inside the drawing
        // sub-range.
        editingActive = Observable.combineLatest(observeMode(Mode.EDIT), subRange,
                (mode, range) -> mode || range).distinctUntilChanged();

        // Other updates
        subscribeWith(userPosition,
                position -> {
                    String message = "Display drawing: " + position;
                });

        // The stream returned, and later exposed through observeEditingState, is ready: true while
        // a player exists and play is requested.
        return ready;
    }

    private void ensurePlaybackRange(float position) {
        // The end bound is exclusive: with playback range 0.2–0.8, a position of 0.8 seeks back to
        // 0.2, so playback loops inside the range.
        if (position < timeline.getPlaybackStart() || position >= timeline.getPlaybackEnd()) {
            seekPlayer(timeline.getPlaybackStart());
        }
    }

    private float positionFraction(VideoPlayer videoPlayer, long timePosition) {
        // Gives a 0–1 fraction of the player's duration: 3000 of 12000 gives 0.25, and a null
        // player gives 0.
        return (videoPlayer == null) ? 0f :
                (float) timePosition / videoPlayer.getDuration();
    }

    private void preparePlayer(Uri uri) {
        if (uri == null) {
            return;
        }

        VideoPlayer player = playerFactory.getMediaState();
        player.addListener(new PlayerEventAdapter() {
            @Override
            public void onPlayerStateChanged(boolean playing, int playbackState) {
                // 4: playback has ended
                if (playbackState == 4) {
                    // Once playback ends, the player seeks back to the timeline range start, so
                    // the selection replays.
                    seekPlayer(getTimeline(VideoEditorViewModel.this).getRangeStart());
                }
            }
        });
        player.setVideoSurfaceHolder(surfaceHolder);
        player.prepare(playerFactory.createMediaSource(uri));
        // Shares the lock with onPause, so publishing a new player cannot interleave with onPause
        // reading and clearing the current one.
        synchronized (lock) {
            playerSubject.onNext(player);
        }
    }

    @Override
    public void saveState(Bundle state) {
        // Mode is stored as its int value so restoreState can map it back through Mode.from.
        state.putInt(STATE_KEY, modeSubject.getValue().getIntValue());
        state.putBoolean(DRAWING_ENABLED_KEY, drawingEnabledSubject.getValue());
        super.saveState(state);
    }

    public Observable<Boolean> concatenateVideos(SurfaceHolder surface) {
        surfaceHolder = surface;

        try {
            // An empty file list takes the same error path as a temp-file failure: it is logged
            // and returned as Observable.error.
            if (videoFiles.isEmpty())
                throw new IOException("no video files");
            final File videoJoined = File.createTempFile("combined", ".mp4");
            Observable<VideoMuxing.ClipRange> result =
                    concatenator.mux(videoFiles, audioFiles, videoJoined, disposables);
            return result.observeOn(schedulers.getMainScheduler())
                    .doOnNext(timeRange -> {
                        if (timeRange == null) {
                            // A null range is thrown as NoVideoException inside doOnNext and
                            // reaches subscribers as onError.
                            throw new NoVideoException();
                        }
                        // Publishing the clip triggers the constructor's subscription, which loads
                        // it into a new player.
                        clipSubject.onNext(new ClipInfo(videoJoined, timeRange));
                    }).map(timeRange -> true);
        } catch (IOException err) {
            Log.e(TAG, "Could not concatenate videos", err);
            return Observable.error(err);
        }
    }

    public Observable<Boolean> observeEditingActive() {
        // editingActive is assigned in bindEditing, which the constructor always runs, so it is
        // non-null here.
        return editingActive.observeOn(schedulers.getMainScheduler());
    }

    public boolean isDrawingEnabled() {
        return drawingEnabledSubject.getValue();
    }

    public Observable<Boolean> observePlayerMissing() {
        return playerSubject.map(i -> i == null);
    }

    public Observable<Boolean> observeEditingState() {
        return editingObservable;
    }

    public void setEncoderPosition(int position) {
        // The value is forwarded unchanged as the encoder's thread count.
        encoder.setThreadCount(position);
    }

    public void seekPlayer(float position) {
        // playerSubject replays its latest value, so the current player is seeked at once. With no
        // player, the next non-null player is seeked once.
        subscribeWith(playerObservable.take(1), player -> {
            // Converts the fraction to player time, e.g. 0.25 × 12000 seeks to 3000.
            player.seekTo(Math.round(position * player.getDuration()));
        });
    }

    public void setMode(Mode mode) {
        modeSubject.onNext(mode);
    }

    @Override
    public void destroy() {
        // Opened before the base destroy so the gate handed to mux is released while the view
        // model is still intact.
        disposables.open();
        super.destroy();
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setPaused(boolean paused) {
        playingSubject.onNext(!paused);
    }

    public void exportWithDrawing(Bitmap drawingBitmap, boolean cropping,
                                  float position) {
        // Exports with the current clip at once, or waits for the next non-null clip if onPause
        // cleared it.
        subscribeWith(clipObservable.take(1),
                clip -> launchPostActivity(drawingBitmap, cropping, position, clip));
    }

    private void launchPostActivity(Bitmap drawingBitmap, boolean cropping, float position,
                                    final ClipInfo clip) {
        VideoMuxing.ClipRange originalRange = clip.getRange();
        long originalDuration = originalRange.endTime - originalRange.startTime;
        // The start passed on is the sub-range midpoint: a sub-range from 4,000,000 to 6,000,000
        // gives 5,000,000.
        long startTime = (subRangeEndTime(originalRange) + subRangeStartTime(originalRange)) / 2;

        final File file = ClipInfo.fileOf(clip);

        File overlayFile = null;
        if (drawingBitmap != null) {
            try {
                overlayFile = File.createTempFile("overlay_image", ".png");
                ImageUtil.saveBitmap(drawingBitmap, overlayFile, Bitmap.CompressFormat.PNG,
                        OVERLAY_QUALITY);
            } catch (IOException err) {
                // A partly written overlay is deleted, and export continues without an overlay.
                if (overlayFile != null) {
                    overlayFile.delete();
                }
                overlayFile = null;
                Log.e(TAG, "Could not create overlay image for preview", err);
            }
        }

        float sourceRatio = (float) originalRange.startIndex / (float) originalRange.endIndex;

        // Check if user has chosen to crop or the aspect ratio &
        // set final video width
        int outputWidth;
        // Cropping gives a square 1028 × 1028 output; otherwise the width is the ratio computed
        // from startIndex and endIndex times 1028, e.g. 0.5 gives 514.
        if (cropping) {
            outputWidth = OUTPUT_HEIGHT;
        } else {
            outputWidth = Math.round(sourceRatio * (float)OUTPUT_HEIGHT);
        }

        // The outer range comes from the timeline range and the overlay window from the drawing
        // sub-range, both mapped into the clip's times.
        long clipStart = fractionToTime(originalRange, timeline.getRangeStart()) - SEEK_OFFSET_US;
        long clipEnd = fractionToTime(originalRange, timeline.getRangeEnd());
        long clipOverlayStart = subRangeStartTime(originalRange);
        long clipOverlayEnd = subRangeEndTime(originalRange);
        ProcessingService.ExportClip croppedRange =
                new ProcessingService.ExportClip(clipStart, clipEnd, null, clipOverlayStart,
                        clipOverlayEnd, outputWidth, OUTPUT_HEIGHT, cropping, position);
        // Save drawings to temporary image file (filesystem)
        File drawingFile;
        if (drawingBitmap != null) {
            try {
                // The same bitmap is also written to a second file here through tempFileFactory
                // and handed on in the FileBundle, separate from the overlay image.
                drawingFile = tempFileFactory.createTempFile("drawings", "png");
                OutputStream os = new BufferedOutputStream(new FileOutputStream(drawingFile));
                try {
                    drawingBitmap.compress(Bitmap.CompressFormat.PNG, IMAGE_QUALITY, os);
                } finally {
                    // The stream is closed even if compress throws; an IOException from close is
                    // caught below and drops the drawing file.
                    os.close();
                }
            } catch (IOException err) {
                drawingFile = null;
                Log.e(TAG, "Could not save drawings", err);
            }
        } else {
            drawingFile = null;
        }

        FileBundle inputFiles = new FileBundle(videoFiles, audioFiles, drawingFile, projectId);
        Intent intent = PostActivity.createIntent(context, file, overlayFile,
                startTime, originalDuration, croppedRange, inputFiles, projectId, orientation);
        intentLauncher.call(intent);
    }

    public void setSurface(Surface surface) {
        surfaceSubject.onNext(surface);
    }

    public void notifyReady() {
        readySubject.onNext(this);
    }

    @Override
    public void onPause() {
        // Each cleared subject tells its observers that the surface, clip and player are gone
        // until a clip is loaded again.
        surfaceSubject.onNext(null);
        clipSubject.onNext(null);
        VideoPlayer player;
        // The player is read and cleared under the lock, so a concurrent preparePlayer cannot
        // publish between the two steps.
        synchronized (lock) {
            player = playerSubject.getValue();
            playerSubject.onNext(null);
        }
        if (player != null) {
            // The released player is handed back to playerFactory, the same object preparePlayer
            // gets players from.
            playerFactory.setMediaState(player);
        }
        super.onPause();
    }

    public Observable<Boolean> observeMode(final Mode mode) {
        // Emits only when membership in the given mode changes, not on every mode change.
        return modeSubject.map(i -> i == mode).distinctUntilChanged();
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
        // A missing or unknown stored value falls back to VIEW.
        setMode(Mode.from(state.getInt(STATE_KEY, Mode.VIEW.getIntValue()), Mode.VIEW));
        drawingEnabledSubject.onNext(state.getBoolean(DRAWING_ENABLED_KEY, false));
    }

    /**
     * The int values are the form saveState writes, so changing them breaks restoring earlier
     * saved state.
     */
    public enum Mode implements IntValueProvider {
        VIEW(0),
        EDIT(1),
        CROP(2);

        public final int intValue;

        Mode(int intValue) {
            this.intValue = intValue;
        }

        public static Mode from(int value, Mode defaults) {
            return EnumLookup.findByIntValue(Mode.values(), value, defaults);
        }

        @Override
        public int getIntValue() {
            return intValue;
        }
    }

    /**
     * Unchecked so it can be thrown from the doOnNext lambda in concatenateVideos.
     */
    public static class NoVideoException extends RuntimeException {
    }

    /**
     * Pairs the muxed file with the range returned by mux; loadClip and export both read its
     * times.
     */
    public static class ClipInfo {
        public final File file;
        public final VideoMuxing.ClipRange range;

        public ClipInfo(File file, VideoMuxing.ClipRange range) {
            this.file = file;
            this.range = range;
        }

        public static File fileOf(ClipInfo clip) {
            return clip.file;
        }

        public File getFile() {
            return file;
        }

        public VideoMuxing.ClipRange getRange() {
            return range;
        }
    }
}
