/*
 * Runs a full-screen video editor that shows the captured clips joined into one video and lets the
 * user switch between viewing, drawing or text editing, and cropping. It then exports the video
 * with the drawing bitmap and the crop. VideoEditorViewModel holds the editing state, and the
 * activity ties each control to it through bindAction streams. onCreate binds the views and
 * resolves colours. A subclass then calls setOrientation, which inflates the draw-options layout
 * for that orientation and binds drawOptions. initViewModel builds the view model and wires every
 * control. Each onResume starts video concatenation after the next layout, and setupSurfaces runs
 * once it succeeds. An export result with request code 31 is kept until onResume, which forwards
 * it and finishes.
 */
package live.hatch.activity.hatchedit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.FullscreenActivity;
import live.hatch.data.Orientation;
import live.hatch.view.control.ColorPicker;
import live.hatch.view.control.CroppingView;
import live.hatch.view.control.LightnessPicker;
import live.hatch.view.control.VideoClipControl;
import live.hatch.view.control.drawingsurface.DrawingSurfaceView;
import live.hatch.viewmodel.VideoEditorViewModel;
import live.hatch.viewmodel.VideoEditorViewModel.Mode;

import app.core.DebugFlags;
import app.rx.BundleHelper;
import app.util.DebugUtils;
import app.util.ViewUtil;
import app.util.Workaround;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class VideoEditorActivity extends FullscreenActivity<VideoEditorViewModel> {
    /**
     * These three keys name the instance-state Bundle entries for the drawing, the crop and the
     * clip selection. onSaveInstanceState and onRestoreInstanceState must use the same keys.
     */
    public static final String drawingStateKey = "drawing";
    public static final String cropStateKey = "crop";
    public static final String clipSelectionStateKey = "clip_selection";
    public static final String packageNameExtra = "package_name";
    /**
     * This lightness is applied once when the user picks a hue before touching the lightness
     * picker (see setupColorPickers).
     */
    public static final float halfLightness = 0.5f;
    public static final String logTag = "VideoEditorOverlay";
    @BindView(R.id.root_view)
    public RelativeLayout rootView;
    @BindView(R.id.overlay_video_editor_surface_view)
    public TextureView textureView;
    @BindView(R.id.overlay_video_editor_surface_view2)
    public SurfaceView surfaceView;
    @BindView(R.id.overlay_video_editor_drawing_surface)
    public DrawingSurfaceView drawingSurfaceView;
    @BindView(R.id.overlay_video_editor_close)
    public View closeActionView;
    @BindView(R.id.overlay_video_editor_next)
    public View shareActionView;
    @BindView(R.id.overlay_video_editor_toggle_view)
    public View toggleViewingView;
    @BindView(R.id.overlay_video_editor_toggle_view_image)
    public ImageView toggleViewingImageView;
    @BindView(R.id.overlay_video_editor_toggle_edit)
    public View toggleEditView;
    @BindView(R.id.overlay_video_editor_toggle_edit_image)
    public ImageView toggleEditImageView;
    @BindView(R.id.overlay_video_editor_toggle_crop)
    public View toggleCropView;
    @BindView(R.id.overlay_video_editor_toggle_crop_image)
    public ImageView toggleCropImageView;
    @BindView(R.id.form_completed)
    public View formCompletedView;
    @BindView(R.id.overlay_video_editor_hatch_contents)
    public View drawingContentsView;
    @BindView(R.id.overlay_video_editor_crop)
    public CroppingView cropView;
    @BindView(R.id.overlay_video_editor_draw_options)
    public ViewGroup drawOptionsView;
    @BindView(R.id.overlay_video_editor_control)
    public VideoClipControl videoClipControl;
    @BindView(R.id.overlay_video_editor_crop_options)
    public View cropOptionsView;
    @BindView(R.id.overlay_video_editor_crop_square)
    public ImageView squareCropView;
    @BindView(R.id.overlay_video_editor_crop_none)
    public ImageView noCropView;
    @BindView(R.id.overlay_video_editor_progress)
    public View progressView;

    /**
     * These colours are resolved in onCreate. bindColorFilter tints a control with
     * editorControlColor while its stream is true and with disabledControlColor otherwise.
     */
    public int editorControlColor;
    public int highlightColor;
    public int highlightColorDarkTheme;
    public int disabledControlColor;

    /**
     * The result of the export activity is kept here by onActivityResult and delivered by the next
     * onResume, which then finishes this editor.
     */
    public boolean resultOk = false;
    public Intent resultIntent = null;

    /**
     * These draw-option controls are held apart from the activity's own bindings because their
     * layout is inflated per orientation inside drawOptionsView by setOrientation.
     */
    public static class DrawOptionViews {
        @BindView(R.id.overlay_video_editor_hue_picker)
        public ColorPicker huePicker;
        @BindView(R.id.overlay_video_editor_lightness_picker)
        public LightnessPicker lightnessPicker;
        @BindView(R.id.overlay_video_editor_undo)
        public ImageView undoView;
        @BindView(R.id.overlay_video_editor_clear)
        public ImageView clearView;
        @BindView(R.id.overlay_video_editor_mode_text)
        public ImageView textModeView;
        @BindView(R.id.overlay_video_editor_mode_draw)
        public ImageView drawModeView;
    }

    /**
     * The same holder instance is bound again on each setOrientation call, so its fields always
     * point at the most recently inflated draw-options layout.
     */
    public final DrawOptionViews drawOptions = new DrawOptionViews();

    /**
     * The boolean stream drives the view's activated state, which the mode and crop buttons use to
     * show which option is current.
     */
    private void bindActivated(ImageView imageView, Observable<Boolean> state) {
        bindAction(state, imageView::setActivated);
    }

    private void bindColorFilter(ImageView imageView, Observable<Boolean> enable) {
        bindAction(enable, enabled
                -> imageView.setColorFilter(enabled ? editorControlColor : disabledControlColor));
    }

    /**
     * Crop mode shows the crop options and switches cropView into edit mode. Entering crop mode
     * while no crop is set defaults the crop to SQUARE.
     */
    private void setupCropControls() {
        setupModeToggle(Mode.CROP, toggleCropView, toggleCropImageView);

        final Observable<Boolean> observe = viewModel.observeMode(Mode.CROP);

        bindAction(observe, cropView::setEditMode);
        // filter(en -> en) lets only true values through, so leaving crop mode never changes the
        // crop.
        bindAction(observe.filter(en -> en), en -> {
            if (cropView.getCurrentMode() == CroppingView.Mode.NONE) {
                cropView.setMode(CroppingView.Mode.SQUARE);
            }
        });
        bindAction(observe, enabled -> cropOptionsView.setVisibility(enabled ? View.VISIBLE : View.GONE));

        bindActivated(squareCropView, cropView.getMode().map(mode -> mode == CroppingView.Mode.SQUARE));
        squareCropView.setOnClickListener(l -> cropView.setMode(CroppingView.Mode.SQUARE));
        // The no-crop button shows as active both when the crop is explicitly UNCROPPED and when
        // no crop mode has been chosen yet.
        bindActivated(noCropView, cropView.getMode().map(mode
                -> mode == CroppingView.Mode.UNCROPPED || mode == CroppingView.Mode.NONE));
        noCropView.setOnClickListener(l -> cropView.setMode(CroppingView.Mode.UNCROPPED));

        // Whenever a touch on the crop view ends, immersive mode is entered again.
        bindAction(cropView.getTouchEnded(), end -> {
            enterImmersiveMode();
        });
    }

    /**
     * The colour flows in a chain. The hue picker sets the lightness picker's base colour, and the
     * lightness picker's resulting colour becomes the drawing colour. Both pickers start from the
     * default text colour's hue at full lightness 1.0.
     */
    private void setupColorPickers() {
        bindAction(drawOptions.huePicker.getColor(), drawOptions.lightnessPicker::setBaseColor);
        bindAction(drawOptions.lightnessPicker.getColor(), drawingSurfaceView::setColor);

        final int startColor = ContextCompat.getColor(this, R.color.editor_text_default_color);
        drawOptions.huePicker.setHueFromColor(startColor);
        drawOptions.lightnessPicker.setValue(1.0f);

        // If the user picks a hue before touching the lightness picker, drop lightness to the midpoint.
        bindAction(drawOptions.lightnessPicker.getUserSetValue()
                .skip(1).take(1).startWith((Float) null).switchMap(value -> {
                    // The stream starts with null, so switchMap first watches the hue picker. It
                    // skips one hue value and takes the next, which sets lightness to 0.5. If a
                    // lightness value arrives first, switchMap swaps to an empty stream and the
                    // hue watch is dropped. Both branches use take(1), so lightness is reset at
                    // most once.
                    if (value == null) {
                        return drawOptions.huePicker.getUserSetValue().skip(1).take(1);
                    } else {
                        return Observable.empty();
                    }
                }), hue -> drawOptions.lightnessPicker.setValue(halfLightness));
    }

    /**
     * This method runs from initViewModel, and from updateViews after draw options are
     * re-inflated, so it must tolerate being called more than once. It needs both viewModel and
     * bound drawOptions.
     */
    private void setupDrawingControls() {
        setupColorPickers();

        int actionBarHeight = Workaround.getActionBarHeight(this);

        // The keyboard padding is the global margin plus the action bar height. For example, a
        // 16px margin and a 56px action bar give 72px.
        int keyboardPadding = getResources().getDimensionPixelOffset(R.dimen.global_margin)
                + actionBarHeight;

        drawingSurfaceView.configureHost(formCompletedView, drawingContentsView, keyboardPadding);

        setupModeToggle(Mode.EDIT, toggleEditView, toggleEditImageView);

        // In EDIT mode the draw options are visible and the drawing surface accepts edits. In any
        // other mode the options are GONE.
        bindAction(viewModel.observeMode(Mode.EDIT), enabled -> {
            drawOptionsView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            drawingSurfaceView.setEditing(enabled);
        });

        drawOptions.undoView.setOnClickListener(view
                -> drawingSurfaceView.flushPendingCommit());
        // The undo button is tinted as enabled only while observeCommits emits true. A click calls
        // flushPendingCommit.
        bindColorFilter(drawOptions.undoView, drawingSurfaceView.observeCommits());
        drawOptions.clearView.setOnClickListener(view
                -> drawingSurfaceView.clearModeElements());
        // The clear button is tinted as enabled only while observeMatchingElements emits true. A
        // click removes the elements of the current drawing mode.
        bindColorFilter(drawOptions.clearView, drawingSurfaceView.observeMatchingElements());

        drawOptions.textModeView.setOnClickListener(view
                -> drawingSurfaceView.setMode(DrawingSurfaceView.Mode.TEXT));
        // The text and draw mode buttons both follow the surface's mode stream, so exactly the one
        // matching the current mode is shown as activated.
        bindActivated(drawOptions.textModeView, drawingSurfaceView.getMode()
                .map(mode -> mode == DrawingSurfaceView.Mode.TEXT));

        drawOptions.drawModeView.setOnClickListener(view
                -> drawingSurfaceView.setMode(DrawingSurfaceView.Mode.DRAW));
        bindActivated(drawOptions.drawModeView, drawingSurfaceView.getMode()
                .map(mode -> mode == DrawingSurfaceView.Mode.DRAW));

        bindAction(drawingSurfaceView.getFullscreenEditorFinished(), done -> enterImmersiveMode());

        // When editing is inactive the drawing surface becomes INVISIBLE rather than GONE, so it
        // keeps its place and size in the layout.
        bindAction(viewModel.observeEditingActive(), enabled
                -> drawingSurfaceView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE));
        subscriptions.addListener(drawingSurfaceView);
    }

    /**
     * Binds freshly inflated draw options; before initViewModel, initViewModel binds them.
     */
    private void updateViews() {
        // viewModel is still null when a subclass's onCreate first calls setOrientation. In that
        // case initViewModel does the wiring later.
        if (viewModel != null) {
            setupDrawingControls();
        }
    }

    /**
     * A click on the toggle switches the view model to this mode, and the icon stays activated
     * while that mode is current.
     */
    private void setupModeToggle(Mode type, View toggle, ImageView imageView) {
        toggle.setOnClickListener(view -> viewModel.setMode(type));
        bindActivated(imageView, viewModel.observeMode(type));
    }

    private void subscribeViewModel() {
        progressView.setVisibility(View.VISIBLE);

        // concatenateVideos renders into surfaceView's holder, and its results are delivered on
        // the main thread. doOnEach hides the progress view on every notification, including an
        // error or completion.
        final Observable<Boolean> init = viewModel.concatenateVideos(surfaceView.getHolder())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(notif -> progressView.setVisibility(View.GONE));

        bindSubscriber(init, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                // If initialisation fails, the error is logged, a toast is shown and the editor
                // closes.
                Log.e(logTag, "VM init error", e);
                Toast.makeText(VideoEditorActivity.this, "No video captured", Toast.LENGTH_SHORT)
                        .show();
                finish();
            }

            @Override
            public void onNext(final Boolean loaded) {
                // setupSurfaces runs for every value the concatenation emits, not only the first.
                setupSurfaces();
            }
        });
    }

    private void setupSurfaces() {
        // The view model gets a new Surface wrapping the texture whenever the texture becomes
        // available or changes size, and gets null when it is destroyed. Each frame update calls
        // notifyReady. Every callback checks viewModel for null first.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width,
                    final int height) {
                if (VideoEditorActivity.this.viewModel != null) {
                    VideoEditorActivity.this.viewModel
                            .setSurface(new Surface(surface));
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
                if (VideoEditorActivity.this.viewModel != null) {
                    VideoEditorActivity.this.viewModel.setSurface(null);
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(final SurfaceTexture surface,
                    final int width, final int height) {
                if (VideoEditorActivity.this.viewModel != null) {
                    VideoEditorActivity.this.viewModel
                            .setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
                if (VideoEditorActivity.this.viewModel != null) {
                    VideoEditorActivity.this.viewModel.notifyReady();
                }
            }
        });

        setTouchListenerOn(surfaceView, null);
        setTouchListenerOn(textureView, null);

        // Storage permission is requested only when the videoTest debug flag is on.
        if (DebugFlags.isEnabled("videoTest")) {
            DebugUtils.requestStoragePermission(getHatchApp());
        }
        // The share action exports the current drawing and crop through shareDrawing.
        shareActionView.setOnClickListener(view -> shareDrawing());

        // The clip control's play button follows the view model's editing state.
        bindAction(viewModel.observeEditingState(), videoClipControl::updatePlayButton);
        subscriptions.addListener(videoClipControl);
    }

    private void setupViewingToggle() {
        setupModeToggle(Mode.VIEW, toggleViewingView, toggleViewingImageView);
    }

    @Override
    public void initViewModel() {
        // The package name comes from the extra that createIntent stores.
        final String packageName = getIntent().getStringExtra(packageNameExtra);
        final HatchApplication application = getHatchApp();

        // The last argument launches the export activity with request code 31, the same code that
        // onActivityResult checks.
        final VideoEditorViewModel theViewModel = new VideoEditorViewModel(this, packageName,
                getErrorHandlerOrApp(), application.getImageCache(),
                application.getNotificationRegistry(),
                application.getVideoParser(), application.getChatRoomService(),
                videoClipControl, application.getCdnService(),
                application.getSessionStore(), intent
                -> VideoEditorActivity.this.startActivityForResult(intent, 31));
        viewModel = theViewModel;
        // The orientation is pushed here because setOrientation may have run before the view model
        // existed.
        theViewModel.setOrientation(getOrientation());

        closeActionView.setOnClickListener(view -> closeActivity());


        setupViewingToggle();
        setupCropControls();
        setupDrawingControls();

        // While no player is available, the progress view is shown and the clip control is hidden.
        // Otherwise the reverse applies.
        bindAction(viewModel.observePlayerMissing(), missing -> {
            progressView.setVisibility(missing ? View.VISIBLE : View.GONE);
            videoClipControl.setVisibility(missing ? View.GONE : View.VISIBLE);
        });
    }

    private void closeActivity() {
        finish();
    }

    private Bitmap getDrawingBitmap() {
        return drawingSurfaceView.getDrawings();
    }

    private void shareDrawing() {
        // The drawing bitmap is sent only when the view model reports drawing as enabled.
        // Otherwise null is passed along with the crop flag and position.
        final Bitmap drawing = viewModel.isDrawingEnabled() ? getDrawingBitmap() : null;
        viewModel.exportWithDrawing(drawing, cropView.isCropped(), cropView.getCropPosition());
    }

    public static Intent createIntent(final Context context, final String packageName, Orientation orientation) {
        // Any orientation other than PORTRAIT opens the landscape subclass.
        final Class<? extends FullscreenActivity> cls = orientation == Orientation.PORTRAIT ? VideoEditorActivityPortrait.class : VideoEditorActivityLandscape.class;
        final Intent intent = new Intent(context, cls);

        intent.putExtra(packageNameExtra, packageName);

        return intent;
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    @Override
    public boolean supportsMultiWindow() {
        return false;
    }

    @Override
    public void setOrientation(Orientation orientation) {
        super.setOrientation(orientation);
        if (viewModel != null) {
            viewModel.setOrientation(orientation);
        }
        final int reqOrientation = orientation == Orientation.PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        ViewUtil.runWhenWidthKnown(rootView, () -> setRequestedOrientation(reqOrientation));
        int layoutResId = (orientation == Orientation.PORTRAIT) ? R.layout.video_editor_draw_options_portrait : R.layout.video_editor_draw_options_landscape;
        View drawOptionsContents = LayoutInflater.from(this).inflate(layoutResId, drawOptionsView, true);
        ButterKnife.bind(drawOptions, drawOptionsContents);
        cropView.setOrientation(orientation);
        // updateViews rewires the draw-option controls when the view model already exists.
        updateViews();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 31) {
            if (resultCode == RESULT_OK) {
                resultOk = true;
                resultIntent = data == null ? null : new Intent(data);
                return;
            }
            if (data != null) {
                final int encoderPosition = data.getIntExtra("video-processing-id", 0);
                if (encoderPosition > 0) {
                    VideoEditorActivity.this.viewModel.setEncoderPosition(encoderPosition);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes any active drawing edit. The activity is left only when
        // finishActiveEditing reports that nothing was open.
        if (!drawingSurfaceView.finishActiveEditing()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.overlay_video_editor);
        bindViews();

        editorControlColor = ContextCompat.getColor(this, R.color.editor_control_main_color);
        highlightColor = getColor(R.color.hatch_highlight_color);
        highlightColorDarkTheme = getColor(R.color.hatch_highlight_color_dark_theme);
        disabledControlColor = getColor(R.color.editor_control_disabled_color);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        BundleHelper.restoreBundle(savedInstanceState, drawingStateKey, drawingSurfaceView);
        BundleHelper.restoreBundle(savedInstanceState, cropStateKey, cropView);
        BundleHelper.restoreBundle(savedInstanceState, clipSelectionStateKey, videoClipControl);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // An export that finished with RESULT_OK is passed back to the caller, and the editor
        // closes without restarting playback.
        if (resultOk) {
            setResult(RESULT_OK, resultIntent);
            finish();
            return;
        }

        // Concatenation starts only after textureView's next layout. This runs on every resume
        // that does not finish.
        ViewUtil.onNextLayout(textureView, () -> VideoEditorActivity.this.subscribeViewModel());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        BundleHelper.saveBundle(outState, drawingStateKey, drawingSurfaceView);
        BundleHelper.saveBundle(outState, cropStateKey, cropView);
        BundleHelper.saveBundle(outState, clipSelectionStateKey, videoClipControl);
    }

    @Override
    public String getActivityName() {
        return "HatchVideoEditor";
    }
}
