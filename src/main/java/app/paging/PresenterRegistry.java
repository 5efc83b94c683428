/*
 * Assigns integer ids, counting up from 1, to PartialList instances held in a concurrent map; find
 * only looks one up, while unregister removes the entry and destroys it.
 */
package app.paging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.rx.Destroyable;

public class PresenterRegistry<T> {

    public final Map<Integer, PartialList<T>> presenters = new ConcurrentHashMap<>(5);
    public final AtomicInteger nextId = new AtomicInteger(1);

    public PresenterRegistry() {
    }

    public int register(final PartialList<T> presenter) {
        final int id = nextId.getAndIncrement();
        presenters.put(id, presenter);
        return id;
    }

    public void unregister(final int id) {
        // An unknown or already removed id is ignored.
        final Destroyable presenter = presenters.remove(id);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    public PartialList<T> find(final int id) {
        return presenters.get(id);
    }
}
