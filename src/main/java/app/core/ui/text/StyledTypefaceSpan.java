/*
 * Styles a span of text by setting a typeface on the paint, plus a color and a text size only when
 * the constructor that takes them was used. The same style is applied for both drawing and
 * measuring, so the laid-out width matches what is drawn.
 */
package app.core.ui.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span applying a typeface and, optionally, a color and a text size.
 */
public class StyledTypefaceSpan extends MetricAffectingSpan {

    public final Typeface typeface;
    public final int color;
    /**
     * True only after the two- or three-argument constructor; otherwise color stays 0 and is never
     * applied.
     */
    public final boolean hasColor;

    public float textSize;
    public boolean hasSize = false;

    public StyledTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
        this.color = 0;
        this.hasColor = false;
    }

    public StyledTypefaceSpan(Typeface typeface, int color) {
        this.typeface = typeface;
        this.color = color;
        this.hasColor = true;
    }


    public StyledTypefaceSpan(Typeface typeface, int color, float textSize) {
        this(typeface, color);
        this.textSize = textSize;
        this.hasSize = true;
    }

    private void applyStyle(Paint paint) {
        paint.setTypeface(typeface);
        if (hasColor) {
            paint.setColor(color);
        }

        if (hasSize) {
            paint.setTextSize(textSize);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyStyle(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyStyle(textPaint);
    }
}
