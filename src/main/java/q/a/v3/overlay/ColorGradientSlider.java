package q.a.v3.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import rx.Observable;
import rx.functions.Func1;

/**
 * A slider that works form a color gradient.
 */
public abstract class ColorGradientSlider extends ValueSlider {

    public final Paint gradientPaint = new Paint();

    public ColorGradientSlider(Context context) {
        super(context);
    }

    public ColorGradientSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorGradientSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ColorGradientSlider(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public abstract Observable<Integer> getColor();

    /**
     * Fills the track one pixel row at a time with the color for that row's relative position.
     *
     * @param canvas        Canvas to draw on.
     * @param clipRect      Rect with the bounds of the drawable area.
     * @param trackRect     Rect that is filled.
     * @param colorFunction Maps a position from 0 (top) to 1 (bottom) to a color.
     */
    public void drawGradient(Canvas canvas, Rect clipRect, Rect trackRect,
                             Func1<Float, Integer> colorFunction) {
        // Rows are mapped over the pixel height. A zero-height track runs once and passes 0/0,
        // which is NaN, to colorFunction.
        float height = trackRect.bottom - trackRect.top;
        int startY = trackRect.top;

        // Inclusive of bottom, so height + 1 rows are drawn and the last row gets 1.0. For
        // example, a track from 100 to 200 draws 101 rows, and row 150 gets 0.5.
        while(startY <= trackRect.bottom) {
            float selectColorValue = (startY - trackRect.top) / height;

            gradientPaint.setColor(colorFunction.call(selectColorValue));
            // Each row is a 1 px tall rectangle spanning the full track width.
            canvas.drawRect(trackRect.left, startY, trackRect.right, startY + 1, gradientPaint);
            startY++;
        }
    }
}
