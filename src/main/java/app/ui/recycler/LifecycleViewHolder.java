/*
 * View holder that forwards each lifecycle callback (start, resume, pause, stop, destroy) to a
 * DestructionContext it owns. Work tied to the holder can then follow the screen's lifecycle, and
 * resetPresenter lets a reused holder start over with a new context.
 */
package app.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;

public abstract class LifecycleViewHolder extends RecyclerView.ViewHolder implements ResumableComponent {

    public DestructionContext presenter = new DestructionContext();

    public LifecycleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onStart() {
        presenter.onStart();
    }

    @Override
    public void destroy() {
        presenter.destroy();
    }

    @Override
    public void onStop() {
        presenter.onStop();
    }

    @Override
    public void onPause() {
        presenter.onPause();
    }

    @Override
    public void onResume() {
        presenter.onResume();
    }

    /**
     * Destroys the current lifecycle context and replaces it with a fresh one.
     */
    public void resetPresenter() {
        // The old context is destroyed before the field is replaced, so it receives destroy and
        // later lifecycle calls reach only the new one.
        presenter.destroy();
        presenter = new DestructionContext();
    }
}
