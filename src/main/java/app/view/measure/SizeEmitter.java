/*
 * Wraps the captured subscriber and view as an Action0, so measurement code can run
 * ViewMeasurer.emitSize later, once both sides are non-zero.
 */
package app.view.measure;

import android.view.View;

import rx.Subscriber;
import rx.functions.Action0;

public final class SizeEmitter implements Action0 {
    public final Subscriber subscriber;
    public final View view;

    public SizeEmitter(Subscriber subscriber, View view) {
        this.subscriber = subscriber;
        this.view = view;
    }

    @Override
    public final void call() {
        ViewMeasurer.emitSize(this.subscriber, this.view);
    }
}
