/*
 * Enabled control and resumable component that starts, gives priority to items by id, and marks
 * items done.
 */
package app.presenter;

import app.rx.ResumableComponent;

public interface ItemFormatter extends EnabledControl, ResumableComponent {
    void start();

    void prioritize(String itemId);
    void markItemDone(String itemId);
}
