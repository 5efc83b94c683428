/*
 * Relative layout base that inflates the subclass's layout into itself and binds ButterKnife views
 * during construction. Each constructor stores its attribute set and style values for later use.
 * Attributes are applied only when refresh() calls onApplyAttributes, not during construction.
 */
package app.ui.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public abstract class InflatingLayout extends RelativeLayout {
    public AttributeSet attrs;
    public int defStyleAttr;
    public int defStyleRes;

    public abstract int getLayoutId();

    public abstract void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes);

    public InflatingLayout(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public InflatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public InflatingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    public InflatingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs from the superclass constructor, so getLayoutId and the ButterKnife binding run before
     * any subclass field initializers. A layout id read from a subclass field would still be 0
     * here.
     */
    public void init(AttributeSet attrs, int defStyle, int defStyleRes){
        this.attrs = attrs;
        this.defStyleAttr = defStyle;
        this.defStyleRes = defStyleRes;
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is attached to this view, so its root's children become this layout's
        // children.
        inflater.inflate(getLayoutId(), this, true);
        ButterKnife.bind(this, this);
    }

    public void refresh(){
        onApplyAttributes(this.attrs, this.defStyleAttr, this.defStyleRes);
    }
}
