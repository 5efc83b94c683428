/*
 * Each of the five callbacks forwards unchanged, in the same call, to the one DestructionContext
 * that each instance creates for itself.
 */
package app.audio.aac;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;

/**
 * Lifecycle callbacks that delegate to {@link DestructionContext}.
 */
public class DelegatingLifecycle implements ResumableComponent {

    /**
     * Public so holders can reach the context itself; final, so every callback always lands on
     * this same instance.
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
