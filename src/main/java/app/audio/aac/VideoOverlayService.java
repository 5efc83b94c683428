/*
 * Re-encodes captured AVC clips into one MPEG-4 file, cropping each frame into a target size and
 * drawing an optional bitmap overlay during a set time range. exportClips moves the inputs into a
 * per-export cache subdirectory, registers a ProcessingSession under a new integer id and returns
 * that id at once; callers then follow the work through observeExportProgress and downloadFileAt.
 * exportVideo hands a MediaMuxer to the VideoMuxing pipeline, which builds one FrameEncoder per
 * muxer session. Each FrameEncoder decodes the samples it is given onto a GL surface, draws them
 * with the overlay into the encoder's input surface, and writes the encoded output to the shared
 * muxer under that session's lock.
 */
package app.audio.aac;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGL10;

import live.hatch.service.IGameCapturedVideoService;

import render.egl.surface.EglCore;
import render.egl.surface.SurfaceRenderer;
import render.egl.surface.TextureRenderer;

import app.presenter.CapturedVideoStore;
import app.presenter.ProcessingService;
import app.presenter.SchedulerProvider;
import app.presenter.VideoMuxing;

import app.result.Result;
import app.rx.ActionGate;
import app.rx.Destroyable;
import app.util.CompletionLatch;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Sessions live in a SparseArray keyed by the ids handed out by exportClips; every read and write
 * of that map and of nextId happens while holding lock.
 */
public class VideoOverlayService extends DelegatingLifecycle implements ProcessingService {

    public static final boolean KEEP_TEMP_FILES = true;

    public static final boolean DEBUG_ENABLED = false;

    // logcat tag
    public static final String TAG = "VideoOverlayService";

    // mime type used for video decoding, encoding and muxing
    public static final String MIME_AVC = "video/avc";

    // cache dir
    public static final String PROCESSING_DIR_NAME = "video_processing";

    // buffer timeout for media codec
    public static final long TIMEOUT_US = 100000L; // 100ms

    // the background ratio on the non-full direction
    public static final float BACKGROUND_FRACTION = 0.5f;

    /**
     * The Context is also used by the inner FrameEncoder when it builds its SurfaceRenderer.
     */
    public final Context context;
    public final VideoMuxing muxerPipeline;
    public final CapturedVideoStore fileStore;
    public final SchedulerProvider processorFactory;
    public final File processingDir;

    /**
     * Guards sessions and nextId, so two concurrent exportClips calls can never receive the same
     * id.
     */
    public final Object lock = new Object();
    public final SparseArray<ProcessingSession> sessions = new SparseArray<>();
    /**
     * Ids start at 1 and only grow; released ids are not reused.
     */
    public int nextId = 1;

    public VideoOverlayService(Context context,
                               VideoMuxing muxer,
                               CapturedVideoStore fileStore,
                               SchedulerProvider processorFactory) {
        this.context = context;
        muxerPipeline = muxer;
        this.fileStore = fileStore;
        this.processorFactory = processorFactory;
        // Per-export subdirectories are created under this cache folder, and cleanupProcessed
        // refuses to delete any directory whose parent is not this one.
        processingDir = new File(context.getExternalCacheDir(), PROCESSING_DIR_NAME);
        processingDir.mkdir();
        if (!processingDir.exists()) {
            Log.e(TAG, "No video processing directory");
        }
    }

    /**
     * Returns null for an id that was never registered or has already been removed.
     */
    private ProcessingSession getSession(int id) {
        synchronized (lock) {
            return sessions.get(id);
        }
    }

    /**
     * Returns the per-export directory together with the list of paths the inputs now have. If a
     * rename fails, the original path is kept in the list, so later steps still find the file,
     * just outside the directory.
     */
    private Pair<File, List<File>> moveToProcessingDir(Collection<File> inputs, File output, ExportClip config) {
        List<File> files = new ArrayList<>(inputs.size());

        // create processing directory for files
        String processingId = output.getName();
        // The directory name is the output file's name, for example output clip_42.mp4 gives
        // processingDir/clip_42.mp4/, and the same name is recorded on the config.
        config.setDirectoryName(processingId);
        File processingDir = new File(this.processingDir, processingId);

        if (!processingDir.mkdir()) {
            Log.e(TAG, "Cannot create processing directory: " + processingDir.getPath());
        }

        // move files into the processing dir
        for (File file : inputs) {
            // Each input is passed to the file store as a VIDEO stream before it is moved, so the
            // store sees the path from before the rename.
            fileStore.setFile(IGameCapturedVideoService.StreamType.VIDEO, file);

            File newPath = new File(processingDir, file.getName());
            // File.renameTo reports failure through its return value and does not throw, so the
            // else branch is the only failure path.
            if (file.renameTo(newPath)) {
                files.add(newPath);
            } else {
                Log.e(TAG, "Cannot move file to processing directory, file: "
                        + file.getPath() + " new path: " + newPath.getPath());
                files.add(file);
            }
        }

        return new Pair<>(processingDir, files);
    }

    /**
     * Deletes the processed inputs and then the directory that held them. File.delete only removes
     * a directory once it is empty, so any file that failed to delete keeps the directory in
     * place.
     */
    private void cleanupProcessed(File processingDir, List<File> processed) {
        // remove processed file
        for (File file : processed) {
            if (!file.delete()) {
                Log.e(TAG, "Could not remove old processed file: " + file.getPath());
            }
        }

        // Only a directory whose direct parent is the service's processing root is removed.
        // Anything else is logged and left alone, so a path that points outside the cache can't be
        // deleted here.
        if (processingDir.exists() && this.processingDir.equals(processingDir.getParentFile())) {
            // remove processing dir
            if (!processingDir.delete()) {
                Log.e(TAG, "Could not remove old processed directory: " + processingDir.getPath());
            }
        } else {
            Log.e(TAG, "Bad path for old processed directory: " + processingDir.getPath()
                    + ", should be under " + this.processingDir.getPath());
        }
    }

    /**
     * Releases the session stored under the given id, which opens its ActionGate, and then drops
     * it from the map. Java monitors are reentrant, so calling getSession here while already
     * holding lock does not deadlock.
     */
    @Override
    public void setThreadCount(int threads) {
        synchronized (lock) {
            getSession(threads).release();
            sessions.remove(threads);
        }
    }

    @Override
    public Observable<Result<Float>> observeExportProgress(int id) {
        ProcessingSession session = getSession(id);
        return session == null ? null : session.getProgress();
    }

    /**
     * Returns as soon as the export is wired up. The encoding runs through the Rx chain, and
     * results reach callers through the two BehaviorSubjects held by the session.
     */
    @Override
    public int exportClips(Collection<File> inputs, Collection<File> longInputs, File output,
                           ExportClip config, Func1<File, Observable<Result<?>>> andThen) {
        // Both calls derive the directory from the same output name, so the short and long inputs
        // end up in the same subdirectory.
        Pair<File, List<File>> moved = moveToProcessingDir(inputs, output, config);
        Pair<File, List<File>> moveLong = moveToProcessingDir(longInputs, output, config);

        BehaviorSubject<Result<Float>> progress = BehaviorSubject.create();
        BehaviorSubject<Result<File>> output_ = BehaviorSubject.create();
        ProcessingSession session = new ProcessingSession(progress, output_);

        // The id is reserved and the session stored inside one locked block, so a caller that
        // receives the id can look the session up right away.
        int id;
        synchronized (lock) {
            id = nextId;
            ++nextId;
            sessions.append(id, session);
        }

        List<File> files = moved.second;
        List<File> longFiles = moveLong.second;
        // materializeResults turns the export stream into Result values, take(1) keeps only the
        // first one, and share() lets the progress and output subscribers below run against one
        // upstream export instead of two.
        Observable<Result<Integer>> encoderOutput =
                exportVideo(files, longFiles, output, config, session.getSubscriptions())
                .compose(Result.materializeResults(true))
                .take(1)
                .share()
                .map(CastToPageResult.INSTANCE);

        // On success, progress receives exactly 1.0f; a failure Result is passed through to
        // progress unchanged.
        SubscribeHelper.subscribe(encoderOutput.compose(Result.mapData(__ -> 1.0f)),
                progress::onNext);

        File processingDir = moved.first;
        File processingLongDir = moveLong.first;
        // A successful result is replaced by the output file, and both input lists are cleaned up
        // before output_ is notified, so a caller that sees the file will find the temporary
        // inputs already being removed.
        SubscribeHelper.subscribe(encoderOutput.compose(Result.mapData(new ConstantFileFunc(output)::call))
                .doOnNext(file -> {
                    cleanupProcessed(processingDir, files);
                    cleanupProcessed(processingLongDir, longFiles);
                }), output_::onNext);

        // The follow-up step runs only after output_ emits. getOrThrow turns a failed Result into
        // an error in this chain, which ends up with the no-op subscriber.
        if (andThen != null) {
            SubscribeHelper.subscribe(
                    output_.compose(Result.switchMapResult((Func1) andThen))
                            .compose(Result.getOrThrow()),
                    NoOpAction.INSTANCE);
        }

        // Callers pass this id to observeExportProgress, downloadFileAt and setThreadCount.
        return id;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Observable<?> exportVideo(Collection<File> inputs, Collection<File> longInputs, File output,
                                     final ExportClip config, ActionGate subscriptions) {
        // The MPEG-4 muxer is created here, but it is started, given tracks and written to only by
        // the pipeline and the FrameEncoders it builds.
        MediaMuxer muxer;
        try {
            muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            return Observable.error(e);
        }

        // Each muxer session gets its own FrameEncoder, which shares that session's muxer, lock
        // and flags. The checked IOException from codec creation is wrapped in a RuntimeException
        // because Func1 can't throw checked exceptions.
        Func1<VideoMuxing.MuxerSession, VideoMuxing.MuxerListener> videoEncoderBuilder =
                session -> {
                    try {
                        return new FrameEncoder(
                                session.getMuxer(),
                                config,
                                session.getSampleTimes(),
                                session.getLock(),
                                session.getCancelled());
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                };

        try {
            List<File> files = new ArrayList<>(inputs);
            List<File> banners = new ArrayList<>(longInputs);
            // Long inputs are passed as the pipeline's banner list, and the cut start and end
            // times limit which part of the media is processed.
            return muxerPipeline.muxInto(muxer, files, banners,
                    config.getCutStartTime(), config.getCutEndTime(), videoEncoderBuilder, subscriptions)
                    .doOnNext(action -> {});
        } catch (IOException e) {
            // If the pipeline can't be built, the muxer created above is released here because no
            // one else owns it yet.
            muxer.release();
            return Observable.error(e);
        }
    }

    /**
     * result is a BehaviorSubject, so a subscriber that arrives after the export finished still
     * gets the last Result; take(1) then completes the stream after that one value. Returns null
     * for an unknown id.
     */
    @Override
    public Observable<Result<File>> downloadFileAt(int id) {
        ProcessingSession session = getSession(id);
        return session == null ? null : session.getResult().take(1);
    }

    /**
     * Pairs the ActionGate that was passed into the export pipeline with the progress and result
     * subjects for one export.
     */
    public static class ProcessingSession {
        public final ActionGate subscriptions = new ActionGate();
        public final Observable<Result<Float>> progress;
        public final Observable<Result<File>> result;

        public ProcessingSession(Observable<Result<Float>> progress,
                                 Observable<Result<File>> result) {
            this.progress = progress;
            this.result = result;
        }

        /**
         * Opens the gate that exportVideo gave to muxInto; setThreadCount is the caller in this
         * class.
         */
        public void release() {
            subscriptions.open();
        }

        public ActionGate getSubscriptions() {
            return subscriptions;
        }

        public Observable<Result<Float>> getProgress() {
            return progress;
        }

        public Observable<Result<File>> getResult() {
            return result;
        }
    }

    /**
     * Both codecs use the AVC mime type. Frames go from the decoder's output Surface, through a GL
     * draw into the encoder's input Surface, and then out of the encoder into the shared muxer.
     * The codecs and GL state are only set up on the first onFormatChanged call, so that call has
     * to come before any onSampleWritten.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public class FrameEncoder implements VideoMuxing.MuxerListener, Destroyable {

        public final MediaMuxer muxer;
        public final ExportClip config;
        /**
         * Comes from the muxer session's getSampleTimes(). drain calls markFlagSet(0) once the
         * track is added and queues every sample write through addOnComplete.
         */
        public final CompletionLatch executor;
        public final Object muxerLock;
        /**
         * Comes from the session's getCancelled(); onSampleWritten sets it to true after queuing
         * each input sample.
         */
        public final AtomicBoolean inputReady;

        /**
         * Records the latest codec failure from onSampleWritten or destroy, and getError reports
         * it, since these callbacks don't throw IOExceptions to the pipeline.
         */
        public final AtomicReference<Throwable> error = new AtomicReference<>(null);

        public MediaCodec encoder = null;
        public MediaCodec decoder = null;
        public SurfaceRenderer surfaceRenderer = null;

        /**
         * Set from drain's return value. destroy keeps draining until it becomes true, which means
         * an encoder buffer carrying the end-of-stream flag was seen.
         */
        public boolean encodingDone = false;
        /**
         * Stays -1 until the encoder reports its output format; written under muxerLock so only
         * one track is ever added.
         */
        public int muxerTrack = -1;
        public EglCore eglCore = null;

        /**
         * Makes onFormatChanged configure the codecs and GL state once; later format changes are
         * ignored.
         */
        public boolean configured = false;

        /**
         * Only creates the codecs. They stay unconfigured until onFormatChanged.
         */
        public FrameEncoder(MediaMuxer muxer, ExportClip config, CompletionLatch executor, Object muxerLock,
                            AtomicBoolean inputReady) throws IOException {
            this.muxer = muxer;
            this.config = config;
            this.executor = executor;
            this.muxerLock = muxerLock;
            this.inputReady = inputReady;

            this.encoder = MediaCodec.createEncoderByType(MIME_AVC);
            this.decoder = MediaCodec.createDecoderByType(MIME_AVC);
        }

        /**
         * The frame size comes from the config. Bit rate, frame rate and I-frame interval are
         * copied from the decoder format, which onFormatChanged fills in just before calling here,
         * so those getInteger calls find the keys.
         */
        private MediaFormat createOutputFormat(MediaFormat decoderInputFormat) {
            int width = config.getWidth();
            int height = config.getHeight();
            MediaFormat encoderFormat = MediaFormat.createVideoFormat(MIME_AVC, width, height);
            encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, decoderInputFormat.getInteger(MediaFormat.KEY_BIT_RATE));
            encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, decoderInputFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
            encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, decoderInputFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL));
            return encoderFormat;
        }

        /**
         * Fits the source into the target frame by scaling the cropped axis and placing it with
         * the crop position. Example: a 1920x1080 source with a 1080x1920 target gives scaleX =
         * 1080 / (1920 / 1080 * 1920) ≈ 0.3164; with a crop position of 0.5, offsetX = 0.5 * (1 -
         * 0.3164) ≈ 0.3418, so the viewport is (0.3418, 0, 0.6582, 1).
         */
        private RectF computeViewport(MediaFormat decoderInputFormat) {
            int width = decoderInputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = decoderInputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int targetWidth = config.getWidth();
            int targetHeight = config.getHeight();

            RectF viewport;
            float anchorX = config.getCropPosition();
            float anchorY = BACKGROUND_FRACTION;
            float scaleX;
            float scaleY;

            // Only sources strictly wider than tall are cropped horizontally; square and portrait
            // sources take the else branch and are cropped vertically.
            if (width > height) {
                scaleX = targetWidth / (targetHeight / (height * 1.0f) * width);
                scaleY = 1.0f;
            } else {
                // On the vertical axis the crop position is inverted, so a crop position of 0.2
                // gives anchorY = 0.8, and the horizontal anchor is fixed at BACKGROUND_FRACTION.
                anchorY = 1.0f - anchorX;
                anchorX = BACKGROUND_FRACTION;
                scaleY = targetHeight / (targetWidth / (width * 1.0f) * height);
                scaleX = 1.0f;
            }
            // The offset places the scaled span inside 0..1: an anchor of 0 aligns it to the
            // start, 1 to the end, and 0.5 centres it.
            float offsetX = anchorX * (1.0f - scaleX);
            float offsetY = anchorY * (1.0f - scaleY);
            viewport = new RectF(offsetX, offsetY, scaleX + offsetX, scaleY + offsetY);
            return viewport;
        }

        /**
         * Moves as much data through both codecs as is ready without blocking for more input. Each
         * pass first empties the encoder; only when the encoder has nothing does it pull one
         * decoded frame and draw it. Returns false right after passing the decoder's end of stream
         * to the encoder; otherwise returns whether an encoder buffer in this call carried end of
         * stream.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        private boolean drain(boolean endOfStream) throws IOException {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // Set once the encoder returns INFO_TRY_AGAIN_LATER and never cleared in this call.
            boolean encoderEndOfStream = false;
            // Every caller in this class passes false, so this starts as true and only turns false
            // when the decoder has no frame to give.
            boolean decoderEndOfStream = !endOfStream;
            // whether the last encoder output carried the end of stream flag
            boolean encoderDone = false;

            // The loop ends on the first pass in which the encoder returns no buffer and the
            // decoder then also returns no frame; a pass that renders a frame leaves
            // decoderEndOfStream true and polls the encoder again.
            while (decoderEndOfStream || encoderEndOfStream != true)
            {
                // The wait is 10 ms per poll here, shorter than TIMEOUT_US, which is used when
                // queuing input.
                int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 10000);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    encoderEndOfStream = true;
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The encoder's output format carries the codec config, so the muxer track can
                    // only be added once this status arrives.
                    MediaFormat outputFormat = encoder.getOutputFormat();

                    boolean added = false;
                    synchronized (muxerLock) {
                        if (muxerTrack < 0) {
                            muxerTrack = muxer.addTrack(outputFormat);
                            added = true;
                        }
                    }

                    // The latch flag is set outside the muxer lock and only by the call that
                    // actually added the track.
                    if (added) {
                        executor.markFlagSet(0);
                    }

                } else if (encoderStatus < 0) {
                    throw new IOException("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                } else {
                    // The sample write and releaseOutputBuffer are handed to
                    // executor.addOnComplete rather than done here. The lambda captures
                    // encoderStatus and a copy of bufferInfo.
                    MediaCodec.BufferInfo sampleInfo = new MediaCodec.BufferInfo();
                    // The copy is needed because bufferInfo is reused by the decoder dequeue later
                    // in this same pass and by the next pass, before the queued write may run.
                    sampleInfo.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                    executor.addOnComplete(() -> {
                        ByteBuffer encoderOutputBuffer = encoder.getOutputBuffer(encoderStatus);
                        if (encoderOutputBuffer == null) {
                            throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                        }

                        // It's usually necessary to adjust the ByteBuffer values to match BufferInfo.
                        if (sampleInfo.size != 0 && (sampleInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                            encoderOutputBuffer.position(sampleInfo.offset);
                            encoderOutputBuffer.limit(sampleInfo.offset + sampleInfo.size);

                            // If the write runs before the track exists, the sample is dropped
                            // with a log entry, but the buffer is still handed back to the
                            // encoder.
                            if (muxerTrack >= 0) {
                                synchronized (muxerLock) {
                                    muxer.writeSampleData(muxerTrack, encoderOutputBuffer, sampleInfo);
                                }
                            } else {
                                Log.e(TAG, "Muxer not ready when sample data arrived");
                            }
                        }

                        encoder.releaseOutputBuffer(encoderStatus, false);
                    });

                    // This only looks at the last buffer dequeued, so encoderDone ends true only
                    // when the final buffer seen in this call had the end-of-stream flag.
                    encoderDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }

                int decoderStatus = -1;
                // The decoder is polled only after the encoder had nothing to give, so encoded
                // output is taken out first and codec buffers are freed before new frames are
                // drawn.
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER && endOfStream == false) {
                    decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, 10000);

                    // Turning this false ends the loop, because encoderEndOfStream is already true
                    // on this path.
                    if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // no output available yet, feed more data.
                        decoderEndOfStream = false;
                    } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // output buffers changed, nothing to do
                    } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        decoder.getOutputFormat();
                    } else if (decoderStatus < 0) {
                        throw new IOException("unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus);
                    } else {

                        // Empty decoder buffers, such as a bare end-of-stream marker, are released
                        // without rendering, so no frame wait or draw happens for them.
                        boolean doRender = (bufferInfo.size != 0);

                        // apply overlay
                        decoder.releaseOutputBuffer(decoderStatus, doRender);
                        // releaseOutputBuffer with render set sends the image to the
                        // SurfaceTexture asynchronously, so the code waits on frameSyncObject
                        // until the renderer's frameAvailable flag is set.
                        if (doRender) {
                            // wait for the decoded frame to arrive on the surface
                            synchronized (surfaceRenderer.frameSyncObject) {
                                // The counter is checked only after a wait that found no frame,
                                // from 10 down to 0, so it throws after 11 waits of up to 15 s
                                // each, about 165 s in total. The outer while also covers spurious
                                // wakeups.
                                int retries = 10;
                                while (!surfaceRenderer.frameAvailable) {
                                    try {
                                        surfaceRenderer.frameSyncObject.wait(15000);
                                        if (!surfaceRenderer.frameAvailable) {
                                            if (retries-- <= 0) {
                                                throw new RuntimeException("Surface frame wait timed out");
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                                // Clearing the flag while still holding the lock means the next
                                // frame's wait won't pass on this frame's notification.
                                surfaceRenderer.frameAvailable = false;
                            }
                            surfaceRenderer.textureRenderer.checkGlError("before updateTexImage");
                            // Loads the newest decoded image into the external texture; the
                            // transform matrix read below belongs to this image.
                            surfaceRenderer.surfaceTexture.updateTexImage();

                            // draw the frame with the overlay
                            long presentationTimeUs = bufferInfo.presentationTimeUs;
                            TextureRenderer renderer = surfaceRenderer.textureRenderer;
                            SurfaceTexture surfaceTexture = surfaceRenderer.surfaceTexture;
                            renderer.checkGlError("onDrawFrame start");
                            // stMatrix maps texture coordinates for the latched image and is
                            // passed to the shader as stMatrixHandle.
                            surfaceTexture.getTransformMatrix(renderer.stMatrix);
                            float overlayAlpha = 0.0f;
                            // Clears to opaque green before the quad is drawn.
                            GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                            GLES20.glUseProgram(renderer.program);
                            renderer.checkGlError("glUseProgram");
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, renderer.textureId);
                            renderer.checkGlError("texture 1");
                            GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
                            renderer.checkGlError("texture 2.1");
                            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, renderer.overlayTextureId);
                            renderer.checkGlError("texture 2.2");
                            GLES30.glUniform1i(renderer.overlaySamplerHandle, 2);
                            // The overlay is fully opaque only while the frame time is inside the
                            // inclusive start..end range and a bitmap is set; at all other times
                            // alpha is 0. Both the base and overlay textures stay bound either
                            // way.
                            if (renderer.overlayBitmap != null && presentationTimeUs >= renderer.overlayStartUs
                                    && presentationTimeUs <= renderer.overlayEndUs) {
                                overlayAlpha = 1.0f;
                            }
                            GLES30.glUniform1f(renderer.overlayAlphaHandle, overlayAlpha);
                            GLES30.glBindSampler(2, renderer.samplers[0]);
                            renderer.checkGlError("texture 2.3");
                            renderer.triangleVertices.position(0);
                            // The vertex buffer interleaves 5 floats (20 bytes) per vertex: 3 for
                            // position starting at float 0, then 2 texture coordinates starting at
                            // float 3.
                            GLES20.glVertexAttribPointer(renderer.positionHandle, 3, GLES20.GL_FLOAT, false, 20,
                                    renderer.triangleVertices);
                            renderer.checkGlError("glVertexAttribPointer maPosition");
                            GLES20.glEnableVertexAttribArray(renderer.positionHandle);
                            renderer.checkGlError("glEnableVertexAttribArray maPositionHandle");
                            renderer.triangleVertices.position(3);
                            GLES20.glVertexAttribPointer(renderer.textureHandle, 2, GLES20.GL_FLOAT, false, 20,
                                    renderer.triangleVertices);
                            renderer.checkGlError("glVertexAttribPointer maTextureHandle");
                            GLES20.glEnableVertexAttribArray(renderer.textureHandle);
                            renderer.checkGlError("glEnableVertexAttribArray maTextureHandle");
                            // The MVP matrix is reset to identity on every frame, so only the ST
                            // matrix and the vertex data place the image.
                            Matrix.setIdentityM(renderer.mvpMatrix, 0);
                            GLES20.glUniformMatrix4fv(renderer.mvpMatrixHandle, 1, false, renderer.mvpMatrix, 0);
                            GLES20.glUniformMatrix4fv(renderer.stMatrixHandle, 1, false, renderer.stMatrix, 0);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                            renderer.checkGlError("glDrawArrays");
                            // glFinish waits until all drawing is done before the frame is stamped
                            // and handed to the encoder surface.
                            GLES20.glFinish();

                            // eglPresentationTimeANDROID takes nanoseconds, so the decoder's
                            // microsecond timestamp is multiplied by 1000; for example, 33,333 µs
                            // becomes 33,333,000 ns. The swap then hands the frame to the encoder.
                            EGLExt.eglPresentationTimeANDROID(eglCore.display, eglCore.eglSurface,
                                    bufferInfo.presentationTimeUs * 1000);
                            EGL14.eglSwapBuffers(eglCore.display, eglCore.eglSurface);
                        }

                        // When the decoder signals end of stream, the encoder is told its input has
                        // ended, and the caller keeps draining until the encoder's own end-of-stream buffer.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // decoder reached end of stream
                            encoder.signalEndOfInputStream();
                            // Returning false here leaves encodingDone false, so destroy keeps
                            // calling drain until the encoder's own end-of-stream buffer is
                            // dequeued.
                            return false;
                        }
                    }
                }
            }

            // Returns true only if the last encoder buffer in this call carried end of stream.
            return encoderDone;
        }

        /**
         * Copies one compressed sample into a decoder input buffer and then drains both codecs.
         * The decoder must already be configured and started by onFormatChanged.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onSampleWritten(ByteBuffer sampleData, int flags, long sampleTime) {
            // Retries with a 100 ms wait until the decoder frees an input buffer. There is no
            // upper limit, so this blocks while the decoder's input is full.
            int index = -1;
            ByteBuffer inputBuffer = null;
            do {
                index = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    inputBuffer = decoder.getInputBuffer(index);
                }
            } while (inputBuffer == null);

            // After clear() the position is 0, so the position after put equals the sample size
            // that is queued next.
            inputBuffer.clear();
            inputBuffer.put(sampleData);

            // The caller's sample time and flags are passed through unchanged; a key frame or
            // end-of-stream flag reaches the decoder as given.
            decoder.queueInputBuffer(index, 0, inputBuffer.position(), sampleTime, flags);

            inputReady.set(true);
            try {
                // An IOException is recorded in error and the callback returns normally; a
                // RuntimeException from drain is not caught here.
                encodingDone = drain(false);
            } catch (IOException e) {
                Log.e(TAG, "Video encoding error", e);
                error.set(e);
            }
        }

        @Override
        public void onCompleted() {
            // nothing to do
        }

        @Override
        public Throwable getError() {
            return error.get();
        }

        /**
         * Order matters: the decoder is told its input has ended, then everything left is drained
         * into the muxer, then both GL contexts are torn down, and only then are the codecs
         * stopped, so no draw runs against a released surface.
         */
        @Override
        public void destroy() {
            // flag end of stream to decoder
            try {
                // Waits with no upper limit for an input buffer for the empty end-of-stream
                // marker, using the same 100 ms polls as onSampleWritten.
                int index = -1;
                do {
                    index = decoder.dequeueInputBuffer(TIMEOUT_US);
                } while (index < 0);
                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } catch (Exception e) {
                Log.e(TAG, "Failed to flag end of stream", e);
                error.set(e);
            }

            // drain the remaining output
            while (!encodingDone) {
                // An exception stops the draining after it is recorded, so teardown still runs if
                // the encoder never produces its end-of-stream buffer.
                try {
                    encodingDone = drain(false);
                } catch (Exception e) {
                    Log.e("###", "Video encoding error", e);
                    error.set(e);
                    break;
                }
            }

            // release the decoder output surface
            if (surfaceRenderer != null) {
                // The decoder-side renderer uses the EGL10 API. Its context is unbound first if it
                // is current, because destroying the current context would otherwise be deferred.
                EGL10 egl = surfaceRenderer.egl;
                if (egl != null) {
                    // Comparing with the current context before unbinding leaves a context that
                    // belongs to someone else bound.
                    if (egl.eglGetCurrentContext().equals(surfaceRenderer.eglContext)) {
                        surfaceRenderer.egl.eglMakeCurrent(surfaceRenderer.eglDisplay, EGL10.EGL_NO_SURFACE,
                                EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    }
                    surfaceRenderer.egl.eglDestroySurface(surfaceRenderer.eglDisplay, surfaceRenderer.eglSurface);
                    surfaceRenderer.egl.eglDestroyContext(surfaceRenderer.eglDisplay, surfaceRenderer.eglContext);
                }
                surfaceRenderer.surface.release();
                surfaceRenderer.eglDisplay = null;
                surfaceRenderer.eglContext = null;
                surfaceRenderer.eglSurface = null;
                surfaceRenderer.egl = null;
                surfaceRenderer.textureRenderer = null;
                surfaceRenderer.surface = null;
                surfaceRenderer.surfaceTexture = null;
            }

            // release the encoder input surface
            if (eglCore != null) {
                // The encoder's EglCore uses EGL14 and is torn down the same way; its input
                // Surface is released after its EGL surface is destroyed.
                if (EGL14.eglGetCurrentContext().equals(eglCore.eglContext)) {
                    EGL14.eglMakeCurrent(eglCore.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                            EGL14.EGL_NO_CONTEXT);
                }
                EGL14.eglDestroySurface(eglCore.display, eglCore.eglSurface);
                EGL14.eglDestroyContext(eglCore.display, eglCore.eglContext);
                eglCore.surface.release();
                eglCore.display = null;
                eglCore.eglContext = null;
                eglCore.eglSurface = null;
                eglCore.surface = null;
            }

            // The codecs are stopped only after both GL surfaces bound to them are gone.
            if (encoder != null) {
                encoder.stop();
                encoder.release();
            }
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
        }

        /**
         * Configures the whole chain from the first input format: the encoder and its EGL input
         * surface, the GL renderer and overlay texture, and finally the decoder, which outputs to
         * the renderer's surface.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onFormatChanged(MediaFormat format) {
            // Later format changes don't reconfigure anything; the first format sets up both
            // codecs for this encoder's whole life.
            if (configured) {
                return;
            }
            configured = true;

            // These values are written into the decoder's format itself: createOutputFormat copies
            // them into the encoder format, and the same object configures the decoder below.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 6000000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            // createInputSurface has to be called between configure and start, so the encoder is
            // configured, given its EGL surface and only then started.
            MediaFormat outputFormat = createOutputFormat(format);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // Create a new EglSurface for encoder
            eglCore = new EglCore(encoder.createInputSurface());
            encoder.start();
            // Making the encoder's EGL surface current means the renderer creation and texture
            // upload below, and the draws in drain, target it. drain runs GL calls without
            // re-binding, so the context must stay current on the thread that calls drain.
            if (!EGL14.eglMakeCurrent(eglCore.display, eglCore.eglSurface, eglCore.eglSurface, eglCore.eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }

            // The viewport is computed from the decoder's input size, so the crop depends on the
            // source dimensions and not just the target size.
            RectF viewport = computeViewport(format);
            surfaceRenderer = new SurfaceRenderer(context, viewport);

            if (config.getBitmap() != null) {
                long startUs = config.getOverlayStartTime();
                long endUs = config.getOverlayEndTime();
                long cutStart = config.getCutStartTime();
                // The overlay times are shifted back by a positive cut start so they can be
                // compared with frame times. Example: an overlay from 5,000,000 to 8,000,000 with
                // a cut start of 2,000,000 becomes 3,000,000 to 6,000,000.
                if (cutStart > 0) {
                    startUs -= cutStart;
                    endUs -= cutStart;
                }
                // upload the overlay bitmap and its visible time range
                Bitmap bitmap = config.getBitmap();
                TextureRenderer renderer = surfaceRenderer.textureRenderer;
                renderer.overlayBitmap = bitmap;
                renderer.overlayStartUs = startUs;
                renderer.overlayEndUs = endUs;
                if (bitmap != null) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.overlayTextureId);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    // Setting both the base and max level to 0 makes the single uploaded level a
                    // complete texture without mipmaps.
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_BASE_LEVEL, 0);
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAX_LEVEL, 0);
                    renderer.checkGlError("glTexParameter");
                }
            }
            // The decoder writes into the renderer's Surface, so decoded frames reach drain only
            // through the SurfaceTexture and never as byte buffers.
            decoder.configure(format, surfaceRenderer.surface, null, 0);
            decoder.start();
        }
    }
}
