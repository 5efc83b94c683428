/*
 * Wraps one Observable so that every call of this Func0 returns that same stored instance.
 */
package app.audio.aac;

import rx.Observable;
import rx.functions.Func0;

public final class ObservableSupplier implements Func0 {
    public final Observable observable;

    public ObservableSupplier(Observable observable) {
        this.observable = observable;
    }

    @Override
    public final Object call() {
        return this.observable;
    }
}
