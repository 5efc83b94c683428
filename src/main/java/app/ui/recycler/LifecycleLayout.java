/*
 * Inflating layout that forwards each lifecycle and destroy call to its own DestructionContext.
 */
package app.ui.recycler;

import android.content.Context;
import android.util.AttributeSet;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;

public abstract  class LifecycleLayout extends InflatingLayout implements ResumableComponent {

    /**
     * Set only after the InflatingLayout constructor has finished, so it is still null while
     * init() inflates and binds. Code reached from getLayoutId must not use it.
     */
    public final DestructionContext lifecycle = new DestructionContext();

    public LifecycleLayout(Context context) {
        super(context);
    }

    public LifecycleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifecycleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LifecycleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onStart() {
        lifecycle.onStart();
    }

    @Override
    public void destroy() {
        lifecycle.destroy();
    }

    @Override
    public void onStop() {
        lifecycle.onStop();
    }

    @Override
    public void onPause() {
        lifecycle.onPause();
    }

    @Override
    public void onResume() {
        lifecycle.onResume();
    }
}
