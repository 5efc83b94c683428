/*
 * Layout that shows a single icon, whose image comes from the GameIndicator styleable attribute.
 * getLayoutId supplies the layout resource, and attributes arrive through onApplyAttributes.
 */
package live.hatch.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import live.hatch.R;

import app.ui.recycler.InflatingLayout;

public class GameIndicator
        extends InflatingLayout {

    @BindView(R.id.overlay_game_indicator_icon)
    public ImageView iconView;

    public GameIndicator(Context context) {
        super(context);
        refresh();
    }

    public GameIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public GameIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public GameIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.overlay_game_indicator;
    }

    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.GameIndicator,
                defStyleAttr, defStyleRes);

        try {
            // Index 0 holds the icon; an absent attribute yields 0, which leaves iconView's image
            // unchanged.
            int drawableId = array.getResourceId(0, 0);
            if (drawableId != 0) {
                iconView.setImageResource(drawableId);
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if setting the image throws.
            array.recycle();
        }
    }
}
