package live.hatch.view.component.rotatingcontent;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

/**
 * A component that manages the lifecycle of an embedded media view.
 */
public abstract class Visualizer {
    /**
     * -1 means no index has been set. AtomicInteger makes updates visible across threads.
     */
    public final AtomicInteger index = new AtomicInteger(-1);

    /**
     * Retrieves the index of this visualizer, or -1 if none has been set.
     */
    public int getIndex() {
      return index.get();
    }

    public void setIndex(int relativeIndex) {
      index.set(relativeIndex);
    }

    public abstract Visualizer copy();

    public abstract View createView(View oldView, ViewGroup container);

    /**
     * Releases the resources held by this visualizer.
     */
    public abstract void deinit();

    /**
     * No-op by default, for visualizers with nothing to rewind.
     */
    public void seekToStart() {
    }

  public abstract Observable<?> play();

  /**
     * @return True if the media object is released, otherwise false.
     */
    public abstract boolean isReleased();

    public abstract Observable<PreparationState> prepare();

    /**
     * VideoVisualizer emits MINIMAL_READY once its still image is loaded, and READY once the
     * player is ready.
     */
    public enum PreparationState {
        MINIMAL_READY, READY
    }
}
