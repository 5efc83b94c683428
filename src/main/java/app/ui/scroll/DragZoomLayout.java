/*
 * Lays out children that can be dragged and pinch-zoomed: one Matrix holds the transform, and the
 * two gesture detectors fed by onTouchEvent change it. dispatchDraw applies that matrix to the
 * canvas before the children draw. A scale field follows the zoom for clamping. The matrix is
 * written into the saved instance state and read back on restore. Gesture updates call both
 * onMatrixChanged and onMatrixUpdated, while resetMatrix, translate and restore call only
 * onMatrixChanged, so subclasses can tell user gestures apart from programmatic changes.
 */
package app.ui.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import rx.functions.Action1;

public class DragZoomLayout extends RelativeLayout {

    private static final String TAG = "DragAndZoomView";
    /**
     * Count of values in an Android Matrix: the 3x3 grid read and written by getValues and
     * setValues.
     */
    private static final int MATRIX_SIZE = 9;

    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Action1<View> clickAction;

    /**
     * Running zoom level, kept in step with the matrix so onScale can clamp it; the matrix alone
     * would make this hard to read back after translations.
     */
    private float scale = 1.0f;

    public DragZoomLayout(Context context) {
        super(context);

        initGestures(context);
    }

    public DragZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initGestures(context);
    }

    public DragZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initGestures(context);
    }

    public DragZoomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initGestures(context);
    }

    private void initGestures(Context context) {
        matrix.reset();

        // gesture detector for dragging
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the content with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                onMatrixChanged(matrix);
                onMatrixUpdated(matrix);

                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // This tap replaces View click handling, which onTouchEvent never reaches because
                // it does not call super.
                if (clickAction != null) {
                    clickAction.call(DragZoomLayout.this);
                    return true;
                }

                return super.onSingleTapUp(e);
            }
        });

        // zoom detector
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float prevScale = scale;

                scale *= detector.getScaleFactor();
                // Clamped to 0.1 to 5.0. At scale 4.0 with a factor of 1.5 the result 6.0 is cut
                // to 5.0, so the matrix gets only 5.0 / 4.0 = 1.25 below.
                scale = Math.max(0.1f, Math.min(scale, 5.0f));

                float actualScaleFactor = scale / prevScale;

                // Scaling around the pinch focus keeps the point under the fingers fixed on
                // screen.
                matrix.postScale(actualScaleFactor, actualScaleFactor, detector.getFocusX(), detector.getFocusY());
                onMatrixChanged(matrix);
                onMatrixUpdated(matrix);

                invalidate();
                return true;
            }
        });
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // save/restore keeps the transform on the children only, not on anything drawn after this
        // layout.
        canvas.save();
        canvas.concat(matrix);

        super.dispatchDraw(canvas);

        canvas.restore();
    }

    public Matrix getTransformMatrix() {
        // Returns the live matrix; changes made through it skip the scale field and both hooks.
        return matrix;
    }

    public void resetMatrix() {
        matrix.reset();
        scale = 1.0f;

        onMatrixChanged(matrix);

        invalidate();
    }

    public void onMatrixChanged(Matrix matrix) {

    }

    public void onMatrixUpdated(Matrix matrix) {

    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);

        onMatrixChanged(matrix);

        invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(!(state instanceof MatrixSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        MatrixSavedState savedState = (MatrixSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        matrix.set(savedState.getMatrix());
        float[] values = new float[MATRIX_SIZE];
        matrix.getValues(values);
        // Only uniform postScale and translations reach the matrix, so MSCALE_X equals the
        // accumulated zoom.
        scale = values[Matrix.MSCALE_X];
        onMatrixChanged(matrix);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        // A copy is saved so later gestures do not change the stored state.
        return new MatrixSavedState(parcelable, new Matrix(matrix));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors, and returning true keeps the whole gesture stream
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        return true;
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);

        // Stored as an Action1 for the single-tap handler.
        clickAction = onClickListener != null ? onClickListener::onClick : null;
    }

    public static class MatrixSavedState extends BaseSavedState {
        public static final Parcelable.Creator<MatrixSavedState> CREATOR
                = new Parcelable.Creator<MatrixSavedState>() {

            @Override
            public MatrixSavedState createFromParcel(Parcel source) {
                return new MatrixSavedState(source);
            }

            @Override
            public MatrixSavedState[] newArray(int size) {
                return new MatrixSavedState[size];
            }
        };

        private final Matrix matrix;

        public MatrixSavedState(Parcelable state, Matrix matrix) {
            super(state);

            this.matrix = matrix;
        }

        public MatrixSavedState(Parcel source) {
            super(source);

            float[] values = new float[MATRIX_SIZE];
            // Reads the nine floats in the same order writeToParcel writes them; both sides must
            // stay matched.
            for (int i = 0; i < values.length; i++) {
                values[i] = source.readFloat();
            }

            this.matrix = new Matrix();
            matrix.setValues(values);
        }

        public Matrix getMatrix() {
            return matrix;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            float[] values = new float[MATRIX_SIZE];
            matrix.getValues(values);

            for (float f : values) {
                dest.writeFloat(f);
            }
        }
    }
}
