/*
 * Two-argument function over PreparationState that keeps the newer value unless it is null, in
 * which case the older one stands; e.g. call(READY, null) returns READY.
 */
package app.rotating.views;

import live.hatch.view.component.rotatingcontent.Visualizer;

import rx.functions.Func2;

public final class PreparationStateMerger implements Func2 {
    public static final PreparationStateMerger INSTANCE = new PreparationStateMerger();

    @Override
    public final Object call(Object old, Object ready) {
        Visualizer.PreparationState oldx = (Visualizer.PreparationState) old;
        Visualizer.PreparationState readyx = (Visualizer.PreparationState) ready;

        return (readyx != null) ? readyx : oldx;
    }

    private PreparationStateMerger() {
    }
}
