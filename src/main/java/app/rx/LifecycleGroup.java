/*
 * Forwards lifecycle calls to a set of child components: onStart, onStop, onPause, onResume and
 * destroy reach each child in turn, and destroy then empties the set. Because a group is itself a
 * ResumableComponent, one group can be a child of another.
 */
package app.rx;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleGroup<T extends ResumableComponent> implements ResumableComponent {
    /**
     * Keys are weak, so a child that is no longer referenced elsewhere drops out without
     * removeChild. Iteration order is not defined, and adding the same child twice keeps one
     * entry.
     */
    public final Set<T> children = Collections.newSetFromMap(new WeakHashMap<T, Boolean>(30));

    public void addChild(T child) {
        children.add(child);
    }

    public Iterable<T> getChildren() {
        return children;
    }

    public void removeChild(T child) {
        children.remove(child);
    }

    @Override
    public void onStart() {
        for (T child : children) {
            child.onStart();
        }
    }

    @Override
    public void onStop() {
        for (T child : children) {
            child.onStop();
        }
    }

    @Override
    public void onPause() {
        for (T child : children) {
            child.onPause();
        }
    }

    @Override
    public void onResume() {
        for (T child : children) {
            child.onResume();
        }
    }

    @Override
    public void destroy() {
        for (T child : children) {
            child.destroy();
        }
        // After clearing, the group can take new children, but the destroyed ones are no longer
        // reached.
        children.clear();
    }
}
