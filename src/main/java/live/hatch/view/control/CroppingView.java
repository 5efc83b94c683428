/*
 * Draws a square window over an image, shades the parts on either side of it along the long axis,
 * and lets the user drag the window along that axis. cropPosition runs from 0 to 1 and places the
 * window's leading edge within the overflow, which is the long side minus the short side. Touch
 * moves update it and redraw. In portrait the canvas is rotated 90 degrees and touches read Y, so
 * one horizontal layout serves both orientations. A BehaviorSubject holds the mode, which sets
 * visibility, and the mode and position go to and come back from a Bundle.
 */
package live.hatch.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import live.hatch.R;
import live.hatch.data.Orientation;


import app.rx.BundleStateSaver;
import app.rx.EnumLookup;
import app.rx.IntValueProvider;
import app.rx.ResumableComponent;
import app.util.RxUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Displays a region of light over an image.
 */
public class CroppingView
        extends View
        implements
        BundleStateSaver,
        ResumableComponent {

    public static final String TAG = "SquareCroppingView";

    /**
     * saveState writes these int values, so they must stay stable for restored bundles to map back
     * to the same mode.
     */
    public enum Mode implements IntValueProvider {
        NONE(0),
        UNCROPPED(1),
        SQUARE(2);

        public final int intValue;

        Mode(int intValue) {
            this.intValue = intValue;
        }

        @Override
        public int getIntValue() {
            return intValue;
        }

        /**
         * Any int value that matches no constant gives defaultMode.
         */
        public static Mode from(int intValue, Mode defaultMode) {
            return EnumLookup.findByIntValue(values(), intValue, defaultMode);
        }
    }

    public static final float DEFAULT_POSITION = 0.5f;

    public static final String KEY_MODE = "mode";
    public static final String KEY_CROP_POSITION = "crop_position";

    public static final int FULL_ANGLE = 360;
    /**
     * Width in pixels of the strip along the right and bottom edges where a down touch is refused.
     */
    public static final int TOUCH_MARGIN = 50;


    public final Rect clipBounds = new Rect();
    public final Paint shadePaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Matrix matrix = new Matrix();

    public PublishSubject<Object> touchEndedSubject;
    /**
     * Fraction of the overflow, clamped to 0..1 during drags; 0 puts the window at the start of
     * the long axis and 1 at its end.
     */
    public float cropPosition = DEFAULT_POSITION;
    public boolean editMode = true;
    public int borderWidth;
    public Drawable handleDrawable = null;
    /**
     * -1 marks no drag in progress; ACTION_UP and ACTION_CANCEL set it.
     */
    public float touchStart;
    /**
     * cropPosition as it stood when the current drag began; moves are measured from this value.
     */
    public float startPosition;
    public BehaviorSubject<Mode> modeSubject;
    public Orientation orientation = Orientation.LANDSCAPE;

    public CroppingView(Context context) {
        super(context);
        init(null);
    }

    public CroppingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CroppingView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public CroppingView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    @Override
    public void saveState(Bundle attrs) {
        // Stores the int value rather than the ordinal, so restoreState can look the mode up
        // through Mode.from.
        attrs.putInt(KEY_MODE, modeSubject.getValue().getIntValue());
        attrs.putFloat(KEY_CROP_POSITION, cropPosition);
    }

    public float getCropPosition() {
        return cropPosition;
    }

    public Mode getCurrentMode() {
        return modeSubject.getValue();
    }

    public Observable<Mode> getMode() {
        return modeSubject;
    }

    public Observable<?> getTouchEnded() {
        return touchEndedSubject;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.getClipBounds(clipBounds);
        // In portrait the clip bounds are read again after the rotation, so they describe a frame
        // in which the view's height runs along x.
        if (orientation == Orientation.PORTRAIT) {
            canvas.save();
            canvas.rotate(90);
            canvas.getClipBounds(clipBounds);
        }

        // The window is square, with a side equal to the short side. Example: a 1600 by 900
        // landscape view at position 0.5 gives an overflow of 700, topX 350 and bottomX 1250.
        int height = clipBounds.bottom - clipBounds.top;

        int topX = Math.round(((float) getOverflow()) * cropPosition);
        int bottomX = topX + height;
        int centerY = (clipBounds.bottom + clipBounds.top) / 2;

        // Shade and border are drawn only when there is space before the window; the border sits
        // just outside the window's edge.
        if (topX > clipBounds.left) {
            canvas.drawRect(
                    clipBounds.left,
                    clipBounds.top,
                    topX - borderWidth,
                    clipBounds.bottom,
                    shadePaint);
            canvas.drawRect(
                    topX - borderWidth,
                    clipBounds.top,
                    topX,
                    clipBounds.bottom,
                    borderPaint);
        }

        // Same on the far side: the border begins at the window's edge and the shade lies beyond
        // it.
        if (bottomX < clipBounds.right) {
            canvas.drawRect(
                    bottomX + borderWidth,
                    clipBounds.top,
                    clipBounds.right,
                    clipBounds.bottom,
                    shadePaint);

            canvas.drawRect(
                    bottomX,
                    clipBounds.top,
                    bottomX + borderWidth,
                    clipBounds.bottom,
                    borderPaint);
        }

        // Handles appear only in edit mode. The first ends at topX. The second begins at bottomX
        // and is turned 180 degrees about its own centre, so it mirrors the first.
        if (handleDrawable != null && editMode) {
            int handleStartX = topX;
            int handleHalfHeight = handleDrawable.getIntrinsicHeight() / 2;
            int handleWidth = handleDrawable.getIntrinsicWidth();

            handleDrawable.setBounds(
                    handleStartX - handleWidth,
                    centerY - handleHalfHeight,
                    handleStartX,
                    centerY + handleHalfHeight);
            handleDrawable.draw(canvas);

            int handleEndX = bottomX;

            handleDrawable.setBounds(
                    handleEndX,
                    centerY - handleHalfHeight,
                    handleEndX + handleWidth,
                    centerY + handleHalfHeight);

            // This extra save keeps the handle rotation from carrying into the portrait restore
            // below.
            canvas.save();
            {
                canvas.rotate(
                        FULL_ANGLE / 2,
                        handleEndX + handleWidth / 2,
                        centerY);
                handleDrawable.draw(canvas);
            }
            canvas.restore();
        }

        // Pairs with the save made for portrait at the start of the method.
        if (orientation == Orientation.PORTRAIT) {
            canvas.restore();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        // Redraws on resume; the other lifecycle hooks do nothing.
        invalidate();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            // Returning false outside edit mode lets touches pass to the views beneath.
            return false;
        }

        float x;
        if (orientation == Orientation.PORTRAIT) {
            x = event.getY();
        } else {
            x = event.getX();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The margin test uses raw X and Y in either orientation. Returning false on a
                // down touch means this view gets no further events from that gesture.
                if (event.getX() > getWidth() - TOUCH_MARGIN
                        || event.getY() > getHeight() - TOUCH_MARGIN) {
                    return false;
                }

                touchStart = x;
                startPosition = cropPosition;
            }
            break;

            case MotionEvent.ACTION_MOVE:
                if (touchStart >= 0.0f) {
                    // Converts movement into a fraction of the overflow. Example: with an overflow
                    // of 700, a 140-pixel drag adds 0.2 to the start position.
                    float offset = x - touchStart;
                    cropPosition = Math.min(
                            Math.max(startPosition + offset / ((float) getOverflow()), 0.0f),
                            1.0f);

                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchStart = -1.0f;
                // Fires on both up and cancel, even when the window never moved.
                touchEndedSubject.onNext(RxUtils.NO_VALUE);
                break;
        }

        return true;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        invalidate();
    }

    /**
     * Emits the mode before changing visibility; only SQUARE shows the view.
     */
    public void setMode(Mode mode) {
        modeSubject.onNext(mode);

        switch (mode) {
            case NONE:
            case UNCROPPED:
                setVisibility(GONE);
                break;

            case SQUARE:
                setVisibility(VISIBLE);
                break;
        }
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public boolean isCropped() {
        Mode mode = modeSubject.getValue();
        // With the three modes this is true only for SQUARE.
        return mode != Mode.NONE && mode != Mode.UNCROPPED;
    }

    @Override
    public void restoreState(Bundle attrs) {
        // A missing or unknown mode gives NONE, which hides the view; a missing position gives the
        // centre.
        setMode(Mode.from(attrs.getInt(KEY_MODE, Mode.NONE.getIntValue()), Mode.NONE));
        cropPosition = attrs.getFloat(KEY_CROP_POSITION, DEFAULT_POSITION);
        invalidate();
    }

    /**
     * Long side minus short side for the current orientation; it is negative when the side taken
     * as long is actually the shorter one.
     */
    private int getOverflow() {
        int length;
        int other;
        if (orientation == Orientation.PORTRAIT) {
            length = getHeight();
            other = getWidth();
        } else {
            length = getWidth();
            other = getHeight();
        }

        return length - other;
    }

    /**
     * Styleable index 0 is the handle drawable, 1 the shade colour and 2 the border colour, with
     * black as the default colour. mutate gives the handle drawable state separate from other
     * users of the same resource.
     */
    private void init(AttributeSet attrs) {
        setWillNotDraw(false);

        if (attrs != null) {
            TypedArray attributeArray = getContext()
                    .getTheme()
                    .obtainStyledAttributes(
                            attrs, R.styleable.CroppingView, 0, 0);
            try {
                shadePaint.setColor(attributeArray.getColor(
                        1, Color.BLACK));
                borderPaint.setColor(attributeArray.getColor(
                        2, Color.BLACK));

                int drawableId = attributeArray.getResourceId(0, 0);
                if (drawableId != 0) {
                    handleDrawable = ContextCompat.getDrawable(getContext(), drawableId).mutate();
                }
            } finally {
                attributeArray.recycle();
            }
        }

        borderWidth = getContext().getResources().getDimensionPixelSize(R.dimen.editor_clip_border_width);

        // In the layout editor preview the subjects stay null. Otherwise setMode(NONE) hides the
        // view until a mode is set.
        if (isInEditMode()) {
            return;
        }

        modeSubject = BehaviorSubject.create(Mode.NONE);
        touchEndedSubject = PublishSubject.create();

        setMode(Mode.NONE);
    }
}
