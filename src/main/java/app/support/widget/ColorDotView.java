/*
 * Draws an anti-aliased filled circle in one colour, centred in the view and as large as its
 * shorter side allows. When registered as an animator's update listener, it fades the colour's
 * alpha.
 */
package app.support.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ColorDotView extends View implements ValueAnimator.AnimatorUpdateListener {

    public float centerX = -1;
    public float centerY = -1;
    public float radius;

    public int dotColor;
    public Paint paint;
    public RectF bounds;

    public ColorDotView(Context context, int dotColor) {
        super(context);
        this.dotColor = dotColor;
        bounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.dotColor);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Integer halving: a 40 by 20 view gives centre (20, 10) and radius 10, so the bounds run
        // from 10 to 30 across and 0 to 20 down; an odd width of 41 still gives centre 20. Until
        // the first layout the bounds are all zero.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = Math.min(centerX, centerY);
        bounds.left = centerX - radius;
        bounds.right = centerX + radius;
        bounds.top = centerY - radius;
        bounds.bottom = centerY + radius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawOval(bounds, paint);
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
        paint.setColor(dotColor);
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator has to supply Integer values, meant as alpha 0 to 255, or this cast fails.
        // Red, green and blue come from dotColor and only the alpha changes; dotColor keeps the
        // faded colour until setDotColor replaces it.
        int animatedAlpha = (int) valueAnimator.getAnimatedValue();
        int newDotColor = Color.argb(
                animatedAlpha,
                Color.red(dotColor),
                Color.green(dotColor),
                Color.blue(dotColor)
        );
        this.dotColor = newDotColor;
        paint.setColor(newDotColor);
        invalidate();
    }
}
