/*
 * Draws a ring split into four 90-degree wedges that act as left, up, right and down buttons, and
 * turns touches on the ring into per-button touch events for a listener looked up by d-pad key
 * code. onSizeChanged computes the centre, ring radii and arrow bounds that onDraw and sectorAt
 * rely on. onTouchEvent tracks the active wedge and passes events to handleTouch. handleTouch
 * either dispatches them directly or, with repeat enabled, pushes them through touchSubject so
 * they re-fire every REPEAT_DELAY_MS while the finger stays on that wedge. Lifecycle calls go to
 * the DestructionContext that holds those subscriptions.
 */
package live.hatch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;

import live.hatch.R;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class RadialButton extends View implements ResumableComponent {

	public static final long REPEAT_DELAY_MS = 200;

	@Retention(RetentionPolicy.SOURCE)
	public @interface RetainedMarker { }

	public final DestructionContext delegate = new DestructionContext();

	public final Paint fillPaint;
	public final Paint separatorPaint;

	public final RectF buttonBounds = new RectF();

	public static final int BUTTON_COUNT = 4;
	public static final int SECTOR_ANGLE = 360 / BUTTON_COUNT;
	public static final float DEFAULT_ARROW_OFFSET = 0.22f;

	public @RetainedMarker Drawable arrowDrawable;
	public @RetainedMarker Drawable activeArrowDrawable;
	public float arrowOffset = DEFAULT_ARROW_OFFSET;

	public int normalColor = 0;
	public int highlightColor = 0;
	public int separatorColor = 0;

	public boolean repeatEnabled = false;
	public boolean showSeparators = true;

	public float touchDownX;
	public float touchDownY;
	public boolean touching;
	public final int touchSlop;

	public final Point center = new Point(0, 0);
	public float outerRadiusSquared;
	public float innerRadiusSquared;

	/**
	 * The wedge under the finger, 0 to 3, or -1 when there is none; onDraw uses it to pick the
	 * highlighted wedge and arrow.
	 */
	public int activeIndex = -1;
	/**
	 * Indexed by wedge: 0 left, 1 up, 2 right, 3 down, matching the wedge and arrow order drawn in
	 * onDraw.
	 */
	public final int[] buttonKeyCodes = new int[] {
			KeyEvent.KEYCODE_DPAD_LEFT,
			KeyEvent.KEYCODE_DPAD_UP,
			KeyEvent.KEYCODE_DPAD_RIGHT,
			KeyEvent.KEYCODE_DPAD_DOWN,
	};

	/**
	 * Given a key code, returns the listener for that button, or null to drop its events.
	 */
	public @RetainedMarker Func1<Integer, View.OnTouchListener> buttonTouchListenerFunc;

	public RadialButton(Context context) {
		this(context, null);
	}

	public static final class ButtonEvent {
		public final MotionEvent event;
		public final int action;
		public final int button;

		public ButtonEvent(MotionEvent event, int button) {
			this.event = event;
			this.action = event.getActionMasked();
			this.button = button;
		}

		public MotionEvent getEvent() {
			return event;
		}

		public int getButton() {
			return button;
		}

		/**
		 * True only for a down or move on the still-active button while repeat is on and a finger
		 * is down; the subscriber uses it to schedule the next repeat.
		 */
		public boolean shouldTrigger(boolean isRepeatingEnabled, int activeButton, boolean touching) {
			return isRepeatingEnabled && touching && this.button == activeButton &&
					(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
		}

		public static int buttonOf(ButtonEvent buttonEvent) {
			return buttonEvent.button;
		}

		public static ButtonEvent of(MotionEvent event, int button) {
			return new ButtonEvent(event, button);
		}
	}

	public BehaviorSubject<ButtonEvent> touchSubject = BehaviorSubject.create();

	public RadialButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadialButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Load attributes
		final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.RadialButton, 0, 0);
		try {
			// Attributes are read by index, with theme resource colors and app drawables as
			// fallbacks; the typed array is recycled even if a read throws.
			normalColor = typedArray.getColor(2,
					getResources().getColor(R.color.tv_remote_button_color, context.getTheme()));
			highlightColor = typedArray.getColor(4,
					getResources().getColor(R.color.tv_remote_button_highlight_color, context.getTheme()));
			separatorColor = typedArray.getColor(5,
					getResources().getColor(R.color.tv_remote_separator_color, context.getTheme()));
			showSeparators = typedArray.getBoolean(6, true);
			arrowOffset = typedArray.getFloat(1, DEFAULT_ARROW_OFFSET);
			arrowDrawable = typedArray.getDrawable(0);
			if (arrowDrawable == null) {
				arrowDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_tv_remote_arrow);
			}
			activeArrowDrawable = typedArray.getDrawable(3);
			if (activeArrowDrawable == null) {
				activeArrowDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_tv_remote_active_arrow);
			}
		} finally {
			typedArray.recycle();
		}

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);

		separatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		separatorPaint.setStyle(Paint.Style.STROKE);
		separatorPaint.setColor(separatorColor);
		separatorPaint.setStrokeCap(Paint.Cap.BUTT);
		separatorPaint.setStrokeWidth(4.0f);

		// Each event is dispatched only while its button is still active, and a triggering event
		// re-emits itself after the delay. A held press therefore repeats every 200 ms until the
		// finger lifts, leaves the wedge or is cancelled.
		delegate.attachObservable(touchSubject, buttonEvent -> {
			final int button = ButtonEvent.buttonOf(buttonEvent);
			if (button == activeIndex) {
				dispatchTouch(buttonEvent.getButton(), buttonEvent.getEvent());
			}
			if (buttonEvent.shouldTrigger(repeatEnabled, activeIndex, touching)) {
				// Schedule the event to trigger again after the repeat delay.
				delegate.attachObservableAction(
						Observable.timer(REPEAT_DELAY_MS, TimeUnit.MILLISECONDS),
						tick -> touchSubject.onNext(buttonEvent)
				);
			}
		});
	}

	@Override
	public void onStart() {
		delegate.onStart();
	}

	@Override
	public void destroy() {
		delegate.destroy();
	}

	@Override
	public void onStop() {
		delegate.onStop();
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		// Rotate so that wedge 0 lies on the left, matching the indices from sectorAt()
		canvas.rotate(180.0f, center.x, center.y);
		for (int i = 0; i < BUTTON_COUNT; i++, canvas.rotate(SECTOR_ANGLE, center.x, center.y)) {
			// Color highlighted areas differently
			int color;
			if (i == activeIndex) {
				color = highlightColor;
				fillPaint.setColor(color);
			}
			else {
				color = normalColor;
				fillPaint.setColor(color);
			}

			// Each wedge spans 90°, centred on the current rotation
			canvas.drawArc(buttonBounds, -45.0f, SECTOR_ANGLE, true, fillPaint);
		}
		canvas.restore();

		if (showSeparators) {
			canvas.save();
			// Rotating 45 degrees puts each line, drawn from the centre toward the top edge, on a
			// diagonal between two wedges.
			canvas.rotate(45, center.x, center.y);
			for (int i = 0; i < BUTTON_COUNT; i++, canvas.rotate(SECTOR_ANGLE, center.x, center.y)) {
				canvas.drawLine(center.x, center.y, center.x, 0, separatorPaint);
			}
			canvas.restore();
		}

		canvas.save();
		// The arrow bounds sit above the centre, so rotating -90 first draws arrow 0 on the left,
		// then up, right and down, in the same order as the wedges.
		canvas.rotate(-90.0f, center.x, center.y);
		for (int i = 0; i < BUTTON_COUNT; i++, canvas.rotate(SECTOR_ANGLE, center.x, center.y)) {
			if (i == activeIndex) {
				activeArrowDrawable.draw(canvas);
			}
			else {
				arrowDrawable.draw(canvas);
			}
		}
		canvas.restore();
	}

	@Override
	public void onPause() {
		delegate.onPause();
	}

	@Override
	public void onResume() {
		delegate.onResume();
	}

	private float radius() {
		final int cx = center.x;
		final int cy = center.y;
		// Half the smaller view dimension, so the ring fits both ways.
		return cx > cy ? cy : cx;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example: a 300x200 view gives centre (150, 100), radius 100 and inner radius 30, so
		// touches count when their squared distance lies strictly between 900 and 10000.
		center.x = w / 2;
		center.y = h / 2;

		final float radius = radius();
		final float innerRadius = radius * 0.30f;
		outerRadiusSquared = radius * radius;
		innerRadiusSquared = innerRadius * innerRadius;

		buttonBounds.left = center.x - radius;
		buttonBounds.right = center.x + radius;
		buttonBounds.top = center.y - radius;
		buttonBounds.bottom = center.y + radius;

		// The arrow's top sits arrowOffset * radius below the view's top edge, 22 px for the
		// default 0.22 and radius 100, centred horizontally in a fixed 28x16 box.
		final int arrowYOffset = (int) (arrowOffset * radius());
		final int arrowHeight = 16;
		final int arrowWidth = 28;
		final int arrowHalfWidth = arrowWidth / 2;
		activeArrowDrawable.setBounds(
				center.x - arrowHalfWidth, arrowYOffset,
				center.x + arrowHalfWidth, arrowYOffset + arrowHeight
		);
		arrowDrawable.setBounds(
				center.x - arrowHalfWidth, arrowYOffset,
				center.x + arrowHalfWidth, arrowYOffset + arrowHeight
		);
	}

	/*
	 * Tracks which sector is being touched and forwards the touches to handleTouch(). When the finger
	 * moves to another sector, the old sector gets a cancel and the new one a down event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		final int sector = sectorAt(x, y);
		final int action = event.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				// When the finger crosses into another wedge, or off the ring (sector -1), the old
				// wedge gets a copied event marked cancel and the new one a copied down.
				// handleTouch emits to touchSubject only for indices 0 to 3.
				if (sector != activeIndex) {
					// Retract the active touch since the user is no longer there
					final MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					handleTouch(activeIndex, cancelEvent);
					activeIndex = sector;
					// Propagate a new touch for the current sector
					final MotionEvent downEvent = MotionEvent.obtain(event);
					downEvent.setAction(MotionEvent.ACTION_DOWN);
					handleTouch(sector, downEvent);
				}
				invalidate();
			} break;
			case MotionEvent.ACTION_DOWN: {
				touchDownX = x;
				touchDownY = y;
				activeIndex = sector;
				touching = true;
				invalidate();
				handleTouch(activeIndex, event);
			} break;
			case MotionEvent.ACTION_CANCEL: {
				handleTouch(activeIndex, event);
				activeIndex = -1;
				touching = false;
				invalidate();
			} break;
			case MotionEvent.ACTION_UP: {
				// Handled before activeIndex is cleared, so the up goes to the wedge that was
				// pressed.
				handleTouch(activeIndex, event);
				if (touching && activeIndex >= 0) {
					activeIndex = -1;
					invalidate();
					touching = false;
				}
			} break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}

	private void handleTouch(int button, MotionEvent event) {
		final int action = event.getActionMasked();
		// Only downs and ups on a real wedge enter touchSubject, as copies; moves and cancels
		// never do. In repeat mode the listener therefore sees just those events plus the repeats.
		if (button >= 0 && button < BUTTON_COUNT &&
				(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
			if (repeatEnabled) {
				touchSubject.onNext(ButtonEvent.of(MotionEvent.obtain(event), button));
			}
		}

		// See if a listener is supplied.  If so, we dispatch the event.  If repeat is enabled, this is
		// done through the touch subject instead.
		if (!repeatEnabled) {
			dispatchTouch(button, event);
		}
	}

	private void dispatchTouch(int button, MotionEvent event) {
		if (buttonTouchListenerFunc != null) {
			// Out-of-range indices map to KEYCODE_UNKNOWN, so the function may also be asked for
			// that key code when repeat is off.
			final int keyCode = keyCodeAt(button);
			final OnTouchListener buttonTouchListener = buttonTouchListenerFunc.call(keyCode);
			if (buttonTouchListener != null) {
				buttonTouchListener.onTouch(this, event);
			}
		}
	}

	private int keyCodeAt(int index) {
		if (index >= 0 && index < buttonKeyCodes.length) {
			return buttonKeyCodes[index];
		}
		return KeyEvent.KEYCODE_UNKNOWN;
	}

	private int sectorAt(float x, float y) {
		final int dx = (int) x - center.x;
		final int dy = (int) y - center.y;
		// The strict bounds treat the hub inside the inner radius, and anything on or past the
		// outer edge, as no button.
		final float r2 = dx*dx + dy*dy;
		if (innerRadiusSquared < r2 && r2 < outerRadiusSquared) {
			// Calculate the angle and generate an index
			double a = 0.78539816339744830961566084581988 + Math.PI + Math.atan2(dy, dx);
			while (a >= (2 * Math.PI)) {
				a -= (2 * Math.PI);
			}
			return (int) Math.floor(a / (Math.PI / 2));
		}
		return -1;
	}

	public void setGetButtonTouchListenerFunc(Func1<Integer, OnTouchListener> buttonTouchListenerFunc) {
		this.buttonTouchListenerFunc = buttonTouchListenerFunc;
	}

	public void setRepeatEnabled(boolean repeatEnabled) {
		this.repeatEnabled = repeatEnabled;
	}
}
