package app.recommendation;

/**
 * State reset by ResetCallback. No recommendation state is kept across bindings yet, so reset has
 * nothing to clear.
 */
final class RecommendationState {
    private RecommendationState() {
    }

    static void reset() {
    }
}
