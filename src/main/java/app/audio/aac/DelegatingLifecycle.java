package app.audio.aac;

import app.core.presenter.PresenterLifecycle;
import app.rx.DestructionContext;

/**
 * Lifecycle callbacks that delegate to {@link DestructionContext}.
 */
public class DelegatingLifecycle implements PresenterLifecycle {

    /**
     * Each instance owns its own DestructionContext. All five lifecycle calls pass straight
     * through to it.
     */
    public final DestructionContext delegate = new DestructionContext();

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }
}
