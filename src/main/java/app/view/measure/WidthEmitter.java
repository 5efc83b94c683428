/*
 * Wraps the captured subscriber and view as an Action0, so measurement code can run
 * ViewMeasurer.emitWidth later, once the view has width.
 */
package app.view.measure;

import android.view.View;

import rx.Subscriber;
import rx.functions.Action0;

public final class WidthEmitter implements Action0 {
    public final Subscriber subscriber;
    public final View view;

    public WidthEmitter(Subscriber subscriber, View view) {
        this.subscriber = subscriber;
        this.view = view;
    }

    @Override
    public final void call() {
        ViewMeasurer.emitWidth(this.subscriber, this.view);
    }
}
