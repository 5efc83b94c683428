package app.support.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * The support user's setup as its screen watches it: once changed, notifyObservers() runs the
 * observers and clears the change.
 */
public class SetupTask {

    public boolean changed;
    public final List<Runnable> observers = new ArrayList<>();

    public synchronized void notifyObservers() {
        if (!changed) {
            return;
        }
        changed = false;
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }
}
