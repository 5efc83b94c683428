/*
 * Stand-in for the app's own backend (see Backend.java): subscriptions, feedback and the other client-api calls.
 */
package backend;

/** Routes of this area; see Backend.route. */
final class PremiumRoutes {
    private PremiumRoutes() {
    }

    static void register(Backend b) {
    }
}
