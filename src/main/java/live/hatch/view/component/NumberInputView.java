/*
 * An on-screen numeric keypad that turns presses on its digit, plus/minus and enter/delete keys
 * into KeyEvents dispatched to the EditText given by setEditText. On touch devices, a press sends
 * ACTION_DOWN at once, and after LONG_PRESS_DELAY keeps resending it every REPEAT_INTERVAL until
 * release sends ACTION_UP. On TV, a click sends a down/up pair. The enter key first offers each
 * press to the handler from setOnActionButtonEventHandler, which can consume it. init inflates and
 * binds the layout, then reads the sign mode and enter image from the styled attributes.
 */
package live.hatch.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import java.util.List;

import live.hatch.R;

import app.core.DebugFlags;
import app.util.DeviceInfo;

import rx.functions.Func0;

public class NumberInputView extends LinearLayout {

    /**
     * In milliseconds. Example: holding a key for 650 ms dispatches downs at 0, 400, 500 and 600
     * ms, then an up at release.
     */
    public static final long LONG_PRESS_DELAY = 400;
    public static final long REPEAT_INTERVAL = 100;
    public static final float DISABLED_ALPHA = 0.3f;
    public static final float ENABLED_ALPHA = 1.0f;

    public static final int PLUS_MODE = 0;
    public static final int MINUS_MODE = 1;

    /**
     * Entry i is the key code for inputNumberViews.get(i), so the bound list must stay in order 0
     * to 9.
     */
    public static final int[] DIGIT_KEY_CODES = new int[]{
            KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_1,
            KeyEvent.KEYCODE_2,
            KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4,
            KeyEvent.KEYCODE_5,
            KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8,
            KeyEvent.KEYCODE_9
    };

    public static final int PLUS_KEY_CODE = KeyEvent.KEYCODE_PLUS;
    public static final int MINUS_KEY_CODE = KeyEvent.KEYCODE_MINUS;
    public static final int ENTER_KEY_CODE = KeyEvent.KEYCODE_ENTER;
    public static final int DELETE_KEY_CODE = KeyEvent.KEYCODE_DEL;

    /**
     * PLUS_MODE or MINUS_MODE. It picks both the label and the key code of plusView.
     */
    public int sign;
    public EditText editText = null;
    /**
     * Uptime of the latest touch down. It is the down time of every dispatched KeyEvent, including
     * repeats and clicks.
     */
    public long downTime = 0;
    /**
     * Key currently held, or -1. A pending repeat stops when this no longer matches its own key.
     */
    public long pressedKeyCode = -1;
    public Func0<Boolean> actionButtonHandler = null;
    /**
     * The only pending repeat. Keeping one reference lets each new press or release cancel the
     * chain.
     */
    public Runnable repeatRunnable = null;

    @BindViews(
            { R.id.input_number_0, R.id.input_number_1,
                    R.id.input_number_2, R.id.input_number_3,
                    R.id.input_number_4, R.id.input_number_5,
                    R.id.input_number_6, R.id.input_number_7,
                    R.id.input_number_8, R.id.input_number_9,
            })
    public List<View> inputNumberViews;

    @BindView(R.id.input_number_plus)
    public TextView plusView;

    @BindView(R.id.input_number_enter)
    public ImageView enterView;

    /**
     * Looked up by id in init rather than bound with the other views.
     */
    private TextView enterLabelView;

    public NumberInputView(Context context) {
        super(context);
        init(context, null);
    }

    public NumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NumberInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void cancelRepeat() {
        if (repeatRunnable != null) {
            removeCallbacks(repeatRunnable);
            repeatRunnable = null;
        }
    }

    // Down == 0, up == 1
    private void scheduleRepeat(final int keyCode, final int action, long delay, final View view) {
        // Cancelling first ensures at most one repeat chain is pending.
        cancelRepeat();

        postDelayed(
                (repeatRunnable = () -> {
                    // Release sets pressedKeyCode to -1, and a different key overwrites it, so
                    // either one ends this chain.
                    if (pressedKeyCode != keyCode) {
                        return;
                    }

                    // Each repeat sends the same action with a fresh event time and a repeat count
                    // of 0.
                    dispatchKey(keyCode, SystemClock.uptimeMillis(), action, view);

                    // schedule another repetition
                    scheduleRepeat(keyCode, action, REPEAT_INTERVAL, view);
                }),
                delay
        );
    }

    /**
     * Both events carry event time 0.
     */
    private void sendKeyClick(int keyCode, View view) {
        dispatchKey(keyCode, 0, KeyEvent.ACTION_DOWN, view);
        dispatchKey(keyCode, 0, KeyEvent.ACTION_UP, view);
    }

    /**
     * On touch down, records the time, marks the key active, arms the repeat and dispatches
     * ACTION_DOWN. Release, cancel or outside marks it inactive, stops repeating and dispatches
     * ACTION_UP. Returns false for other actions such as moves, and true otherwise.
     */
    private boolean onKeyTouch(final int keyCode, View view, MotionEvent event) {
        long eventTime = SystemClock.uptimeMillis();
        int repeatMode = KeyEvent.ACTION_DOWN;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = eventTime;

                view.setActivated(true);

                pressedKeyCode = keyCode;
                startRepeat(keyCode, repeatMode, view);
                break;
            // Cancel and outside count as a release, so every down dispatched to the EditText is
            // matched by an up.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                repeatMode = KeyEvent.ACTION_UP;

                pressedKeyCode = -1;
                view.setActivated(false);

                cancelRepeat();
                break;
            default:
                return false;
        }

        dispatchKey(keyCode, eventTime, repeatMode, view);

        return true;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        // The inflate and bind steps come first, because the attribute handling below already uses
        // plusView and enterView.
        LayoutInflater.from(context).inflate(R.layout.input_number, this, true);
        ButterKnife.bind(this, this);
        enterLabelView = findViewById(R.id.input_number_enter_label);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NumberInputView);

        int enterKeyCode;
        try {
            // attribute index 2: sign mode
            sign = a.getInt(2, PLUS_MODE);

            plusView.setText(
                    sign == PLUS_MODE ? R.string.number_plus : R.string.number_minus
            );

            // attribute index 0: enter button image
            int enterSrcId =
                    a.getResourceId(0, 0);
            // With no image attribute, the key becomes a delete key with the delete icon and
            // label. Otherwise it sends ENTER and shows the given image.
            if (enterSrcId == 0) {
                enterKeyCode = KeyEvent.KEYCODE_DEL;
                enterSrcId = R.drawable.ic_num_delete;
                enterLabelView.setText(R.string.button_delete);

                if (DebugFlags.isEnabled()) {
                    enterView.setBackgroundResource(R.drawable.circular_gray_border);
                    enterView.setColorFilter(
                            ContextCompat.getColor(context, R.color.light_blue),
                            PorterDuff.Mode.SRC_IN
                    );
                }
            } else {
                enterKeyCode = KeyEvent.KEYCODE_ENTER;
            }
            enterView.setImageResource(enterSrcId);
        } finally {
            a.recycle();
        }

        // Pairs each bound digit view with the key code at the same index.
        for (int i = 0; i < inputNumberViews.size(); i++) {
            bindKey(context, inputNumberViews.get(i), DIGIT_KEY_CODES[i], null);
        }
        bindKey(
                context,
                plusView,
                sign == PLUS_MODE ? PLUS_KEY_CODE : MINUS_KEY_CODE,
                null
        );
        // The getter reads actionButtonHandler on every event, so a handler set after construction
        // still applies. The other keys pass null and skip the check.
        bindKey(
                context,
                enterView,
                enterKeyCode,
                () -> actionButtonHandler
        );
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindKey(
            Context context,
            View keyView,
            final int keyCode,
            Func0<Func0<Boolean>> actionButtonGetter
    ) {
        // The click path is used only on TV devices and outside the layout editor. Elsewhere,
        // touch listeners drive press and repeat.
        if (!isInEditMode() && DeviceInfo.isTv(context)) {
            keyView.setOnClickListener(
                    v -> {
                        // A handler that returns true consumes the click, and no key is sent.
                        if (actionButtonGetter != null) {
                            Func0<Boolean> callback = actionButtonGetter.call();
                            if (callback != null && callback.call()) {
                                return;
                            }
                        }
                        sendKeyClick(keyCode, v);
                    }
            );
        } else {
            keyView.setOnTouchListener(
                    (view, event) -> {
                        // check enter button event handler
                        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                            actionButtonGetter != null) {
                            Func0<Boolean> actionButtonCallback = actionButtonGetter.call();
                            if (actionButtonCallback != null && actionButtonCallback.call()) {
                                return true; // consume the event
                            }
                        }

                        return onKeyTouch(keyCode, view, event);
                    }
            );
        }
    }

    /**
     * Does nothing, not even haptics, until an EditText has been set.
     */
    private void dispatchKey(int keyCode, long eventTime, int repeatMode, View view) {
        if (editText == null) {
            return;
        }

        editText.dispatchKeyEvent(
                new KeyEvent(
                        downTime, eventTime,
                        repeatMode, keyCode, 0
                )
        );

        // Release feedback for ACTION_UP. Downs and repeats get tap feedback.
        view.performHapticFeedback(
                repeatMode == KeyEvent.ACTION_UP
                        ? HapticFeedbackConstants.KEYBOARD_RELEASE
                        : HapticFeedbackConstants.KEYBOARD_TAP
        );
    }

    private void startRepeat(int keyCode, int repeatMode, View view) {
        scheduleRepeat(keyCode, repeatMode, LONG_PRESS_DELAY, view);
    }

    /**
     * Unlike sendKeyClick, both events carry the current uptime as their event time.
     */
    public void pressKey(int keyCode, View view) {
        long currentTime = SystemClock.uptimeMillis();

        dispatchKey(keyCode, currentTime, KeyEvent.ACTION_DOWN, view);
        dispatchKey(keyCode, currentTime, KeyEvent.ACTION_UP, view);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEnterViewEnabled(boolean enabled) {
        enterView.setEnabled(enabled);
        enterView.setAlpha(enabled ? ENABLED_ALPHA : DISABLED_ALPHA);
        enterLabelView.setEnabled(enabled);
        enterLabelView.setAlpha(enabled ? ENABLED_ALPHA : DISABLED_ALPHA);
    }

    /**
     * INVISIBLE keeps the key's space, so the rest of the keypad does not shift.
     */
    public void setEnterViewVisible(boolean visible) {
        enterView.setVisibility(visible ? VISIBLE : INVISIBLE);
        enterLabelView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOnActionButtonEventHandler(Func0<Boolean> handler) {
        actionButtonHandler = handler;
    }

    public void setPlusViewVisible(boolean visible) {
        plusView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setPlusVisible(boolean visible) {
        plusView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
