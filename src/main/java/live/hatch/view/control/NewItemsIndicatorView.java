/*
 * A badge that shows how many new items there are. It inflates indicator_new_items into itself,
 * takes its background from the first NewItemsIndicatorView styleable attribute, and stays hidden
 * until setCount receives a positive count.
 */
package live.hatch.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.view.component.RelativeWidthLayout;


public class NewItemsIndicatorView extends RelativeWidthLayout {
    @BindView(R.id.indicator_new_items_count)
    public TextView newCountView;

    public NewItemsIndicatorView(Context context) {
        super(context);
        applyAttributes(context, null, 0, 0);
    }

    public NewItemsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0, 0);
    }

    public NewItemsIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr, 0);
    }

    public NewItemsIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int backgroundRes = R.drawable.new_items_indicator;
        if (attrs != null) {
            // Read only when XML attributes exist, so views built in code keep the default
            // background. The TypedArray is recycled in finally even if reading fails.
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NewItemsIndicatorView, defStyleAttr, defStyleRes);
            try {
                backgroundRes = styledAttributes.getResourceId(0, R.drawable.new_items_indicator);
            } finally {
                styledAttributes.recycle();
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.indicator_new_items, this, true);
        // Binding comes after the inflate, since newCountView lives in the inflated layout.
        ButterKnife.bind(this, this);

        setBackgroundResource(backgroundRes);
        setWidthRatio(1);

        // The layout editor preview shows a sample count of 5; at runtime the badge starts GONE.
        if (isInEditMode()) {
            setCount(5);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Counts 1 to 9 show as digits, 10 or more as "+", and zero or a negative count hides the
     * badge. For example, 3 shows "3" and 12 shows "+".
     */
    public void setCount(int count) {
        if (count > 0) {
            if (count >= 10) {
                newCountView.setText("+");
            } else {
                newCountView.setText(String.valueOf(count));
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
