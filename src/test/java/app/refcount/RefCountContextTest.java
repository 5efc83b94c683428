/*
 * Checks the lifecycle of RefCountContext. An entry is built on the first reference and shared by
 * the later ones, and it is handed to the destroy callback only when the last reference is
 * released. Retain and release on a key the context does not hold do nothing and return null.
 */
package app.refcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefCountContextTest {
    /**
     * A new context and new lists are built for each test, because JUnit makes a new instance for
     * every test method.
     */
    private final RefCountContext<String, Object> context = new RefCountContext<>();
    private final List<Object> created = new ArrayList<>();
    private final List<Object> destroyed = new ArrayList<>();

    private Object acquire(String key) {
        // Object::new builds the entry, and the callback records every entry the context creates,
        // so created.size() counts how many times an entry was created.
        return context.getOrCreate(key, Object::new, (k, entry) -> created.add(entry), "test", null);
    }

    @Test
    public void createsOnFirstReferenceAndDestroysOnLastRelease() {
        // Two acquires and one retain give three references to a single entry, and that entry is
        // created only once.
        Object first = acquire("game");
        assertSame(first, acquire("game"));
        assertSame(first, context.retain("game", "test"));
        assertEquals(1, created.size());

        context.release("game", destroyed::add, "test");
        context.release("game", destroyed::add, "test");
        // After two of the three releases, one reference is left, so nothing has been destroyed
        // yet.
        assertEquals(0, destroyed.size());
        context.release("game", destroyed::add, "test");
        // The third release drops the count to zero, which hands the same object to destroy and
        // removes the key.
        assertEquals(1, destroyed.size());
        assertSame(first, destroyed.get(0));
        assertNull(context.get("game"));
    }

    @Test
    public void retainAndReleaseOfAnUnknownKeyChangeNothing() {
        // Retain on a key that is absent returns null and creates nothing.
        assertNull(context.retain("none", "test"));
        context.release("none", destroyed::add, "test");
        assertEquals(0, destroyed.size());
        assertNull(context.get("none"));
    }
}
