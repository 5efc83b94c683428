/*
 * Provides a full-screen overlay with two toggles, one for screen recording and one for microphone
 * recording. addMenuTo builds the view, registers it with the owning DestructionContext and adds
 * it to the parent. setupListeners then subscribes to the view model's two recording streams, and
 * each emission rebinds one toggle's label, activated state and click handler. Tapping a toggle
 * flips its UI at once, tells the view model, and dismisses after a short timer. Dismissal removes
 * the view, unregisters it from the owner and destroys every subscription held in the shared
 * SubscriptionContext.
 */
package live.hatch.game.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.concurrent.TimeUnit;

import app.game.viewmodel.GameViewModel;
import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.rx.SubscriptionContext;

import live.hatch.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class GameMenuMenuView extends ConstraintLayout implements ResumableComponent {

    /**
     * Time between a toggle tap and the menu closing, which lets the flipped label show briefly.
     */
    public static final long DISMISS_DELAY_MS = 300L;

    @BindView(R.id.game_menu_menu_screen_recording)
    public TextView videoRecordingView;
    @BindView(R.id.game_menu_menu_sound_recording)
    public TextView soundRecordingView;

    /**
     * Holds every subscription this view makes, including dismiss timers. The lifecycle callbacks
     * at the end of the class forward to it.
     */
    public final SubscriptionContext subscriptions = new SubscriptionContext();

    public GameMenuMenuView(final Context context) {
        super(context);
        init(context);
    }

    public GameMenuMenuView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameMenuMenuView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated directly into this view before ButterKnife.bind runs. The
     * required-view lookups in the binding throw if the ids are not yet present.
     */
    private void init(final Context context) {
        setBackgroundColor(context.getColor(R.color.bg_medium_blue_overlay_ftu));
        LayoutInflater.from(context).inflate(R.layout.game_menu_menu, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * The view is registered with the owner before its listeners exist. The onDismissed callback
     * undoes that registration, so the owner stops holding a view that dismiss has destroyed.
     */
    public static void addMenuTo(final ViewGroup parent, final DestructionContext owner, final GameViewModel gameViewModel) {
        final GameMenuMenuView view = new GameMenuMenuView(parent.getContext());
        owner.addListener(view);
        view.setupListeners(gameViewModel, parent, () -> owner.removeListener(view));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(view);
    }

    /**
     * Taps that land on the two toggles are consumed by their own click listeners. Other taps
     * reach this touch listener, become a click through the detector, and dismiss the menu
     * immediately with no delay.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners(final GameViewModel gameViewModel, final ViewManager parent, final Action0 onDismissed) {
        // The touch listener consumes every event; single taps are turned into clicks by the gesture detector.
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                performClick();
                return true;
            }
        });

        setOnClickListener(v -> dismiss(parent, onDismissed));
        setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return true;
        });

        // Stay invisible until the first recording state arrives
        setVisibility(INVISIBLE);

        // Attach everything
        subscriptions.subscribeAction(gameViewModel.observeMicrophoneActive(), recording ->
                bindSoundRecording(gameViewModel, parent, onDismissed, recording)
        );
        // Each stream drives its own toggle independently. Whichever emits first makes the menu
        // visible.
        subscriptions.subscribeAction(gameViewModel.observeRecording(), recording ->
                bindVideoRecording(gameViewModel, parent, onDismissed, recording)
        );
    }

    /**
     * Called for each microphone-state emission and again on tap with the flipped value. This
     * updates the label before the view model reports back. The new click listener captures the
     * flipped value, so repeated taps alternate. For example, with recording false the label reads
     * off; a tap rebinds with true, calls setMicrophoneEnabled(true) and schedules dismissal.
     */
    private void bindSoundRecording(final GameViewModel viewModel, final ViewManager viewManager, final Action0 onDismissed, final boolean recording) {
        setVisibility(VISIBLE);
        soundRecordingView.setActivated(recording);
        soundRecordingView.setText(recording ? R.string.game_menu_menu_sound_recording_on : R.string.game_menu_menu_sound_recording_off);
        soundRecordingView.setOnClickListener(v -> {
            bindSoundRecording(viewModel, viewManager, onDismissed, !recording);
            viewModel.setMicrophoneEnabled(!recording);
            dismissAfterDelay(viewManager, onDismissed);
        });
    }

    /**
     * Same pattern as bindSoundRecording for screen capture: it rebinds with the flipped value,
     * calls enableVideoCapture and schedules dismissal.
     */
    private void bindVideoRecording(final GameViewModel viewModel, final ViewManager viewManager, final Action0 onDismissed, final boolean recording) {
        setVisibility(VISIBLE);
        videoRecordingView.setActivated(recording);
        videoRecordingView.setText(recording ? R.string.game_menu_menu_screen_recording_on : R.string.game_menu_menu_screen_recording_off);
        videoRecordingView.setOnClickListener(v -> {
            bindVideoRecording(viewModel, viewManager, onDismissed, !recording);
            viewModel.enableVideoCapture(!recording);
            dismissAfterDelay(viewManager, onDismissed);
        });
    }

    /**
     * Observable.timer emits once after DISMISS_DELAY_MS on the main thread. Registering it in
     * subscriptions ties it to the view's lifecycle like the other subscriptions.
     */
    private void dismissAfterDelay(final ViewManager viewManager, final Action0 onDismissed) {
        subscriptions.subscribeAction(Observable.timer(DISMISS_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()), l ->
                dismiss(viewManager, onDismissed)
        );
    }

    /**
     * The order is: detach from the parent, unregister from the owner through onDismissed, then
     * destroy the subscriptions, including the one that may have triggered this call.
     */
    private void dismiss(final ViewManager parent, final Action0 onDismissed) {
        parent.removeView(this);
        onDismissed.call();
        destroy();
    }

    /**
     * Each lifecycle callback is forwarded unchanged to the subscription context.
     */
    @Override
    public void onStart() {
        subscriptions.onStart();
    }

    @Override
    public void destroy() {
        subscriptions.destroy();
    }

    @Override
    public void onStop() {
        subscriptions.onStop();
    }

    @Override
    public void onPause() {
        subscriptions.onPause();
    }

    @Override
    public void onResume() {
        subscriptions.onResume();
    }
}
