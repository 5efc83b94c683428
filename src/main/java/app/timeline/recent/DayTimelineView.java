/*
 * Draws a vertical line down the view's horizontal center and, for each relative time, an
 * indicator drawable on that line. A relative time of 1 lands at the top of the area below
 * topOffset and 0 lands at the bottom, with indicators clamped to stay inside the canvas. Every
 * constructor loads the colors, drawable and sizes from resources, and setRelativeTimes triggers a
 * redraw.
 */
package app.timeline.recent;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;

public class DayTimelineView extends View {
    public final Paint linePaint = new Paint();
    public Drawable indicatorDrawable;
    public int lineWidth;
    public int indicatorSize;

    public List<Float> relativeTimes = new ArrayList<>();
    public int topOffset = 0;

    public DayTimelineView(Context context) {
        super(context);
        initResources();
    }

    public DayTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public DayTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    @TargetApi(21)
    public DayTimelineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initResources();
    }

    private void initResources() {
        Context c = getContext();
        linePaint.setColor(ContextCompat.getColor(c, R.color.time_bar_line_color));

        indicatorDrawable = c.getDrawable(R.drawable.day_timeline_time_indicator);

        lineWidth = c.getResources().getDimensionPixelSize(R.dimen.recent_day_time_line_width);
        indicatorSize = c.getResources().getDimensionPixelSize(R.dimen.recent_day_time_indicator_size);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int lineX = canvas.getWidth() / 2;
        // The right edge is the left edge plus lineWidth, so an odd width stays exact: width 5 at
        // lineX 50 spans 48 to 53.
        canvas.drawRect(lineX - lineWidth / 2, 0, lineX - lineWidth / 2 + lineWidth, canvas.getHeight(), linePaint);

        final int indPrefix = indicatorSize / 2;
        // Splitting the size this way keeps the bounds exactly indicatorSize wide: size 9 gives 4
        // above and 5 below the center.
        final int indPostfix = indicatorSize - indPrefix;

        final int height = canvas.getHeight();
        for (Float rt : relativeTimes) {
            // With height 1000, topOffset 200 and time 0.25, y = round(0.75 * 800) = 600, which is
            // drawn at 800 once the offset is added.
            int y = Math.round((1 - rt) * (height - topOffset));
            if (y - indPrefix < 0) {
                y = indPrefix;
            }

            int offsetY = y + topOffset;
            if (offsetY + indPostfix >= canvas.getHeight()) {
                // A time of 0 in that example gives 1000, which this pulls back to 1000 -
                // indPostfix - 1 so the indicator stays on the canvas.
                offsetY = canvas.getHeight() - indPostfix - 1;
            }

            indicatorDrawable.setBounds(lineX - indPrefix, offsetY - indPrefix, lineX + indPostfix, offsetY + indPostfix);
            indicatorDrawable.draw(canvas);
        }
    }

    public void setRelativeTimes(List<Float> relativeTimes) {
        this.relativeTimes = relativeTimes;
        invalidate();
    }

    public void setTopOffset(int topOffset) {
        // No redraw is requested here, and the new offset is used by the next onDraw.
        this.topOffset = topOffset;
    }
}
