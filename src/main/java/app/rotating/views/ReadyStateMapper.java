/*
 * Maps any value, null included, to PreparationState.READY; MediatorAdVisualizer uses it to turn
 * an ad-load emission into readiness.
 */
package app.rotating.views;

import live.hatch.view.component.rotatingcontent.Visualizer;

import rx.functions.Func1;

public final class ReadyStateMapper implements Func1 {
    public static final ReadyStateMapper INSTANCE;

    @Override
    public final Object call(Object value) {
        return Visualizer.PreparationState.READY;
    }

    static {
        INSTANCE = new ReadyStateMapper();
    }

    private ReadyStateMapper() {
    }
}
