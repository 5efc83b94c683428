/*
 * Hosts the GL surface that shows frames from the native client in GlowClient, and routes touch,
 * key, audio, video and intent traffic between Android and that client. The constructor publishes
 * the live view in the weak reference sGameView. The static entry points reach the view through it
 * and return early when it is empty. Frames are drawn only on demand through requestRenderFrame.
 * onResume sizes the surface and resumes the native side and the audio outputs, and onPause
 * reverses this. The audio outputs are built by configureAudioGameOnly or configureAudioWithVoIP
 * and are released in onDestroy, which also empties sGameView.
 */
package local.glow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class GameView extends GLSurfaceView
{
    /**
     * Invoked from startActivity only when an AdsSDK intent's request parameter equals the
     * upper-case form of ShowFinalCTAScreen; no Android intent is launched in that case.
     */
    public interface FinalCTAScreenListener {
        void onShow();
    }

    /**
     * Gatekeeper for intents built by startActivity: returning false stops the launch, and when no
     * listener is set every built intent is launched.
     */
    public interface IntentListener {
        boolean onIntent(Intent intent);
    }

    /**
     * Called once for every down event, including each extra finger, before its coordinates are
     * forwarded to native code.
     */
    public interface TouchListener {
        void onTouch();
    }

    /**
     * Registered through setShowKeyboardCallback, which hands it straight to GlowClient; it
     * receives the current keyboard text.
     */
    public interface ShowKeyboardCallback {
        void onShowKeyboard(String currentKeyboardText);
    }

    static final public String TAG = "GameView";
    /**
     * Kept weak so the static helpers do not keep a destroyed view alive; each helper checks get()
     * for null before using it.
     */
    static public WeakReference<GameView> sGameView;
    static public FinalCTAScreenListener sFinalCTAScreenListener;
    static public IntentListener sIntentListener;
    static public TouchListener sTouchListener;
    /**
     * True from construction until the first onResume; configureAudioOutput reads it so outputs
     * built while paused stay paused until onResume resumes them.
     */
    public boolean mPaused;
    public ClientConfig mClientConfig;
    /**
     * The game output and the video player play at mAudioVolumeGame * mMasterVolume, e.g. 0.5 game
     * and 0.8 master give 0.4; the VoIP output uses only mAudioVolumeVoIP.
     */
    public float mAudioVolumeGame = 1.0f;
    public float mAudioVolumeVoIP = 1.0f;
    public float mMasterVolume = 1.0f;
    /**
     * Lets setVoIPEnabled skip rebuilding when the outputs already match the request; onDestroy
     * sets it back to false.
     */
    public boolean mAudioInitialized = false;
    public boolean mAudioDebugOverlay = false;
    public VideoView mVideoView;
    public MediaPlayer mVideoViewMediaPlayer;
    public AudioOutput mAudioOutputGame;
    public AudioOutput mAudioOutputVoIP;
    /**
     * Number of fingers currently down, kept by onTouchEvent for the six-finger overlay gesture.
     */
    public int mActiveTouches = 0;
    /**
     * Time of the last moment a sixth finger landed, and how many such landings came within 200 ms
     * of each other.
     */
    public long mLastActiveTouchesUpdate = 0;
    public int mLastActiveTouchesCounter = 0;
    /**
     * Last orientation passed to setConfiguration; startVideoView reads it to orient the display
     * size when sizing video.
     */
    public int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;

    public final static boolean PLAYBACK_VOIP_STEREO = true;
    public final static int PLAYBACK_VOIP_SAMPLE_RATE = 48000;

    public final static boolean RECORDING_VOIP_STEREO = false;
    public final static int RECORDING_VOIP_SAMPLE_RATE = 16000;

    public final static boolean PLAYBACK_GAME_STEREO = true;
    public final static int PLAYBACK_GAME_SAMPLE_RATE = 48000;

    static {
        // Runs once when the class loads, before any constructor, so GlowClient is loaded before
        // any native call; the empty reference lets static helpers see null instead of failing.
        GlowClient.load();
        sGameView = new WeakReference<GameView>(null);
    }

    public GameView(Context context, ClientConfig clientConfig)
    {
        super(context);
        // Initialises the in-app purchase handler with this view's context before any rendering is
        // set up.
        IAPRequestHandler.getInstance().initialize(context);
        mClientConfig = clientConfig;

        int samples = 0;
        int sampleBuffers = 0;

        // MSAA asks for one sample buffer with four samples; otherwise both are 0, and
        // EGLConfigChooser requires an exact match on these two counts.
        if (mClientConfig.enableMSAA) {
            samples = 4;
            sampleBuffers = 1;
        }
        setEGLContextClientVersion(GameRenderer.getSupportedGLESVersion());
        // Asks for 8-bit RGBA with a depth buffer of at least 24 bits and a stencil buffer of at
        // least 8 bits; the chooser must be set before setRenderer.
        setEGLConfigChooser(new EGLConfigChooser(8, 8, 8, 8, 24, 8, sampleBuffers, samples));
        // Keeps the GL context across onPause so the renderer does not have to rebuild its
        // resources on every resume.
        setPreserveEGLContextOnPause(true);
        setRenderer(new GameRenderer(mClientConfig));
        // With RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, which
        // requestRenderFrame issues for the native side.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setFocusable(true);
        requestFocus();
        mPaused = true;
        mAudioDebugOverlay = mClientConfig.audioDebugOverlay;
        // Publishing last means the static helpers see the view only once its renderer and config
        // are set.
        sGameView = new WeakReference<GameView>(this);
    }

    /**
     * Resumes a freshly built output only while the view is running; if it is paused, the later
     * onResume resumes it instead.
     */
    private void configureAudioOutput(AudioOutput output) {
        if (!mPaused) {
            output.resume();
        }
    }

    /**
     * Posts to the UI thread a full-size centred RelativeLayout, added as a sibling of this view
     * in its parent, holding a VideoView. The VideoView has media-overlay z-order, so its surface
     * draws above the GL surface. This must run before startVideoView, which does nothing while
     * mVideoView is null.
     */
    public static void createVideoView(final MediaPlayer mediaPlayer) {
        final GameView gameView = sGameView.get();
        if (gameView == null) {
            return;
        }
        gameView.post(new Runnable() {
            public void run() {
                final ViewGroup parent = (ViewGroup) gameView.getParent();
                // A detached view has no parent, so no layout is built and later startVideoView
                // calls do nothing.
                if (parent == null) {
                    return;
                }
                RelativeLayout layout = new RelativeLayout(gameView.getContext());
                layout.setGravity(Gravity.CENTER);
                parent.addView(layout);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                gameView.mVideoView = new VideoView(gameView.getContext());
                layout.addView(gameView.mVideoView);
                gameView.mVideoView.setVisibility(View.VISIBLE);
                gameView.mVideoView.requestFocus();
                gameView.mVideoView.setZOrderMediaOverlay(true);
                gameView.mVideoView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Only D-pad keys and the A, B, X and Y gamepad buttons reach native code, with action, key
     * code, meta state and repeat count; true consumes the event, and any other key falls back to
     * default handling in onKeyDown and onKeyUp.
     */
    private boolean forwardKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
                nativeKey(event.getAction(), event.getKeyCode(), event.getMetaState(), event.getRepeatCount());
                return true;
        }
        return false;
    }

    /**
     * Returns the shared directory under the app cache, with a trailing slash, e.g.
     * "<cache>/shared/", creating it if it is absent; it returns an empty string when no view is
     * live. startActivity builds attachment paths from this prefix.
     */
    public static String getSharedDir() {
        GameView gameView = sGameView.get();
        if (gameView == null) {
            Log.e(TAG, "Cannot retrieve shared dir (no GameView)");
            return "";
        }
        File dir = new File(gameView.getContext().getCacheDir().toString(), "/shared/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.toString() + "/";
    }

    /**
     * Posts to the UI thread: stops playback, detaches the VideoView from its wrapper, clears its
     * listeners and the player reference so refreshGameAudioVolume stops touching the player, then
     * removes the wrapper built by createVideoView. The VideoView's parent must be that
     * RelativeLayout, which must sit inside another ViewGroup.
     */
    public static void removeVideoView() {
        final GameView gameView = sGameView.get();
        if (gameView == null) {
            return;
        }
        gameView.post(new Runnable() {
            public void run() {
                if (gameView.mVideoView != null) {
                    gameView.mVideoView.stopPlayback();
                    ViewGroup parent = (ViewGroup) gameView.mVideoView.getParent();
                    parent.removeView(gameView.mVideoView);

                    gameView.mVideoView.setOnPreparedListener(null);
                    gameView.mVideoView.setOnCompletionListener(null);
                    gameView.mVideoView = null;
                    gameView.mVideoViewMediaPlayer = null;

                    RelativeLayout layout = (RelativeLayout) parent;
                    ViewGroup parentParent = (ViewGroup) parent.getParent();
                    parentParent.removeView(layout);
                }
            }
        });
    }

    /**
     * Safe to call from any thread; it only asks GLSurfaceView to draw one frame and does nothing
     * when no view is live.
     */
    public static void requestRenderFrame() {
        GameView gameView = sGameView.get();
        if (gameView != null) {
            gameView.requestRender();
        }
    }

    /**
     * Picks the surface size, then the scaling. A zero width or height in the config means the
     * real display size is used; otherwise the configured size is swapped to match the
     * orientation, e.g. 1920x1080 in portrait becomes 1080x1920. Automatic scaling runs only while
     * scaling is still 1.0, so once a factor is set, later calls reuse it.
     */
    private void setConfiguration(int orientation) {
        mCurrentOrientation = orientation;
        int width = mClientConfig.viewportWidth;
        int height = mClientConfig.viewportHeight;
        if (width == 0 || height == 0) {
            Display disp = ((WindowManager) mClientConfig.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            disp.getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && width > height ||
                mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE && width < height) {
            // make sure width/height are not flipped based on orientation
            int widthTmp = width;
            width = height;
            height = widthTmp;
        }
        if (mClientConfig.scaling == 1.0f) {
            // The larger ratio keeps the surface covering 1920x1080: a 2560x1600 landscape screen
            // gives max(0.75, 0.675) = 0.75, so the surface is 1920x1200. A screen above the limit
            // in only one dimension, such as 2400x1080, is not scaled.
            if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE && width > 1920 && height > 1080) {
                mClientConfig.scaling = Math.max(1920.0f / width, 1080.0f / height);
            } else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT && width > 1080 && height > 1920) {
                mClientConfig.scaling = Math.max(1080.0f/width, 1920.0f/height);
            }
        }
        // Without a fixed size the surface follows the view size; onTouchEvent multiplies touch
        // coordinates by the same factor so they match this buffer.
        if (mClientConfig.scaling != 1.0f) {
            getHolder().setFixedSize((int)(width * mClientConfig.scaling), (int)(height * mClientConfig.scaling));
        }
    }

    public static void setFinalCTAScreenListener(FinalCTAScreenListener finalCTAScreenListener) {
        sFinalCTAScreenListener = finalCTAScreenListener;
    }

    public static void setIntentListener(IntentListener intentListener) {
        sIntentListener = intentListener;
    }

    /**
     * Changes the game output and the video player through refreshGameAudioVolume; the VoIP output
     * is unaffected.
     */
    static public void setMasterVolume(float volume) {
        final GameView gameView = sGameView.get();
        if (gameView == null) {
            return;
        }
        gameView.mMasterVolume = volume;
        gameView.refreshGameAudioVolume();
    }

    public static void setTouchListener(TouchListener touchListener) {
        sTouchListener = touchListener;
    }

    /**
     * Releases and clears both outputs, so the getters and setters treat them as absent until
     * setVoIPEnabled builds new ones.
     */
    private void releaseAudioOutputs() {
        if (mAudioOutputVoIP != null) {
            mAudioOutputVoIP.release();
            mAudioOutputVoIP = null;
        }
        if (mAudioOutputGame != null) {
            mAudioOutputGame.release();
            mAudioOutputGame = null;
        }
    }

    /**
     * Returns early when VoIP presence already matches the request after a first setup. Otherwise
     * it releases both outputs and rebuilds them. VoIP playback is built only when enabled, with
     * its own volume, and game playback is always built, with game times master volume; both are
     * 48 kHz stereo. The music stream is bound to this activity so the hardware volume keys change
     * it.
     */
    private void setVoIPEnabled(Activity activity, boolean enabled, int framesPerBuffer) {
        if ((mAudioOutputVoIP != null) == enabled && mAudioInitialized) {
            return;
        }
        releaseAudioOutputs();
        if (enabled) {
            mAudioOutputVoIP = new AudioOutput(1, framesPerBuffer, PLAYBACK_VOIP_SAMPLE_RATE, PLAYBACK_VOIP_STEREO);
            mAudioOutputVoIP.setVolume(mAudioVolumeVoIP);
            configureAudioOutput(mAudioOutputVoIP);
        }
        mAudioOutputGame = new AudioOutput(0, framesPerBuffer, PLAYBACK_GAME_SAMPLE_RATE, PLAYBACK_GAME_STEREO);
        mAudioOutputGame.setVolume(mAudioVolumeGame * mMasterVolume);
        configureAudioOutput(mAudioOutputGame);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioInitialized = true;
    }

    /**
     * Turns a client URI into an Android intent. Each attachment path keeps only its file name and
     * is looked up in the shared directory, e.g. "/a/b/log.txt" becomes "<cache>/shared/log.txt",
     * then mapped to a content URI under the authority "<package>.fileprovider". The URI is
     * decoded natively into an intent name and a parameter map. A missing handler app ends in the
     * ActivityNotFoundException catch rather than reaching the caller.
     */
    static public void startActivity(String uri, String[] attachments) {
        GameView gameView = sGameView.get();
        if (gameView == null) {
            return;
        }
        String fileAuth = gameView.getContext().getPackageName() + ".fileprovider";
        String cacheDir = getSharedDir();
        Uri[] attachmentUris = null;
        // attachments must be non-null, since its length is read; an empty array leaves
        // attachmentUris null, so no stream extra is added.
        if (attachments.length > 0) {
            attachmentUris = new Uri[attachments.length];

            for (int i = 0; i < attachments.length; ++i) {
                String name = cacheDir + new File(attachments[i]).getName();
                attachmentUris[i] = FileProvider.getUriForFile(gameView.getContext(), fileAuth, new File(name));
            }
        }
        try {
            Intent intent = null;
            Map<String, String> parameters = new HashMap<String, String>();
            String intentName = nativeDecodeIntent(uri, parameters);
            if ("OpenURL".equals(intentName)) {
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(parameters.get("URL")));
            } else if ("SendAttachment".equals(intentName)) {
                intent = new Intent();
                // The read grant lets the receiving app open the content URIs passed in
                // EXTRA_STREAM.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(parameters.get("action"));
                intent.setType(parameters.get("type"));
                intent.putExtra(Intent.EXTRA_SUBJECT, parameters.get("subject"));
                intent.putExtra(Intent.EXTRA_TEXT, parameters.get("text"));
                if (attachmentUris != null) {
                    // One file goes in as a single stream; several go in as a list, and plain
                    // ACTION_SEND is switched to ACTION_SEND_MULTIPLE because ACTION_SEND carries
                    // a single stream.
                    if (attachmentUris.length == 1) {
                        intent.putExtra(Intent.EXTRA_STREAM, attachmentUris[0]);
                    } else {
                        if (Intent.ACTION_SEND.equals(intent.getAction())) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        }
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(attachmentUris)));
                    }
                }
            } else if ("AdsSDK".equals(intentName)) {
                if (parameters.get("request").equals("ShowFinalCTAScreen".toUpperCase()) && sFinalCTAScreenListener != null) {
                    sFinalCTAScreenListener.onShow();
                }
            }

            if (intent != null) {
                // Lacking a listener counts as permission, so every built intent is started.
                boolean startingAllowed = sIntentListener != null ? sIntentListener.onIntent(intent) : true;
                if (startingAllowed) {
                    gameView.getContext().startActivity(intent);
                } else {
                    String errorMessage = "Intent filtered by IntentListener: " + intent;
                }
            }
        } catch (ActivityNotFoundException ex) {
            ex.toString();
        }
    }

    /**
     * Posts to the UI thread and does nothing unless createVideoView has already built mVideoView.
     * The prepared listener is set before setVideoPath so it is in place when preparation of the
     * new path finishes.
     */
    public static void startVideoView(String file) {
        final GameView gameView = sGameView.get();
        final String fileName = file;
        if (gameView == null) {
            return;
        }
        gameView.post(new Runnable() {
            public void run() {
            if (gameView.mVideoView != null) {
                gameView.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Reads the field again because removeVideoView may have cleared it
                        // between setVideoPath and preparation finishing.
                        VideoView videoView = gameView.mVideoView;
                        if (videoView == null) {
                            return;
                        }
                        // Keeping the player lets later volume changes reach the video, and the
                        // refresh applies the current game times master volume straight away.
                        gameView.mVideoViewMediaPlayer = mp;
                        gameView.refreshGameAudioVolume();

                        Point size = new Point();
                        Display disp = ((WindowManager)gameView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        disp.getRealSize(size);
                        int width = size.x;
                        int height = size.y;

                        // The real size is in the display's natural order; swapping makes width
                        // the long side in landscape and the short side in portrait.
                        if (width < height && gameView.mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE ||
                            width > height && gameView.mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            width = size.y;
                            height = size.x;
                        }

                        int videoWidth = mp.getVideoWidth();
                        int videoHeight = mp.getVideoHeight();

                        // The larger factor is kept only if the scaled video still fits both
                        // dimensions, which holds when both ratios are equal. Otherwise the
                        // smaller factor fits the whole video. For example, 640x480 video on
                        // 1920x1080 gives 3.0 and 2.25; 3.0 would need 1440 rows, so 2.25 yields
                        // 1440x1080.
                        float scaleFactorX = width / (float) videoWidth;
                        float scaleFactorY = height / (float) videoHeight;
                        float scaleFactor = Math.max(scaleFactorX, scaleFactorY);

                        float scaleFactorFit = Math.min(scaleFactorX, scaleFactorY);
                        if (!(scaleFactor * videoWidth <= width && scaleFactor * videoHeight <= height)) {
                            scaleFactor = scaleFactorFit;
                        }

                        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                        lp.width = (int) (videoWidth * scaleFactor);
                        lp.height = (int) (videoHeight * scaleFactor);
                        if (gameView.mCurrentOrientation != Configuration.ORIENTATION_PORTRAIT &&
                            gameView.mCurrentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                            int orientation = gameView.mCurrentOrientation;
                        }
                        // Playback starts only after the layout has its final size, so the first
                        // frame already shows at the scaled dimensions.
                        videoView.setLayoutParams(lp);
                        videoView.start();
                    }
                });
                gameView.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                gameView.mVideoView.setVideoPath(fileName);
            }
        }
        });
    }

    /**
     * Builds game audio only; with VoIP off, the frames-per-buffer value of 0 is passed to the
     * game output.
     */
    public void configureAudioGameOnly(Activity activity)
    {
        setVoIPEnabled(activity, false, 0);
    }

    @SuppressLint("MissingPermission")
    public void configureAudioWithVoIP(Activity activity, int framesPerBuffer)
    {
        // The check runs before any output is touched, so a missing RECORD_AUDIO grant leaves the
        // current outputs as they are and throws to the caller.
        if (activity.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("No RECORD_AUDIO permission");
        }
        setVoIPEnabled(activity, true, framesPerBuffer);
    }

    /**
     * Returns the text for the debug overlay.
     * @return "Connecting..." while no connection has been established
     */
    public String getDebugOverlayText() {
        // A duration of 0 counts as not connected yet, which also keeps the average from dividing
        // by zero.
        int duration = ClientInfo.getConnectionDurationMS();
        if (duration == 0) {
            return "Connecting...";
        }
        int fps = ClientInfo.getCurrentFPS();
        int totalKB = ClientInfo.getTotalTrafficKB();
        // The float multiply keeps totalKB * 1000 from overflowing int for large totals; 3000 kB
        // over 6000 ms gives 500 kB/s.
        int avgKBPerSecond = (int)(totalKB * 1000.f / duration);
        int curKBPerSecond = ClientInfo.getCurrentBandwidthKBytesPerSecond();
        int pingMS = ClientInfo.getLastPingMS();
        int maxFramesInFlight = ClientInfo.getLastMaxFramesInFlight();
        String datacenter = ClientInfo.getDatacenterInformation();
        long cacheSize = ClientInfo.getCacheSize();
        // Converts bytes to whole megabytes with truncation, e.g. 5,500,000 bytes shows as 5MB.
        cacheSize /= 1024 * 1024;

        String info = "FPS: " + fps + ", Total: " + totalKB + " kB, Avg: " + avgKBPerSecond + " kB/s, Cur: " + curKBPerSecond + " kB/s, Ping: " + pingMS + "ms, FIF: " + maxFramesInFlight + ", DC: " + datacenter + ", Cache: " + cacheSize + "MB, GS: " + ClientInfo.isGraphicsStreaming();

        // The audio lines are added only when the config enabled audioDebugOverlay; the counters
        // show 0 for an output that does not exist.
        if (mAudioDebugOverlay) {
            info += "\nAudio:";
            info += " GAME:";
            info += " opus-u=";
            info += ClientInfo.getAudioBufferUnderrunCount(0);
            info += " opus-o=";
            info += ClientInfo.getAudioBufferOverrunCount(0);
            info += " adtr-u=";
            info += getGameAudioUnderrunCount();
            info += " VOIP:";
            info += " opus-u=";
            info += ClientInfo.getAudioBufferUnderrunCount(1);
            info += " opus-o=";
            info += ClientInfo.getAudioBufferOverrunCount(1);
            info += " adtr-u=";
            info += getVoIPAudioUnderrunCount();

            info += "\nVol:";
            info += " game=";
            // Amplitude is shown as a truncated percentage, e.g. 0.456 shows as 45%.
            info += (int) (100 * ClientInfo.getAudioChannelAmplitude(0));
            info += "%";
            info += " voip=";
            info += (int) (100 * ClientInfo.getAudioChannelAmplitude(1));
            info += "%";
        }

        return info;
    }

    /**
     * Reports 0 while no game output exists, e.g. before audio is configured or after onDestroy.
     */
    public int getGameAudioUnderrunCount() {
        return mAudioOutputGame != null ? mAudioOutputGame.getUnderrunCount() : 0;
    }

    public float getGameAudioVolume() {
        return mAudioVolumeGame;
    }

    public int getVoIPAudioUnderrunCount() {
        return mAudioOutputVoIP != null ? mAudioOutputVoIP.getUnderrunCount() : 0;
    }

    public float getVoIPAudioVolume() {
        return mAudioVolumeVoIP;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setConfiguration(newConfig.orientation);
    }

    /**
     * Stops the native client first, then frees audio. Resetting mAudioInitialized makes the next
     * configure call rebuild outputs. Clearing sGameView turns the static helpers into no-ops.
     */
    public void onDestroy() {
        nativeDestroy();
        releaseAudioOutputs();
        mAudioInitialized = false;
        sGameView.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (forwardKeyEvent(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (forwardKeyEvent(event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause()
    {
        mPaused = true;
        nativePause();
        if (mAudioOutputGame != null) {
            mAudioOutputGame.pause();
        }
        if (mAudioOutputVoIP != null) {
            mAudioOutputVoIP.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        int orientation = getResources().getConfiguration().orientation;
        setConfiguration(orientation);

        nativeResume();
        if (mAudioOutputGame != null) {
            mAudioOutputGame.resume();
        }
        if (mAudioOutputVoIP != null) {
            mAudioOutputVoIP.resume();
        }
        mPaused = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getActionMasked();
        int activeIndex = event.getActionIndex();

        // Android provides ACTION_POINTER_DOWN/ACTION_POINTER_UP as some weird combination
        // of two actual events. we need to translate these weird combinations into
        // something that is more sane for native code (i.e. just ACTION_DOWN/ACTION_UP).
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            action = MotionEvent.ACTION_DOWN;
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            action = MotionEvent.ACTION_UP;
        }

        if (sTouchListener != null && action == MotionEvent.ACTION_DOWN) {
            sTouchListener.onTouch();
        }

        for(int i = 0; i < event.getPointerCount(); i++)
        {
            int id = event.getPointerId(i);
            float x = event.getX(i);
            float y = event.getY(i);

            // If its the active pointer, pass along the up/down event.
            // For any other event (e.g. move) do it for the whole chain.
            if (i == activeIndex || action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP &&
                action != MotionEvent.ACTION_CANCEL)
            {
                // Toggle the measurement overlay by touching with six fingers six times quickly.
                // This is done here to keep using the normal touch interface and
                // all the conversions associated with that.
                if (action == MotionEvent.ACTION_DOWN) {
                    // The count of landings restarts if the previous sixth-finger landing was more
                    // than 200 ms earlier. Six landings at 0, 150, 300, 450, 600 and 750 ms toggle
                    // the overlay at 750 ms. Fingers must lift and land again between landings,
                    // because only reaching six counts.
                    if (++mActiveTouches == 6) {
                        long milliSec = System.currentTimeMillis();
                        if (mLastActiveTouchesUpdate < milliSec - 200) {
                            mLastActiveTouchesCounter = 0;
                        }
                        if (++mLastActiveTouchesCounter == 6) {
                            nativeToggleMeasurementOverlay();
                            mLastActiveTouchesUpdate = 0;
                            mLastActiveTouchesCounter = 0;
                        }
                        mLastActiveTouchesUpdate = milliSec;
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    --mActiveTouches;
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // Cancel ends every finger at once, so the count goes straight back to 0.
                    mActiveTouches = 0;
                }

                // adjust for server viewport
                x *= mClientConfig.scaling;
                // Matches the fixed-size surface from setConfiguration: with scaling 0.75, a touch
                // at (1000, 500) is sent as (750, 375).
                y *= mClientConfig.scaling;

                nativeTouch(action, x, y, id);
            }
        }

        return true;
    }

    /**
     * Applies game times master volume to the game output and to the video player. An
     * IllegalStateException from the player, which MediaPlayer throws in states where volume
     * cannot be set, is caught so the call never fails.
     */
    public void refreshGameAudioVolume() {
        if (mAudioOutputGame != null) {
            mAudioOutputGame.setVolume(mAudioVolumeGame * mMasterVolume);
        }
        if (mVideoViewMediaPlayer != null) {
            try {
                mVideoViewMediaPlayer.setVolume(mAudioVolumeGame * mMasterVolume, mAudioVolumeGame * mMasterVolume);
            } catch (IllegalStateException e) {
            }
        }
    }

    public void sendVirtualKeyEvent(int action, int key) {
        // Zero meta state and repeat count mark the key as a plain single press with no modifiers.
        nativeKey(action, key, 0, 0);
    }

    public void setGameAudioVolume(float volume) {
        mAudioVolumeGame = volume;
        refreshGameAudioVolume();
    }

    public void setVoIPAudioVolume(float volume) {
        // VoIP volume is not multiplied by master volume; without an output the value is only
        // stored and used when setVoIPEnabled next builds one.
        mAudioVolumeVoIP = volume;
        if (mAudioOutputVoIP != null) {
            mAudioOutputVoIP.setVolume(mAudioVolumeVoIP);
        }
    }

    // methods implemented in the native part
    static public void nativeDestroy() { GlowClient.nativeDestroy(); }
    static public void nativePause() { GlowClient.nativePause(); }
    static public void nativeResume() { GlowClient.nativeResume(); }
    static public void nativeToggleMeasurementOverlay() { GlowClient.nativeToggleMeasurementOverlay(); }
    static public void nativeRecordingDestroy() { GlowClient.nativeRecordingDestroy(); }
    static public void nativeRecordingInit(Surface surface) { GlowClient.nativeRecordingInit(surface); }
    static public void nativeRecordingStart(long idleTimeMs) { GlowClient.nativeRecordingStart(idleTimeMs); }
    static public long nativeRecordingStop() { return GlowClient.nativeRecordingStop(); }
    /**
     * The index argument receives the pointer id from onTouchEvent, not the pointer's position in
     * the event.
     */
    static public void nativeTouch(int action, float x, float y, int index) { GlowClient.nativeTouch(action, x, y, index); }
    static public void nativeKey(int action, int key, int modifier, int repeatCount) { GlowClient.nativeKey(action, key, modifier, repeatCount); }
    static public void onBackPressed() { GlowClient.onBackPressed(); }
    static public void resetInputIdle() { GlowClient.resetInputIdle(); }
    static public void sendKeyboardStringToServer(String text) { GlowClient.sendKeyboardStringToServer(text); }
    static public void setShowKeyboardCallback(ShowKeyboardCallback callback) { GlowClient.setShowKeyboardCallback(callback); }
    public void setBlurRadius(float radius) { GlowClient.setBlurRadius(radius); }
    public void setLivePostprocessing(boolean live) { GlowClient.setLivePostprocessing(live); }
    public void setScalingAmount(float scaling) { GlowClient.setScalingAmount(scaling); }
    public void setScalingZoom(float zoom) { GlowClient.setScalingZoom(zoom); }
    public void setTintColor(float r, float g, float b, float a) { GlowClient.setTintColor(r, g, b, a); }
    static public int getServerWidth() { return GlowClient.getServerWidth(); }
    static public int getServerHeight() { return GlowClient.getServerHeight(); }
    static public int getInputIdleMS() { return GlowClient.getInputIdleMS(); }
    static public String nativeDecodeIntent(String uri, Map<String, String> output) { return GlowClient.nativeDecodeIntent(uri, output); }

    /**
     * Inner class whose values come from the GameView constructor; it returns the first config
     * matching the colour and sample counts exactly, or EGL's first candidate otherwise.
     */
    public class EGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
        public int redSize;
        public int greenSize;
        public int blueSize;
        public int alphaSize;
        public int depthSize;
        public int stencilSize;
        public int sampleBuffers;
        public int samples;

        public EGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize, int sampleBuffers, int samples) {
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
            this.sampleBuffers = sampleBuffers;
            this.samples = samples;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] spec = {
                    EGL10.EGL_RENDERABLE_TYPE, GameRenderer.getSupportedGLESVersion() == 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                    EGL14.EGL_RED_SIZE, redSize,
                    EGL14.EGL_GREEN_SIZE, greenSize,
                    EGL14.EGL_BLUE_SIZE, blueSize,
                    EGL14.EGL_ALPHA_SIZE, alphaSize,
                    EGL14.EGL_DEPTH_SIZE, depthSize,
                    EGL14.EGL_STENCIL_SIZE, stencilSize,
                    EGL14.EGL_NONE
            };

            // The first pass passes a null array to learn how many configs match; the second fills
            // an array of exactly that size and returns null if the count changed.
            int count = chooseConfigs(egl, display, spec, null, 0);
            if (count == 0) {
                return null;
            }

            EGLConfig[] roughMatches = new EGLConfig[count];
            if (chooseConfigs(egl, display, spec, roughMatches, count) != count) {
                return null;
            }

            for (int i = 0; i < count; i++) {
                int depth = getConfigAttrib(egl, display, roughMatches[i], EGL14.EGL_DEPTH_SIZE);
                int stencil = getConfigAttrib(egl, display, roughMatches[i], EGL14.EGL_STENCIL_SIZE);
                // Depth and stencil may exceed the request, but RGBA sizes and sample counts must
                // be exact, e.g. an 8888 config with 0 samples is skipped when MSAA asked for 1
                // buffer and 4 samples.
                if (depth >= depthSize && stencil >= stencilSize) {
                    int red = getConfigAttrib(egl, display, roughMatches[i], EGL14.EGL_RED_SIZE);
                    int green = getConfigAttrib(egl, display, roughMatches[i], EGL14.EGL_GREEN_SIZE);
                    int blue = getConfigAttrib(egl, display, roughMatches[i], EGL14.EGL_BLUE_SIZE);
                    int alpha = getConfigAttrib(egl, display, roughMatches[i], EGL14.EGL_ALPHA_SIZE);
                    if (red == redSize && green == greenSize && blue == blueSize && alpha == alphaSize) {
                        int bufSamp = getConfigAttrib(egl, display, roughMatches[i], EGL14.EGL_SAMPLE_BUFFERS);
                        int numSamp = getConfigAttrib(egl, display, roughMatches[i], EGL14.EGL_SAMPLES);

                        if (bufSamp == sampleBuffers && numSamp == samples) {
                            return roughMatches[i];
                        }
                    }
                }
            }

            int red = getConfigAttrib(egl, display, roughMatches[0], EGL14.EGL_RED_SIZE);
            int green = getConfigAttrib(egl, display, roughMatches[0], EGL14.EGL_GREEN_SIZE);
            int blue = getConfigAttrib(egl, display, roughMatches[0], EGL14.EGL_BLUE_SIZE);
            int alpha = getConfigAttrib(egl, display, roughMatches[0], EGL14.EGL_ALPHA_SIZE);
            int depth = getConfigAttrib(egl, display, roughMatches[0], EGL14.EGL_DEPTH_SIZE);
            int stencil = getConfigAttrib(egl, display, roughMatches[0], EGL14.EGL_STENCIL_SIZE);

            int bufSamp = getConfigAttrib(egl, display, roughMatches[0], EGL14.EGL_SAMPLE_BUFFERS);
            int numSamp = getConfigAttrib(egl, display, roughMatches[0], EGL14.EGL_SAMPLES);

            // With no exact match, EGL's first candidate is used, so MSAA may be missing or the
            // colour depth may differ from the request.
            return roughMatches[0];
        }

        public int chooseConfigs(EGL10 egl, EGLDisplay display, int[] spec, EGLConfig[] configs, int configCount) {
            int[] count = new int[1];
            // Returns 0 when eglChooseConfig fails, which chooseConfig treats the same as no
            // match.
            return egl.eglChooseConfig(display, spec, configs, configCount, count) ? count[0] : 0;
        }

        public int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attrib) {
            int[] result = new int[1];
            // A failed query yields 0, which fails the exact-match checks whenever the requested
            // value is nonzero.
            return egl.eglGetConfigAttrib(display, config, attrib, result) ? result[0] : 0;
        }
    }
}
