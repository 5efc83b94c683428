/*
 * Drives an UndoStack with named states whose dispatch appends the name to a shared log, and
 * checks which states undo reapplies and what canUndoStream emits.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.rx.Dispatchable;

@RunWith(RobolectricTestRunner.class)
public class UndoStackTest {
    private final List<String> dispatched = new ArrayList<>();

    /**
     * States count as equivalent when their names match, so two separately built "a" states are
     * equivalent to the stack.
     */
    private Dispatchable state(String name) {
        return new Dispatchable() {
            @Override
            public void dispatch() { dispatched.add(name); }

            @Override
            public boolean isEquivalentTo(Dispatchable other) { return other.toString().equals(toString()); }

            @Override
            public String toString() { return name; }
        };
    }

    @Test
    public void undoReappliesPreviousStatesWithinTheBound() {
        // Starts at "base" with a bound of 2; the pushes include a repeat of the current state and
        // a repeated "a".
        UndoStack stack = new UndoStack(state("base"), 2);
        List<Boolean> canUndo = new ArrayList<>();
        stack.canUndoStream().subscribe(canUndo::add);
        stack.push(state("base"));
        stack.push(state("a"));
        stack.push(state("a"));
        stack.push(state("b"));
        stack.push(state("c"));
        // Three undos reapply only b and then base; the third reapplies nothing.
        stack.undo();
        stack.undo();
        stack.undo();
        assertEquals(Arrays.asList("b", "base"), dispatched);
        // Across all the pushes and undos the stream emits just three values: false first, true
        // once a state can be undone, and false when undo is exhausted.
        assertEquals(Arrays.asList(false, true, false), canUndo);
    }
}
