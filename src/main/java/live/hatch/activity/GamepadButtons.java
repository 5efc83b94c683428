/*
 * A FrameLayout of on-screen game buttons (A, B, X, Y, OK, back and a radial button) that turns
 * touches into pairs of key action and key code. `create` builds the view, calls `setup` and adds
 * it as the first child of a parent. `setup` stores the view model, key callback and send-all
 * flag, registers with the host lifecycle context and wires the listeners; the listeners read
 * those fields, so `setup` must run before any touch arrives. Every button touch goes to the key
 * callback, and some keys also go to the view model. Lifecycle calls are forwarded to the view's
 * own `DestructionContext`.
 */
package live.hatch.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import live.hatch.R;
import live.hatch.view.RadialButton;

import app.rx.ResumableComponent;
import app.rx.DestructionContext;
import app.common.ui.controller.GameControllerViewModel;

import rx.functions.Action2;

public class GamepadButtons extends FrameLayout implements ResumableComponent {
        /**
         * Owns this view's own listeners, including the radial button; the lifecycle methods below
         * forward to it and `destroy` releases it.
         */
        public final DestructionContext subscriptions = new DestructionContext();
        public GameControllerViewModel hatchActionsViewModel;
        /**
         * Receives (KeyEvent action, key code) for every button touch; it stays null until `setup`
         * runs.
         */
        public Action2<Integer, Integer> keyCallback;
        @BindView(R.id.game_radial_button)
        public RadialButton gameRadialButton;
        @BindView(R.id.tv_game_a_button)
        public FloatingActionButton gameAButton;
        @BindView(R.id.tv_game_b_button)
        public FloatingActionButton gameBButton;
        @BindView(R.id.tv_game_x_button)
        public FloatingActionButton gameXButton;
        @BindView(R.id.tv_game_y_button)
        public FloatingActionButton gameYButton;
        @BindView(R.id.tv_game_ok_button)
        public FloatingActionButton tvOKButton;
        @BindView(R.id.tv_game_back_button)
        public View tvBackButton;
        /**
         * Set by `setup`, which registers this view as one of its listeners; `destroy` unregisters
         * and nulls it, so a second `destroy` skips the removal.
         */
        public DestructionContext hostContext = null;
        /**
         * When true, back goes only to `keyCallback` and no longer to the view model; dpad keys
         * reach the view model either way.
         */
        public boolean sendAllKeys;

        /**
         * Each constructor inflates the layout at once, so the bound button fields are non-null
         * before `setup` is called.
         */
        public GamepadButtons(Context context) {
            super(context);
            inflateLayout(context);
        }

        public GamepadButtons(Context context, AttributeSet attrs) {
            super(context, attrs);
            inflateLayout(context);
        }

        public GamepadButtons(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inflateLayout(context);
        }

        public GamepadButtons(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            inflateLayout(context);
        }

        @Override
        public void onStart() {
            subscriptions.onStart();
        }

        /**
         * Releases this view's subscriptions, detaches from the host context, then removes itself
         * from its parent when that parent can remove views (every ViewGroup is a ViewManager).
         */
        @Override
        public void destroy() {
            subscriptions.destroy();

            if (hostContext != null) {
                hostContext.removeListener(this);
                hostContext = null;
            }

            final ViewParent parent = this.getParent();
            if (parent instanceof ViewManager) {
                ((ViewManager) parent).removeView(this);
            }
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

        private void inflateLayout(final Context context) {
            LayoutInflater.from(context).inflate(R.layout.content_tv_game_controller, this, true);
            ButterKnife.bind(this, this);
        }

        /**
         * Create a new button UI for use over a game by adding it as the first child of the specified
         * parent.
         *
         * @param parent the container the buttons are added to
         * @param context the host context for lifecycle management
         * @param viewModel a view model for sending back key events
         * @param keyCallback a callback receiving every raw key action and key code
         * @param sendAllKeys if set, the back button goes to the key callback instead of the view model
         */
        public static GamepadButtons create(final ViewGroup parent,
                                            final DestructionContext context,
                                            final GameControllerViewModel viewModel,
                                            final Action2<Integer, Integer> keyCallback,
                                            final boolean sendAllKeys) {
            // Built with the parent's context so theming and resources match the container.
            final GamepadButtons keyboard = new GamepadButtons(parent.getContext());
            keyboard.setup(context, viewModel, keyCallback, sendAllKeys);
            // Index 0 makes it the first child, so later siblings are drawn on top of it.
            parent.addView(keyboard, 0);
            return keyboard;
        }

        public void setup(final DestructionContext context,
                          final GameControllerViewModel viewModel,
                          final Action2<Integer, Integer> keyCallback,
                          final boolean sendAllKeys) {
            this.hatchActionsViewModel = viewModel;
            this.hostContext = context;
            this.keyCallback = keyCallback;
            this.sendAllKeys = sendAllKeys;
            // Lets the host's lifecycle events reach `onStart`, `onPause` and `destroy` here.
            hostContext.addListener(this);
            bindListeners();
        }

        @SuppressLint("ClickableViewAccessibility")
        private void bindListeners() {
            // A sends DPAD_CENTER, the same code as the OK button, so both are routed to the view
            // model as well as the callback.
            gameAButton.setOnTouchListener(createTouchListener(KeyEvent.KEYCODE_DPAD_CENTER));
            //Empty click listener keeps the button clickable
            gameAButton.setOnClickListener((view) -> { });

            gameBButton.setOnTouchListener(createTouchListener(KeyEvent.KEYCODE_B));
            gameBButton.setOnClickListener((view) -> { });

            // X sends KEYCODE_A and Y sends KEYCODE_C; like B (KEYCODE_B), these go only to the
            // key callback.
            gameXButton.setOnTouchListener(createTouchListener(KeyEvent.KEYCODE_A));
            gameXButton.setOnClickListener((view) -> { });

            gameYButton.setOnTouchListener(createTouchListener(KeyEvent.KEYCODE_C));
            gameYButton.setOnClickListener((view) -> { });

            tvOKButton.setOnTouchListener(createTouchListener(KeyEvent.KEYCODE_DPAD_CENTER));

            // The radial button joins this view's lifecycle and builds its touch listeners from
            // the same factory, so its keys follow the same routing as the other buttons.
            subscriptions.addListener(gameRadialButton);
            gameRadialButton.setGetButtonTouchListenerFunc(this::createTouchListener);
            tvBackButton.setOnClickListener((view) -> sendBack());
        }

        /**
         * True for the three codes accepted by `isDpadKey`, plus KEYCODE_BACK.
         */
        public static boolean isDpadOrBackKey(int keyCode) {
            return isDpadKey(keyCode) ||
                    keyCode == KeyEvent.KEYCODE_BACK;
        }

        /**
         * Only DPAD_CENTER, DPAD_LEFT and DPAD_RIGHT return true; any other code, KEYCODE_BACK
         * included, returns false.
         */
        public static boolean isDpadKey(int keyCode) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
            }
            return false;
        }

        /**
         * Sends a full down/up pair to exactly one target: the key callback when `sendAllKeys` is
         * set, otherwise the view model, which then gets back even though no touch listener fired.
         */
        private void sendBack() {
            if (sendAllKeys) {
                keyCallback.call(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                keyCallback.call(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            } else {
                hatchActionsViewModel.sendKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                hatchActionsViewModel.sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            }
            // Both flags make the feedback fire even when the view or the system setting has
            // haptics turned off.
            tvBackButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }

        /**
         * Builds a listener bound to one key code. On touch down and on touch up or cancel, it
         * always calls `keyCallback`, then forwards to the view model under the same rule each
         * time, so the two targets see matching down/up pairs.
         */
        private OnTouchListener createTouchListener(final int keyCode) {
            return (view, motionEvent) -> {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        keyCallback.call(KeyEvent.ACTION_DOWN, keyCode);
                        // `&&` binds tighter than `||`. DPAD_CENTER passes whatever the flag;
                        // KEYCODE_B fails both parts, so it goes only to the callback;
                        // KEYCODE_BACK passes only while `sendAllKeys` is false.
                        if (isDpadKey(keyCode) ||
                                !sendAllKeys && isDpadOrBackKey(keyCode)) {
                            hatchActionsViewModel.sendKeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                        }
                        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

                        break;

                    // Treating cancel like up releases the key when the gesture is taken away, so
                    // no key is left held down.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        keyCallback.call(KeyEvent.ACTION_UP, keyCode);
                        if (isDpadKey(keyCode) ||
                                !sendAllKeys && isDpadOrBackKey(keyCode)) {
                            hatchActionsViewModel.sendKeyEvent(KeyEvent.ACTION_UP, keyCode);
                        }

                        // VIRTUAL_KEY_RELEASE exists only from API 27 (O_MR1), so older devices
                        // get no release feedback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY_RELEASE,
                                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                        }

                        //If the callback was a cancel, don't tell the OS to register this touch as a click
                        if (motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
                            // Fires the button's click handling; the empty click listeners set in
                            // `bindListeners` keep the buttons clickable for this.
                            view.performClick();
                        }
                        break;
                }
                // Returning false lets the view's own touch handling, such as pressed state, still
                // run.
                return false;
            };
        }
    }
