/*
 * Singleton Rx Func0 whose call resets RecommendationState and returns null.
 */
package app.recommendation;

import rx.functions.Func0;

public final class ResetCallback implements Func0 {
    public static final ResetCallback INSTANCE = new ResetCallback();

    @Override
    public Object call() {
        RecommendationState.reset();
        return null;
    }
    private ResetCallback() {
    }
}
