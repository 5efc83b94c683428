/*
 * Line background span that paints a box behind each line's text, as wide as the measured text
 * plus padding on every side, either left-aligned or centred in the line. Each line's width is
 * stored by line number in lineWidths, so the next line can shape its top edge against the line
 * above. The paint's colour is swapped for backgroundColor while drawing and restored at the end.
 */
package live.hatch.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;
import android.util.SparseArray;

public class PaddedBackgroundColorSpan implements LineBackgroundSpan {
    public enum Mode {
        LEFT,
        CENTER,
    }

    public final int backgroundColor;
    public final int padding;
    public final Mode alignment;
    /**
     * Filled as lines are drawn; line lnum reads the entry for lnum - 1, and a line with no such
     * entry gets the single full-padding box.
     */
    public final SparseArray<Float> lineWidths = new SparseArray<>();

    public PaddedBackgroundColorSpan(int backgroundColor, int padding, Mode alignment) {
        this.backgroundColor = backgroundColor;
        this.padding = padding;
        this.alignment = alignment;
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        int paintColor = p.getColor();

        p.setColor(backgroundColor);

        // Measures only this line's characters, so the box hugs the text instead of the full line
        // width.
        float maxTextWidth = p.measureText(text, start, end);

        lineWidths.put(lnum, maxTextWidth);

        // CENTER example: left 0, right 300, text width 200 gives an offset of 50.
        float alignmentOffset = alignment == Mode.LEFT ? 0.0f : (right - left - maxTextWidth) / 2;

        final Float lastLineWidth = lineWidths.get(lnum - 1);
        final float lineWidth = maxTextWidth;

        final float leftPos = left + alignmentOffset;
        final float rightPos = leftPos + maxTextWidth;

        final float leftExtendedPos = leftPos - padding;
        final float rightExtendedPos = rightPos + padding;

        final float topExtendedPos = top - padding;
        final float bottomExtendedPos = bottom + padding;

        if (lastLineWidth != null) {
            // Half the width gain over the line above; e.g. 160 after 100 gives 30.
            float deltaWidth = 0.5f * (lineWidth - lastLineWidth);

            // The line above already paints down to its bottom + padding, which is this line's top
            // + padding, so boxes starting here meet it without overlap.
            float topIntermediatePos = top + padding;

            if (deltaWidth > 0) {
                // if this line is wider than the previous line, the span is split into several rectangles:

                if (alignment == Mode.LEFT) {
                    // The line above shares the left edge, so only the strip past its right edge
                    // (2 * deltaWidth, 60 in the example) is raised to the full top padding.
                    float separatorPos = rightExtendedPos - 2 * deltaWidth;

                    c.drawRect(leftExtendedPos, topIntermediatePos, separatorPos, bottomExtendedPos, p);

                    c.drawRect(separatorPos, topExtendedPos, rightExtendedPos, bottomExtendedPos, p);
                } else {
                    // When centred, the wider line sticks out deltaWidth on each side (30 in the
                    // example); those two side strips get full top padding and the middle starts
                    // lower.
                    float separatorPosLeft = leftExtendedPos + deltaWidth;
                    float separatorPosRight = rightExtendedPos - deltaWidth;

                    c.drawRect(leftExtendedPos, topExtendedPos, separatorPosLeft, bottomExtendedPos, p);

                    c.drawRect(separatorPosLeft, topIntermediatePos, separatorPosRight, bottomExtendedPos, p);

                    c.drawRect(separatorPosRight, topExtendedPos, rightExtendedPos, bottomExtendedPos, p);
                }
            } else {
                // otherwise, use only one rectangle:

                c.drawRect(leftExtendedPos, topIntermediatePos, rightExtendedPos, bottomExtendedPos, p);
            }
        } else {
            // for the first line, just use one rectangle:

            c.drawRect(leftExtendedPos, topExtendedPos, rightExtendedPos, bottomExtendedPos, p);
        }

        // Restores the caller's colour so later drawing with this paint is unaffected.
        p.setColor(paintColor);
    }
}
