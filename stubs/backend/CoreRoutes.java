/*
 * Stand-in for the app's own backend (see Backend.java): sign-in and tokens, configs, the own
 * profile and the catalog.
 */
package backend;

/** Routes of the core area; see Backend.route. */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(Backend b) {
    }
}
