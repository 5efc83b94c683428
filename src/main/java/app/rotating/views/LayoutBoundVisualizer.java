/*
 * Base for visualizers whose view comes from a layout resource; createView builds or reuses the
 * view and binds this object's fields to it, and deinit releases that binding.
 */
package app.rotating.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import live.hatch.view.component.rotatingcontent.Visualizer;

public abstract class LayoutBoundVisualizer extends Visualizer {
    public Unbinder viewUnbinder = null;

    public abstract int getLayoutResId();

    @Override
    public void deinit() {
        if (viewUnbinder != null) {
            viewUnbinder.unbind();
            viewUnbinder = null;
        }
    }

    @Override
    public View createView(final View old, final ViewGroup where) {
        final View v;
        // The first call inflates the layout without attaching it; later calls detach the old view
        // so it can be added again at index 0, beneath the container's other children.
        if (old == null) {
            final LayoutInflater inflater = LayoutInflater.from(where.getContext());
            v = inflater.inflate(getLayoutResId(), where, false);
        } else {
            v = old;
            where.removeView(old);
        }
        where.addView(v, 0);
        viewUnbinder = ButterKnife.bind(this, v);
        return v;
    }
}
