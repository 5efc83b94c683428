/*
 * Vertical slider view whose value runs from 0 at the top of the padded track to 1 at the bottom.
 * Touches turn their Y position into a value, which setValue clamps and publishes on value, and
 * the same number is also pushed to userValue, so observers can tell user input from values set in
 * code. onDraw lays out the track inside the padding, lets the subclass fill it through drawTrack,
 * outlines it and places the optional thumb drawable at the current value.
 */
package q.a.v3.overlay;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import live.hatch.R;


import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * View that supports setting/getting linear values with touches.
 */
public abstract class ValueSlider extends View {

    public final Rect clipRect = new Rect();
    public final Rect trackRect = new Rect();

    public final Paint strokePaint;

    public final Paint debugPaint = new Paint();
    public Drawable thumb;

    public int thumbInset;

    /**
     * value starts at 0; userValue has no initial value, so it emits only for touches. Neither is
     * created in edit mode.
     */
    public BehaviorSubject<Float> userValue, value;

    public ValueSlider(Context context) {
        super(context);
        strokePaint = new Paint();
        init(context, null, 0, 0);
    }

    public ValueSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        init(context, attrs, 0, 0);
    }

    public ValueSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokePaint = new Paint();
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ValueSlider(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        strokePaint = new Paint();
        init(context, attrs, defStyle, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray thumbArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SliderPicker, defStyle, defStyleRes);
        try {
            // Index 0 is the only attribute read from the SliderPicker styleable; with no resource
            // the thumb stays null and is not drawn.
            int thumbResId = thumbArray.getResourceId(0, 0);
            if (thumbResId != 0) {
                thumb = ContextCompat.getDrawable(context, thumbResId);
            }
        } finally {
            thumbArray.recycle();
        }

        thumbInset = context.getResources().getDimensionPixelOffset(R.dimen.half_global_margin);

        // The layout editor stops here, leaving the subjects and the stroke paint unset; onDraw
        // then uses 0 for the thumb position.
        if (isInEditMode()) {
            return;
        }

        value = BehaviorSubject.create(0f);
        userValue = BehaviorSubject.create();

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.main_icon_color));
        strokePaint.setStrokeWidth(context.getResources()
                .getDimensionPixelSize(R.dimen.hairline_width));
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public Observable<Float> getUserSetValue() {
        return userValue;
    }

    public Observable<Float> getValue() {
        return value;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Set the area that can be drawn on and initialize all of the rects.
        canvas.getClipBounds(clipRect);
        int trackLeft = clipRect.left + paddingLeft;
        int trackRight = clipRect.right - paddingRight;
        int trackTop = clipRect.top + paddingTop;
        int trackBottom = clipRect.bottom - paddingBottom;
        trackRect.set(trackLeft, trackTop, trackRight, trackBottom);

        if (isInEditMode()) {
            debugPaint.setColor(Color.GRAY);
            canvas.drawRect(trackRect, debugPaint);
        }

        drawTrack(canvas, clipRect, trackRect);
        // The outline is drawn after the subclass track so it stays on top.
        canvas.drawRect(trackRect, strokePaint);

        if (thumb != null) {
            int halfTrueThumbHeight = thumb.getIntrinsicHeight() / 2;

            // The thumb center travels between points half a thumb inside each end, so the
            // drawable never overhangs the track vertically. Example: track 0 to 200, thumb height
            // 40 and value 0.5 give startY 20, endY 180 and centerY 100.
            int startY = trackRect.top + halfTrueThumbHeight;
            int endY = trackRect.bottom - halfTrueThumbHeight;
            float selectedValue = isInEditMode() ? 0f : value.getValue();

            int centerY = Math.round((endY * selectedValue) + (startY * (1f - selectedValue)));

            // Horizontally the thumb extends thumbInset pixels beyond the track on both sides.
            thumb.setBounds(trackRect.left - thumbInset,
                    centerY - halfTrueThumbHeight,
                    trackRect.right + thumbInset,
                    centerY + halfTrueThumbHeight);
            thumb.draw(canvas);
        }
    }

    /**
     * Subclasses determine how the track is drawn.
     *
     * @param canvas   Canvas from onDraw
     * @param clipRect Rect with the bounds of the drawable area.
     * @param trackRect Rect with padding subtracted from clipRect.
     */
    public abstract void drawTrack(Canvas canvas, Rect clipRect, Rect trackRect);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getY();

        float touchY = event.getY();
        float verticalStart = getPaddingTop();
        // Example: padding top 10, height 110, no bottom padding and a touch at Y 60 give (60 -
        // 10) / 100 = 0.5; touches past either end give values below 0 or above 1, which setValue
        // clamps.
        float newValue = (touchY - verticalStart) / (getHeight() - getPaddingBottom() - verticalStart);

        setValue(newValue);
        // value and userValue both get the clamped number.
        userValue.onNext(value.getValue());

        // Consuming every event keeps the move events of the same gesture coming, so dragging
        // updates the value continuously.
        return true;
    }

    public void setValue(float newValue) {
        // Clamps to the range 0 to 1, so 1.3 becomes 1, then redraws; values set here reach only
        // value, not userValue.
        value.onNext(Math.max(Math.min(newValue, 1f), 0f));
        invalidate();
    }
}
